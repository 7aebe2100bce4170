// Stand-in for the server's VersionConfigAPILocal: the local view of the IVersionConfigAPI.
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;

public interface VersionConfigAPILocal extends IVersionConfigAPI {

}
