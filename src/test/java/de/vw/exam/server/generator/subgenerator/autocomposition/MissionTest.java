/*
 * Runs single missions through the base class's run helper and checks what each action leaves in
 * the store. Auto-compose builds, reuses, saves only on change, deletes, or aborts. The mismatch
 * and missing-composition checks store inconsistencies carrying the causing user. The trigger list
 * shows when a run reported saved compositions.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.AUTO_COMPOSE;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MISSING;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MODEL_MISMATCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.bo.modelling.modelapi.api.change.SaveContext;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.types.IdObjBranch;
import de.vw.exam.server.data.design.so.common.CallIDUtil;
import de.vw.exam.server.data.design.so.cp.CPCallSO;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MissionTest extends AutoComposerTestBase {

	@Test
	void autoComposeCreatesCompositionWithCallsInOrderAndSingleParameterSet() throws Exception {
		// The parameter set is attached only to the second called flow. Only its call carries the
		// set id, while the first call's id stays null.
		Long parameterSet = parameterSet();
		Long second = flow(FRAGMENT, LATEST, "S");
		store.addRelation(second, parameterSet, RelationKind.FLOW_PARAMETERIZED_BY_PARAMETER_SET);
		Long first = flow(FRAGMENT, LATEST, "F");
		Long main = flow(MAIN, LATEST, "M", first, second);
		run(AUTO_COMPOSE, main, "alice");
		// The composition name is the flow name followed by "_COMP".
		assertEquals("M_COMP", composition(main).getName());
		CPCallSO root = root(main);
		assertEquals(CallIDUtil.ROOT_CALL_ID + " " + xml(main), root.getCallID() + " " + root.getTestFlowId());
		// Call ids join the flow's uuid and the local step id, for example "uuid-M:1", and keep
		// diagram order.
		assertEquals(List.of("uuid-M:1 " + first + " null", "uuid-M:2 " + second + " " + parameterSet), calls(root));
		// One trigger call with count 1 for the one saved composition.
		assertEquals(List.of("TestModel:1"), triggers);
	}

	@Test
	void autoComposeReusesHistoricCompositionAtNextVersion() throws Exception {
		Long main = flow(MAIN, LATEST, "M");
		Long old = AutoComposerExample.addRootOnlyComposition(store, LATEST, main);
		SaveContext delete = new SaveContext();
		// Deleting the only version leaves a historic composition under the flow.
		delete.addVersionsToDelete(List.of(old));
		store.save("test-session", delete);
		run(AUTO_COMPOSE, main, "alice");
		IElement composition = composition(main);
		// Auto-compose revives the historic composition: same PO id, version 2, and no historic
		// child left.
		assertEquals(old, composition.getPOId());
		assertEquals(2, composition.getId().getVersionId());
		assertTrue(store.findHistoricChildren("test-session", main, ElementKind.TEST_COMPOSITION.getSingleton()).isEmpty());
	}

	@Test
	void autoComposeSavesOnlyChangedCompositionAndReleasesItsLock() throws Exception {
		Long fragment = flow(FRAGMENT, LATEST, "F");
		Long main = flow(MAIN, LATEST, "M", fragment);
		run(AUTO_COMPOSE, main, "alice");
		IdObjBranch lock = IdUtilPO.asBranchList0(composition(main).getVersion()).get(0);
		// Another session steals the lock, then a run with no model change saves nothing, so the
		// other session keeps the lock.
		store.aquireStealLock("other", List.of(lock), null);
		run(AUTO_COMPOSE, main, "alice");
		assertEquals("other", store.getLockHolder(lock));

		// After the flow gains a second call, the run saves the changed tree and the lock ends up
		// held by no one.
		addCall(main, fragment);
		run(AUTO_COMPOSE, main, "alice");
		assertNull(store.getLockHolder(lock));
		assertEquals(2, calls(root(main)).size());
	}

	@Test
	void autoComposeDeletesCompositionOfFragment() throws Exception {
		Long fragment = flow(FRAGMENT, LATEST, "F");
		Long composition = AutoComposerExample.addRootOnlyComposition(store, LATEST, fragment);
		// The relation to a parameter set should disappear together with the fragment's
		// composition.
		store.addRelation(composition, parameterSet(), RelationKind.COMPOSITION_USES_PARAMETER_SET);
		run(AUTO_COMPOSE, fragment, "alice");
		assertTrue(compositions(fragment).isEmpty());
		// The deleted composition remains as one historic child of the fragment.
		assertEquals(1, store.findHistoricChildren("test-session", fragment,
				ElementKind.TEST_COMPOSITION.getSingleton()).size());
		assertTrue(store.findRelation(composition, IdUtil.NULLID_PO, null).isEmpty());
	}

	@Test
	void autoComposeAbortsOnCalledFlowWithoutDetail() {
		// A flow stored with a null detail makes auto-compose on its caller throw
		// AbortActionException. The tests expect no composition and no trigger afterwards.
		Long broken = store.addElement(FRAGMENT, LATEST, null, "B", null);
		Long main = flow(MAIN, LATEST, "M", broken);
		assertThrows(AbortActionException.class, () -> run(AUTO_COMPOSE, main, "alice"));
		assertTrue(compositions(main).isEmpty());
		assertTrue(triggers.isEmpty());
	}

	@Test
	void mismatchNamesDifferingFlowsSortedAndEqualTreeGivesNone() throws Exception {
		Long called = flow(FRAGMENT, LATEST, "X");
		Long second = flow(FRAGMENT, LATEST, "B");
		Long first = flow(FRAGMENT, LATEST, "A");
		Long main = flow(MAIN, LATEST, "M", first, second);
		run(AUTO_COMPOSE, main, "alice");
		Long composition = composition(main).getPOId();
		// Right after auto-compose the tree matches the model, so the check stores nothing.
		run(COMPOSITION_MODEL_MISMATCH, composition, "alice");
		assertTrue(store.getModelInconsistencies().isEmpty());

		// Both called flows now call X, so their subtrees differ from the stored tree.
		addCall(first, called);
		addCall(second, called);
		run(COMPOSITION_MODEL_MISMATCH, composition, "alice");
		ModelInconsistency problem = singleInconsistency();
		assertEquals(0, problem.problemMetadata().getMessageID());
		assertEquals("alice", problem.causingUser());
		// The arguments are the composition id and the two changed flows, sorted and joined with
		// ", ". X itself is not listed.
		assertEquals(List.of(xml(composition), String.join(", ", Stream.of(xml(first), xml(second)).sorted().toList())),
				args(problem));
	}

	@Test
	void missingCompositionCarriesCausingUserAndGoneElementIsDropped() throws Exception {
		Long withComposition = flow(MAIN, BASELINE, "C");
		AutoComposerExample.addRootOnlyComposition(store, BASELINE, withComposition);
		// A main flow that already has a composition produces no inconsistency.
		run(COMPOSITION_MISSING, withComposition, "carol");
		Long main = flow(MAIN, BASELINE, "N");
		run(COMPOSITION_MISSING, main, "carol");
		ModelInconsistency problem = singleInconsistency();
		// Message id 1 is the missing-composition problem. Its owner and only argument are the
		// flow.
		assertEquals(1, problem.problemMetadata().getMessageID());
		assertEquals("carol", problem.causingUser());
		assertEquals(main, IdUtilPO.asPO(problem.owner().elementId()));
		assertEquals(List.of(xml(main)), args(problem));

		// Neither action finds anything for an id the store does not hold. They store nothing and
		// trigger nothing.
		run(COMPOSITION_MISSING, 999L, "carol");
		run(AUTO_COMPOSE, 999L, "carol");
		assertEquals(1, store.getModelInconsistencies().size());
		assertTrue(triggers.isEmpty());
	}

}
