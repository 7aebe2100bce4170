// Stand-in for the server's IVersionConfigAPI: reads model configurations, version pickers and
// element versions.
package de.vw.exam.server.bo.modelling.modelapi.api;

import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.structure.XmElementVersionPO;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.data.design.po.types.IdObjBranchVersion;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IVersionConfigAPI {

	/**
	 * @return the ids of the model configurations that hold the picker.
	 */
	Set<Long> getVersionConfigContainingPickerId(String sessionId, long pickerId);

	Map<Long, XmVersionConfigPO> findVersionConfigs(String sessionId, Set<Long> ids);

	/**
	 * @return the element at that version, whatever the caller context hides, or null.
	 */
	IElement findElementByIdVersion(String sessionId, IdObjBranchVersion id, Set<ElementKind> kinds,
			boolean withDetail);

	/**
	 * @return the deleted versions of the parent's children of the kinds.
	 */
	List<XmElementVersionPO> findHistoricChildren(String sessionId, Long parentId, Set<ElementKind> kinds);

}
