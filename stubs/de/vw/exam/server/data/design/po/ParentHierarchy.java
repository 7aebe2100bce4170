// Stand-in for the server's ParentHierarchy: the parent of each element id that it was filled for.
package de.vw.exam.server.data.design.po;

import java.util.HashMap;

public class ParentHierarchy extends HashMap<Long, Long> {

	private static final long serialVersionUID = 1L;

}
