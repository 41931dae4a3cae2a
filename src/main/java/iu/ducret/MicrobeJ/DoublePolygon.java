package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;

import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.io.Serializable;
import java.util.Arrays;

/** A polygon or polyline with double coordinates; only the first npoints points count */
public class DoublePolygon implements Serializable {

	public int npoints;

	public double[] xpoints;

	public double[] ypoints;

	/** Number of segments of a Bezier curve */
	private static final int BEZIER_SEGMENTS = 100;
	private static final long serialVersionUID = 1L;

	public DoublePolygon() {
		this(10);
	}

	public DoublePolygon(int capacity) {
		xpoints = new double[capacity];
		ypoints = new double[capacity];
	}

	public DoublePolygon(Roi roi) {
		this(roi.getFloatPolygon());
	}

	private DoublePolygon(FloatPolygon polygon) {
		this(polygon != null ? polygon.npoints : 0);
		for (int i = 0; i < xpoints.length; i++)
			addPoint(polygon.xpoints[i], polygon.ypoints[i]);
	}

	/**
	 * Cubic Bezier curve from (x1,y1) to (x2,y2) that goes on in the direction from (x0,y0) to (x1,y1) and arrives
	 * in the direction from (x2,y2) to (x3,y3)
	 */
	public static DoublePolygon getBezierCurve(double x0, double y0, double x1, double y1, double x2, double y2,
			double x3, double y3) {
		double[] x = { x1, 2 * x1 - x0, 2 * x2 - x3, x2 };
		double[] y = { y1, 2 * y1 - y0, 2 * y2 - y3, y2 };
		DoublePolygon curve = new DoublePolygon(BEZIER_SEGMENTS + 1);
		for (int i = 0; i <= BEZIER_SEGMENTS; i++) {
			double t = (double) i / BEZIER_SEGMENTS, s = 1 - t;
			double[] w = { s * s * s, 3 * s * s * t, 3 * s * t * t, t * t * t };
			curve.addPoint(w[0] * x[0] + w[1] * x[1] + w[2] * x[2] + w[3] * x[3],
					w[0] * y[0] + w[1] * y[1] + w[2] * y[2] + w[3] * y[3]);
		}
		return curve;
	}

	public static double[] toDoubleArray(double[] values) {
		return Arrays.copyOf(values, values.length);
	}

	public void addPoint(double x, double y) {
		if (npoints == xpoints.length) {
			xpoints = Arrays.copyOf(xpoints, Math.max(4, 2 * npoints));
			ypoints = Arrays.copyOf(ypoints, xpoints.length);
		}
		xpoints[npoints] = x;
		ypoints[npoints] = y;
		npoints++;
	}

	public void reverse() {
		for (int i = 0, j = npoints - 1; i < j; i++, j--) {
			double x = xpoints[i], y = ypoints[i];
			xpoints[i] = xpoints[j];
			ypoints[i] = ypoints[j];
			xpoints[j] = x;
			ypoints[j] = y;
		}
	}

	/**
	 * Resamples the line into points equally spaced along it
	 * 
	 * @param minPoints the line is left as it is when it has fewer points
	 * @param count     number of points after resampling, the first and the last included
	 */
	public void simplify(int minPoints, int count) {
		if (npoints < minPoints || npoints < 2 || count < 2)
			return;
		double[] length = new double[npoints];
		for (int i = 1; i < npoints; i++)
			length[i] = length[i - 1] + Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
		DoublePolygon resampled = new DoublePolygon(count);
		for (int k = 0, i = 1; k < count; k++) {
			double l = length[npoints - 1] * k / (count - 1);
			while (i < npoints - 1 && length[i] < l)
				i++;
			double w = length[i] > length[i - 1] ? (l - length[i - 1]) / (length[i] - length[i - 1]) : 1;
			resampled.addPoint(Geometry.mean(xpoints[i], xpoints[i - 1], w), Geometry.mean(ypoints[i], ypoints[i - 1], w));
		}
		npoints = resampled.npoints;
		xpoints = resampled.xpoints;
		ypoints = resampled.ypoints;
	}

	/** Whether the line of polygon enters this closed polygon or crosses its edges */
	public boolean overlaps(DoublePolygon polygon) {
		Path2D.Double path = new Path2D.Double();
		for (int i = 0; i < npoints; i++)
			if (i == 0)
				path.moveTo(xpoints[i], ypoints[i]);
			else
				path.lineTo(xpoints[i], ypoints[i]);
		for (int i = 0; i < polygon.npoints; i++) {
			if (path.contains(polygon.xpoints[i], polygon.ypoints[i]))
				return true;
			for (int j = 0; i > 0 && j < npoints; j++)
				if (Line2D.linesIntersect(polygon.xpoints[i - 1], polygon.ypoints[i - 1], polygon.xpoints[i],
						polygon.ypoints[i], xpoints[j], ypoints[j], xpoints[(j + 1) % npoints], ypoints[(j + 1) % npoints]))
					return true;
		}
		return false;
	}

	/** Minimal distance from (x, y) to the line */
	public double getMinDist(double x, double y) {
		double min = npoints > 0 ? Geometry.getDist(x, y, xpoints[0], ypoints[0]) : Double.NaN;
		for (int i = 1; i < npoints; i++)
			min = Math.min(min, Line2D.ptSegDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i], x, y));
		return min;
	}

	public FloatPoint getMeanPosition() {
		return new FloatPoint(mean(xpoints), mean(ypoints));
	}

	private double mean(double[] values) {
		return Geometry.getStat(1, Arrays.copyOf(values, npoints));
	}

	/** Centroid of the closed polygon's area, the mean position when it has no area */
	public FloatPoint getCentroid() {
		double area = 0, x = 0, y = 0;
		for (int i = 0; i < npoints; i++) {
			int j = (i + 1) % npoints;
			double cross = xpoints[i] * ypoints[j] - xpoints[j] * ypoints[i];
			area += cross / 2;
			x += (xpoints[i] + xpoints[j]) * cross;
			y += (ypoints[i] + ypoints[j]) * cross;
		}
		return area != 0 ? new FloatPoint(x / (6 * area), y / (6 * area)) : getMeanPosition();
	}

	public DoublePolygon getConvexHull() {
		float[] x = new float[npoints], y = new float[npoints];
		for (int i = 0; i < npoints; i++) {
			x[i] = (float) xpoints[i];
			y[i] = (float) ypoints[i];
		}
		return new DoublePolygon(new PolygonRoi(new FloatPolygon(x, y, npoints), Roi.POLYGON).getFloatConvexHull());
	}

	/** 4 PI area / perimeter^2 of the closed polygon, 1 for a circle */
	public double getCircularity() {
		double area = 0, perimeter = 0;
		for (int i = 0; i < npoints; i++) {
			int j = (i + 1) % npoints;
			area += (xpoints[i] * ypoints[j] - xpoints[j] * ypoints[i]) / 2;
			perimeter += Geometry.getDist(xpoints[i], ypoints[i], xpoints[j], ypoints[j]);
		}
		return perimeter > 0 ? 4 * Math.PI * Math.abs(area) / (perimeter * perimeter) : 0;
	}
}
