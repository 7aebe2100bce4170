// Stand-in for the server's Severity of a problem.
package de.vw.exam.shared.ws1.basetypes;

public enum Severity {

	ERROR;

}
