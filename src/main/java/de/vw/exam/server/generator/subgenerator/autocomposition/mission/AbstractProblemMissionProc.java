/*
 * Adds a result collector and action metadata to the mission processor and routes the
 * element-based process call to a subclass variant that also receives an InconsistencyCreator
 * attributed to the generator user. A creator built from a mission is attributed to that mission's
 * causing user instead. The session id is read from the caller context when the processor is
 * constructed.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.shared.common.ExamServerSharedConstants;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.EnumSet;

import org.eclipse.jdt.annotation.Checks;

public abstract class AbstractProblemMissionProc extends AbstractMissionProcessor {

	private final IGenerationResultCollector genResultCollector;

	private final IGeneratorActionMetadata actionMetadata;

	/**
	 * Version picker kinds LATEST and NON_VERSIONED, kept for subclasses.
	 */
	protected static final EnumSet<VersionPickerKind> WRITABLE_PICKER_KINDS = EnumSet.of(VersionPickerKind.LATEST,
			VersionPickerKind.NON_VERSIONED);

	/**
	 * Constructor.
	 */
	public AbstractProblemMissionProc(final IModelAPI modelApi, final IVersionConfigAPI vcAPI,
			final IGenerationResultCollector genResultCollector, final IGeneratorActionMetadata actionMetadata) {
		super(CallerContext.getSessionIdWithModel(), modelApi, vcAPI);
		this.genResultCollector = genResultCollector;
		this.actionMetadata = actionMetadata;
	}

	@Override
	public void process(final IElement owner) throws AbortActionException {
		process(owner, getInconsistencyCreator());
	}

	protected abstract void process(IElement owner, InconsistencyCreator inconsistencyCreator)
			throws AbortActionException;

	protected InconsistencyCreator getInconsistencyCreator() {
		return getInconsistencyCreator(ExamServerSharedConstants.GENERATOR_USER_FULL_NAME);
	}

	protected InconsistencyCreator getInconsistencyCreator(final XmMissionPO mission) {
		// Throws when the mission has no causing user instead of creating an unattributed creator.
		return getInconsistencyCreator(Checks.requireNonNull(mission.getCausingUser()));
	}

	/**
	 * Each call builds a new creator around the shared collector, model API and metadata.
	 */
	private InconsistencyCreator getInconsistencyCreator(final String causingUser) {
		return new InconsistencyCreator(genResultCollector, modelAPI, actionMetadata, causingUser);
	}

}
