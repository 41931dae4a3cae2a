package iu.ducret.MicrobeJ;

import ij.gui.Line;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Particle divided into sectors: its two halves, cut across its medial axis at
 * mid-length; the list of a sector particle keeps its sectors in its sector
 * list
 */
public class Sector extends Particle {

	private static final long serialVersionUID = 1L;
	private final ArrayList<Particle> sectors = new ArrayList<Particle>();

	public Sector(String name, Contour contour, Parameter parameters) {
		super(name, contour, parameters);
		DoublePolygon middle = getMidQuarterPosition();
		if (middle.npoints > 1) {
			double x = middle.xpoints[middle.npoints / 2], y = middle.ypoints[middle.npoints / 2];
			double a = Math.toRadians(getPropertyD("ANGLE", 0) + 90), l = getBounds().width + getBounds().height;
			Particle[] halves = segment(new Line[] { new Line(x - l * Math.cos(a), y + l * Math.sin(a),
					x + l * Math.cos(a), y - l * Math.sin(a)) }, true);
			if (halves.length > 1)
				sectors.addAll(Arrays.asList(halves));
		}
	}

	public ArrayList<Particle> getSector() {
		return sectors;
	}
}
