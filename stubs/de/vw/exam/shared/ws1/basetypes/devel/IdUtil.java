// Stand-in for the server's IdUtil: converts ids between the PO (Long), VAL (long) and XML (text) forms.
package de.vw.exam.shared.ws1.basetypes.devel;

import java.util.Collections;
import java.util.List;

/**
 * The null id is 0 in the PO and VAL forms and null in the XML form.
 */
public final class IdUtil {

	public static final Long NULLID_PO = 0L;

	private IdUtil() {
	}

	public static Long asPO(String xmlId) {
		return xmlId == null ? NULLID_PO : Long.valueOf(xmlId);
	}

	public static Long asPO(long valId) {
		return valId;
	}

	public static long asVAL(String xmlId) {
		return asPO(xmlId);
	}

	public static long asVAL(Long poId) {
		return isNull(poId) ? 0 : poId;
	}

	public static String asXML(Long poId) {
		return isNull(poId) ? null : poId.toString();
	}

	public static boolean isNull(Long poId) {
		return poId == null || poId == 0;
	}

	public static List<Long> asPOList0(Long poId) {
		return Collections.singletonList(poId);
	}

}
