package de.vw.exam.server.generator.subgenerator.autocomposition.actionmetadata;

import de.vw.exam.server.data.design.po.types.XmActionScope;
import de.vw.exam.server.generator.subgenerator.api.IGeneratorActionMetadata;
import de.vw.exam.server.generator.subgenerator.autocomposition.AutoComposer;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.DeprecatedCallTreeProblem;
import de.vw.exam.server.generator.subgenerator.autocomposition.problem.MissingTestCompositionProblem;
import de.vw.exam.server.shared.common.problem.GeneratorMetadataUtil;
import de.vw.exam.server.shared.common.problem.IActionMetadata;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;
import de.vw.exam.server.shared.common.problem.Provision;
import de.vw.exam.shared.ws1.basetypes.InconsistencySolverKind;

import java.lang.reflect.InvocationTargetException;

/**
 * Meta data about all {@link AutoCompositionActionMetadata} actions a generator may perform, describing the generator
 * action and all problems it may generate. These are defined here as responsible for {@link AutoComposer}.
 */
public enum AutoCompositionActionMetadata implements IGeneratorActionMetadata {

    /** Action in order to update the test composition. */
    AUTO_COMPOSE(1, "AutoCompose", InconsistencySolverKind.UNDEFINED, Provision.NONE, XmActionScope.VERSION_CONFIG, false),

    /** Action in order to update the test composition. */
    COMPOSITION_MODEL_MISMATCH(2, "TestComposition ModelConfig Mismatch", InconsistencySolverKind.COMPOSER, Provision.NONE, XmActionScope.VERSION_CONFIG, false, DeprecatedCallTreeProblem.class),

    /** Action in order to update the test composition. */
    COMPOSITION_MISSING(3, "TestComposition Missing", InconsistencySolverKind.UNDEFINED, Provision.NONE, XmActionScope.VERSION_PICKER, false, MissingTestCompositionProblem.class);

    /** Ordered list of all problem metadata of all actions. */
    private static final IProblemMetadata[] ALL_PROBLEM_METADATA;

    /** Ordered list of all action metadata that have problems indexed by action ID metadata, to find metadata from caused actions. */
    private static final AutoCompositionActionMetadata[] ALL_ACTION_METADATA;

    static {
        // The static block runs after all constants are constructed, so every constant's problem
        // metadata already exists when the loops read it.
        AutoCompositionActionMetadata[] values = values();

        int numProblemMetadatas = 0;

        int maxActionIndex = 0;

        // The first pass only sizes the arrays. With the ids 1, 2 and 3 there are two problem
        // entries and an action table of length 4.
        for (AutoCompositionActionMetadata actionMetadata : values) {
            numProblemMetadatas += actionMetadata.problemMetadata.length;

            maxActionIndex = Math.max(maxActionIndex, actionMetadata.actionID);
        }

        ALL_PROBLEM_METADATA = new IProblemMetadata[numProblemMetadatas];

        // The action table is indexed directly by action id, so slot 0 stays null and a duplicate
        // id would overwrite the earlier constant.
        ALL_ACTION_METADATA = new AutoCompositionActionMetadata[maxActionIndex + 1];

        int i = 0;

        // Problem metadata keeps declaration order: constants first, then the class order within
        // each constant.
        for (AutoCompositionActionMetadata actionMetadata : values) {
            for (IProblemMetadata problemMetadata : actionMetadata.problemMetadata) {
                // (internal) ProblemMetadata assembled from relevant actions
                ALL_PROBLEM_METADATA[i++] = problemMetadata;
            }

            ALL_ACTION_METADATA[actionMetadata.actionID] = actionMetadata;
        }
    }

    /** The unique identifier (within the generator this defined as enumerator). */
    private final int actionID;

    private String actionMetadataID ;

    /** The heading describing the action briefly. */
    private final String heading;

    private final InconsistencySolverKind canBeSolvedAt;

    /** Does the (external) mission describing the cause provide (additional) information. */
    private final Provision missionCauseProvision;

    /** In what kind of version configurations persists missions this metadata mainly. */
    private final XmActionScope contextKind;

    /** Does this type (additionally) describe TestSpecifications that don't have a version. */
    private boolean isToIncludeNonVersioned;

    /** True if this action generates missions causing model inconsistency issues. False, if this action solves inconsistencies only. */
    private final boolean generatesModelInconsistencies;

    /** All Details of all problems the kind of action can describe. */
    private final IProblemMetadata[] problemMetadata;

