package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * A display colour that can be switched off (see Property.getDC).
 */
public class DisplayColor implements Serializable {

	private final Color color;
	private final boolean active;

	public DisplayColor(Color color, boolean active) {
		this.color = color;
		this.active = active;
	}

	/** @return the colour, or a transparent one when the display is off */
	public Color getColor() {
		return active ? color : MJ.TRANSPARENT;
	}
}
