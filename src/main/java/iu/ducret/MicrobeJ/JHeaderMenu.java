package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A key holding entries in a heading menu: its first item sends the key itself (prefix + key, the
 * prefix ending with a dot) to the listener, the entries follow as JHeaderItems.
 */
public class JHeaderMenu extends JMenu {

	public JHeaderMenu(String key, ImageIcon icon, String prefix, ActionListener listener) {
		super(key);
		setIcon(icon);
		JMenuItem item = new JMenuItem(key, icon);
		item.setActionCommand(prefix + key);
		item.addActionListener(listener);
		add(item);
		addSeparator();
	}
}
