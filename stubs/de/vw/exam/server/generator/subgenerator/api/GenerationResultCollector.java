// Stand-in for the server's GenerationResultCollector: keeps model inconsistencies until they are
// stored through the generator model API or dropped.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.data.design.so.gen.ModelInconsistencySO;
import de.vw.exam.server.generator.subgenerator.api.util.GeneratorSubject;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;

import java.util.ArrayList;
import java.util.List;

public class GenerationResultCollector implements IGenerationResultCollector {

	/** One model inconsistency as it was added. */
	public record ModelInconsistency(IProblemMetadata problemMetadata, GeneratorSubject owner,
			GeneratorSubject cause, String causingUser, ModelInconsistencySO properties) {
	}

	private final IGeneratorModelAPI generatorModelAPI;

	private final List<ModelInconsistency> inconsistencies = new ArrayList<>();

	public GenerationResultCollector(IGeneratorModelAPI generatorModelAPI) {
		this.generatorModelAPI = generatorModelAPI;
	}

	@Override
	public void addModelInconsistency(IProblemMetadata problemMetadata, GeneratorSubject owner,
			GeneratorSubject cause, String causingUser, ModelInconsistencySO properties) {
		inconsistencies.add(new ModelInconsistency(problemMetadata, owner, cause, causingUser, properties));
	}

	/**
	 * Hands the kept inconsistencies to the generator model API and forgets them.
	 */
	public void storeModelInconsistencies(String sessionId) {
		generatorModelAPI.storeModelInconsistencies(sessionId, new ArrayList<>(inconsistencies));
		inconsistencies.clear();
	}

	public void cleanupModelInconsistency() {
		inconsistencies.clear();
	}

}
