// Stand-in for the server's BooleanByRef: a boolean that a called method can set for its caller.
package de.vw.exam.shared.common.types;

public class BooleanByRef {

	private boolean value;

	public BooleanByRef(boolean value) {
		this.value = value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public boolean toBoolean() {
		return value;
	}

}
