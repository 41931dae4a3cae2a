package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

public class InfoPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(Property p0) {
		return null;
	}
}
