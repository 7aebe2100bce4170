// Stand-in for the server's AbortActionException: the action on one element was aborted.
package de.vw.exam.server.generator.subgenerator.api;

public class AbortActionException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbortActionException(String message) {
		super(message);
	}

}
