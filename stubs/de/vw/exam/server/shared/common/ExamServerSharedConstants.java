// Stand-in for the server's ExamServerSharedConstants: constants that the server's parts share.
package de.vw.exam.server.shared.common;

import de.vw.exam.shared.ws1.basetypes.devel.UserBaseUtil;

public final class ExamServerSharedConstants {

	/** The full name of the user that the generators work as. */
	public static final String GENERATOR_USER_FULL_NAME = UserBaseUtil.getFullName("EXAMGenerator", "SYSTEM");

	private ExamServerSharedConstants() {
	}

}
