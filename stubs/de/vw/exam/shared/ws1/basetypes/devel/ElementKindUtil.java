// Stand-in for the server's ElementKindUtil: the sets of element kinds that the generators share.
package de.vw.exam.shared.ws1.basetypes.devel;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public final class ElementKindUtil {

	public static final Set<ElementKind> LEGACY_MAIN_FLOW_KINDS = Collections.unmodifiableSet(
			EnumSet.of(ElementKind.LEGACY_MAIN_TEST_FLOW));

	public static final Set<ElementKind> LEGACY_TEST_FLOW_KINDS = Collections.unmodifiableSet(
			EnumSet.of(ElementKind.LEGACY_MAIN_TEST_FLOW, ElementKind.LEGACY_TEST_FLOW));

	public static final Set<ElementKind> TEST_FLOW_KINDS = LEGACY_TEST_FLOW_KINDS;

	public static final Set<ElementKind> AUTOCOMPOSER_KINDS = Collections.unmodifiableSet(
			EnumSet.of(ElementKind.LEGACY_MAIN_TEST_FLOW, ElementKind.LEGACY_TEST_FLOW, ElementKind.TEST_COMPOSITION));

	private ElementKindUtil() {
	}

}
