// Stand-in for the server's GenMeta: the factory of the generator data objects.
package de.vw.exam.server.data.design.so.gen;

public final class GenMeta {

	public static final GenMeta FACTORY = new GenMeta();

	private GenMeta() {
	}

	public ModelInconsistencySO createModelInconsistencySO() {
		return new ModelInconsistencySO();
	}

}
