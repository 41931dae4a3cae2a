/*
 * A point whose double coordinates the constructor narrows into public float fields, losing any
 * precision beyond float.
 */
package iu.ducret.MicrobeJ;

import java.io.Serializable;

/** A point with float coordinates */
public class FloatPoint implements Serializable {

	public float x;

	public float y;

	private static final long serialVersionUID = 1L;

	public FloatPoint(double x, double y) {
		this.x = (float) x;
		this.y = (float) y;
	}
}
