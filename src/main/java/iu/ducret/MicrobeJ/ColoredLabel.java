package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * A text shown in a colour (a type's title, a list's name).
 */
public class ColoredLabel implements Serializable {

	public Color color;
	private final String label;

	public ColoredLabel(String label, Color color) {
		this.label = label;
		this.color = color;
	}

	public int compareTo(ColoredLabel coloredLabel) {
		return label.compareTo(coloredLabel.label);
	}

	@Override
	public String toString() {
		return label;
	}
}
