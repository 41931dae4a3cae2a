package iu.ducret.MicrobeJ;

public class Bacteria {

	public static String getTestLabel(int p0) {
		return null;
	}
}
