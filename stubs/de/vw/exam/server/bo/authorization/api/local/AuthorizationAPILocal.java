// Stand-in for the server's AuthorizationAPILocal: the local view of the authorization API.
package de.vw.exam.server.bo.authorization.api.local;

import de.vw.exam.server.bo.authorization.api.IAuthorizationAPI;

public interface AuthorizationAPILocal extends IAuthorizationAPI {

}
