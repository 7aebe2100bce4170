// Stand-in for the server's LoadElementVersion: makes the ids of new element versions.
package de.vw.exam.server.data.design.po;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

public final class LoadElementVersion {

	private static final LoadElementVersion INSTANCE = new LoadElementVersion();

	private LoadElementVersion() {
	}

	public static LoadElementVersion get() {
		return INSTANCE;
	}

	/**
	 * A domain has one branch, whose id is the domain id; a new element starts at version 1.
	 */
	public IdObjBranchVersion createNewId(Long elementId, Long domainId) {
		return new IdObjBranchVersion(elementId, domainId, 1);
	}

}
