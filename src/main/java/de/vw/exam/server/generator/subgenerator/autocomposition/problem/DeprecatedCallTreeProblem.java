/*
 * Describes an error-severity problem for a test composition whose call tree is deprecated and
 * cannot be corrected automatically because its version is not writable. The constructor hands the
 * action metadata, this fixed ID, the severity and the message template to the shared base class.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.problem;

import de.vw.exam.server.shared.common.problem.AbstractProblemMetadata;
import de.vw.exam.server.shared.common.problem.IActionMetadata;
import de.vw.exam.shared.ws1.basetypes.Severity;

public class DeprecatedCallTreeProblem extends AbstractProblemMetadata {

    /**
     * The template has two placeholders, {0} and {1}, which match the 2 handed to the base
     * constructor.
     */
    private static final String MSG_TEMPLATE =
            "TestComposition ''{0}'' has a deprecated call tree. The AutoComposer cannot correct this, "
            + "because the TestComposition is included as a non-writable Version in your current ModelConfiguration. \n\n"
            + "There might be a problem with your ModelConfiguration. "
            + "This usually happens if a TestFlow refers to a TestFlow in another ModelDomain which "
            + "is included in a wrong version (Baseline). \n\n"
            + "The call hierarchy for the following Testflows does not match: ''{1}''";

    /**
     * The ID 0 distinguishes this problem from the missing-composition problem, which uses 1.
     */
    public static final short ID = 0;

    public DeprecatedCallTreeProblem(IActionMetadata actionMetadata) {
        super(actionMetadata, ID, Severity.ERROR, MSG_TEMPLATE, 2);
    }

}
