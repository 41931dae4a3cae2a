package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Position of a point relative to a particle's medial axis (pixels): distances
 * along the axis from the tips of its poles, fraction of its length, signed
 * distance across it
 */
public class RelativePosition implements Serializable {

	private static final long serialVersionUID = 1L;
	public double distPole1;
	double distPole2, relative, transversal;

	RelativePosition(double distPole1, double length, double transversal) {
		this.distPole1 = distPole1;
		this.distPole2 = length - distPole1;
		this.relative = length > 0 ? distPole1 / length : 0;
		this.transversal = transversal;
	}
}
