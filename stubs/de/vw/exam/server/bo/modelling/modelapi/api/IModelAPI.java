// Stand-in for the server's IModelAPI: reads the elements and relations of the model.
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.ParentHierarchy;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads skip the elements that the caller context hides. The get methods throw
 * ServerInternalErrorException for an id that can't be read, the find methods leave it out. A set
 * of element kinds that is null means any kind; the boolean asks for the detail.
 */
public interface IModelAPI {

	IElement getElementById(Long id);

	IElement getElementById(Long id, Set<ElementKind> kinds, boolean withDetail);

	IElement getElementById(Long id, ElementKind kind, boolean withDetail);

	Map<Long, IElement> findElementsById(List<Long> ids, Set<ElementKind> kinds, boolean withDetail);

	/**
	 * Elements of other kinds are left out.
	 */
	Map<Long, IElement> getElementsById(Collection<Long> ids, Set<ElementKind> kinds, boolean withDetail);

	/**
	 * @return the sources of the relations of the given kinds that lead to one of the ids.
	 */
	Map<Long, IElement> findElementsRelatedTo(Collection<Long> ids, Set<RelationKind> relationKinds,
			Set<ElementKind> kinds, boolean withDetail);

	Map<Long, IElement> findElementsByParentId(Long parentId, Set<ElementKind> kinds, boolean withDetail);

	/**
	 * @param to the target, or the null id for any.
	 * @param kind the kind, or null for any.
	 */
	List<XmElementRelationPO> findRelation(Long from, Long to, RelationKind kind);

	List<XmElementRelationPO> findRelation(Collection<Long> from, Long to, RelationKind kind);

	/**
	 * @return the ids of the versioned elements of the kind.
	 */
	List<IdObjBranchVersion> getAllIds(ElementKind kind);

	List<IdObjBranchVersion> getAllIds(Set<ElementKind> kinds);

	/**
	 * Adds the parent of each id, and their parents in turn.
	 */
	void addParentHierarchy(List<Long> ids, ParentHierarchy parentHierarchy);

}
