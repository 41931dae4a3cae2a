package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The experiment's name and description in the settings tree.
 */
public class InfoPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(Property settings) {
		return new IconNode("Info", MJ.getIcon("info")).addEntries(settings, "NAME", "DESCRIPTION");
	}
}
