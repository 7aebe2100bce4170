// Stand-in for the server's CpMeta: the factory of the composition objects.
package de.vw.exam.server.data.design.so.cp;

public final class CpMeta {

	public static final CpMeta FACTORY = new CpMeta();

	private CpMeta() {
	}

	public CPCallSO createCPCallSO() {
		return new CPCallSO();
	}

}
