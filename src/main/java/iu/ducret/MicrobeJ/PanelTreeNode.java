package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a PanelTreeFrame's tree: a name, an icon and the panel shown when the node is selected.
 */
public class PanelTreeNode extends DefaultMutableTreeNode {

	private final PanelTree panel;
	private final Icon icon;

	public PanelTreeNode(String name, PanelTree panel, Icon icon) {
		super(name);
		this.panel = panel;
		this.icon = icon;
	}

	public PanelTree getPanel() {
		return panel;
	}

	public Icon getIcon() {
		return icon;
	}
}
