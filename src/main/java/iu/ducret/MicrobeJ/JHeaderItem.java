package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class JHeaderItem extends JMenuItem {

	public JHeaderItem(String p0, ImageIcon p1, String p2, ActionListener p3) {
	}
}
