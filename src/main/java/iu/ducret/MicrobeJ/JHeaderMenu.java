package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class JHeaderMenu extends JMenu {

	public JHeaderMenu(String p0, ImageIcon p1, String p2, ActionListener p3) {
	}
}
