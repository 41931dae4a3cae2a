package iu.ducret.MicrobeJ;

import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;
import ij.util.Tools;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Medial axis of a particle, in pixels, from the tip of pole 1 to the tip of
 * pole 2: the longest path of ImageJ's skeleton of the particle's mask, its
 * ends extended along their direction up to the outline.
 */
public class Skeleton implements Serializable {

	private static final long serialVersionUID = 1L;
	private double[] xpoints, ypoints;
	private Pole[] poles;

	/**
	 * @param roi   outline of the particle
	 * @param angle angle of its major axis (degrees), used for round particles
	 */
	public Skeleton(Roi roi, double angle) {
		double[][] path = smooth(getLongestPath(roi));
		double[] x = path[0], y = path[1];
		int n = x.length;
		double halfWidth = getChord(roi, x, y, n / 2) / 2;
		int start = 0, end = n - 1;
		for (double d = 0; start < end && d < halfWidth; start++)
			d += Geometry.getDist(x[start], y[start], x[start + 1], y[start + 1]);
		for (double d = 0; end > start && d < halfWidth; end--)
			d += Geometry.getDist(x[end], y[end], x[end - 1], y[end - 1]);
		double a = Math.toRadians(angle);
		Pole pole1 = getPole(roi, x, y, start, Math.max(start, Math.min(end, start + 4)), -Math.cos(a), Math.sin(a));
		Pole pole2 = getPole(roi, x, y, end, Math.min(end, Math.max(start, end - 4)), Math.cos(a), -Math.sin(a));
		int m = end - start + 1;
		xpoints = new double[m + 2];
		ypoints = new double[m + 2];
		System.arraycopy(x, start, xpoints, 1, m);
		System.arraycopy(y, start, ypoints, 1, m);
		xpoints[0] = pole1.tip.x;
		ypoints[0] = pole1.tip.y;
		xpoints[m + 1] = pole2.tip.x;
		ypoints[m + 1] = pole2.tip.y;
		poles = new Pole[] { pole1, pole2 };
		if (pole2.tip.x < pole1.tip.x || (pole2.tip.x == pole1.tip.x && pole2.tip.y < pole1.tip.y))
			flip();
	}

	public Pole[] getAllPoles() {
		return poles;
	}

	public Pole getPole(int index) {
		return poles[index];
	}

	/**
	 * The pole whose center is the closest to x, y
	 */
	public Pole getPole(double x, double y) {
		Pole pole = poles[0];
		for (Pole p : poles)
			if (Geometry.getDist(x, y, p.center.x, p.center.y) < Geometry.getDist(x, y, pole.center.x, pole.center.y))
				pole = p;
		return pole;
	}

	/**
	 * Length of the medial axis, from tip to tip
	 */
	double getLength() {
		double[] arc = getArc();
		return arc[arc.length - 1];
	}

	/**
	 * Length of the axis from pole 1 to each of its points
	 */
	private double[] getArc() {
		double[] arc = new double[xpoints.length];
		for (int i = 1; i < arc.length; i++)
			arc[i] = arc[i - 1] + Geometry.getDist(xpoints[i - 1], ypoints[i - 1], xpoints[i], ypoints[i]);
		return arc;
	}

	/**
	 * Mean width across the axis, on its middle half
	 */
	double getWidth(Roi roi) {
		double[] arc = getArc();
		double length = arc[arc.length - 1], sum = 0;
		int n = 0;
		for (int i = 1; i < arc.length - 1; i++)
			if (arc[i] >= length / 4 && arc[i] <= 3 * length / 4) {
				sum += getChord(roi, xpoints, ypoints, i);
				n++;
			}
		return n > 0 ? sum / n : getChord(roi, xpoints, ypoints, xpoints.length / 2);
	}

	void flip() {
		reverse(xpoints);
		reverse(ypoints);
		poles = new Pole[] { poles[1], poles[0] };
	}

	/**
	 * Part of the axis between two fractions of its length (0 = pole 1, 1 = pole 2)
	 */
	DoublePolygon getPart(double from, double to) {
		double[] arc = getArc();
		DoublePolygon polygon = new DoublePolygon(xpoints.length);
		for (int i = 0; i < arc.length; i++)
			if (arc[i] >= from * arc[arc.length - 1] && arc[i] <= to * arc[arc.length - 1])
				polygon.addPoint(xpoints[i], ypoints[i]);
		return polygon;
	}

	Roi getRoi() {
		return new PolygonRoi(Tools.toFloat(xpoints), Tools.toFloat(ypoints), xpoints.length, Roi.POLYLINE);
	}

