package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * The panel of an experiment's node in an editor tree: its name and the size of each of its lists
 * (Experiment.getTableModel) above the tree of its settings (Experiment.getSettingsTreeModel).
 */
public class ExperimentPanel extends JPanel implements PanelTree {

	public ExperimentPanel(Experiment experiment) {
		super(new BorderLayout());
		JScrollPane table = new JScrollPane(new JTable(experiment.getTableModel()));
		table.setPreferredSize(new Dimension(300, 60));
		table.setMinimumSize(table.getPreferredSize());
		JTree settings = new JTree(Experiment.getSettingsTreeModel(experiment.getParameters()));
		add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, table, new JScrollPane(settings)), BorderLayout.CENTER);
	}
}
