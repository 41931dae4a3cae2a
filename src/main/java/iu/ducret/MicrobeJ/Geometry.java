package iu.ducret.MicrobeJ;

public class Geometry {

	public static double getAngle(double p0, double p1, double p2, double p3, double p4, double p5, double p6, double p7) {
		return 0;
	}

	public static double getDist(double p0, double p1, double p2, double p3) {
		return 0;
	}

	public static double getRatio(double p0, double p1) {
		return 0;
	}

	public static double getStat(int p0, double[] p1) {
		return 0;
	}

	public static double mean(double p0, double p1, double p2) {
		return 0;
	}

	public static double mean(float[] p0, float p1) {
		return 0;
	}

	public static double meanW(double[] p0, double[] p1) {
		return 0;
	}

	public static double median(double[] p0) {
		return 0;
	}

	public static double min(double[] p0) {
		return 0;
	}

	public static double max(double[] p0) {
		return 0;
	}

	public static double max(float[] p0) {
		return 0;
	}

	public static double sum(double[] p0) {
		return 0;
	}

	public static double sum(float[] p0) {
		return 0;
	}

	public static int getCount(double[] p0, double p1, double p2) {
		return 0;
	}

	public static int minIndex(double[] p0) {
		return 0;
	}

	public static int[] minIndex(double[][] p0) {
		return null;
	}

	public static double[] removeOutliers(double[] p0) {
		return null;
	}

	public static double[] arrayFilter(double[] p0, int p1, double p2) {
		return null;
	}

	public static double[] arrayFilter(float[] p0, int p1, double p2) {
		return null;
	}

	public static double[] getCumulative(double[] p0) {
		return null;
	}

	public static float[] getCumulative(float[] p0) {
		return null;
	}

	public static double[] getInvCumulative(double[] p0) {
		return null;
	}

	public static double[] DouglasPeucker(double[] p0, double p1) {
		return null;
	}

	public static double[] DouglasPeucker(double[] p0, double p1, int p2) {
		return null;
	}
}
