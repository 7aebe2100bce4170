// Stand-in for the server's SaveContext: the changes that one save writes.
package de.vw.exam.server.bo.modelling.modelapi.api.change;

import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SaveContext {

	private final List<XmTestCompositionPO> newElements = new ArrayList<>();

	private final List<XmTestCompositionPO> newElementsReusingXmElementPO = new ArrayList<>();

	private final List<XmTestCompositionPO> modifyElements = new ArrayList<>();

	private final List<XmElementRelationPO> relationsToDelete = new ArrayList<>();

	private final List<Long> versionsToDelete = new ArrayList<>();

	public void addNewElement(XmTestCompositionPO detail) {
		newElements.add(detail);
	}

	/**
	 * Adds a new version of an element that was deleted before.
	 */
	public void addNewElementReusingXmElementPO(XmTestCompositionPO detail) {
		newElementsReusingXmElementPO.add(detail);
	}

	public void addModifyElement(XmTestCompositionPO detail) {
		modifyElements.add(detail);
	}

	public void addRelationsToDelete(Collection<XmElementRelationPO> relations) {
		relationsToDelete.addAll(relations);
	}

	public void addVersionsToDelete(Collection<Long> elementIds) {
		versionsToDelete.addAll(elementIds);
	}

	public List<XmTestCompositionPO> getNewElements() {
		return newElements;
	}

	public List<XmTestCompositionPO> getNewElementsReusingXmElementPO() {
		return newElementsReusingXmElementPO;
	}

	public List<XmTestCompositionPO> getModifyElements() {
		return modifyElements;
	}

	public List<XmElementRelationPO> getRelationsToDelete() {
		return relationsToDelete;
	}

	public List<Long> getVersionsToDelete() {
		return versionsToDelete;
	}

}
