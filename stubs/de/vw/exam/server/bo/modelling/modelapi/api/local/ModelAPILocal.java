// Stand-in for the server's ModelAPILocal: the local view of the IModelAPI.
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;

public interface ModelAPILocal extends IModelAPI {

}
