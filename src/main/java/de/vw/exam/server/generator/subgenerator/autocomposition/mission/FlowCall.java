/*
 * Value object that pairs a call id with the id of the flow it calls. Two instances are equal when
 * both strings match, and the hash of their concatenation agrees with that equality.
 */
package de.vw.exam.server.generator.subgenerator.autocomposition.mission;

import de.vw.exam.server.data.design.so.common.CallIDUtil;

public class FlowCall {

	private final String localCallId;
	private final String calledFlowId;

	/**
	 * The call id is built from the caller's UUID and its local call id by CallIDUtil.
	 */
	protected FlowCall(String callerUUID, String callLocalId, String calledFlowId) {
		this.localCallId = CallIDUtil.getCallId(callerUUID, callLocalId);
		this.calledFlowId = calledFlowId;
	}

	protected FlowCall(String localCallId, String calledFlowId) {
		this.localCallId = localCallId;
		this.calledFlowId = calledFlowId;
	}

	public String getLocalCallId() {
		return localCallId;
	}

	public String getCalledFlowId() {
		return calledFlowId;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FlowCall) {
			FlowCall flowCall = (FlowCall) obj;
			// Both ids must be non-null, because equals dereferences them.
			return this.localCallId.equals(flowCall.localCallId) && this.calledFlowId.equals(flowCall.calledFlowId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return (this.localCallId + this.calledFlowId).hashCode();
	}

}
