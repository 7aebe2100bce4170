// Stand-in for the server's RandomIDGenerator: makes random UUIDs.
package de.vw.exam.server.data.core.idgenerator;

import java.util.UUID;

public final class RandomIDGenerator {

	private static final RandomIDGenerator INSTANCE = new RandomIDGenerator();

	private RandomIDGenerator() {
	}

	public static RandomIDGenerator get() {
		return INSTANCE;
	}

	public String randomUUID() {
		return UUID.randomUUID().toString();
	}

}
