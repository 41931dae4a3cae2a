package iu.ducret.MicrobeJ;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * How the images are opened, in the settings tree.
 */
public class ImagePanel {

	public static DefaultMutableTreeNode getSettingsTreeNode(Property settings) {
		return new IconNode("Image", MJ.getIcon("image")).addEntries(settings, "IMAGE_OPENING_MODE", "IMAGE_DIRECTORY", "POSITION_RANGE", "SLICE_MIN", "SLICE_MAX", "VIRTUAL", "CLEAR_MEMORY");
	}
}
