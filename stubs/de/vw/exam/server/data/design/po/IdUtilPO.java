// Stand-in for the server's IdUtilPO: converts the ids of persisted objects.
package de.vw.exam.server.data.design.po;

import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.List;

public final class IdUtilPO {

	private IdUtilPO() {
	}

	public static Long asPO(IdObjBranch id) {
		return id.getElementId();
	}

	public static Long asPO(IElementVersionPO po) {
		return asPO(po.getId());
	}

	public static String asXML(IElementVersionPO po) {
		return IdUtil.asXML(asPO(po));
	}

	/**
	 * @return a new list holding the branch of the version.
	 */
	public static List<IdObjBranch> asBranchList0(IElementVersionPO po) {
		List<IdObjBranch> result = new ArrayList<>();
		result.add(new IdObjBranch(po.getId().getElementId(), po.getId().getBranchId()));
		return result;
	}

	public static List<Long> branchAsPOList0(List<IdObjBranch> ids) {
		List<Long> result = new ArrayList<>();
		for (IdObjBranch id : ids) {
			result.add(asPO(id));
		}
		return result;
	}

}
