// Stand-in for the server's IGeneratorModelAPI: the model access that generators have.
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.data.design.po.authorization.XmSessionPO;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;

import java.util.List;

public interface IGeneratorModelAPI {

	/**
	 * Makes a persisted object ready to be changed and saved.
	 */
	void preparePOModification(String sessionId, Object po);

	XmSessionPO getGeneratorSession(String sessionId);

	/**
	 * Keeps the model inconsistencies that a generator found.
	 */
	void storeModelInconsistencies(String sessionId, List<ModelInconsistency> inconsistencies);

}
