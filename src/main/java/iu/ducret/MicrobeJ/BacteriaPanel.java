package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

public class BacteriaPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(boolean p0, Property p1) {
		return null;
	}
}
