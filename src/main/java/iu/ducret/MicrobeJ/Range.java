package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * A closed range [min, max] of a setting; max = Double.MAX_VALUE stands for no upper bound ("max").
 */
public class Range implements Serializable {

	public double min;
	public double max;

	public Range(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Splits a range text at the dash between its bounds: "2-10" gives {"2", "10"}, "0-max" gives
	 * {"0", "max"}, "-5-5" gives {"-5", "5"}; a single value is both bounds.
	 */
	public static String[] toRange(String range) {
		int dash = range.indexOf('-', 1);
		return dash > 0 ? new String[]{range.substring(0, dash).trim(), range.substring(dash + 1).trim()} : new String[]{range.trim(), range.trim()};
	}

	/** true when the range has an upper bound */
	public boolean isNotMax() {
		return max < Double.MAX_VALUE;
	}

	public boolean isNotNaN() {
		return !Double.isNaN(min) && !Double.isNaN(max);
	}

	/** true when the range restricts anything: a lower bound above 0 or an upper bound */
	public boolean isActive() {
		return isNotNaN() && (min > 0 || isNotMax());
	}

	/** true when the bounds leave room between them */
	public boolean isOperative() {
		return max > min;
	}

	public boolean contains(double value) {
		return value >= min && value <= max;
	}
}
