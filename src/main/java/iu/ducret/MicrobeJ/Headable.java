package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * A value that shows one value (get()) and holds named entries (get(key)), reached by dotted keys
 * such as "INDEX.phase" and offered in the heading menus.
 */
public interface Headable {

	Set<String> keys(String prefix, boolean recursive);

	void setName(String name);

	String getName();

	Object get();

	Object get(String key);

	JMenu getJMenu(String name, String prefixParentName, ActionListener listener);

	JPopupMenu getJPopupMenu(ActionListener listener);
}
