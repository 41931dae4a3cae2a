package iu.ducret.MicrobeJ;

import java.util.Enumeration;

/**
 * The result window: the tree of a result and its sub-results, and for the selected one its ResultPanel.
 */
public class ResultTreeFrame extends PanelTreeFrame {

	public ResultTreeFrame(String title, Result result) {
		super(title, result);
		addMenuItem("Save Template...", e -> saveTemplate());
		addMenuItem("ImageJ Tables", e -> this.list.getResult().show(true));
	}

	@Override
	protected void setList(PanelTreeList list) {
		super.setList(list);
		list.getResult().resultFrame = this;
	}

	/** Shows the sub-panels of the results as their templates now hold them. */
	public void updateTemplate() {
		Enumeration<?> nodes = ((PanelTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			Object panel = ((PanelTreeNode) nodes.nextElement()).getPanel();
			if (panel instanceof ResultPanel) {
				((ResultPanel) panel).updatePanels();
			}
		}
	}

	private void saveTemplate() {
		String path = MJ.showFileChooser("Template", "", new String[]{"graph"});
		if (path != null) {
			list.getResult().getTemplate().store(path);
		}
	}
}
