package iu.ducret.MicrobeJ;

import java.awt.Color;
import javax.swing.JButton;

public class ColorSelector {

	public ColorSelector(JButton p0) {
	}

	public void addColorSelectorListener(ColorSelectorListener p0) {
	}

	public void setColor(Color p0) {
	}

	public Color getColor() {
		return null;
	}

	public void setEnabled(boolean p0) {
	}
}
