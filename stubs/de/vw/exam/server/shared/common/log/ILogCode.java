// Stand-in for the server's ILogCode: a code that a log line carries.
package de.vw.exam.server.shared.common.log;

public interface ILogCode {

	String code();

}
