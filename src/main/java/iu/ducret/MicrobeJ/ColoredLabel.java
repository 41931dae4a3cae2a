package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

public class ColoredLabel implements Serializable {

	public Color color;

	public ColoredLabel(String p0, Color p1) {
	}

	public int compareTo(ColoredLabel p0) {
		return 0;
	}
}
