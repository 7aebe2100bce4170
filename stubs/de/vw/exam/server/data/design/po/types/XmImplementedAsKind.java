// Stand-in for the server's XmImplementedAsKind: the kind of diagram that implements a flow.
package de.vw.exam.server.data.design.po.types;

public enum XmImplementedAsKind {

	ACTIVITY_DIAGRAM,

	SEQUENCE_DIAGRAM;

}
