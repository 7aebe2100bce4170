// Stand-in for the server's IAuthorizationAPI: the locks on element branches.
package de.vw.exam.server.bo.authorization.api;

import de.vw.exam.server.data.design.po.ParentHierarchy;
import de.vw.exam.server.data.design.po.types.IdObjBranch;

import java.util.List;

public interface IAuthorizationAPI {

	/**
	 * Locks each branch for the session, taking it from any other session that holds it.
	 */
	void aquireStealLock(String sessionId, List<IdObjBranch> ids, ParentHierarchy parentHierarchy);

	/**
	 * Frees those of the branches that the session holds.
	 */
	void releaseLock(String sessionId, List<IdObjBranch> ids, ParentHierarchy parentHierarchy);

}
