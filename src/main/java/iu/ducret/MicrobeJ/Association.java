package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * Link between a sub-particle (a maximum) and the parent particle (a
 * bacterium) that contains it, in the parent's sub-list index
 */
public class Association implements Serializable {

	private static final long serialVersionUID = 1L;
	public double dist; // distance between the centres of the sub-particle and its parent (pixels)
	public double distT; // tracking score, lower is better (TimeParticle.setAssociation)
	final int index;
	final String key;
	final Particle parent, child;
	RelativePosition position;

	Association(int index, String key, Particle parent, Particle child) {
		this.index = index;
		this.key = key;
		this.parent = parent;
		this.child = child;
		update();
	}

	/**
	 * Measures the sub-particle's position on its parent's axis, written as its
	 * LOCATION (fraction of the length from pole 1) and PARENT
	 */
	void update() {
		position = parent.getRelativePosition(child.getX(), child.getY());
		dist = parent.getDistWith(child);
		ImCalibration calibration = parent.calibration;
		Value location = new Value(position.relative);
		location.set("pole1", calibration.getDistance(position.distPole1));
		location.set("pole2", calibration.getDistance(position.distPole2));
		location.set("transversal", calibration.getDistance(position.transversal));
		child.set("LOCATION", location);
		child.set("PARENT", parent.getName());
	}

	/**
	 * Distance with the sub-particle of another association: along the axes as a
	 * fraction of their length when relative, else in pixels
	 */
	public double getDist(Association association, boolean relative) {
		return relative ? Math.abs(position.relative - association.position.relative)
				: child.getDistWith(association.child);
	}
}
