// Stand-in for the server's MissionSO: the properties of a mission.
package de.vw.exam.server.data.design.so.gen;

import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class MissionSO {

	private final ElementKind elementKind;

	public MissionSO(ElementKind elementKind) {
		this.elementKind = elementKind;
	}

	public ElementKind getElementKind() {
		return elementKind;
	}

}
