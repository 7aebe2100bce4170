// Stand-in for the server's ModelInconsistencySO: the properties of a model inconsistency.
package de.vw.exam.server.data.design.so.gen;

import java.util.ArrayList;
import java.util.List;

public class ModelInconsistencySO {

	private final List<AbstractMessageArgumentSO> messageArgs = new ArrayList<>();

	public List<AbstractMessageArgumentSO> getMessageArgs() {
		return messageArgs;
	}

}
