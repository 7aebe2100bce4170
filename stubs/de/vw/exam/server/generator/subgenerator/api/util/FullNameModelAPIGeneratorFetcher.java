// Stand-in for the server's FullNameModelAPIGeneratorFetcher: the full name of an element, the
// names from its top parent down to it, read through the model API when asked.
package de.vw.exam.server.generator.subgenerator.api.util;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.model.IElement;
import de.vw.exam.server.data.design.po.IdUtilPO;
import de.vw.exam.server.data.design.po.structure.IElementVersionPO;
import de.vw.exam.server.shared.common.IFullNameFetcher;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.ArrayList;
import java.util.List;

public class FullNameModelAPIGeneratorFetcher implements IFullNameFetcher {

	private final IModelAPI modelAPI;

	private final Long elementId;

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI vcAPI, IElement element) {
		this.modelAPI = modelAPI;
		this.elementId = element.getPOId();
	}

	public FullNameModelAPIGeneratorFetcher(IModelAPI modelAPI, IVersionConfigAPI vcAPI, IElementVersionPO po) {
		this.modelAPI = modelAPI;
		this.elementId = IdUtilPO.asPO(po);
	}

	/**
	 * @return the names joined by "/", or "#" and the id when the element can't be read.
	 */
	@Override
	public String getFullName() {
		List<String> names = new ArrayList<>();
		Long id = elementId;
		while (!IdUtil.isNull(id)) {
			IElement element = modelAPI.findElementsById(IdUtil.asPOList0(id), null, false).get(id);
			if (element == null) {
				break;
			}
			names.add(0, element.getName());
			id = element.getParentId();
		}
		return names.isEmpty() ? "#" + elementId : String.join("/", names);
	}

	@Override
	public String toString() {
		return getFullName();
	}

}
