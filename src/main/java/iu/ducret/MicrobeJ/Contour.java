/*
 * Holds a Roi together with an integer position; both fields are public and can be changed.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.io.Serializable;

public class Contour implements Serializable {

	public Roi roi;
	public int position;

	public Contour(Roi roi, int position) {
		this.roi = roi;
		this.position = position;
	}
}
