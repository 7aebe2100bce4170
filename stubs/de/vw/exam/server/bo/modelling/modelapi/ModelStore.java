// Stand-in for the server's model store: one in-memory store behind the model, version
// configuration, change, generator and authorization APIs.
package de.vw.exam.server.bo.modelling.modelapi;

import de.vw.exam.server.bo.authorization.api.local.AuthorizationAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.change.SaveContext;
import de.vw.exam.server.bo.modelling.modelapi.api.local.ChangeModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.GeneratorModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.ModelAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.local.VersionConfigAPILocal;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.core.idgenerator.RandomIDGenerator;
import de.vw.exam.server.data.design.po.LoadElementVersion;
import de.vw.exam.server.data.design.po.ParentHierarchy;
import de.vw.exam.server.data.design.po.authorization.XmSessionPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.exception.ServerInternalErrorException;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds elements, relations, model configurations with their version pickers, deleted (historic)
 * versions, locks and stored model inconsistencies. An element with a domain is versioned on the
 * domain's branch; one without is chosen by the non-versioned picker. The reads of the model API
 * skip the elements of the domains that {@link CallerContext} hides. The adders and the three
 * lookups after them are for the server that fills and reads the store, not for the sub-generator.
 */
public class ModelStore implements ModelAPILocal, VersionConfigAPILocal, ChangeModelAPILocal, GeneratorModelAPILocal,
		AuthorizationAPILocal {

	private long lastId;

	private final Map<Long, ModelElement> elements = new LinkedHashMap<>();

	private final List<XmElementRelationPO> relations = new ArrayList<>();

	private final Map<Long, XmVersionConfigPO> versionConfigs = new LinkedHashMap<>();

	private final List<XmElementVersionPO> historicVersions = new ArrayList<>();

	private final Map<IdObjBranch, String> locks = new HashMap<>();

	private final List<ModelInconsistency> modelInconsistencies = new ArrayList<>();

	/**
	 * Adds a version picker.
	 *
	 * @param domainId the domain whose versions it chooses, or null for the non-versioned picker.
	 */
	public Long addVersionPicker(VersionPickerKind kind, Long domainId) {
		Long id = ++lastId;
		versionConfigs.put(id, new XmVersionConfigPO(id, kind, domainId, false));
		return id;
	}

	/**
	 * Adds a model configuration holding the pickers.
	 */
	public Long addModelConfiguration(boolean isAbstract, Long... versionPickerIds) {
		Long id = ++lastId;
		XmVersionConfigPO modelConfig = new XmVersionConfigPO(id, null, null, isAbstract);
		modelConfig.getVersionPickerIds().addAll(List.of(versionPickerIds));
		versionConfigs.put(id, modelConfig);
		return id;
	}

	/**
	 * Adds an element; one with a domain gets version 1, one without none.
	 *
	 * @param detail the version's detail, or null for a link that points nowhere.
	 */
	public Long addElement(ElementKind kind, Long domainId, Long parentId, String name, Object detail) {
		Long id = ++lastId;
		XmElementPO element = new XmElementPO();
		element.setId(id);
		element.setUuid(RandomIDGenerator.get().randomUUID());
		element.setElementKind(kind);
		element.setDomainId(domainId);
		XmElementVersionPO version = null;
		if (!IdUtil.isNull(domainId)) {
			version = new XmElementVersionPO();
			version.setId(LoadElementVersion.get().createNewId(id, domainId));
			version.setElement(element);
			version.setElementKind(kind);
			version.setParentId(parentId);
			version.setName(name);
			if (detail instanceof XmTestCompositionPO) {
				((XmTestCompositionPO) detail).setId(version.getId());
				((XmTestCompositionPO) detail).setElementVersion(version);
			}
		}
		elements.put(id, new ModelElement(element, version, detail));
		return id;
	}

	/**
	 * Adds a relation.
	 */
	public void addRelation(Long fromId, Long toId, RelationKind kind) {
		relations.add(new XmElementRelationPO(fromId, toId, kind));
	}

	/**
	 * @return the id of the first version picker of the kind, or null.
	 */
	public Long findVersionPickerId(VersionPickerKind kind) {
		for (XmVersionConfigPO versionConfig : versionConfigs.values()) {
			if (versionConfig.getPickerKind() == kind) {
				return versionConfig.getId();
			}
		}
		return null;
	}

	/**
	 * @return the session that holds the lock, or null.
	 */
	public String getLockHolder(IdObjBranch id) {
		return locks.get(id);
	}

	/**
	 * @return the stored model inconsistencies.
	 */
	public List<ModelInconsistency> getModelInconsistencies() {
		return modelInconsistencies;
	}

	private static boolean isVisible(ModelElement element) {
		Long domainId = IdUtil.isNull(element.getDomainId()) ? IdUtil.NULLID_PO : element.getDomainId();
		return !CallerContext.getHiddenDomainIds().contains(domainId);
	}

	private ModelElement find(Long id) {
		ModelElement element = elements.get(id);
		return element != null && isVisible(element) ? element : null;
	}

	private ModelElement read(Long id) {
		ModelElement element = find(id);
		if (element == null) {
			throw new ServerInternalErrorException("Can't read element " + id, null, null);
		}
		return element;
	}

	private static boolean isOfKind(IElement element, Set<ElementKind> kinds) {
		return kinds == null || kinds.contains(element.getElementKind());
	}

	@Override
	public IElement getElementById(Long id) {
		return read(id);
	}

	@Override
	public IElement getElementById(Long id, Set<ElementKind> kinds, boolean withDetail) {
		ModelElement element = read(id);
		if (!isOfKind(element, kinds)) {
			throw new ServerInternalErrorException("Element " + id + " is not of the kinds " + kinds, null, null);
		}
		return element;
	}

	@Override
	public IElement getElementById(Long id, ElementKind kind, boolean withDetail) {
		return getElementById(id, kind.getSingleton(), withDetail);
	}

	@Override
	public Map<Long, IElement> findElementsById(List<Long> ids, Set<ElementKind> kinds, boolean withDetail) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (Long id : ids) {
			ModelElement element = find(id);
			if (element != null && isOfKind(element, kinds)) {
				result.put(id, element);
			}
		}
		return result;
	}

	@Override
	public Map<Long, IElement> getElementsById(Collection<Long> ids, Set<ElementKind> kinds, boolean withDetail) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (Long id : ids) {
			ModelElement element = read(id);
			if (isOfKind(element, kinds)) {
				result.put(id, element);
			}
		}
		return result;
	}

	@Override
	public Map<Long, IElement> findElementsRelatedTo(Collection<Long> ids, Set<RelationKind> relationKinds,
			Set<ElementKind> kinds, boolean withDetail) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (XmElementRelationPO relation : relations) {
			if (relationKinds.contains(relation.getRelationKind()) && ids.contains(relation.getToElementId())) {
				ModelElement source = find(relation.getFromElementId());
				if (source != null && isOfKind(source, kinds)) {
					result.put(source.getPOId(), source);
				}
			}
		}
		return result;
	}

	@Override
	public Map<Long, IElement> findElementsByParentId(Long parentId, Set<ElementKind> kinds, boolean withDetail) {
		Map<Long, IElement> result = new LinkedHashMap<>();
		for (ModelElement element : elements.values()) {
			if (parentId.equals(element.getParentId()) && isVisible(element) && isOfKind(element, kinds)) {
				result.put(element.getPOId(), element);
			}
		}
		return result;
	}

	@Override
	public List<XmElementRelationPO> findRelation(Long from, Long to, RelationKind kind) {
		return findRelation(List.of(from), to, kind);
	}

	@Override
	public List<XmElementRelationPO> findRelation(Collection<Long> from, Long to, RelationKind kind) {
		List<XmElementRelationPO> result = new ArrayList<>();
		for (XmElementRelationPO relation : relations) {
			if (from.contains(relation.getFromElementId()) && (IdUtil.isNull(to) || to.equals(relation.getToElementId()))
					&& (kind == null || kind == relation.getRelationKind())) {
				result.add(relation);
			}
		}
		return result;
	}

	@Override
	public List<IdObjBranchVersion> getAllIds(ElementKind kind) {
		return getAllIds(kind.getSingleton());
	}

	@Override
	public List<IdObjBranchVersion> getAllIds(Set<ElementKind> kinds) {
		List<IdObjBranchVersion> result = new ArrayList<>();
		for (ModelElement element : elements.values()) {
			if (element.hasVersion() && isVisible(element) && isOfKind(element, kinds)) {
				result.add(element.getId());
			}
		}
		return result;
	}

	@Override
	public void addParentHierarchy(List<Long> ids, ParentHierarchy parentHierarchy) {
		for (Long id : ids) {
			ModelElement element = elements.get(id);
			while (element != null && !parentHierarchy.containsKey(element.getPOId())) {
				parentHierarchy.put(element.getPOId(), element.getParentId());
				element = elements.get(element.getParentId());
			}
		}
	}

	@Override
	public Set<Long> getVersionConfigContainingPickerId(String sessionId, long pickerId) {
		Set<Long> result = new LinkedHashSet<>();
		for (XmVersionConfigPO versionConfig : versionConfigs.values()) {
			if (versionConfig.getVersionPickerIds().contains(pickerId)) {
				result.add(versionConfig.getId());
			}
		}
		return result;
	}

	@Override
	public Map<Long, XmVersionConfigPO> findVersionConfigs(String sessionId, Set<Long> ids) {
		Map<Long, XmVersionConfigPO> result = new LinkedHashMap<>(versionConfigs);
		result.keySet().retainAll(ids);
		return result;
	}

	@Override
	public IElement findElementByIdVersion(String sessionId, IdObjBranchVersion id, Set<ElementKind> kinds,
			boolean withDetail) {
		ModelElement element = elements.get(id.getElementId());
		if (element == null || !element.hasVersion() || !element.getId().equals(id)
				|| element.getId().getVersionId() != id.getVersionId() || !isOfKind(element, kinds)) {
			return null;
		}
		return element;
	}

	@Override
	public List<XmElementVersionPO> findHistoricChildren(String sessionId, Long parentId, Set<ElementKind> kinds) {
		List<XmElementVersionPO> result = new ArrayList<>();
		for (XmElementVersionPO version : historicVersions) {
			if (parentId.equals(version.getParentId()) && kinds.contains(version.getElementKind())) {
				result.add(version);
			}
		}
		return result;
	}

	@Override
	public Long generateId(String sessionId, Class<?> poClass) {
		return ++lastId;
	}

	/**
	 * Stores the new and modified details with their versions, deletes the relations and moves the
	 * versions of the ids to delete into the historic list.
	 */
	@Override
	public void save(String sessionId, SaveContext saveContext) {
		List<XmTestCompositionPO> details = new ArrayList<>(saveContext.getNewElements());
		details.addAll(saveContext.getNewElementsReusingXmElementPO());
		details.addAll(saveContext.getModifyElements());
		for (XmTestCompositionPO detail : details) {
			XmElementVersionPO version = detail.getElementVersion();
			Long id = version.getElement().getId();
			historicVersions.removeIf(historic -> id.equals(historic.getElement().getId()));
			elements.put(id, new ModelElement(version.getElement(), version, detail));
		}
		relations.removeAll(saveContext.getRelationsToDelete());
		for (Long id : saveContext.getVersionsToDelete()) {
			ModelElement element = elements.remove(id);
			if (element != null && element.hasVersion()) {
				historicVersions.add(element.getVersion());
			}
		}
	}

	/**
	 * The in-memory details are changed in place, so there is nothing to prepare.
	 */
	@Override
	public void preparePOModification(String sessionId, Object po) {
	}

	@Override
	public XmSessionPO getGeneratorSession(String sessionId) {
		return new XmSessionPO(sessionId);
	}

	@Override
	public void storeModelInconsistencies(String sessionId, List<ModelInconsistency> inconsistencies) {
		modelInconsistencies.addAll(inconsistencies);
	}

	@Override
	public void aquireStealLock(String sessionId, List<IdObjBranch> ids, ParentHierarchy parentHierarchy) {
		for (IdObjBranch id : ids) {
			locks.put(id, sessionId);
		}
	}

	@Override
	public void releaseLock(String sessionId, List<IdObjBranch> ids, ParentHierarchy parentHierarchy) {
		for (IdObjBranch id : ids) {
			locks.remove(id, sessionId);
		}
	}

}
