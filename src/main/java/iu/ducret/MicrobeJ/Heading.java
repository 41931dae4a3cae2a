package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * A column of a table: a key, a dotted key of a value's entry, or an expression.
 */
public class Heading implements Serializable {

	private final String label;
	private static final long serialVersionUID = 1L;

	public Heading(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
