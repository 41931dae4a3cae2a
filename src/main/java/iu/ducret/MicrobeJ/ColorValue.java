package iu.ducret.MicrobeJ;

import java.awt.Color;

/**
 * A colour, read as its RGB number and shown as "r;g;b;a".
 */
public class ColorValue extends AbstractValue {

	private final Color color;

	public ColorValue(Color color) {
		this.color = color;
	}

	public int getI() {
		return color.getRGB() & 0xffffff;
	}

	public Color getC() {
		return color;
	}

	public String getS() {
		return toString(color);
	}

	@Override
	public Object get() {
		return color;
	}
}
