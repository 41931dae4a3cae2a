package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * End of a particle's medial axis: its center, where the skeleton ends, and its
 * tip, where the axis meets the outline (pixels)
 */
public class Pole implements Serializable {

	private static final long serialVersionUID = 1L;
	public FloatPoint center;
	public FloatPoint tip;

	public Pole(FloatPoint center, FloatPoint tip) {
		this.center = center;
		this.tip = tip;
	}

	public double getCenterDistWith(Pole pole) {
		return Geometry.getDist(center.x, center.y, pole.center.x, pole.center.y);
	}
}
