package iu.ducret.MicrobeJ;

import java.awt.event.ActionListener;
import java.util.Set;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public interface Headable {

	Set<String> keys(String p0, boolean p1);

	void setName(String p0);

	String getName();

	Object get();

	Object get(String p0);

	JMenu getJMenu(String p0, String p1, ActionListener p2);

	JPopupMenu getJPopupMenu(ActionListener p0);
}
