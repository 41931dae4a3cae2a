package iu.ducret.MicrobeJ;

import java.awt.Color;

public class ResultChart {

	public static String[] getLutTitle() {
		return null;
	}

	public static Color[] getLutColors(String p0, int p1) {
		return null;
	}
}
