package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import java.io.Serializable;

public class DoublePolygon implements Serializable {

	public DoublePolygon() {
	}

	public DoublePolygon(int p0) {
	}

	public DoublePolygon(Roi p0) {
	}

	public int npoints;

	public double[] xpoints;

	public double[] ypoints;

	public static DoublePolygon getBezierCurve(double p0, double p1, double p2, double p3, double p4, double p5, double p6, double p7) {
		return null;
	}

	public static double[] toDoubleArray(double[] p0) {
		return null;
	}

	public void addPoint(double p0, double p1) {
	}

	public void reverse() {
	}

	public void simplify(int p0, int p1) {
	}

	public boolean overlaps(DoublePolygon p0) {
		return false;
	}

	public double getMinDist(double p0, double p1) {
		return 0;
	}

	public FloatPoint getMeanPosition() {
		return null;
	}

	public FloatPoint getCentroid() {
		return null;
	}

	public DoublePolygon getConvexHull() {
		return null;
	}

	public double getCircularity() {
		return 0;
	}
}
