// Stand-in for the server's CallerContext: the caller's session, model and version context, kept
// in static fields.
package de.vw.exam.server.shared.common.callercontext;

import de.vw.exam.server.data.design.po.structure.XmVersionConfigPO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The current version pickers are kept by domain id; the non-versioned picker has no domain and is
 * kept under the null id 0. The elements of a hidden domain can't be read.
 */
public final class CallerContext {

	private static String sessionIdWithModel;

	private static String currentModelName;

	private static Long modelConfigurationId;

	private static Long currentModelConfigurationId;

	private static final Map<Long, XmVersionConfigPO> VERSION_PICKERS = new HashMap<>();

	private static final Set<Long> HIDDEN_DOMAIN_IDS = new HashSet<>();

	private CallerContext() {
	}

	/**
	 * Sets who calls: the session, the model and the caller's model configuration, as the server
	 * does before it calls a sub-generator.
	 */
	public static void setCaller(String sessionId, String modelName, Long callerModelConfigurationId) {
		sessionIdWithModel = sessionId;
		currentModelName = modelName;
		modelConfigurationId = callerModelConfigurationId;
	}

	public static String getSessionIdWithModel() {
		return sessionIdWithModel;
	}

	public static String getCurrentModelName() {
		return currentModelName;
	}

	public static Long getModelConfigurationId() {
		return modelConfigurationId;
	}

	public static Long getCurrentModelConfigurationId() {
		return currentModelConfigurationId;
	}

	public static void setCurrentModelConfigurationId(Long id) {
		currentModelConfigurationId = id;
	}

	/**
	 * @return the current picker of the domain, or null when it has none.
	 */
	public static XmVersionConfigPO getVersionPickerForDomain(Long domainId) {
		return VERSION_PICKERS.get(domainId);
	}

	/**
	 * @return the current pickers by domain id, to be changed in place.
	 */
	public static Map<Long, XmVersionConfigPO> getVersionPickers() {
		return VERSION_PICKERS;
	}

	/**
	 * @return the ids of the hidden domains, to be changed in place.
	 */
	public static Set<Long> getHiddenDomainIds() {
		return HIDDEN_DOMAIN_IDS;
	}

}
