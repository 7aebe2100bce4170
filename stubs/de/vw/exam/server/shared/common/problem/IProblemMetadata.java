// Stand-in for the server's IProblemMetadata: the metadata of a problem that an action reports.
package de.vw.exam.server.shared.common.problem;

public interface IProblemMetadata {

	short getMessageID();

}
