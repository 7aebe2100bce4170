// Stand-in for the server's ADTestFlowNodeSO: a step of an activity diagram that calls a flow.
package de.vw.exam.server.data.design.so.ad;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class ADTestFlowNodeSO extends MinimalEObjectImpl {

	private final String localId;

	private final String testFlowId;

	/**
	 * @param testFlowId the id of the called flow in XML form.
	 */
	public ADTestFlowNodeSO(String localId, String testFlowId) {
		this.localId = localId;
		this.testFlowId = testFlowId;
	}

	public String getLocalId() {
		return localId;
	}

	public String getTestFlowId() {
		return testFlowId;
	}

}
