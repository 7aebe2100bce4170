/*
 * Reports legacy main test flows that have no test composition below them. getAllIdsToCheck lists
 * all such flows under the current caller context without changing any version picker.
 * process(XmMissionPO) loads the flow, restricted to the main-flow kinds, and if it has a version
 * checks it with an InconsistencyCreator made for the mission. process(IElement,
 * InconsistencyCreator) looks up compositions by parent id and creates a
 * MissingTestCompositionProblem on the flow's version when none is found.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.MissingTestCompositionProblem;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.List;
import java.util.Map;

public class MissingCompositionMissionProc extends AbstractProblemMissionProc {

	public MissingCompositionMissionProc(IModelAPI modelApi, IVersionConfigAPI vcAPI,
			IGenerationResultCollector genResultCollector, IGeneratorActionMetadata actionMetadata) {
		super(modelApi, vcAPI, genResultCollector, actionMetadata);
	}

	@Override
	public List<IdObjBranchVersion> getAllIdsToCheck() {
		return modelAPI.getAllIds(ElementKindUtil.LEGACY_MAIN_FLOW_KINDS);
	}

	@Override
	public void process(XmMissionPO mission) throws AbortActionException {
		IElement testflow = modelAPI.getElementById(IdUtil.asPO(mission.getElementId()),
				ElementKindUtil.LEGACY_MAIN_FLOW_KINDS, false);
		// A flow without a version is skipped, so no problem is reported for it.
		if (testflow.hasVersion()) {
			process(testflow, getInconsistencyCreator(mission));
		}
	}

	@Override
	protected void process(IElement owner, InconsistencyCreator ic) {
		Long mainFlowId = owner.getPOId();
		Map<Long, IElement> compositions = modelAPI.findElementsByParentId(mainFlowId,
				ElementKind.TEST_COMPOSITION.getSingleton(), false);
		// Any number of compositions above zero passes this check; several compositions under one
		// flow are not reported here.
		if (compositions.isEmpty()) {
			ic.createProblem(owner.getVersion(), MissingTestCompositionProblem.ID);
		}
	}
}
