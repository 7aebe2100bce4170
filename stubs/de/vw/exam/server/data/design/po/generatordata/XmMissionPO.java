// Stand-in for the server's XmMissionPO: a mission for one action on one element, in a model
// configuration or for a version picker.
package de.vw.exam.server.data.design.po.generatordata;

import de.vw.exam.server.data.design.so.gen.MissionSO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

public class XmMissionPO {

	private final int actionId;

	private final long elementId;

	private final String causingUser;

	private final Long modelConfigurationId;

	private final Long versionPickerId;

	private final MissionSO properties;

	/**
	 * @param modelConfigurationId the model configuration of the mission, or null for a picker's mission.
	 * @param versionPickerId the version picker of the mission, or null for a model configuration's mission.
	 */
	public XmMissionPO(int actionId, long elementId, ElementKind elementKind, String causingUser,
			Long modelConfigurationId, Long versionPickerId) {
		this.actionId = actionId;
		this.elementId = elementId;
		this.causingUser = causingUser;
		this.modelConfigurationId = modelConfigurationId;
		this.versionPickerId = versionPickerId;
		this.properties = new MissionSO(elementKind);
	}

	public int getActionId() {
		return actionId;
	}

	public long getElementId() {
		return elementId;
	}

	public String getCausingUser() {
		return causingUser;
	}

	public Long getModelConfigurationId() {
		return modelConfigurationId;
	}

	public Long getVersionPickerId() {
		return versionPickerId;
	}

	public MissionSO getProperties() {
		return properties;
	}

}
