// Stand-in for the server's VersionPickerKind: how a version picker chooses the versions of its domain.
package de.vw.exam.shared.ws1.basetypes;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum VersionPickerKind {

	LATEST,

	BASELINE,

	NON_VERSIONED;

	/**
	 * @return a set holding only this kind.
	 */
	public Set<VersionPickerKind> getSingleton() {
		return Collections.unmodifiableSet(EnumSet.of(this));
	}

}
