// Stand-in for the server's RelationSO: a relation named in a change log entry.
package de.vw.exam.server.data.design.so.gen;

import de.vw.exam.shared.ws1.basetypes.RelationKind;

public class RelationSO {

	private final RelationKind relationKind;

	private final String toElementId;

	public RelationSO(RelationKind relationKind, String toElementId) {
		this.relationKind = relationKind;
		this.toElementId = toElementId;
	}

	public RelationKind getRelationKind() {
		return relationKind;
	}

	public String getToElementId() {
		return toElementId;
	}

}
