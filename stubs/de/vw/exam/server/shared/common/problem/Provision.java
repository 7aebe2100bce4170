// Stand-in for the server's Provision: whether a mission's cause provides more information.
package de.vw.exam.server.shared.common.problem;

public enum Provision {

	NONE;

}
