package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * One maxima list in the settings tree, named after its NAME (else its number), with its settings.
 */
public class MaximaPanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property maxima) {
		boolean active = maxima.getB("ACTIVE", false);
		return new IconNode(maxima.getS("NAME", "Maxima " + (index + 1)), MJ.getIcon(active ? "maxima_active" : "maxima_inactive")).addEntries(maxima);
	}
}
