// Stand-in for the server's CallerContextExtended: switches the caller context to a model
// configuration or version picker.
package de.vw.exam.server.shared.modelapi.util.callercontext;

import de.vw.exam.server.bo.modelling.modelapi.api.IModelAPI;
import de.vw.exam.server.bo.modelling.modelapi.api.IVersionConfigAPI;
import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;
import de.vw.exam.server.shared.common.callercontext.CallerContext;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class CallerContextExtended {

	private CallerContextExtended() {
	}

	/**
	 * Makes the model configuration current with its pickers; nothing is hidden.
	 */
	public static void setCurrentModelConfigurationByID(Long modelConfigurationId, IVersionConfigAPI vcAPI,
			IModelAPI modelAPI) {
		String sessionId = CallerContext.getSessionIdWithModel();
		XmVersionConfigPO modelConfig = vcAPI.findVersionConfigs(sessionId, Set.of(modelConfigurationId))
				.get(modelConfigurationId);
		CallerContext.setCurrentModelConfigurationId(modelConfigurationId);
		CallerContext.getHiddenDomainIds().clear();
		setPickers(vcAPI.findVersionConfigs(sessionId, new HashSet<>(modelConfig.getVersionPickerIds())).values());
	}

	/**
	 * Leaves the given picker as the only one.
	 */
	public static void replaceVersionPickersByID(Long versionPickerId, IVersionConfigAPI vcAPI) {
		setPickers(vcAPI.findVersionConfigs(CallerContext.getSessionIdWithModel(), Set.of(versionPickerId)).values());
	}

	/**
	 * Drops the pickers of the given kinds; when hide is true, the elements that they chose can't be
	 * read any more.
	 */
	public static void removeVersionPickerByKind(Set<VersionPickerKind> kinds, boolean hide) {
		Iterator<Map.Entry<Long, XmVersionConfigPO>> pickers = CallerContext.getVersionPickers().entrySet().iterator();
		while (pickers.hasNext()) {
			Map.Entry<Long, XmVersionConfigPO> picker = pickers.next();
			if (kinds.contains(picker.getValue().getPickerKind())) {
				pickers.remove();
				if (hide) {
					CallerContext.getHiddenDomainIds().add(picker.getKey());
				}
			}
		}
	}

	private static void setPickers(Collection<XmVersionConfigPO> pickers) {
		CallerContext.getVersionPickers().clear();
		for (XmVersionConfigPO picker : pickers) {
			Long domainId = picker.getDomainId();
			CallerContext.getVersionPickers().put(IdUtil.isNull(domainId) ? IdUtil.NULLID_PO : domainId, picker);
		}
	}

}
