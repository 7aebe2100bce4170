/*
 * Base for mission processors that rebuild a tree of call records for test flows. Starting from
 * one call record, updateCallSO loads the called flow, collects the flow-call steps of its
 * activity or sequence diagram, reuses or creates one child record per step in that order, drops
 * leftover children and recurses into each child. Along the way each record's parameter set is
 * checked against its called flow: an invalid one is cleared, and a missing one is filled in when
 * the flow has exactly one candidate. Accepted and filled-in ids go into two sets, and per-flow
 * helpers are cached in a map. init clears all three, which otherwise accumulate across calls.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.testdesign.XmAbstractFlowPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.ad.ADSubActivityRegionSO;
import de.vw.exam.server.data.design.so.ad.ADTestFlowNodeSO;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CpMeta;
import de.vw.exam.server.data.design.so.sd.SDReturnSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;
import de.vw.exam.server.data.design.so.sd.SDTestFlowRefSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.ParameterizedTestFlowHelper;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.ElementKindUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EObject;

public abstract class AbstractMissionProcessor {

	/**
	 * Orders flow calls by the natural order of their local call ids; only the activity-diagram
	 * collector uses it.
	 */
	static class FlowCallByLocalIdComparator implements Comparator<FlowCall> {

		static final FlowCallByLocalIdComparator INSTANCE = new FlowCallByLocalIdComparator();

		@Override
		public int compare(final FlowCall o1, final FlowCall o2) {
			return o1.getLocalCallId().compareTo(o2.getLocalCallId());
		}

	}

	protected final String sessionId;

	protected final IModelAPI modelAPI;

	protected final IVersionConfigAPI vcAPI;

	/**
	 * Helper per called flow id, filled lazily by getParameterizeHelper so each flow's
	 * parameterization is loaded once until init runs.
	 */
	private final Map<Long, ParameterizedTestFlowHelper> flow2Helper;

	/**
	 * Parameter set ids that were already on a call record and proved to parameterize its called
	 * flow.
	 */
	protected Set<Long> assignedParameterSets;

	/**
	 * Parameter set ids written automatically because the called flow had exactly one
	 * parameterization.
	 */
	protected Set<Long> newlyAssignedParameterSets;

	public AbstractMissionProcessor(final String sessionId, final IModelAPI modelApi, final IVersionConfigAPI vcAPI) {
		super();
		this.sessionId = sessionId;
		this.modelAPI = modelApi;
		this.vcAPI = vcAPI;
		this.flow2Helper = new HashMap<>();
		this.assignedParameterSets = new HashSet<>();
		this.newlyAssignedParameterSets = new HashSet<>();
	}

	public abstract List<IdObjBranchVersion> getAllIdsToCheck();

	public void init() {
		flow2Helper.clear();
		assignedParameterSets.clear();
		newlyAssignedParameterSets.clear();
	}

	public abstract void process(XmMissionPO mission) throws AbortActionException;

	public abstract void process(IElement owner) throws AbortActionException;

	/**
	 * Makes the model configuration held in the caller context current, then removes the
	 * NON_VERSIONED version picker from it.
	 */
	public void setCallerContextForModelConfig() {
		final Long modelConfigId = CallerContext.getModelConfigurationId();
		CallerContextExtended.setCurrentModelConfigurationByID(modelConfigId, vcAPI, modelAPI);
		CallerContextExtended.removeVersionPickerByKind(VersionPickerKind.NON_VERSIONED.getSingleton(), true);
	}

	/**
	 * Walks every descendant of the root region depth-first and keeps the flow-node steps,
	 * returning an empty list when there is no root.
	 */
	private static List<FlowCall> getCallsOfActivityDiagram(final ADActivityDiagramSO diagramSO, final String flowUUID) {
		final List<FlowCall> flowCalls = new ArrayList<>();
		final ADSubActivityRegionSO root = diagramSO.getRoot();
		if (root == null) {
			return flowCalls;
		}

		final TreeIterator<EObject> allSteps = root.eAllContents();
		while (allSteps.hasNext()) {
			final EObject step = allSteps.next();
			if (step instanceof ADTestFlowNodeSO) {
				final ADTestFlowNodeSO flowRef = (ADTestFlowNodeSO) step;
				flowCalls.add(new FlowCall(flowUUID, flowRef.getLocalId(), flowRef.getTestFlowId()));
			}
		}

		// Child order therefore follows local ids, not the position of the steps in the
		// containment tree.
		Collections.sort(flowCalls, FlowCallByLocalIdComparator.INSTANCE);

		return flowCalls;
	}

	/**
	 * Same collection for sequence diagrams, except that the result keeps the traversal order and
	 * is not sorted.
	 */
	private static List<FlowCall> getCallsOfSequenceDiagram(final SDSequenceDiagramSO diagramSO, final String flowUUID) {
		final List<FlowCall> flowCalls = new ArrayList<>();
		final SDReturnSO rootStep = diagramSO.getRootStep();
		if (rootStep == null) {
			return flowCalls;
		}

		final TreeIterator<EObject> allSteps = rootStep.eAllContents();
		while (allSteps.hasNext()) {
			final EObject step = allSteps.next();
			if (step instanceof SDTestFlowRefSO) {
				final SDTestFlowRefSO flowRef = (SDTestFlowRefSO) step;
				flowCalls.add(new FlowCall(flowUUID, flowRef.getLocalId(), flowRef.getTestFlow()));
			}
		}

		return flowCalls;
	}

	/**
	 * Finds the record whose flow id and call id both match and places it at position, or creates
	 * one there if none exists. Example: called is [A, B, C], the match is B at index 1 and
	 * position is 0, so the move gives [B, A, C] and B is returned.
	 */
	private static CPCallSO getOrCreateCallSO(final EList<CPCallSO> called, final FlowCall flowCall, final int position) {
		final String localCallId = flowCall.getLocalCallId();
		final String calledFlowId = flowCall.getCalledFlowId();

		for (int i = 0, size = called.size(); i < size; i++) {
			final CPCallSO callSO = called.get(i);
			if (!callSO.getTestFlowId().equals(calledFlowId) || !callSO.getCallID().equals(localCallId)) {
				continue;
			}
			if (i != position) {
				// EList.move takes the target index first, so this moves the element at i to
				// position.
				called.move(position, i);
			}
			return callSO;
		}

		final CPCallSO result = createCallSO(localCallId, calledFlowId);
		called.add(position, result);
		return result;
	}

	protected static CPCallSO createCallSO(final String localCallId, final String calledFlowId) {
		final CPCallSO result = CpMeta.FACTORY.createCPCallSO();
		result.setCallID(localCallId);
		result.setTestFlowId(calledFlowId);
		return result;
	}

	/**
	 * calledFlows holds the flow ids on the current recursion path. If the flow is already on it,
	 * the calls form a cycle and the record is left as it is, which stops endless recursion. The
	 * finally block takes the id off again, so the same flow can still appear in sibling branches
	 * and the path stays correct when an AbortActionException propagates.
	 */
	protected void updateCallSO(final CPCallSO callSO, final Set<Long> calledFlows) throws AbortActionException {
		final Long flowId = IdUtil.asPO(callSO.getTestFlowId());
		if (!calledFlows.add(flowId)) {
			return;
		}

		try {
			updateCallSO(callSO, flowId);

			final List<FlowCall> calls = getCallsOfFlow(callSO.getTestFlowId());
			// i counts the children placed so far and is also the target index for the next one.
			int i = 0;
			final EList<CPCallSO> called = callSO.getCalled();
			for (final FlowCall call : calls) {
				final CPCallSO subCallSO = getOrCreateCallSO(called, call, i);
				updateCallSO(subCallSO, calledFlows);
				++i;
			}

			// Removes the children after the last matched step. Example: 5 existing children and 3
			// calls leave i at 3, so indices 3 and 4 are removed. With no calls, all children are
			// removed.
			called.subList(i, called.size()).clear();
		} finally {
			calledFlows.remove(flowId);
		}
	}

	/**
	 * Example: a record with set 7 keeps it if the flow is parameterized by 7, and 7 is added to
	 * assignedParameterSets. Otherwise the id is cleared, and if the flow has a single
	 * parameterization, that id is written and added to newlyAssignedParameterSets.
	 */
	private void updateCallSO(final CPCallSO callSO, Long flowId) {
		Long parameterSetId = IdUtil.asPO(callSO.getParameterSetId());
		if (!IdUtil.isNull(parameterSetId)) {
			final ParameterizedTestFlowHelper helper = getParameterizeHelper(flowId);
			if (!helper.isParameterizedBy(parameterSetId)) {
				// The id is reset as well, so the auto-assignment below can still fill in a valid
				// set.
				callSO.setParameterSetId(null);
				parameterSetId = IdUtil.NULLID_PO;
			} else {
				assignedParameterSets.add(parameterSetId);
			}
		}

		if (IdUtil.isNull(parameterSetId)) {
			final ParameterizedTestFlowHelper helper = getParameterizeHelper(flowId);
			if (helper.hasSingleParameterizeRelation()) {
				parameterSetId = helper.getSingleParameterizedById();
				newlyAssignedParameterSets.add(parameterSetId);
				callSO.setParameterSetId(IdUtil.asXML(parameterSetId));
			}
		}
	}

	private ParameterizedTestFlowHelper getParameterizeHelper(final Long testFlowId) {
		ParameterizedTestFlowHelper helper = flow2Helper.get(testFlowId);
		if (helper == null) {
			helper = new ParameterizedTestFlowHelper(testFlowId, modelAPI);
			flow2Helper.put(testFlowId, helper);
		}
		return helper;
	}

	/**
	 * Loads the flow, restricted to test flow kinds, and runs the invalid-link check, which may
	 * abort. It then reads the diagram named by implementedAs. Any other kind yields an empty
	 * list, which makes the caller remove all children of the record.
	 */
	private List<FlowCall> getCallsOfFlow(final String flowId) throws AbortActionException {
		final IElement flow = modelAPI.getElementById(IdUtil.asPO(flowId), ElementKindUtil.TEST_FLOW_KINDS, true);
		final IFullNameFetcher fullname = new FullNameModelAPIGeneratorFetcher(modelAPI, vcAPI, flow);

		SubGeneratorUtil.checkInvalidLink(flow, modelAPI, vcAPI);

		final XmAbstractFlowPO flowPO = (XmAbstractFlowPO) flow.getDetail();

		if (XmImplementedAsKind.ACTIVITY_DIAGRAM == flowPO.getImplementedAs()) {
			final ADActivityDiagramSO activityDiagramSO = SOGetterSetter.getActivityDiagramSO(fullname, flowPO);
			return getCallsOfActivityDiagram(activityDiagramSO, flowPO.getUuid());
		}
		else if (XmImplementedAsKind.SEQUENCE_DIAGRAM == flowPO.getImplementedAs()) {
			final SDSequenceDiagramSO sequenceDiagramSO = SOGetterSetter.getSequenceDiagramSO(fullname, flowPO);
			return getCallsOfSequenceDiagram(sequenceDiagramSO, flowPO.getUuid());
		}

		return Collections.emptyList();
	}

}
