// Stand-in for the server's AbstractProblemMetadata: action, id, severity and message template of
// a problem.
package de.vw.exam.server.shared.common.problem;

import de.vw.exam.shared.ws1.basetypes.Severity;

import java.text.MessageFormat;

public abstract class AbstractProblemMetadata implements IProblemMetadata {

	private final IActionMetadata actionMetadata;

	private final short messageID;

	private final Severity severity;

	private final String template;

	private final int argumentCount;

	protected AbstractProblemMetadata(IActionMetadata actionMetadata, short messageID, Severity severity,
			String template, int argumentCount) {
		this.actionMetadata = actionMetadata;
		this.messageID = messageID;
		this.severity = severity;
		this.template = template;
		this.argumentCount = argumentCount;
	}

	@Override
	public short getMessageID() {
		return messageID;
	}

	/**
	 * Formats the template with {@link MessageFormat}.
	 */
	public String getMessage(Object... args) {
		return MessageFormat.format(template, args);
	}

}
