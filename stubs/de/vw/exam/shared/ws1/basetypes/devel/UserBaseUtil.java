// Stand-in for the server's UserBaseUtil: builds the full name of a user.
package de.vw.exam.shared.ws1.basetypes.devel;

public final class UserBaseUtil {

	private UserBaseUtil() {
	}

	public static String getFullName(String firstName, String lastName) {
		return firstName + " " + lastName;
	}

}
