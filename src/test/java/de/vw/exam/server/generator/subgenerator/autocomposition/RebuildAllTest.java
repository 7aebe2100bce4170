/*
 * Runs rebuildAll over the whole fixture model and checks that one aborted element does not stop
 * the others. Only compositions the tests treat as non-writable are checked for mismatches. An
 * interrupt stops the run before anything is saved, and an element that no longer exists is
 * skipped. The last test calls the five-argument rebuildAll directly with a
 * MissingCompositionMissionProc and an id the store lacks.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.AUTO_COMPOSE;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MISSING;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MODEL_MISMATCH;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.server.generator.base.api.AbortException;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector;
import de.vw.exam.server.generator.subgenerator.api.GenerationResultCollector.ModelInconsistency;
import de.vw.exam.server.generator.subgenerator.autocomposition.mission.MissingCompositionMissionProc;
import de.vw.exam.server.shared.common.ExamServerSharedConstants;

import java.util.List;

import org.junit.jupiter.api.Test;

class RebuildAllTest extends AutoComposerTestBase {

	@Test
	void autoComposeSkipsAbortedElementAndTriggersOnceForAllIds() throws Exception {
		// The broken flow with no detail makes auto-compose on A abort, while M still gets its
		// composition.
		Long broken = store.addElement(FRAGMENT, LATEST, null, "X", null);
		Long aborted = flow(MAIN, LATEST, "A", broken);
		Long main = flow(MAIN, LATEST, "M");
		rebuildAll(AUTO_COMPOSE);
		assertTrue(compositions(aborted).isEmpty());
		assertEquals("M_COMP", composition(main).getName());
		// The trigger runs once for the whole rebuild with count 3, not once per element.
		assertEquals(List.of("TestModel:3"), triggers);
	}

	@Test
	void mismatchChecksOnlyNonWritableCompositions() throws Exception {
		Long fragment = flow(FRAGMENT, LATEST, "F");
		// Both main flows call the same fragment with root-only compositions. Only the BASELINE
		// one is expected to be reported.
		AutoComposerExample.addRootOnlyComposition(store, LATEST, flow(MAIN, LATEST, "L", fragment));
		Long composition = AutoComposerExample.addRootOnlyComposition(store, BASELINE,
				flow(MAIN, BASELINE, "B", fragment));
		rebuildAll(COMPOSITION_MODEL_MISMATCH);
		ModelInconsistency problem = singleInconsistency();
		assertEquals(composition, IdUtilPO.asPO(problem.owner().elementId()));
		// A rebuild has no causing user, so the generator user is recorded instead.
		assertEquals(ExamServerSharedConstants.GENERATOR_USER_FULL_NAME, problem.causingUser());
	}

	@Test
	void interruptStopsTheRun() {
		Long main = flow(MAIN, LATEST, "M");
		// The interrupt flag is set before the run, so rebuildAll throws AbortException.
		Thread.currentThread().interrupt();
		try {
			assertThrows(AbortException.class, () -> rebuildAll(AUTO_COMPOSE));
		}
		finally {
			// Thread.interrupted clears the flag, so later code on this thread does not see a
			// stale interrupt.
			Thread.interrupted();
		}
		// Nothing was composed and nothing triggered before the abort.
		assertTrue(compositions(main).isEmpty());
		assertTrue(triggers.isEmpty());
	}

	@Test
	void elementThatIsGoneIsSkipped() {
		GenerationResultCollector collector = new GenerationResultCollector(store);
		// Id 999 is not in the store, so the missing-composition check stores no inconsistency and
		// throws nothing.
		composer.rebuildAll("test-session", COMPOSITION_MISSING,
				new MissingCompositionMissionProc(store, store, collector, COMPOSITION_MISSING),
				new IdObjBranchVersion(999L, LATEST, 1), collector);
		assertTrue(store.getModelInconsistencies().isEmpty());
	}

}
