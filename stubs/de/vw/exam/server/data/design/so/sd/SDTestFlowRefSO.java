// Stand-in for the server's SDTestFlowRefSO: a step of a sequence diagram that calls a flow.
package de.vw.exam.server.data.design.so.sd;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

public class SDTestFlowRefSO extends MinimalEObjectImpl {

	private final String localId;

	private final String testFlow;

	/**
	 * @param testFlow the id of the called flow in XML form.
	 */
	public SDTestFlowRefSO(String localId, String testFlow) {
		this.localId = localId;
		this.testFlow = testFlow;
	}

	public String getLocalId() {
		return localId;
	}

	public String getTestFlow() {
		return testFlow;
	}

}
