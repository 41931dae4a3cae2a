package iu.ducret.MicrobeJ;

public class Criteria {

	public static boolean eval(String p0, Property p1) {
		return false;
	}
}
