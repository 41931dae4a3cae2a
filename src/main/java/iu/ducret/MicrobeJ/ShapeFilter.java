package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ShapeFilter implements Serializable {

	public ShapeFilter() {
	}

	public ShapeFilter(Property p0) {
	}

	public double colocalizationTolerance;

	public boolean isActive() {
		return false;
	}

	public boolean isColocalizationActive() {
		return false;
	}

	public static boolean isActive(ShapeFilter[] p0) {
		return false;
	}

	public static Range area(ShapeFilter[] p0) {
		return new Range(0, Double.MAX_VALUE);
	}

	public static boolean excludeOnEdges(ShapeFilter[] p0) {
		return false;
	}

	public static int cutOff(ShapeFilter[] p0) {
		return 0;
	}

	public static boolean edgeCorrection(ShapeFilter[] p0) {
		return false;
	}

	public static double edgeCorrectionSigma(ShapeFilter[] p0) {
		return 0;
	}

	public static double edgeCorrectionThickness(ShapeFilter[] p0) {
		return 0;
	}

	public static boolean edgeCorrectionDebug(ShapeFilter[] p0) {
		return false;
	}

	public static boolean colocalization(ShapeFilter[] p0) {
		return false;
	}

	public static double colocalizationTolerance(ShapeFilter[] p0) {
		return 0;
	}

	public static boolean clusterSegmentation(ShapeFilter[] p0) {
		return false;
	}

	public static boolean clusterEdgeSegmentation(ShapeFilter[] p0) {
		return false;
	}

	public static boolean featureSegmentation(ShapeFilter[] p0) {
		return false;
	}

	public static double areaCutOff(ShapeFilter[] p0) {
		return 0;
	}

	public boolean fit(Property particle) {
		return true;
	}
}
