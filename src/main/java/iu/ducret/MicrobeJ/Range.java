package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Range implements Serializable {

	public Range(double p0, double p1) {
		min = p0;
		max = p1;
	}

	public double min;

	public double max;

	public static String[] toRange(String p0) {
		return null;
	}

	public boolean isNotMax() {
		return false;
	}

	public boolean isNotNaN() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isOperative() {
		return false;
	}

	public boolean contains(double p0) {
		return false;
	}
}
