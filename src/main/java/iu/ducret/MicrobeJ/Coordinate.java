package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Coordinate implements Serializable {

	public Coordinate(double p0, double p1) {
	}

	public double xAbs;

	public double yAbs;

	public double getDist(Coordinate p0) {
		return 0;
	}

	public Coordinate getCenter(Coordinate p0) {
		return null;
	}

	public double getSignedAngle(Coordinate p0, Coordinate p1) {
		return 0;
	}
}
