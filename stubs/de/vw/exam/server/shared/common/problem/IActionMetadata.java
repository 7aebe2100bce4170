// Stand-in for the server's IActionMetadata: the metadata of an action that problems belong to.
package de.vw.exam.server.shared.common.problem;

public interface IActionMetadata {

}
