package de.vw.exam.server.generator.subgenerator.autocomposition.change;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IdUtilElement;
import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO;
import de.vw.exam.server.data.design.po.structure.XmElementRelationPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.so.gen.RelationSO;
import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.IMissionCollector;
import de.vw.exam.server.generator.subgenerator.api.LogCode;
import de.vw.exam.server.generator.subgenerator.api.util.AbstractChangeLogEntryProcessor;
import de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.common.log.ExamLogger;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.basetypes.devel.UserBaseUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * See {@link #processChangeLogEntry()}
 */
public class AutoComposerCLEProcessor extends AbstractChangeLogEntryProcessor {

    /** Access to the logger at server runtime. */
    private static final ExamLogger LOGGER = ExamLogger.getLogger(AutoComposerCLEProcessor.class);

    /** The full name of the generator user. */
    // TODO: Change to real Generator user
    private static final String GENERATOR_USER_FULL_NAME = UserBaseUtil.getFullName("EXAMGenerator", "SYSTEM");

    /**
     * @param sessionId the current users sessionId.
     * @param changeLogEntry the change log entry to process.
     * @param missionCollector used to add detected missions.
     * @param modelAPI a working {@link IModelAPI model API access}.
     * @param vcAPI a working {@link IVersionConfigAPI version configuration API access}.
     */
    public AutoComposerCLEProcessor(String sessionId, XmChangeLogEntryPO changeLogEntry, IMissionCollector missionCollector, IModelAPI modelAPI, IVersionConfigAPI vcAPI) {
        // A null is passed for the third base argument, and the sessionId parameter is not used.
        // The session is read from CallerContext instead.
        super(modelAPI, vcAPI, null, changeLogEntry, missionCollector);
    }

    public void processChangeLogEntry() {
        // The picker id may be the null id, and then the picker phase below is skipped.
        final long pickerId = IdUtil.asVAL(this.changeLogEntrySO.getVersionPickerId());

        final String sessionId = CallerContext.getSessionIdWithModel();

        final Set<Long> modelConfigIds = this.versionConfigAPI.getVersionConfigContainingPickerId(sessionId, pickerId);

        final Map<Long, XmVersionConfigPO> configs = this.versionConfigAPI.findVersionConfigs(sessionId, modelConfigIds);
        // Each concrete model config is made current before dispatching, because the mission
        // helpers read the version picker and config from CallerContext.
        for (Long modelConfigId : modelConfigIds) {
            XmVersionConfigPO modelConfig = configs.get(modelConfigId);

            final VersionConfigPropertiesSO so = SOGetterSetter.getVersionConfigPropertiesSO(modelConfig);

            // Abstract configurations are skipped and get no missions.
            if (so.isAbstract()) {
                continue;
            }

            CallerContextExtended.setCurrentModelConfigurationByID(modelConfigId, this.versionConfigAPI, this.modelAPI);

            switch (this.changeLogEntry.getChangeKind()) {
                case CREATE: {
                    processCreate4ModelConfig();
                    continue;
                }

                case DELETE: {
                    processDelete4ModelConfig();
                    continue;
                }

                case MODIFY: {
                    processModify4ModelConfig();
                    continue;
                }

                default: {
                    continue;
                }
            }
        }

        // The picker phase runs after all model configs, with the caller context switched to the
        // changed version picker.
        if (!IdUtil.isNull(pickerId)) {
            final Long versionPickerId = IdUtil.asPO(pickerId);

            // TODO: Replacing feels wrong
            CallerContextExtended.replaceVersionPickersByID(versionPickerId, this.versionConfigAPI);

            switch (this.changeLogEntry.getChangeKind()) {
                case CREATE: {
                    processCreate4VersionPicker();
                    break;
                }

                case DELETE: {
                    processDelete4VersionPicker();
                    break;
                }

                case MODIFY: {
                    processModify4VersionPicker();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processCreate4ModelConfig() {
        final ElementKind elementKind = this.changeLogEntrySO.getElementKind();
        if (ElementKind.TEST_COMPOSITION == elementKind) {
            // Unversioned compositions produce no mission here.
            IElement element = this.modelAPI.getElementById(getChangeLogEntryElementId());

            if (element.hasVersion()) {
                createMissionsForComposition(element);
            }

            return;
        }

        // A newly created main flow is checked with both the main-flow-only and the mismatch
        // options set.
        if (ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(elementKind)) {
            final IElement flow = this.modelAPI.getElementById(getChangeLogEntryElementId());

            // As keeping model and composition consistent is currently manual task, report explicit mismatches.
            createMissionsForTestFlow(flow, true, true);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processDelete4ModelConfig() {
        // Deletions done by the generator user are ignored, so that the generator's own changes do
        // not produce new missions.
        if (changeLogEntry.getCausingUser().equals(GENERATOR_USER_FULL_NAME)) {
            return;
        }

        if (ElementKind.TEST_COMPOSITION == this.changeLogEntrySO.getElementKind()) {
            // As keeping model and composition consistent is currently manual task, report mismatches.
            IElement flow = this.modelAPI.getElementById(IdUtil.asPO(this.changeLogEntrySO.getParentElementId()));

            createMissionsForTestFlow(flow, true, false);

            return;
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processModify4ModelConfig() {
        final ElementKind elementKind = this.changeLogEntrySO.getElementKind();
        // Feature 5 of a composition is the only composition change handled. The flag value passed
        // is the same as in the other calls.
        if (ElementKind.TEST_COMPOSITION == elementKind && isFeatureChanged(5, true)) {
            Long flowId = IdUtil.asPO(this.changeLogEntrySO.getParentElementId());

            // If the generator changed the composition, only its composition mismatches are
            // reported. A user edit re-checks the whole owning flow.
            boolean wasGenerator = changeLogEntry.getCausingUser().equals(GENERATOR_USER_FULL_NAME);

            if (wasGenerator) {
                createMissionsForCompositionOfFlow(flowId);
            } else {
                // As keeping model and composition consistent is currently manual task, report mismatches.
                IElement flow = this.modelAPI.getElementById(flowId);

                createMissionsForTestFlow(flow, true, true);
            }

            return;
        }

        // Only test flow kinds continue past this point, and only versioned ones, checked below.
        if (!ElementKindUtil.LEGACY_TEST_FLOW_KINDS.contains(elementKind)) {
            return;
        }

        final Long changedElementId = getChangeLogEntryElementId();
        final IElement flow = this.modelAPI.getElementById(changedElementId);

        if (!flow.hasVersion()) {
            return;
        }

        // Features 9 or 62 re-check this flow and every main flow calling it. The relation check
        // runs only when neither of them changed.
        if (isFeatureChanged(9, true) || isFeatureChanged(62, true)) {
            createMissionsForMainFlowAndCallingMainFlows(flow, new HashSet<>());
        } else if (isRelationChanged(new RelationKind[]{RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET})) {
            processParameterizedByModified(changedElementId, flow);
        }

        // Feature 2 is compared against the entry's old kind. Only a change into or out of a main
        // flow kind reports, and that check is made without the main-flow-only filter.
        if (isFeatureChanged(2, false)) {
            boolean isMainFlow = ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(flow.getElementKind());
            // The element kind in the entry is taken as the prior kind, while the flow reflects
            // the current kind.
            boolean wasMainFlow = ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(elementKind);

            if (isMainFlow != wasMainFlow) {
                // As keeping model and composition consistent is currently manual task, report explicit mismatches.
                createMissionsForTestFlow(flow, false, true);
            }
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processCreate4VersionPicker() {
        final ElementKind elementKind = this.changeLogEntrySO.getElementKind();
        if (ElementKind.TEST_COMPOSITION == elementKind) {
            // For a created composition, the mission is raised on its parent flow.
            final IElement flow = this.modelAPI.getElementById(IdUtil.asPO(this.changeLogEntrySO.getParentElementId()));

            createPickerMissionForTestFlow(flow);
        } else if (ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(elementKind)) {
            final IElement flow = this.modelAPI.getElementById(getChangeLogEntryElementId());

            createPickerMissionForTestFlow(flow);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processDelete4VersionPicker() {
        // Generator-caused deletions are ignored here as well.
        if (changeLogEntry.getCausingUser().equals(GENERATOR_USER_FULL_NAME)) {
            return;
        }

        if (ElementKind.TEST_COMPOSITION == this.changeLogEntrySO.getElementKind()) {
            final IElement flow = this.modelAPI.getElementById(IdUtil.asPO(this.changeLogEntrySO.getParentElementId()));

            createPickerMissionForTestFlow(flow);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processModify4VersionPicker() {
        if (!ElementKindUtil.LEGACY_TEST_FLOW_KINDS.contains(this.changeLogEntrySO.getElementKind())) {
            return;
        }

        final IElement flow = this.modelAPI.getElementById(getChangeLogEntryElementId());

        // XXX: It can well be that the versioned main Flow changes on update => missions for consistency, but the
        // non-versioned Main does not change.

        if (!flow.hasVersion()) {
            return;
        }

        // Only a switch into or out of a main flow kind creates a picker mission.
        if (isFeatureChanged(2, false)) {
            boolean isMainFlow = ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(flow.getElementKind());
            boolean wasMainFlow = ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(this.changeLogEntrySO.getElementKind());

            if (isMainFlow != wasMainFlow) {
                createPickerMissionForTestFlow(flow);
            }
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void processParameterizedByModified(Long changedElementId, IElement flow) {
        final List<XmElementRelationPO> parameterizedRelations = this.modelAPI.findRelation(changedElementId, IdUtil.NULLID_PO, RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET);

        // With at most one remaining relation, the whole flow and its callers are re-checked.
        // Otherwise only the deleted parameter sets are followed.
        if (parameterizedRelations.size() <= 1) {
            // One relation exists in current configuration: Rel has changed => its Flow's TestSpecs need consistency.

            // NOTE: This also happens when the last parameterization of the Main Flow is removed from the last Fragment
            // Call => report mismatch
            createMissionsForMainFlowAndCallingMainFlows(flow, new HashSet<>());
        } else {
            createMissionForParameterizeRels(this.changeLogEntrySO.getDeletedRelations());
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void createMissionForParameterizeRels(Collection<RelationSO> deletedRelations) {
        // Only the parameter-set targets of deleted relations of the parameterized kind are
        // collected.
        final Set<Long> parameterizeParameterSetIds = new HashSet<Long>(deletedRelations.size());
        for (RelationSO relation : deletedRelations) {
            if (RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET == relation.getRelationKind()) {
                parameterizeParameterSetIds.add(IdUtil.asPO(relation.getToElementId()));
            }
        }

        // With no matching deleted relations there is nothing to look up.
        if (parameterizeParameterSetIds.isEmpty()) {
            return;
        }

        // Find TestCompositions using the previous ParameterSets: Their missions can be (better) resolved.
        final Map<Long, IElement> usingTestCompositions = this.modelAPI.findElementsRelatedTo(parameterizeParameterSetIds, RelationKind.COMPOSITION_USES_PARAMETER_SET.getSingleton(), ElementKind.TEST_COMPOSITION.getSingleton(), false);

        for (IElement composition : usingTestCompositions.values()) {
            if (composition.hasVersion()) {
                createMissionsForComposition(composition);
            }
        }

        // Find the main Flows owning these TestCompositions.
        final Collection<Long> mainFlowIDs = new ArrayList<Long>(usingTestCompositions.size());

        for (IElement usingTestComposition : usingTestCompositions.values()) {
            // A parent id may belong to a non-main flow. Those are filtered out by the kind set
            // passed to the lookup below.
            mainFlowIDs.add(usingTestComposition.getParentId());
        }

        Map<Long, IElement> mainFlows = this.modelAPI.getElementsById(mainFlowIDs, ElementKindUtil.LEGACY_MAIN_FLOW_KINDS, false);

        for (IElement mainFlow : mainFlows.values()) {
            createMissionsForTestFlow(mainFlow, true, false);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     *
     * @param flow any kind of Flow.
     * @param mainFlowsOnly aka must be a main flow.
     * @param doModelMismatch should differing version picker/config IDs cause mismatch? true, if causing/reporting inconsistencies.
     */
    private void createMissionsForTestFlow(IElement flow, boolean mainFlowsOnly, boolean doModelMismatch) {
        final Long domainId = flow.getDomainId();
        // Flows without a domain cannot resolve a version picker, so they are skipped.
        if (IdUtil.isNull(domainId)) {
            return;
        }

        if (!flow.hasVersion()) {
            return;
        }

        if (mainFlowsOnly && !ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(flow.getElementKind())) {
            return;
        }

        // A LATEST picker gets an auto-compose mission. Any other picker kind only reports
        // composition mismatches, and only when requested.
        VersionPickerKind pickerKind = CallerContext.getVersionPickerForDomain(domainId).getPickerKind();
        if (VersionPickerKind.LATEST == pickerKind) {
            createMission(flow, AutoCompositionActionMetadata.AUTO_COMPOSE);
        } else if (doModelMismatch) {
            // TODO: This does not deal with multiple domain TestCompositions.
            createMissionsForCompositionOfFlow(flow.getPOId());
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     * <p>
     * Creates a mission for each TestComposition with non-matching version picker/config ID against the current version config.
     */
    private void createMissionsForCompositionOfFlow(Long flowId) {
        // Only compositions directly under the flow are examined.
        Map<Long, IElement> compositions = this.modelAPI.findElementsByParentId(flowId, ElementKind.TEST_COMPOSITION.getSingleton(), true);

        for (IElement composition : compositions.values()) {
            createMissionsForComposition(composition);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     * <p>
     * Creates a mission for test composition with non-matching version picker/config ID against the current version config.
     */
    private void createMissionsForComposition(IElement composition) {
        final Long domainId = composition.getDomainId();
        if (IdUtil.isNull(domainId)) {
            return;
        }

        VersionPickerKind pickerKind = CallerContext.getVersionPickerForDomain(domainId).getPickerKind();
        // Compositions under a LATEST picker get no mismatch mission here.
        if (VersionPickerKind.LATEST != pickerKind) {
            createMission(composition, AutoCompositionActionMetadata.COMPOSITION_MODEL_MISMATCH);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void createPickerMissionForTestFlow(IElement flow) {
        final ElementKind elementKind = flow.getElementKind();
        // Only main flow kinds get a missing-composition mission. Other flows are ignored.
        if (ElementKindUtil.LEGACY_MAIN_FLOW_KINDS.contains(elementKind)) {
            final Long versionPickerId = IdUtil.asPO(this.changeLogEntrySO.getVersionPickerId());

            // This mission is keyed by the entry's version picker rather than the current model
            // config.
            enqueueMissionForElement(AutoCompositionActionMetadata.COMPOSITION_MISSING, versionPickerId, flow.getPOId(), elementKind, null);
        }
    }

    /**
     * See {@link #processChangeLogEntry()}.
     */
    private void createMission(IElement element, IGeneratorActionMetadata action) {
        enqueueMissionForElement(action, element.getId(), element.getElementKind(), null);

        LOGGER.debug(LogCode.DBG, "Enqueued %s Missions for %s %s in ModelConfig with ID %d.", action.getHeading(), element.getElementKind().getName(), IdUtilElement.asXML(element),
                CallerContext.getCurrentModelConfigurationId());
    }

    /**
     * Recursion is protected against call loops by the set of flows on the current call path.
     */
    private void createMissionsForMainFlowAndCallingMainFlows(IElement flow, Set<Long> calledFlows) {
        final Long flowId = flow.getPOId();
        // If the flow is already on the current call path, the recursion stops. This ends call
        // cycles such as A calling B calling A.
        if (!calledFlows.add(flowId)) {
            return;
        }

        try {
            createMissionsForTestFlow(flow, true, true);

            // NOTE: Other fragments like HW Prep are really called, but pose no problem.
            Map<Long, IElement> callingFlows = this.modelAPI.findElementsRelatedTo(IdUtil.asPOList0(flowId), RelationKind.FLOW_CALLS_FLOW.getSingleton(), ElementKindUtil.TEST_FLOW_KINDS, false);

            for (IElement callingFlow : callingFlows.values()) {
                createMissionsForMainFlowAndCallingMainFlows(callingFlow, calledFlows);
            }
        } finally {
            // Removal in finally makes the set hold only the current path. A flow reached by two
            // separate paths is therefore processed once per path.
            calledFlows.remove(flowId);
        }
    }
}
