// Stand-in for the server's RelationKind: the kinds of relations between model elements.
package de.vw.exam.shared.ws1.basetypes;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum RelationKind {

	FLOW_CALLS_FLOW,

	FLOW_PARAMETERIZED_BY_PARAMETER_SET,

	COMPOSITION_USES_PARAMETER_SET;

	/**
	 * @return a set holding only this kind.
	 */
	public Set<RelationKind> getSingleton() {
		return Collections.unmodifiableSet(EnumSet.of(this));
	}

}
