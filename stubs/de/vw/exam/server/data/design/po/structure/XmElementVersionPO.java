// Stand-in for the server's XmElementVersionPO: one version of a model element.
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmElementVersionPO implements IElementVersionPO {

	private IdObjBranchVersion id;

	private XmElementPO element;

	private ElementKind elementKind;

	private Long parentId;

	private String name;

	private boolean invalidSha1;

	@Override
	public IdObjBranchVersion getId() {
		return id;
	}

	public void setId(IdObjBranchVersion id) {
		this.id = id;
	}

	public XmElementPO getElement() {
		return element;
	}

	public void setElement(XmElementPO element) {
		this.element = element;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

	public void setElementKind(ElementKind elementKind) {
		this.elementKind = elementKind;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInvalidSha1(boolean invalidSha1) {
		this.invalidSha1 = invalidSha1;
	}

}
