/*
 * Keeps one test composition per legacy main test flow in step with that flow's call tree, and
 * removes compositions found under other legacy test flows. getAllIdsToCheck lists the candidate
 * flows, and process(XmMissionPO) loads one and hands it to process(IElement). That method either
 * gets or creates the composition and fills it, or queues its deletion, and it collects all
 * changes in one SaveContext. An existing composition that changes is steal-locked before the
 * save, and so is each versioned composition queued for deletion. On the main-flow branch those
 * locks are released in a finally block, even if the save fails.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.authorization.api.IAuthorizationAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IChangeModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IGeneratorModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.change.SaveContext;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.core.idgenerator.RandomIDGenerator;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.LoadElementVersion;
import de.vw.exam.server.data.design.po.ParentHierarchy;
import de.vw.exam.server.data.design.po.authorization.XmSessionPO;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmElementPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.autocomposition.LogCode;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AutoComposeMissionProcessor extends AbstractMissionProcessor {

	private static ExamLogger logger = ExamLogger.getLogger(AutoComposeMissionProcessor.class);
	private final IAuthorizationAPI authorizationAPI;
	private final IChangeModelAPI changeModelAPI;
	private final IGeneratorModelAPI generatorModelAPI;
	/**
	 * Kind filter passed to each composition lookup in this class.
	 */
	private static final Set<ElementKind> TEST_COMPOSITION_KINDS = ElementKind.TEST_COMPOSITION.getSingleton();

	public AutoComposeMissionProcessor(IModelAPI modelApi, IAuthorizationAPI authorizationAPI,
			IChangeModelAPI changeModelApi, IGeneratorModelAPI generatorModelApi, IVersionConfigAPI vcAPI) {
		// The session id is taken from the caller context once, at construction, and is used for
		// the save, lock and generator-session calls below.
		super(CallerContext.getSessionIdWithModel(), modelApi, vcAPI);
		this.authorizationAPI = authorizationAPI;
		changeModelAPI = changeModelApi;
		generatorModelAPI = generatorModelApi;
	}

	/**
	 * @return ids of all Legacy-TestFlows, read without the LATEST version picker.
	 */
	@Override
	public List<IdObjBranchVersion> getAllIdsToCheck() {
		try {
			// The LATEST picker is removed only for this query. The finally block restores the
			// model-config caller context even if getAllIds throws, so later calls do not run
			// without it.
			CallerContextExtended.removeVersionPickerByKind(VersionPickerKind.LATEST.getSingleton(), false);
			return modelAPI.getAllIds(ElementKindUtil.LEGACY_TEST_FLOW_KINDS);
		} finally {
			setCallerContextForModelConfig();
		}
	}

	@Override
	public void process(XmMissionPO mission) throws AbortActionException {
		IElement testflow = modelAPI.getElementById(IdUtil.asPO(mission.getElementId()));
		// A flow without a version is skipped: nothing is composed, saved or locked for it.
		if (testflow.hasVersion()) {
			MissionSO missionProperties = SOGetterSetter.getMissionPropertiesSO(mission);
			logger.debug(LogCode.DBG, "AutoComposing %s with Id '%s'.", missionProperties.getElementKind().getLiteral(),
					new FullNameModelAPIGeneratorFetcher(modelAPI, vcAPI, testflow));
			process(testflow);
		}
	}

	@Override
	public void process(IElement owner) throws AbortActionException {
		// the owner must be a Legacy-Test-Flow with version
		
		List<IdObjBranch> softLockIds = Collections.emptyList();
		// Collects every new, modified or deleted PO for this flow so they are written by a single
		// save call.
		SaveContext saveContext = new SaveContext();
		// getOrCreateTestComposition sets this to true when no current composition exists, which
		// forces a save even without locks.
		BooleanByRef isNew = new BooleanByRef(false);
		// Only Legacy-Main-Test-Flows get a composition; other test flows lose theirs.
		boolean isLegacyMainFlow = ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(owner.getElementKind());
		if (isLegacyMainFlow) {
			XmTestCompositionPO composition = getOrCreateTestComposition(owner, saveContext, isNew);
			softLockIds = fillComposition(IdUtilElement.asXML(owner), composition, isNew.toBoolean());
		} else {
			softLockIds = deleteTestComposition(owner.getPOId(), saveContext);
		}

		try {
			// A save happens for a new composition, or when locks were taken. Locks are taken only
			// for an existing composition that changed or for a versioned composition queued for
			// deletion, so an unchanged existing composition is not saved. If the deletion branch
			// finds compositions but none has a version, the list stays empty and the queued
			// deletion is not saved.
			if (isNew.toBoolean() || !softLockIds.isEmpty()) {
				changeModelAPI.save(sessionId, saveContext);
			}
		} finally {
			// Locks are released only on the main-flow branch. The parent hierarchy for the locked
			// ids is filled in just before the release.
			if (isLegacyMainFlow && !softLockIds.isEmpty()) {
				ParentHierarchy parentHierarchy = new ParentHierarchy();
				modelAPI.addParentHierarchy(IdUtilPO.branchAsPOList0(softLockIds), parentHierarchy);
				authorizationAPI.releaseLock(sessionId, softLockIds, parentHierarchy);
			}
		}
	}

	/**
	 * Returns the current composition under the flow, registered for modification, or builds a new
	 * one registered as new. A new one reuses the element of a historic composition when one
	 * exists, so the element id stays the same and only the version grows.
	 */
	private XmTestCompositionPO getOrCreateTestComposition(IElement legacyMainFlow, SaveContext saveContext,
			BooleanByRef isNew) {
		Long mainFlowId = legacyMainFlow.getPOId();
		Map<Long, IElement> compositions = modelAPI.findElementsByParentId(mainFlowId, TEST_COMPOSITION_KINDS, true);
		if (!compositions.isEmpty()) {
			// If there are several current compositions, only the first one the map iterates is
			// used.
			IElement existingComposition = compositions.values().iterator().next();
			XmTestCompositionPO compositionDetail = (XmTestCompositionPO) existingComposition.getDetail();
			generatorModelAPI.preparePOModification(sessionId, compositionDetail);
			saveContext.addModifyElement(compositionDetail);
			return compositionDetail;
		} else {
			isNew.set(true);
			Long domainId = legacyMainFlow.getDomainId();
			
			// get all historic test compositions below this parent to reuse their element and version number
			List<XmElementVersionPO> children = vcAPI.findHistoricChildren(sessionId, mainFlowId,
					TEST_COMPOSITION_KINDS);
			XmElementVersionPO oldComposition = null;
			int oldVersion = 0;
			// After the loop, oldComposition is the last historic child listed and oldVersion is
			// the highest version among all of them. For example, historic versions 1 and 3 give a
			// new version of 4.
			for (XmElementVersionPO composition : children) {
				oldComposition = composition;
				oldVersion = Math.max(oldVersion, composition.getId().getVersionId());
			}
			
			IdObjBranchVersion newId;
			XmElementPO xmElementPO;
			// With no history, a new element id, UUID and element PO are created, and createNewId
			// supplies the version.
			if (oldComposition == null) {
				Long id = changeModelAPI.generateId(sessionId, XmElementPO.class);
				newId = LoadElementVersion.get().createNewId(id, domainId);
				xmElementPO = new XmElementPO();
				xmElementPO.setId(IdUtil.asVAL(id));
				xmElementPO.setUuid(RandomIDGenerator.get().randomUUID());
				xmElementPO.setElementKind(ElementKind.TEST_COMPOSITION);
				xmElementPO.setDomainId(domainId);
			} else {
				newId = LoadElementVersion.get().createNewId(IdUtilPO.asPO(oldComposition), domainId);
				newId.setVersionId(oldVersion + 1);
				xmElementPO = oldComposition.getElement();
			}
			
			XmTestCompositionPO newComposition = new XmTestCompositionPO();
			newComposition.setInvalidSha1(true);
			XmElementVersionPO newVersionPO = new XmElementVersionPO();
			newVersionPO.setInvalidSha1(true);
			newComposition.setElementVersion(newVersionPO);
			newVersionPO.setElement(xmElementPO);
			newVersionPO.setId(newId);
			newComposition.setId(newId);
			newVersionPO.setElementKind(ElementKind.TEST_COMPOSITION);
			newVersionPO.setParentId(mainFlowId);
			// The name is the flow name with the suffix _COMP, so a flow named Start yields
			// Start_COMP.
			newVersionPO.setName(legacyMainFlow.getName() + "_COMP");
			
			// The registration follows the branch above: when there is history, the element PO
			// came from an old version, so the composition is added as reusing it.
			if (children.isEmpty()) {
				saveContext.addNewElement(newComposition);
			} else {
				saveContext.addNewElementReusingXmElementPO(newComposition);
			}
			
			return newComposition;
		}
	}

	/**
	 * Queues every current composition under the element for deletion, together with the relations
	 * found for their ids. It steal-locks those compositions that have a version and returns the
	 * locked ids.
	 */
	private List<IdObjBranch> deleteTestComposition(Long elementId, SaveContext saveContext){
		Map<Long, IElement> compositions = modelAPI.findElementsByParentId(elementId, TEST_COMPOSITION_KINDS, false);
		List<IdObjBranch> lockIds = new ArrayList<IdObjBranch>();
		if (compositions.isEmpty()) {
			return lockIds;
		}
		XmSessionPO sessionPO = generatorModelAPI.getGeneratorSession(sessionId);
		for (IElement composition : compositions.values()) {
			if(composition.hasVersion()) {
				lockIds.addAll(aquireStealLock(composition.getVersion(), sessionPO));
			}
		}
		Set<Long> compositionIds = compositions.keySet();
		List<XmElementRelationPO> relations = modelAPI.findRelation(compositionIds, IdUtil.NULLID_PO, null);
		// Relations and versions are deleted in the same save context as the rest of this flow's
		// changes.
		saveContext.addRelationsToDelete(relations);
		saveContext.addVersionsToDelete(compositionIds);
		return lockIds;
		
	}


	/**
	 * Rebuilds the call tree stored in the composition, starting from the main flow, and detects
	 * whether the serialized form changed. Only an existing composition that changed is
	 * steal-locked, and its ids are returned.
	 */
	private List<IdObjBranch> fillComposition(String mainFlowId, XmTestCompositionPO compositionPO, boolean isNew)
			throws AbortActionException {
		String oldSerialized = compositionPO.getCompositionsSerialized();
		IFullNameFetcher fullname = new FullNameModelAPIGeneratorFetcher(modelAPI, vcAPI, compositionPO);
		CPCompositionSO compositionSO = SOGetterSetter.getCompositionSO(fullname, compositionPO);
		CPCallSO root = compositionSO.getRoot();
		// The root is replaced when it is missing or points to a flow other than this main flow.
		// The replacement gets the fixed root call id.
		if (root == null || !root.getTestFlowId().equals(mainFlowId)) {
			root = createCallSO(CallIDUtil.ROOT_CALL_ID, mainFlowId);
			compositionSO.setRoot(root);
		}
		updateCallSO(root, new HashSet<>());
		SOGetterSetter.setCompositionSO(fullname, compositionPO, compositionSO);
		String newSerialized = compositionPO.getCompositionsSerialized();
		// A change is detected by comparing the serialized text before and after the SO is written
		// back. A null old text counts as modified.
		boolean isModified = (oldSerialized == null || !oldSerialized.equals(newSerialized));

		if (isModified) {
			// Newly assigned parameter sets are merged into the collected ones, and their links
			// are checked, only when something changed.
			assignedParameterSets.addAll(newlyAssignedParameterSets);
			SubGeneratorUtil.checkInvalidLinkById(assignedParameterSets, modelAPI, vcAPI);
		}

		// A new composition gets no lock, because isNew already makes process save it.
		if (!isNew && isModified) {
			XmSessionPO sessionPO = generatorModelAPI.getGeneratorSession(sessionId);
			return aquireStealLock(compositionPO, sessionPO);
		}
		return Collections.emptyList();
	}

	/**
	 * Takes a steal lock on the branch ids of the given version PO, using an empty parent
	 * hierarchy, and returns those ids. process releases them on the main-flow branch.
	 */
	public List<IdObjBranch> aquireStealLock(IElementVersionPO po, XmSessionPO sessionPO) {
		List<IdObjBranch> lockIds = IdUtilPO.asBranchList0(po);
		ParentHierarchy parentHierarchy = new ParentHierarchy();
		authorizationAPI.aquireStealLock(sessionId, lockIds, parentHierarchy);
		return lockIds;
	}

}
