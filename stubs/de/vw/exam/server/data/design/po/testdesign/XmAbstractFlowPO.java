// Stand-in for the server's XmAbstractFlowPO: the detail of a test flow, holding its diagram.
package de.vw.exam.server.data.design.po.testdesign;

import de.vw.exam.server.data.design.po.types.XmImplementedAsKind;
import de.vw.exam.server.data.design.so.ad.ADActivityDiagramSO;
import de.vw.exam.server.data.design.so.sd.SDSequenceDiagramSO;

public class XmAbstractFlowPO {

	private final String uuid;

	private final XmImplementedAsKind implementedAs;

	private final Object diagram;

	public XmAbstractFlowPO(String uuid, ADActivityDiagramSO diagram) {
		this(uuid, XmImplementedAsKind.ACTIVITY_DIAGRAM, diagram);
	}

	public XmAbstractFlowPO(String uuid, SDSequenceDiagramSO diagram) {
		this(uuid, XmImplementedAsKind.SEQUENCE_DIAGRAM, diagram);
	}

	private XmAbstractFlowPO(String uuid, XmImplementedAsKind implementedAs, Object diagram) {
		this.uuid = uuid;
		this.implementedAs = implementedAs;
		this.diagram = diagram;
	}

	public String getUuid() {
		return uuid;
	}

	public XmImplementedAsKind getImplementedAs() {
		return implementedAs;
	}

	public Object getDiagram() {
		return diagram;
	}

}