    /**
     * @param actionID the unique identifier (within the generator this defined as enumerator).
     * @param heading the heading describing the action briefly.
     * @param canBeSolvedAt where inconsistencies of this action can be solved.
     * @param doesMissionProvideCause does the (external) mission describing the cause provide (additional) information.
     * @param contextKind in what kind of version configuration persists missions of this metadata mainly.
     * @param isToIncludeNonVersioned indicates whether this type (additionally) describe TestSpecifications that don't have a version.
     * @param classes classes describing all problems.
     * @throws IllegalArgumentException if any of the classes describes cannot be accessed or doesn't describe a problem.
     */
    @SafeVarargs
    AutoCompositionActionMetadata(int actionID, String heading, InconsistencySolverKind canBeSolvedAt, Provision doesMissionProvideCause, XmActionScope contextKind, boolean isToIncludeNonVersioned, Class<? extends IProblemMetadata>... classes) {
        this.actionID = actionID;

        // This passes 0 as the problem part of the id to mark the action itself rather than one of
        // its problems.
        this.actionMetadataID = GeneratorMetadataUtil.assembleActionOrProblemMetadataID(getComponentID(), actionID, 0);

        this.heading = heading;

        this.canBeSolvedAt = canBeSolvedAt;

        this.missionCauseProvision = doesMissionProvideCause;

        this.contextKind = contextKind;

        this.isToIncludeNonVersioned = isToIncludeNonVersioned;

        // Any listed problem class marks the action as generating inconsistencies. AUTO_COMPOSE
        // lists none, so it is false there.
        this.generatesModelInconsistencies = classes.length > 0;

        this.problemMetadata = new IProblemMetadata[classes.length];

        for (int index = 0; index < classes.length; index++) {
            try {
                // Each problem class needs a public constructor taking IActionMetadata. It
                // receives this constant while the constant is still being constructed.
                this.problemMetadata[index] = classes[index].getConstructor(IActionMetadata.class).newInstance(this);
            } catch (ClassCastException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                String msg = "Cannot instanciate %s as IProblemMetadata implementation.";

                throw new IllegalArgumentException(String.format(msg, classes[index].getName()), e);
            } catch (NoSuchMethodException | SecurityException e) {
                String msg = "Cannot find or access required constructor %s.%s(%s).";

                throw new IllegalArgumentException(String.format(msg, classes[index].getName(), classes[index].getSimpleName(), IActionMetadata.class.getSimpleName()), e);
            }
        }
    }

    public short getComponentID() {
        return AutoComposer.SUBGEN_ID;
    }

    public int getActionId() {
        return this.actionID;
    }

    public String getActionMetadataID() {
        return this.actionMetadataID ;
    }

    @Override
    public String getHeading() {
        return this.heading;
    }

    public InconsistencySolverKind getCanBeSolvedAt() {
        return this.canBeSolvedAt;
    }

    public Provision getMissionCauseProvision() {
        return this.missionCauseProvision;
    }

    public XmActionScope getActionScope() {
        return this.contextKind;
    }

    public boolean isToIncludeNonVersioned() {
        return this.isToIncludeNonVersioned;
    }

    public boolean getGeneratesModelInconsistencies() {
        return this.generatesModelInconsistencies;
    }

    public boolean isOwnerAndCauseSwappedInModelInconsistency() {
        return false;
    }

    @Override
    public IProblemMetadata getProblemMetadata(int messageID) throws IllegalArgumentException {
        for (IProblemMetadata iProblemMetadata : this.problemMetadata) {
            if (iProblemMetadata.getMessageID() == messageID) {
                return iProblemMetadata;
            }
        }

        String msg = "Unknown message ID %d for action %s";

        throw new IllegalArgumentException(String.format(msg, messageID, getHeading()));
    }

    /**
     * @see #ALL_PROBLEM_METADATA
     */
    public static IProblemMetadata[] getAllProblemMetadata() {
        // This returns the shared array itself, so callers must not write into it.
        return ALL_PROBLEM_METADATA;
    }

    /**
     * @see #ALL_ACTION_METADATA
     */
    public static AutoCompositionActionMetadata getActionMetadataByID(int actionId) {
        // An id outside the table yields null, and so does an unused slot such as 0.
        if ((0 <= actionId) && (actionId < ALL_ACTION_METADATA.length)) {
            return ALL_ACTION_METADATA[actionId];
        }

        return null;
    }

}
