// Stand-in for the server's IdSubGenerator: a task for one action of one sub-generator.
package de.vw.exam.server.data.design.po.types;

public class IdSubGenerator {

	private final short subGeneratorId;

	private final int actionId;

	public IdSubGenerator(short subGeneratorId, int actionId) {
		this.subGeneratorId = subGeneratorId;
		this.actionId = actionId;
	}

	public int getActionId() {
		return actionId;
	}

}
