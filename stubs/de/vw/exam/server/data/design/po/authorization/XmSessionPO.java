// Stand-in for the server's XmSessionPO: a user's or the generator's session.
package de.vw.exam.server.data.design.po.authorization;

public class XmSessionPO {

	private final String sessionId;

	public XmSessionPO(String sessionId) {
		this.sessionId = sessionId;
	}

}
