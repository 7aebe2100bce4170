// Stand-in for the server's XmTestCompositionPO: the detail of a test composition, holding its
// call tree as text.
package de.vw.exam.server.data.design.po.testdesign;

import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;

public class XmTestCompositionPO implements IElementVersionPO {

	private IdObjBranchVersion id;

	private XmElementVersionPO elementVersion;

	private String compositionsSerialized;

	private boolean invalidSha1;

	@Override
	public IdObjBranchVersion getId() {
		return id;
	}

	public void setId(IdObjBranchVersion id) {
		this.id = id;
	}

	public XmElementVersionPO getElementVersion() {
		return elementVersion;
	}

	public void setElementVersion(XmElementVersionPO elementVersion) {
		this.elementVersion = elementVersion;
	}

	public String getCompositionsSerialized() {
		return compositionsSerialized;
	}

	public void setCompositionsSerialized(String compositionsSerialized) {
		this.compositionsSerialized = compositionsSerialized;
	}

	public void setInvalidSha1(boolean invalidSha1) {
		this.invalidSha1 = invalidSha1;
	}

}
