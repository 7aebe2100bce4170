// Stand-in for the server's ElementKind: the kinds of model elements that the AutoComposer reads.
package de.vw.exam.shared.ws1.basetypes;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum ElementKind {

	LEGACY_MAIN_TEST_FLOW("LegacyMainTestFlow"),

	LEGACY_TEST_FLOW("LegacyTestFlow"),

	TEST_COMPOSITION("TestComposition"),

	PARAMETER_SET("ParameterSet");

	private final String literal;

	private ElementKind(String literal) {
		this.literal = literal;
	}

	/**
	 * @return a set holding only this kind.
	 */
	public Set<ElementKind> getSingleton() {
		return Collections.unmodifiableSet(EnumSet.of(this));
	}

	public String getName() {
		return name();
	}

	public String getLiteral() {
		return literal;
	}

}
