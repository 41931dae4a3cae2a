package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * A key in a heading menu (Property.getJPopupMenu, getJMenu): choosing it sends the full dotted
 * key, prefix.key, to the listener as the action command.
 */
public class JHeaderItem extends JMenuItem {

	public JHeaderItem(String key, ImageIcon icon, String prefix, ActionListener listener) {
		super(key, icon);
		setActionCommand(prefix.isEmpty() ? key : prefix + "." + key);
		addActionListener(listener);
	}
}
