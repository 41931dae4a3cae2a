package iu.ducret.MicrobeJ;

/**
 * The fit functions that a result's headings may call on a sub-result, e.g. "Maxima.linear(".
 */
public class Fit {

	public static final String[] FIT_NAME = {"linear", "poly2", "poly3", "exp", "power", "log", "gaussian"};
}
