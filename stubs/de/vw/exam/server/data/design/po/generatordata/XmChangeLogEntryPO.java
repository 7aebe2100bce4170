// Stand-in for the server's XmChangeLogEntryPO: one logged change of a model element.
package de.vw.exam.server.data.design.po.generatordata;

import de.vw.exam.server.data.design.so.gen.ChangeLogEntrySO;

public class XmChangeLogEntryPO {

	/** What the change did to the element. */
	public enum ChangeKind {

		CREATE,

		MODIFY,

		DELETE;

	}

	private final ChangeKind changeKind;

	private final String causingUser;

	private final ChangeLogEntrySO properties;

	public XmChangeLogEntryPO(ChangeKind changeKind, String causingUser, ChangeLogEntrySO properties) {
		this.changeKind = changeKind;
		this.causingUser = causingUser;
		this.properties = properties;
	}

	public ChangeKind getChangeKind() {
		return changeKind;
	}

	public String getCausingUser() {
		return causingUser;
	}

	public ChangeLogEntrySO getProperties() {
		return properties;
	}

}
