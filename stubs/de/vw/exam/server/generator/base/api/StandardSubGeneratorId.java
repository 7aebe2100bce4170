// Stand-in for the server's StandardSubGeneratorId: the ids of the server's sub-generators.
package de.vw.exam.server.generator.base.api;

public enum StandardSubGeneratorId {

	AUTO_COMPOSER((short) 3);

	private final short shortValue;

	private StandardSubGeneratorId(short shortValue) {
		this.shortValue = shortValue;
	}

	public short getShortValue() {
		return shortValue;
	}

}
