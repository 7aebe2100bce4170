/*
 * Checks which missions processChangeLogEntry emits for a change. The outcome depends on the
 * change kind, the changed version features, the picker kind and domain, the configuration, and
 * the causing user. Missions are compared as "action id:element id" strings from the base class's
 * entry helper.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.vw.exam.server.data.design.po.generatordata.XmChangeLogEntryPO.ChangeKind;
import de.vw.exam.server.shared.common.ExamServerSharedConstants;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.RelationKind;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.List;

import org.junit.jupiter.api.Test;

class ChangeLogEntryTest extends AutoComposerTestBase {

	@Test
	void modifiedFragmentGivesAutoComposeForCallingMainFlowsUnderLatest() {
		Long fragment = flow(FRAGMENT, LATEST, "F");
		Long outer = flow(FRAGMENT, LATEST, "O", fragment);
		Long main = flow(MAIN, LATEST, "M", outer);
		// Feature 9 on the fragment yields action 1 on the main flow two call levels up, reached
		// through the outer fragment. Feature 3 on the same fragment yields nothing.
		assertEquals(List.of("1:" + main), entry(ChangeKind.MODIFY, "alice", FRAGMENT, fragment, null, latestPicker, 9));
		assertEquals(List.of(), entry(ChangeKind.MODIFY, "alice", FRAGMENT, fragment, null, latestPicker, 3));
	}

	@Test
	void modifiedFragmentGivesMismatchForCompositionsUnderBaseline() {
		Long fragment = flow(FRAGMENT, BASELINE, "F");
		Long main = flow(MAIN, BASELINE, "M", fragment);
		Long composition = AutoComposerExample.addRootOnlyComposition(store, BASELINE, main);
		// Under the BASELINE picker, the same kind of change yields action 2, and it targets the
		// existing composition instead of the main flow.
		assertEquals(List.of("2:" + composition),
				entry(ChangeKind.MODIFY, "alice", FRAGMENT, fragment, null, baselinePicker, 62));
	}

	@Test
	void nonVersionedPickerAndAbstractConfigurationGiveNone() {
		Long fragment = flow(FRAGMENT, LATEST, "F");
		flow(MAIN, LATEST, "M", fragment);
		// A change seen through the non-versioned picker yields no mission.
		assertEquals(List.of(), entry(ChangeKind.MODIFY, "alice", FRAGMENT, fragment, null, nonVersionedPicker, 9));

		Long otherPicker = store.addVersionPicker(VersionPickerKind.LATEST, 3000L);
		// The second configuration is created with true as its first argument, and changes under
		// its picker yield no mission.
		store.addModelConfiguration(true, otherPicker);
		Long otherFragment = flow(FRAGMENT, 3000L, "F");
		flow(MAIN, 3000L, "M", otherFragment);
		assertEquals(List.of(), entry(ChangeKind.MODIFY, "alice", FRAGMENT, otherFragment, null, otherPicker, 9));
	}

	@Test
	void deletionByGeneratorUserIsIgnored() {
		Long main = flow(MAIN, LATEST, "M");
		// A deleted composition yields nothing when the generator user deleted it. The same delete
		// by another user yields actions 1 and 3 on the parent main flow.
		assertEquals(List.of(), entry(ChangeKind.DELETE, ExamServerSharedConstants.GENERATOR_USER_FULL_NAME,
				ElementKind.TEST_COMPOSITION, 99L, main, latestPicker));
		assertEquals(List.of("1:" + main, "3:" + main),
				entry(ChangeKind.DELETE, "alice", ElementKind.TEST_COMPOSITION, 99L, main, latestPicker));
	}

	@Test
	void callCycleEnds() {
		Long first = flow(FRAGMENT, LATEST, "A");
		Long second = flow(FRAGMENT, LATEST, "B", first);
		// addCall and the extra relation close the cycle A → B → A. The test can only pass if the
		// caller search stops, and the main flow is still reported once.
		addCall(first, second);
		store.addRelation(first, second, RelationKind.FLOW_CALLS_FLOW);
		Long main = flow(MAIN, LATEST, "M", first);
		assertEquals(List.of("1:" + main), entry(ChangeKind.MODIFY, "alice", FRAGMENT, first, null, latestPicker, 9));
	}

	@Test
	void newMainFlowGivesMissingCompositionForThePicker() {
		Long main = flow(MAIN, BASELINE, "N");
		// A CREATE of a main flow yields action 3 on the flow itself.
		assertEquals(List.of("3:" + main), entry(ChangeKind.CREATE, "bob", MAIN, main, null, baselinePicker));
	}

}
