package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class PanelTreeNode extends DefaultMutableTreeNode {

	public PanelTreeNode(String p0, PanelTree p1, Icon p2) {
	}

	public void add(PanelTreeNode p0) {
	}
}
