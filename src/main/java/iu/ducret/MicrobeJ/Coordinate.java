package iu.ducret.MicrobeJ;

import java.io.Serializable;

/** A position in pixels of the image */
public class Coordinate implements Serializable {

	public double xAbs;

	public double yAbs;

	private static final long serialVersionUID = 1L;

	public Coordinate(double xAbs, double yAbs) {
		this.xAbs = xAbs;
		this.yAbs = yAbs;
	}

	public double getDist(Coordinate c) {
		return Geometry.getDist(xAbs, yAbs, c.xAbs, c.yAbs);
	}

	/** The middle of this coordinate and c */
	public Coordinate getCenter(Coordinate c) {
		return new Coordinate((xAbs + c.xAbs) / 2, (yAbs + c.yAbs) / 2);
	}

	/**
	 * Signed angle, around the center, from this coordinate to c
	 * 
	 * @return the angle in radians, -PI to PI
	 */
	public double getSignedAngle(Coordinate center, Coordinate c) {
		return Geometry.getSignedAngle(xAbs - center.xAbs, yAbs - center.yAbs, c.xAbs - center.xAbs,
				c.yAbs - center.yAbs);
	}
}
