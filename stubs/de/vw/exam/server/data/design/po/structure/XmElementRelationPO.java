// Stand-in for the server's XmElementRelationPO: a relation from one element to another.
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.shared.ws1.basetypes.RelationKind;

public class XmElementRelationPO {

	private final Long fromElementId;

	private final Long toElementId;

	private final RelationKind relationKind;

	public XmElementRelationPO(Long fromElementId, Long toElementId, RelationKind relationKind) {
		this.fromElementId = fromElementId;
		this.toElementId = toElementId;
		this.relationKind = relationKind;
	}

	public Long getFromElementId() {
		return fromElementId;
	}

	public Long getToElementId() {
		return toElementId;
	}

	public RelationKind getRelationKind() {
		return relationKind;
	}

}
