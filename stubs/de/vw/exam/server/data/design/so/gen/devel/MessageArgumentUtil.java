// Stand-in for the server's MessageArgumentUtil: builds message arguments that refer to elements.
package de.vw.exam.server.data.design.so.gen.devel;

import de.vw.exam.server.data.design.so.gen.AbstractMessageArgumentSO;

import java.util.List;

public final class MessageArgumentUtil {

	/** An argument referring to elements by their ids; its text is the ids, comma separated. */
	private static final class ArgReferenceSO extends AbstractMessageArgumentSO {

		private final List<String> elementIds;

		private ArgReferenceSO(List<String> elementIds) {
			this.elementIds = elementIds;
		}

		@Override
		public String toString() {
			return String.join(", ", elementIds);
		}

	}

	private MessageArgumentUtil() {
	}

	public static AbstractMessageArgumentSO createArgReferenceSO(String elementId) {
		return new ArgReferenceSO(List.of(elementId));
	}

	public static AbstractMessageArgumentSO createArgReferenceSOs(List<String> elementIds) {
		return new ArgReferenceSO(List.copyOf(elementIds));
	}

}
