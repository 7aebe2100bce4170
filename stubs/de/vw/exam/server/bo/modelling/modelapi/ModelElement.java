// Stand-in for the server's model element: an element, its current version (null when not
// versioned) and the version's detail (null when the link points nowhere).
package de.vw.exam.server.bo.modelling.modelapi;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

public class ModelElement implements IElement {

	private final XmElementPO element;

	private final XmElementVersionPO version;

	private final Object detail;

	public ModelElement(XmElementPO element, XmElementVersionPO version, Object detail) {
		this.element = element;
		this.version = version;
		this.detail = detail;
	}

	/**
	 * @return the version's id; an element without version is at version 0 of no branch.
	 */
	@Override
	public IdObjBranchVersion getId() {
		return version != null ? version.getId() : new IdObjBranchVersion(getPOId(), IdUtil.NULLID_PO, 0);
	}

	@Override
	public Long getPOId() {
		return element.getId();
	}

	@Override
	public ElementKind getElementKind() {
		return element.getElementKind();
	}

	@Override
	public Long getDomainId() {
		return element.getDomainId();
	}

	@Override
	public Long getParentId() {
		return version != null ? version.getParentId() : null;
	}

	@Override
	public String getName() {
		return version != null ? version.getName() : null;
	}

	@Override
	public boolean hasVersion() {
		return version != null;
	}

	@Override
	public boolean hasVersionDetail() {
		return detail != null;
	}

	@Override
	public XmElementVersionPO getVersion() {
		return version;
	}

	@Override
	public Object getDetail() {
		return detail;
	}

}
