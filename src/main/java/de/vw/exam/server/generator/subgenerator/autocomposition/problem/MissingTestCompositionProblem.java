/*
 * Describes an error-severity problem for a test flow that has no test composition and cannot be
 * given one because its version is not writable.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.problem;

import de.vw.exam.server.shared.common.problem.AbstractProblemMetadata;
import de.vw.exam.server.shared.common.problem.IActionMetadata;
import de.vw.exam.shared.ws1.basetypes.Severity;

public class MissingTestCompositionProblem extends AbstractProblemMetadata {

    private static final String MSG_TEMPLATE =
            "TestFlow ''{0}'' does not have a TestComposition. "
            + "The AutoComposer cannot correct this, because the TestFlow is included as a "
            + "non-writable Version in your current ModelConfiguration.\n\n"
            + "This usually happens when a new TestFlow is published without its TestComposition.";

    /**
     * The ID 1 is kept distinct from the 0 used by the deprecated-call-tree problem.
     */
    public static final short ID = 1;

    public MissingTestCompositionProblem(IActionMetadata actionMetadata) {
        // The template has one placeholder, {0}, which matches the 1 passed here.
        super(actionMetadata, ID, Severity.ERROR, MSG_TEMPLATE, 1);
    }

}
