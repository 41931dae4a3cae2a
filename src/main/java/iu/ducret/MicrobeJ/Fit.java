package iu.ducret.MicrobeJ;

public class Fit {

	public static String[] FIT_NAME;
}
