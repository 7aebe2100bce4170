// Stand-in for the server's IChangeModelAPI: changes the model.
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.change.SaveContext;

public interface IChangeModelAPI {

	Long generateId(String sessionId, Class<?> poClass);

	void save(String sessionId, SaveContext saveContext);

}
