// Stand-in for the server's XmElementPO: the version-independent part of a model element.
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmElementPO {

	private long id;

	private String uuid;

	private ElementKind elementKind;

	private Long domainId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

	public void setElementKind(ElementKind elementKind) {
		this.elementKind = elementKind;
	}

	public Long getDomainId() {
		return domainId;
	}

	public void setDomainId(Long domainId) {
		this.domainId = domainId;
	}

}
