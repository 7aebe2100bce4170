// Stand-in for the server's AbortException: a generator run was stopped.
package de.vw.exam.server.generator.base.api;

public class AbortException extends Exception {

	private static final long serialVersionUID = 1L;

	public AbortException(String message) {
		super(message);
	}

}
