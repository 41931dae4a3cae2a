package iu.ducret.MicrobeJ;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that takes no room and paints nothing: MJ.setLookAndFeel puts it in place of the menus'
 * check icons.
 */
public class BlankIcon implements Icon {

	@Override
	public int getIconWidth() {
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}

	@Override
	public void paintIcon(Component component, Graphics g, int x, int y) {
	}
}
