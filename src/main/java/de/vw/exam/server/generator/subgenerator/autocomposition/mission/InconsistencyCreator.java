/*
 * Turns a found problem into a model inconsistency and hands it to the generation result
 * collector. Both createProblem variants build an argument list that starts with a reference to
 * the owning element version, and the second variant adds references to the given test flow ids.
 * createModelInconsistency wraps the arguments in a ModelInconsistencySO, looks up the problem
 * metadata by id, builds the subject for the owner, and passes all of it with the causing user to
 * the collector.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.so.gen.AbstractMessageArgumentSO;
import de.vw.exam.server.data.design.so.gen.GenMeta;
import de.vw.exam.server.data.design.so.gen.ModelInconsistencySO;
import de.vw.exam.server.data.design.so.gen.devel.MessageArgumentUtil;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.util.GeneratorSubject;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;

import java.util.ArrayList;
import java.util.List;

public class InconsistencyCreator {

	private final IGenerationResultCollector generationResultCollector;
	private final IModelAPI modelAPI;
	/**
	 * The user recorded as the cause on each inconsistency this instance reports.
	 */
	private final String causingUser;
	private final IGeneratorActionMetadata actionMetadata;

	public InconsistencyCreator(IGenerationResultCollector generationResultCollector, IModelAPI modelAPI,
			IGeneratorActionMetadata actionMetadata, String causingUser) {
		this.generationResultCollector = generationResultCollector;
		this.modelAPI = modelAPI;
		this.actionMetadata = actionMetadata;
		this.causingUser = causingUser;
	}

	public void createProblem(XmElementVersionPO owner, short problemId) {
		List<AbstractMessageArgumentSO> msgArgs = new ArrayList<>();

		msgArgs.add(MessageArgumentUtil.createArgReferenceSO(IdUtilPO.asXML(owner)));
		createModelInconsistency(problemId, owner, msgArgs);

	}

	public void createProblem(XmElementVersionPO owner, List<String> testFlowIds, short problemId) {
		List<AbstractMessageArgumentSO> msgArgs = new ArrayList<>();

		msgArgs.add(MessageArgumentUtil.createArgReferenceSO(IdUtilPO.asXML(owner)));
		// The flow references form a single argument after the owner reference, so the arguments
		// keep the order owner, then flows.
		msgArgs.add(MessageArgumentUtil.createArgReferenceSOs(testFlowIds));
		createModelInconsistency(problemId, owner, msgArgs);
	}

	private void createModelInconsistency(short messageId, XmElementVersionPO owner,
			List<? extends AbstractMessageArgumentSO> messageArguments) {
		ModelInconsistencySO prop = GenMeta.FACTORY.createModelInconsistencySO();
		prop.getMessageArgs().addAll(messageArguments);
		IProblemMetadata problemMetadata = actionMetadata.getProblemMetadata(messageId);
		GeneratorSubject generatorSubject = GeneratorSubject.createGeneratorSubject(modelAPI, actionMetadata, owner);
		generationResultCollector.addModelInconsistency(problemMetadata, generatorSubject, null, causingUser, prop);
	}

}
