// Stand-in for the server's SDSequenceDiagramSO: a sequence diagram with its root step.
package de.vw.exam.server.data.design.so.sd;

public class SDSequenceDiagramSO {

	private final SDReturnSO rootStep;

	public SDSequenceDiagramSO(SDReturnSO rootStep) {
		this.rootStep = rootStep;
	}

	public SDReturnSO getRootStep() {
		return rootStep;
	}

}
