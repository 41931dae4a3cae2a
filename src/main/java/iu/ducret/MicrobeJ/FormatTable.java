/*
 * Keeps the number of decimals for a table's values, three until setDecimals changes it; format
 * passes each value to Property.toString with that count.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * The number format of a table's columns.
 */
public class FormatTable implements Serializable {

	private int decimals;
	private static final long serialVersionUID = 1L;

	public FormatTable() {
		decimals = 3;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	public String format(Object value) {
		return Property.toString(value, decimals);
	}
}
