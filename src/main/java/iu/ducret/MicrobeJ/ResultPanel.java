/*
 * Shows one result in the result window and lets the user shape it. The first tab always holds the
 * result's table; each later tab holds one visible sub-panel of the result's template, and the
 * panels list mirrors those tabs in order. The buttons change the model's headings or the
 * template's sub-panels through the Result, then call updatePanels, which rebuilds all tabs from
 * the template.
 */
package iu.ducret.MicrobeJ;

import ij.gui.GenericDialog;
import java.awt.BorderLayout;
import java.util.ArrayList;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The panel of a result in the result window: its table (a ResultModel) and a tab per visible sub-panel,
 * with buttons to set the headings and to add, edit and remove sub-panels.
 */
public class ResultPanel extends JPanel implements PanelTree {

	private final Result result;
	private final JTable table;
	private final JTabbedPane tabs;
	private final ArrayList<ResultSubPanel> panels;

	public ResultPanel(Result result) {
		super(new BorderLayout());
		this.result = result;
		table = getTable(new JTable(result.getModel()), result);
		// Keeps each column at its own width, so wide tables scroll sideways instead of squeezing
		// their columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tabs = new JTabbedPane();
		panels = new ArrayList<>();
		JPanel buttons = new JPanel();
		addButton(buttons, "Headings...", this::editHeadings);
		addButton(buttons, "Add View...", () -> addPanel(null));
		addButton(buttons, "Edit View...", () -> addPanel(getSelectedPanel()));
		addButton(buttons, "Remove View", () -> removePanel(getSelectedPanel()));
		add(buttons, BorderLayout.NORTH);
		add(tabs, BorderLayout.CENTER);
		updatePanels();
	}

	/** A table whose cells show their values in the number format of the result's table. */
	public static JTable getTable(JTable table, final Result result) {
		// A null editor for Object leaves no default editor for that class.
		table.setDefaultEditor(Object.class, null);
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			protected void setValue(Object value) {
				setHorizontalAlignment(value instanceof Number || value instanceof Value ? RIGHT : LEFT);
				// The format is looked up on each paint, so a change of decimals shows at the next
				// repaint; with no result, a fresh FormatTable is used.
				setText((result != null ? result.getModel().getFormat() : new FormatTable()).format(value));
			}
		});
		return table;
	}

	private static void addButton(JPanel buttons, String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		buttons.add(button);
	}

	/** Shows the table and the visible sub-panels of the result's template. */
	public final void updatePanels() {
		// Tabs and panels are rebuilt together so that tab i+1 always matches panels.get(i).
		tabs.removeAll();
		panels.clear();
		tabs.addTab(result.getName(), new JScrollPane(table));
		for (ResultSubPanel panel : result.getResultTemplate().getPanels()) {
			if (panel.isVisible()) {
				panel.setResult(result);
				panels.add(panel);
				tabs.addTab(panel.getName(), panel.getIcon(), new JScrollPane(panel));
			}
		}
	}

	private ResultSubPanel getSelectedPanel() {
		// Minus one because tab 0 is the main table; selecting it, or nothing (index -1), gives
		// null, and Edit then acts like Add while Remove does nothing.
		int index = tabs.getSelectedIndex() - 1;
		return index >= 0 && index < panels.size() ? panels.get(index) : null;
	}

	private void editHeadings() {
		ResultModel model = result.getModel();
		GenericDialog gd = new GenericDialog("Headings");
		gd.addStringField("Shown headings (empty: all):", join(model.getActiveHeading()), 40);
		gd.addStringField("Added headings:", join(model.getRawHeading()), 40);
		gd.addStringField("Criteria:", model.getTypeCriteria() != null ? (String) model.getTypeCriteria() : "", 40);
		gd.addNumericField("Decimals:", model.getFormat().getDecimals(), 0);
		gd.showDialog();
		// GenericDialog hands back fields in the order they were added, so the reads below follow
		// the add calls above.
		if (!gd.wasCanceled()) {
			// An empty field gives null, which makes the model fall back to every heading.
			model.setActiveHeading(split(gd.getNextString()));
			model.setRawHeading(split(gd.getNextString()));
			model.setCategory(gd.getNextString());
			model.getFormat().setDecimals((int) gd.getNextNumber());
			updatePanels();
		}
	}

	/** Adds a sub-panel, or puts a new one in the place of the given one. */
	private void addPanel(ResultSubPanel panel) {
		GenericDialog gd = new GenericDialog("View");
		gd.addStringField("Name:", panel != null ? panel.getName() : "View " + (panels.size() + 1), 20);
		// A new view starts with all of the model's current headings; true reads them without
		// refreshing the model.
		gd.addStringField("Headings:", join(panel != null ? panel.getHeadings() : result.getModel().getLabels(true)), 40);
		gd.showDialog();
		String name = gd.getNextString();
		String[] headings = split(gd.getNextString());
		// An empty headings field gives null, so no view is made or replaced.
		if (!gd.wasCanceled() && headings != null) {
			ResultSubPanel newPanel = new ResultSubPanel(name, headings);
			if (panel != null) {
				result.switchPanel(panel, newPanel);
			} else {
				result.addPanel(newPanel);
			}
			updatePanels();
		}
	}

	private void removePanel(ResultSubPanel panel) {
		if (panel != null) {
			result.removePanel(panel);
			updatePanels();
		}
	}

	private static String join(Object headings) {
		return headings != null ? String.join(";", (String[]) headings) : "";
	}

	private static String[] split(String headings) {
		// Whitespace around each semicolon is dropped: " a ; b " gives {"a", "b"}; blank text
		// gives null.
		return headings.trim().isEmpty() ? null : headings.trim().split("\\s*;\\s*");
	}
}
