// Stand-in for the server's XmVersionConfigPO: a model configuration, or a version picker of one
// domain.
package de.vw.exam.server.data.design.po.structure;

import de.vw.exam.server.data.design.so.vc.VersionConfigPropertiesSO;
import de.vw.exam.shared.ws1.basetypes.VersionPickerKind;

import java.util.ArrayList;
import java.util.List;

/**
 * A model configuration has no picker kind and lists its pickers; a picker has a kind and the
 * domain whose versions it chooses (none for the non-versioned picker).
 */
public class XmVersionConfigPO {

	private final Long id;

	private final VersionPickerKind pickerKind;

	private final Long domainId;

	private final VersionConfigPropertiesSO properties;

	private final List<Long> versionPickerIds = new ArrayList<>();

	public XmVersionConfigPO(Long id, VersionPickerKind pickerKind, Long domainId, boolean isAbstract) {
		this.id = id;
		this.pickerKind = pickerKind;
		this.domainId = domainId;
		this.properties = new VersionConfigPropertiesSO(isAbstract);
	}

	public Long getId() {
		return id;
	}

	public VersionPickerKind getPickerKind() {
		return pickerKind;
	}

	public Long getDomainId() {
		return domainId;
	}

	public VersionConfigPropertiesSO getProperties() {
		return properties;
	}

	public List<Long> getVersionPickerIds() {
		return versionPickerIds;
	}

}
