// Stand-in for the server's ChangeModelAPILocal: the local view of the IChangeModelAPI.
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IChangeModelAPI;

public interface ChangeModelAPILocal extends IChangeModelAPI {

}
