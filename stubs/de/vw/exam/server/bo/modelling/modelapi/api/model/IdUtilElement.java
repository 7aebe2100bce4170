// Stand-in for the server's IdUtilElement: converts the ids of model elements.
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

public final class IdUtilElement {

	private IdUtilElement() {
	}

	public static String asXML(IElement element) {
		return IdUtil.asXML(element.getPOId());
	}

}
