package iu.ducret.MicrobeJ;

import ij.gui.Roi;
import ij.gui.TextRoi;
import java.awt.Color;
import java.io.Serializable;

/**
 * A numbered flag placed on a time point of a trajectory; two flags with the
 * same label are the same flag, so that setting it again moves or removes it.
 */
public class Flag implements Serializable {

	private final String label;
	private final Color color;

	public Flag(String label, Color color) {
		this.label = label;
		this.color = color;
	}

	/**
	 * Roi of the flag beside the point x, y
	 */
	Roi getRoi(double x, double y) {
		Roi roi = new TextRoi(x + 2, y - 12, label);
		roi.setStrokeColor(color);
		return roi;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Flag && label.equals(((Flag) o).label);
	}

	@Override
	public int hashCode() {
		return label.hashCode();
	}
}
