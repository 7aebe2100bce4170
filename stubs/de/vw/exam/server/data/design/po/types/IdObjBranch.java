// Stand-in for the server's IdObjBranch: an element id on a branch, the key of a lock.
package de.vw.exam.server.data.design.po.types;

import java.util.Objects;

public class IdObjBranch {

	private final Long elementId;

	private final Long branchId;

	public IdObjBranch(Long elementId, Long branchId) {
		this.elementId = elementId;
		this.branchId = branchId;
	}

	public Long getElementId() {
		return elementId;
	}

	public Long getBranchId() {
		return branchId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IdObjBranch) {
			IdObjBranch other = (IdObjBranch) obj;
			return Objects.equals(elementId, other.elementId) && Objects.equals(branchId, other.branchId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(elementId, branchId);
	}

}
