// Stand-in for the server's IdObjBranchVersion: an element id on a branch at one version.
package de.vw.exam.server.data.design.po.types;

public class IdObjBranchVersion extends IdObjBranch {

	private int versionId;

	public IdObjBranchVersion(Long elementId, Long branchId, int versionId) {
		super(elementId, branchId);
		this.versionId = versionId;
	}

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	@Override
	public String toString() {
		return getElementId() + "/" + getBranchId() + "/" + versionId;
	}

}
