// Stand-in for the server's GeneratorMetadataUtil: assembles the ids of actions and problems.
package de.vw.exam.server.shared.common.problem;

public final class GeneratorMetadataUtil {

	private GeneratorMetadataUtil() {
	}

	/**
	 * @return component, action and problem id joined by dots, e.g. "3.1.0".
	 */
	public static String assembleActionOrProblemMetadataID(short componentId, int actionId, int problemId) {
		return componentId + "." + actionId + "." + problemId;
	}

}
