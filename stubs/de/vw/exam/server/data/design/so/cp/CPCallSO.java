// Stand-in for the server's CPCallSO: one call in a composition's call tree.
package de.vw.exam.server.data.design.so.cp;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

public class CPCallSO {

	private String callID;

	private String testFlowId;

	private String parameterSetId;

	private final EList<CPCallSO> called = new BasicEList<>();

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public String getTestFlowId() {
		return testFlowId;
	}

	public void setTestFlowId(String testFlowId) {
		this.testFlowId = testFlowId;
	}

	public String getParameterSetId() {
		return parameterSetId;
	}

	public void setParameterSetId(String parameterSetId) {
		this.parameterSetId = parameterSetId;
	}

	public EList<CPCallSO> getCalled() {
		return called;
	}

}
