/*
 * Checks the bean's fixed identity, and that its action and problem metadata come back in a stable
 * order and are tied to each other. Problem metadata is looked up by message id on the action that
 * owns it: message 0 belongs to the mismatch action and message 1 to the missing-composition
 * action. It also checks how unknown action ids and message ids are handled, and the sequence of
 * log codes.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition;

import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.AUTO_COMPOSE;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MISSING;
import static de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata.COMPOSITION_MODEL_MISMATCH;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata.AutoCompositionActionMetadata;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.DeprecatedCallTreeProblem;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.MissingTestCompositionProblem;
import de.vw.exam.server.shared.common.problem.AbstractProblemMetadata;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MetadataTest extends AutoComposerTestBase {

	@Test
	void identityActionsAndProblemsInOrder() {
		// The sub-generator id is 3, the same value as SUBGEN_ID.
		assertEquals(3, composer.getId());
		assertEquals(AutoComposer.SUBGEN_ID, composer.getId());
		assertEquals("AutoComposer", composer.getName());
		assertEquals("java:global/exam/SubGenerator/AutoComposer", composer.getGlobalJNDIName());
		// Action order is auto-compose, mismatch, missing, matching action ids 1 to 3.
		assertArrayEquals(new Object[] {AUTO_COMPOSE, COMPOSITION_MODEL_MISMATCH, COMPOSITION_MISSING},
				composer.getAllActionMetadata());
		IProblemMetadata[] problems = composer.getAllProblemMetadata();
		assertEquals(2, problems.length);
		assertTrue(problems[0] instanceof DeprecatedCallTreeProblem);
		assertTrue(problems[1] instanceof MissingTestCompositionProblem);
		// assertSame shows that each action returns the very instance the bean lists, not a copy.
		assertSame(problems[0], COMPOSITION_MODEL_MISMATCH.getProblemMetadata(0));
		assertSame(problems[1], COMPOSITION_MISSING.getProblemMetadata(1));
		// "C" fills the composition name and "F" the differing flows, at the start and end of the
		// message.
		String message = ((AbstractProblemMetadata) problems[0]).getMessage("C", "F");
		assertTrue(message.startsWith("TestComposition 'C' has a deprecated call tree."));
		assertTrue(message.endsWith("does not match: 'F'"));
		assertTrue(((AbstractProblemMetadata) problems[1]).getMessage("T").startsWith("TestFlow 'T' does not have"));
	}

	@Test
	void unknownActionIdGivesNullAndUnknownMessageIdThrows() {
		assertSame(COMPOSITION_MISSING, AutoCompositionActionMetadata.getActionMetadataByID(3));
		// Only ids 1 to 3 resolve. 0, 4 and -1 give null instead of throwing.
		assertNull(AutoCompositionActionMetadata.getActionMetadataByID(0));
		assertNull(AutoCompositionActionMetadata.getActionMetadataByID(4));
		assertNull(AutoCompositionActionMetadata.getActionMetadataByID(-1));
		// Asking an action for a message id it does not own throws IllegalArgumentException, even
		// when another action owns that id.
		assertThrows(IllegalArgumentException.class, () -> AUTO_COMPOSE.getProblemMetadata(0));
		assertThrows(IllegalArgumentException.class, () -> COMPOSITION_MISSING.getProblemMetadata(0));
	}

	@Test
	void logCodesCountOnFromTheirStartValue() {
		// The first code stands alone, and the rest count up by one from SG30300.
		assertEquals(List.of("SG30000", "SG30300", "SG30301", "SG30302"),
				Arrays.stream(LogCode.values()).map(LogCode::code).toList());
	}

}
