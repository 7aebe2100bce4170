// Stand-in for the server's IGeneratorActionMetadata: the metadata of a generator's action.
package de.vw.exam.server.generator.subgenerator.api;

import de.vw.exam.server.shared.common.problem.IActionMetadata;
import de.vw.exam.server.shared.common.problem.IProblemMetadata;

public interface IGeneratorActionMetadata extends IActionMetadata {

	String getHeading();

	IProblemMetadata getProblemMetadata(int messageID);

	int getActionId();

	boolean isToIncludeNonVersioned();

}
