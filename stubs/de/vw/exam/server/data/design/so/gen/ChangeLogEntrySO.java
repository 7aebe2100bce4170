// Stand-in for the server's ChangeLogEntrySO: what a change log entry says of the change.
package de.vw.exam.server.data.design.so.gen;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ids are in XML form. The changed features of the version and of the element, and the added and
 * deleted relations, are filled in place.
 */
public class ChangeLogEntrySO {

	private final String elementId;

	private final ElementKind elementKind;

	private final String parentElementId;

	private final String versionPickerId;

	private final Set<Integer> changedVersionFeatures = new HashSet<>();

	private final Set<Integer> changedElementFeatures = new HashSet<>();

	private final List<RelationSO> addedRelations = new ArrayList<>();

	private final List<RelationSO> deletedRelations = new ArrayList<>();

	public ChangeLogEntrySO(String elementId, ElementKind elementKind, String parentElementId,
			String versionPickerId) {
		this.elementId = elementId;
		this.elementKind = elementKind;
		this.parentElementId = parentElementId;
		this.versionPickerId = versionPickerId;
	}

	public String getElementId() {
		return elementId;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

	public String getParentElementId() {
		return parentElementId;
	}

	public String getVersionPickerId() {
		return versionPickerId;
	}

	public Set<Integer> getChangedVersionFeatures() {
		return changedVersionFeatures;
	}

	public Set<Integer> getChangedElementFeatures() {
		return changedElementFeatures;
	}

	public List<RelationSO> getAddedRelations() {
		return addedRelations;
	}

	public List<RelationSO> getDeletedRelations() {
		return deletedRelations;
	}

}
