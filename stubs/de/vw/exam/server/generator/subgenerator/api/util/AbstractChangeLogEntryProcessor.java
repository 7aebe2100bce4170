// Stand-in for the server's AbstractChangeLogEntryProcessor: the base of a sub-generator's change
// log entry processing, reading the entry and enqueueing missions.
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public abstract class AbstractChangeLogEntryProcessor {

	protected final IModelAPI modelAPI;

	protected final IVersionConfigAPI versionConfigAPI;

	protected final XmChangeLogEntryPO changeLogEntry;

	protected final ChangeLogEntrySO changeLogEntrySO;

	private final IMissionCollector missionCollector;

	protected AbstractChangeLogEntryProcessor(IModelAPI modelAPI, IVersionConfigAPI versionConfigAPI,
			String sessionId, XmChangeLogEntryPO changeLogEntry, IMissionCollector missionCollector) {
		this.modelAPI = modelAPI;
		this.versionConfigAPI = versionConfigAPI;
		this.changeLogEntry = changeLogEntry;
		this.changeLogEntrySO = SOGetterSetter.getChangeLogEntryPropertiesSO(changeLogEntry);
		this.missionCollector = missionCollector;
	}

	/**
	 * @param ofVersion true for a feature of the element's version, false for one of the element.
	 */
	protected boolean isFeatureChanged(int featureId, boolean ofVersion) {
		return (ofVersion ? changeLogEntrySO.getChangedVersionFeatures()
				: changeLogEntrySO.getChangedElementFeatures()).contains(featureId);
	}

	/**
	 * @return whether a relation of one of the kinds was added or deleted.
	 */
	protected boolean isRelationChanged(RelationKind[] kinds) {
		List<RelationKind> kindList = Arrays.asList(kinds);
		return Stream.concat(changeLogEntrySO.getAddedRelations().stream(), changeLogEntrySO.getDeletedRelations().stream())
				.anyMatch(relation -> kindList.contains(relation.getRelationKind()));
	}

	protected Long getChangeLogEntryElementId() {
		return IdUtil.asPO(changeLogEntrySO.getElementId());
	}

	/**
	 * Enqueues a mission for the current model configuration.
	 */
	protected void enqueueMissionForElement(IGeneratorActionMetadata action, IdObjBranchVersion id,
			ElementKind elementKind, String cause) {
		missionCollector.add(new XmMissionPO(action.getActionId(), IdUtilPO.asPO(id), elementKind,
				changeLogEntry.getCausingUser(), CallerContext.getCurrentModelConfigurationId(), null));
	}

	/**
	 * Enqueues a mission for the version picker.
	 */
	protected void enqueueMissionForElement(IGeneratorActionMetadata action, Long versionPickerId, Long elementId,
			ElementKind elementKind, String cause) {
		missionCollector.add(new XmMissionPO(action.getActionId(), elementId, elementKind,
				changeLogEntry.getCausingUser(), null, versionPickerId));
	}

}
