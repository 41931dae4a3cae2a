package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

public class MaximaPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(int p0, Property p1) {
		return null;
	}
}
