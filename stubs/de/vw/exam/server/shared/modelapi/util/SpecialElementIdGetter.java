// Stand-in for the server's SpecialElementIdGetter: looks up the ids of special elements.
package de.vw.exam.server.shared.modelapi.util;

import de.vw.exam.server.bo.modelling.modelapi.ModelStore;
import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

public final class SpecialElementIdGetter {

	private SpecialElementIdGetter() {
	}

	/**
	 * @return the id of the NON_VERSIONED version picker, or null when the model has none.
	 */
	public static Long getNonVersionedPickerId(IModelAPI modelAPI) {
		return ((ModelStore) modelAPI).findVersionPickerId(VersionPickerKind.NON_VERSIONED);
	}

}
