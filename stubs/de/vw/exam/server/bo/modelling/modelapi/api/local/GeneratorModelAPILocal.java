// Stand-in for the server's GeneratorModelAPILocal: the local view of the IGeneratorModelAPI.
package de.vw.exam.server.bo.modelling.modelapi.api.local;

import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;

public interface GeneratorModelAPILocal extends IGeneratorModelAPI {

}
