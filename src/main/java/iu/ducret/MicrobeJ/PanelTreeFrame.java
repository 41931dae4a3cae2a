/*
 * Shows a PanelTreeList as a tree of PanelTreeNodes in a split window, and selecting a node puts
 * that node's panel on the right side. The constructor builds the tree, the split pane and the
 * File menu first, and only then calls setList, which stores the list and rebuilds the tree
 * through setParameters. Open replaces the list with the one the current list reads from the
 * chosen path, then rebuilds the tree. Save hands the chosen path to the current list.
 */
package iu.ducret.MicrobeJ;

import ij.io.OpenDialog;
import java.awt.Component;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * A window with the tree of a PanelTreeList's PanelTreeNodes on the left and the panel of the selected
 * node on the right; its File menu opens and saves the list.
 */
public class PanelTreeFrame extends JFrame implements TreeSelectionListener {

	protected PanelTreeList list;
	protected final JTree tree;
	protected final JMenu menu;
	private final JSplitPane splitPane;

	public PanelTreeFrame(String title, PanelTreeList list) {
		super(title);
		tree = new JTree();
		// Single selection lets valueChanged rely on one last selected node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
				// A node without an icon keeps the leaf or folder icon set by the superclass call.
				if (value instanceof PanelTreeNode && ((PanelTreeNode) value).getIcon() != null) {
					setIcon(((PanelTreeNode) value).getIcon());
				}
				return this;
			}
		});
		tree.addTreeSelectionListener(this);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JPanel());
		splitPane.setDividerLocation(180);
		add(splitPane);
		menu = new JMenu("File");
		addMenuItem("Open...", e -> open());
		addMenuItem("Save...", e -> save());
		JMenuBar menuBar = new JMenuBar();
		menuBar.add(menu);
		setJMenuBar(menuBar);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(900, 500);
		// This call must come last: setParameters selects row 0, which fires valueChanged, and
		// that needs splitPane to exist already.
		setList(list);
	}

	protected final void addMenuItem(String text, ActionListener listener) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		menu.add(item);
	}

	/** Rebuilds the tree from the list and selects its first node. */
	public void setParameters() {
		tree.setModel(new DefaultTreeModel(list.getPanelTree()));
		// The row count is read again on each pass, because expanding a row adds its children as
		// new rows, so the whole tree ends up expanded.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		tree.setSelectionRow(0);
	}

	protected void setList(PanelTreeList list) {
		this.list = list;
		setParameters();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		Object node = tree.getLastSelectedPathComponent();
		// If the selected node's panel is not a Component, the current right side stays shown.
		if (node instanceof PanelTreeNode && ((PanelTreeNode) node).getPanel() instanceof Component) {
			// Replacing the right component can move the divider, so the current location is saved
			// here and restored afterwards.
			int location = splitPane.getDividerLocation();
			splitPane.setRightComponent((Component) ((PanelTreeNode) node).getPanel());
			splitPane.setDividerLocation(location);
		}
	}

	private void open() {
		String path = new OpenDialog("Open " + list.getListName()).getPath();
		// OpenDialog returns null when the user cancels, and then the current list is kept.
		if (path != null) {
			setList(list.open(path));
		}
	}

	private void save() {
		String path = MJ.showFileChooser(list.getListName(), "", list.getFilters());
		if (path != null) {
			list.save(path);
		}
	}
}
