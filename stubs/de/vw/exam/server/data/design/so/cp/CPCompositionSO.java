// Stand-in for the server's CPCompositionSO: a composition's call tree.
package de.vw.exam.server.data.design.so.cp;

public class CPCompositionSO {

	private CPCallSO root;

	public CPCallSO getRoot() {
		return root;
	}

	public void setRoot(CPCallSO root) {
		this.root = root;
	}

}
