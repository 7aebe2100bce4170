// Stand-in for the server's LogCode of the sub-generator framework.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.shared.common.log.ILogCode;

public enum LogCode implements ILogCode {

	DBG;

	@Override
	public String code() {
		return "SG0000";
	}

}
