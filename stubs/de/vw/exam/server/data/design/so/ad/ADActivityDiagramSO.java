// Stand-in for the server's ADActivityDiagramSO: an activity diagram with its root region.
package de.vw.exam.server.data.design.so.ad;

public class ADActivityDiagramSO {

	private final ADSubActivityRegionSO root;

	public ADActivityDiagramSO(ADSubActivityRegionSO root) {
		this.root = root;
	}

	public ADSubActivityRegionSO getRoot() {
		return root;
	}

}
