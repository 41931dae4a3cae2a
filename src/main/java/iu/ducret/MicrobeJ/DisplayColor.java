package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

public class DisplayColor implements Serializable {

	public DisplayColor(Color p0, boolean p1) {
	}
	public Color getColor() {
		return null;
	}

}
