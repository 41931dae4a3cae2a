package iu.ducret.MicrobeJ;

import java.io.Serializable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class Template implements Serializable {

	public Template() {
	}

	public static Template load(String p0) {
		return null;
	}

	public void add(ResultTemplate p0) {
	}

	public void addAll(Template p0) {
	}

	public ResultTemplate[] toArray() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public void setActive(boolean p0) {
	}

	public boolean isShowing() {
		return false;
	}

	public void merge(Template p0) {
	}

	public String getName() {
		return null;
	}

	public void store(String p0) {
	}

	public TreeModel getPanelTreeModel() {
		return null;
	}

	public DefaultMutableTreeNode getPanelTreeNode(String p0, IconNode p1) {
		return null;
	}

	public void savePanels(String p0, String p1, Result p2) {
	}
}
