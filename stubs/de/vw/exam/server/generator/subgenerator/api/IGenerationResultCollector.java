// Stand-in for the server's IGenerationResultCollector: takes the model inconsistencies that
// missions find.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.data.design.so.gen.ModelInconsistencySO;
import de.vw.exam.server.generator.subgenerator.api.util.GeneratorSubject;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;

public interface IGenerationResultCollector {

	void addModelInconsistency(IProblemMetadata problemMetadata, GeneratorSubject owner, GeneratorSubject cause,
			String causingUser, ModelInconsistencySO properties);

}
