// Stand-in for the server's SubGeneratorUtil: checks that links point to elements that can be read.
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.generator.subgenerator.api.AbortActionException;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;

public final class SubGeneratorUtil {

	private SubGeneratorUtil() {
	}

	/**
	 * @throws AbortActionException for an element with a version and no detail.
	 */
	public static void checkInvalidLink(IElement element, IModelAPI modelAPI, IVersionConfigAPI vcAPI)
			throws AbortActionException {
		if (element.hasVersion() && !element.hasVersionDetail()) {
			throw new AbortActionException("The link to " + element.getName() + " (" + element.getPOId()
					+ ") points nowhere.");
		}
	}

	/**
	 * @throws AbortActionException for an id that can't be read or whose element fails {@link #checkInvalidLink}.
	 */
	public static void checkInvalidLinkById(Collection<Long> ids, IModelAPI modelAPI, IVersionConfigAPI vcAPI)
			throws AbortActionException {
		for (Long id : ids) {
			IElement element = modelAPI.findElementsById(IdUtil.asPOList0(id), null, true).get(id);
			if (element == null) {
				throw new AbortActionException("The link to element " + id + " points nowhere.");
			}
			checkInvalidLink(element, modelAPI, vcAPI);
		}
	}

}
