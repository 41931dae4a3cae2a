package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The bacteria detection in the settings tree, with its settings when it is on.
 */
public class BacteriaPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(boolean active, Property bacteria) {
		IconNode node = new IconNode("Bacteria", MJ.getIcon(active ? "bacteria_active" : "bacteria_inactive"));
		return active ? node.addEntries(bacteria) : node;
	}
}
