/*
 * Reports test compositions whose stored call tree no longer matches the tree rebuilt from the
 * current flows. getAllIdsToCheck lists compositions with the writable pickers removed.
 * process(XmMissionPO) loads one and, if it has a version detail, passes it with an
 * InconsistencyCreator to process(IElement, InconsistencyCreator). That method rebuilds the root
 * in memory and reads the root from the PO again, then compareCompositions walks both trees in
 * step and gathers the flow ids where they differ into one DeprecatedCallTreeProblem. The two sets
 * are instance state that is cleared before each comparison, so one instance handles one
 * composition at a time.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.generatordata.XmMissionPO;
import de.vw.exam.server.data.design.po.testdesign.XmTestCompositionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.data.design.so.cp.CPCompositionSO;
import de.vw.exam.server.data.design.util.SOGetterSetter;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.IGenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.api.util.FullNameModelAPIGeneratorFetcher;
import de.vw.exam.server.generator.subgenerator.api.util.SubGeneratorUtil;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.DeprecatedCallTreeProblem;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.server.shared.modelapi.util.callercontext.CallerContextExtended;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Checks;

public class DeprecatedCompositionMissionProcessor extends AbstractProblemMissionProc {

	/**
	 * Flow ids on the current recursion path. A flow already on the path is not descended into
	 * again, which stops endless recursion on cyclic calls.
	 */
	private Set<Long> calledFlows = new HashSet<>();

	/**
	 * Flow ids reported as deprecated. Because this is a set, each id appears only once in the
	 * problem.
	 */
	private Set<String> deprecatedCalls = new HashSet<>();

	public DeprecatedCompositionMissionProcessor(IModelAPI modelApi, IVersionConfigAPI vcAPI,
			IGenerationResultCollector genResultCollector, IGeneratorActionMetadata actionMetadata) {
		super(modelApi, vcAPI, genResultCollector, actionMetadata);
	}

	@Override
	public List<IdObjBranchVersion> getAllIdsToCheck() {
		try {
			// The writable pickers are removed only for this query, and the model-config caller
			// context is restored afterwards, even on failure.
			CallerContextExtended.removeVersionPickerByKind(WRITABLE_PICKER_KINDS, true);
			return modelAPI.getAllIds(ElementKind.TEST_COMPOSITION);
		} finally {
			setCallerContextForModelConfig();
		}
	}

	@Override
	public void process(XmMissionPO mission) throws AbortActionException {
		IElement testComposition = modelAPI.getElementById(IdUtil.asPO(mission.getElementId()),
				ElementKind.TEST_COMPOSITION, true);

		if (testComposition.hasVersionDetail()) {
			process(testComposition, getInconsistencyCreator(mission));
		}
	}

	@Override
	protected void process(IElement owner, InconsistencyCreator ic) throws AbortActionException {
		XmTestCompositionPO compositionPO = (XmTestCompositionPO) owner.getDetail();
		CPCallSO root = getRootCallSO(compositionPO);
		if (root != null) {

			// The root read above is updated in place. Nothing here writes it back to the PO
			// before the second read below.
			updateCallSO(root, new HashSet<>());
			SubGeneratorUtil.checkInvalidLinkById(newlyAssignedParameterSets, modelAPI, vcAPI);
			// The first read returned a root, so the second read is expected to return one as
			// well; requireNonNull fails if it does not.
			CPCallSO oldRoot = Checks.requireNonNull(getRootCallSO(compositionPO));
			calledFlows.clear();
			deprecatedCalls.clear();
			compareCompositions(root, oldRoot, root.getTestFlowId());
			if (!deprecatedCalls.isEmpty()) {
				ArrayList<String> badCalls = new ArrayList<>(deprecatedCalls);
				// Sorted so that the order of the problem's arguments does not depend on the set's
				// iteration order.
				Collections.sort(badCalls);
				ic.createProblem(owner.getVersion(), badCalls, DeprecatedCallTreeProblem.ID);
			}
		}
	}

	private CPCallSO getRootCallSO(XmTestCompositionPO compositionPO) {
		if (compositionPO == null) {
			return null;
		}
		IFullNameFetcher fullname = new FullNameModelAPIGeneratorFetcher(modelAPI, vcAPI, compositionPO);
		CPCompositionSO compositionSO = SOGetterSetter.getCompositionSO(fullname, compositionPO);

		return compositionSO.getRoot();
	}

	/**
	 * Walks the updated tree and the stored tree in parallel. A differing call id or flow id
	 * records the calling flow, a differing number of calls records the flow itself, and otherwise
	 * each pair of children is compared by index. For example, if stored A calls B twice and
	 * updated A calls B three times, A is recorded; if A's first call now goes to C instead of B,
	 * A is recorded as the caller.
	 */
	private void compareCompositions(CPCallSO newCallSO, CPCallSO oldCallSO, String callingTestFlowId) {
		String newTestFlowId = newCallSO.getTestFlowId();
		Long flowId = IdUtil.asPO(newTestFlowId);
		if (!calledFlows.add(flowId)) {
			return;
		}

		int size = newCallSO.getCalled().size();
		String oldTestFlowId = oldCallSO.getTestFlowId();
		if (!newCallSO.getCallID().equals(oldCallSO.getCallID()) || !newTestFlowId.equals(oldTestFlowId)) {
			deprecatedCalls.add(callingTestFlowId);
		} else if (size != oldCallSO.getCalled().size()) {
			deprecatedCalls.add(oldTestFlowId);
		} else {
			for (int i = 0; i < size; i++) {
				compareCompositions(newCallSO.getCalled().get(i), oldCallSO.getCalled().get(i), newTestFlowId);
			}
		}
		// Removing the flow again lets it be compared under other branches, so only flows on the
		// current path are blocked.
		calledFlows.remove(flowId);
	}
}
