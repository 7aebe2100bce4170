// Stand-in for the server's ServerInternalErrorException: an unchecked internal error.
package de.vw.exam.server.shared.common.exception;

public class ServerInternalErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message the text of the error.
	 * @param cause the cause, or null.
	 * @param context what the error was seen on, or null; added to the text.
	 */
	public ServerInternalErrorException(String message, Throwable cause, Object context) {
		super(context == null ? message : message + " (" + context + ")", cause);
	}

}
