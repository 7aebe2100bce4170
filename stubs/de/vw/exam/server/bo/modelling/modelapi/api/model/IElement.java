// Stand-in for the server's IElement: a model element as the model API reads it.
package de.vw.exam.server.bo.modelling.modelapi.api.model;

import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public interface IElement {

	/**
	 * @return the id of the element's version.
	 */
	IdObjBranchVersion getId();

	/**
	 * @return the id of the element.
	 */
	Long getPOId();

	ElementKind getElementKind();

	Long getDomainId();

	Long getParentId();

	String getName();

	boolean hasVersion();

	boolean hasVersionDetail();

	XmElementVersionPO getVersion();

	Object getDetail();

}
