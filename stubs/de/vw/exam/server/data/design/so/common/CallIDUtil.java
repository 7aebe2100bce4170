// Stand-in for the server's CallIDUtil: builds the ids of calls in a composition.
package de.vw.exam.server.data.design.so.common;

public final class CallIDUtil {

	/** The call id of a composition's root call. */
	public static final String ROOT_CALL_ID = "root";

	private CallIDUtil() {
	}

	/**
	 * @return the call id of a step, unique over all flows: the calling flow's UUID and the step's
	 *         local id.
	 */
	public static String getCallId(String callerUUID, String localId) {
		return callerUUID + ":" + localId;
	}

}
