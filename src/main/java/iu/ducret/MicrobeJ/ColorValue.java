package iu.ducret.MicrobeJ;

import java.awt.Color;

public class ColorValue extends AbstractValue {

	public int getI() {
		return 0;
	}

	public Color getC() {
		return null;
	}

	public String getS() {
		return null;
	}
	@Override
	public Object get() {
		return null;
	}

}