	/**
	 * Position of x, y projected on the axis; the transversal distance is positive
	 * on the right of the axis going from pole 1 to pole 2
	 */
	RelativePosition getRelativePosition(double x, double y, boolean flipSides) {
		double best = Double.MAX_VALUE, along = 0, across = 0, arc = 0;
		for (int i = 0; i < xpoints.length - 1; i++) {
			double dx = xpoints[i + 1] - xpoints[i], dy = ypoints[i + 1] - ypoints[i];
			double l = Math.sqrt(dx * dx + dy * dy);
			if (l > 0) {
				double t = Math.max(0, Math.min(l, ((x - xpoints[i]) * dx + (y - ypoints[i]) * dy) / l));
				double d = Geometry.getDist(x, y, xpoints[i] + t * dx / l, ypoints[i] + t * dy / l);
				if (d < best) {
					best = d;
					along = arc + t;
					across = Math.signum(dx * (y - ypoints[i]) - dy * (x - xpoints[i])) * d;
				}
				arc += l;
			}
		}
		return new RelativePosition(along, arc, flipSides ? -across : across);
	}

	/**
	 * Longest path (pixel centres) of ImageJ's skeleton of the roi's mask
	 */
	private static double[][] getLongestPath(Roi roi) {
		Rectangle r = roi.getBounds();
		ByteProcessor mask = new ByteProcessor(r.width + 2, r.height + 2);
		mask.setColor(255);
		mask.fill(Particle.shift(roi, 1 - r.x, 1 - r.y));
		mask.skeletonize(255);
		int w = mask.getWidth(), start = -1;
		int[] previous = new int[w * mask.getHeight()];
		for (int i = 0; i < previous.length && start < 0; i++)
			if (mask.get(i) != 0)
				start = i;
		if (start < 0)
			return new double[][] { { r.getCenterX() }, { r.getCenterY() } };
		int end = farthest(mask, farthest(mask, start, previous), previous);
		int n = 1;
		for (int i = end; previous[i] != i; i = previous[i])
			n++;
		double[][] path = new double[2][n];
		for (int i = end, k = 0; k < n; i = previous[i], k++) {
			path[0][k] = i % w + r.x - 0.5;
			path[1][k] = i / w + r.y - 0.5;
		}
		return path;
	}

	/**
	 * Breadth-first walk on the 8-connected skeleton from start; returns the last
	 * pixel reached, previous holds the way back
	 */
	private static int farthest(ByteProcessor mask, int start, int[] previous) {
		int w = mask.getWidth(), last = start;
		Arrays.fill(previous, -1);
		previous[start] = start;
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		queue.add(start);
		while (!queue.isEmpty()) {
			last = queue.poll();
			for (int dy = -1; dy <= 1; dy++)
				for (int dx = -1; dx <= 1; dx++) {
					int j = last + dy * w + dx;
					if (j >= 0 && j < previous.length && previous[j] < 0 && mask.get(j) != 0) {
						previous[j] = last;
						queue.add(j);
					}
				}
		}
		return last;
	}

	/**
	 * Moving average of the path, its ends kept
	 */
	private static double[][] smooth(double[][] path) {
		for (int pass = 0; pass < 2; pass++)
			for (double[] a : path) {
				double[] b = a.clone();
				for (int i = 2; i < a.length - 2; i++)
					a[i] = (b[i - 2] + b[i - 1] + b[i] + b[i + 1] + b[i + 2]) / 5;
			}
		return path;
	}

	/**
	 * Pole at the end index of the path, pointing away from the reference index
	 * (or along dx, dy for a single point), its tip on the outline
	 */
	private static Pole getPole(Roi roi, double[] x, double[] y, int index, int reference, double dx, double dy) {
		double ux = x[index] - x[reference], uy = y[index] - y[reference];
		double l = Math.sqrt(ux * ux + uy * uy);
		if (l > 0) {
			dx = ux / l;
			dy = uy / l;
		}
		double d = walk(roi, x[index], y[index], dx, dy);
		return new Pole(new FloatPoint(x[index], y[index]), new FloatPoint(x[index] + d * dx, y[index] + d * dy));
	}

	/**
	 * Length of the chord across the path at index
	 */
	private static double getChord(Roi roi, double[] x, double[] y, int index) {
		int i0 = Math.max(0, index - 2), i1 = Math.min(x.length - 1, index + 2);
		double dx = x[i1] - x[i0], dy = y[i1] - y[i0];
		double l = Math.sqrt(dx * dx + dy * dy);
		if (l == 0)
			return 0;
		return walk(roi, x[index], y[index], dy / l, -dx / l) + walk(roi, x[index], y[index], -dy / l, dx / l);
	}

	/**
	 * Distance from x, y along dx, dy to the outline of the roi
	 */
	private static double walk(Roi roi, double x, double y, double dx, double dy) {
		Rectangle r = roi.getBounds();
		double max = r.width + r.height, d = 0;
		while (d < max && roi.containsPoint(x + (d + 0.5) * dx, y + (d + 0.5) * dy))
			d += 0.5;
		for (double step = 0.25; step > 0.01; step /= 2)
			if (roi.containsPoint(x + (d + step) * dx, y + (d + step) * dy))
				d += step;
		return d;
	}

	private static void reverse(double[] a) {
		for (int i = 0, j = a.length - 1; i < j; i++, j--) {
			double t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
	}
}
