package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class IconNode extends DefaultMutableTreeNode {

	public IconNode(String p0, Icon p1) {
	}
}
