package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

public class BlankIcon implements Icon {

	public BlankIcon() {
	}

	@Override
	public int getIconWidth() {
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}

	@Override
	public void paintIcon(Component p0, Graphics p1, int p2, int p3) {
	}
}
