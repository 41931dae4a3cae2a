package iu.ducret.MicrobeJ;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The settings of one result (named by the result's full name) in a Template: its heading settings (raw
 * headings, type criteria, active headings), its number format and its sub-panels.
 */
public class ResultTemplate implements Serializable {

	private String name;
	private String[] rawHeading, activeHeading;
	private String typeCriteria;
	private FormatTable format;
	private final ArrayList<ResultSubPanel> panels;
	private transient Result result;
	private static final long serialVersionUID = 1L;

	public ResultTemplate() {
		name = "";
		format = new FormatTable();
		panels = new ArrayList<>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	public FormatTable getFormat() {
		return format;
	}

	public ArrayList<ResultSubPanel> getPanels() {
		return panels;
	}

	/** Drops the sub-panels that the user hid. */
	public void removeNotShowing() {
		panels.removeIf(panel -> !panel.isVisible());
	}

	/** Takes the settings that the other template holds, and copies of its sub-panels. */
	public void add(ResultTemplate template) {
		if (template != null && template != this) {
			rawHeading = template.rawHeading != null ? template.rawHeading : rawHeading;
			typeCriteria = template.typeCriteria != null ? template.typeCriteria : typeCriteria;
			activeHeading = template.activeHeading != null ? template.activeHeading : activeHeading;
			format = template.format;
			for (ResultSubPanel panel : template.panels) {
				add(new ResultSubPanel(panel.getName(), panel.getHeadings()));
			}
		}
	}

	public void add(ResultSubPanel panel) {
		for (ResultSubPanel p : panels) {
			if (p.getExtendedName().equals(panel.getExtendedName())) {
				return;
			}
		}
		panels.add(panel);
		panel.setResult(result);
	}

	public void addAndShow(ResultSubPanel panel) {
		add(panel);
		panel.setVisible(true);
		show();
	}

	public void remove(ResultSubPanel panel) {
		panels.remove(panel);
	}

	public void setResult(Result result) {
		setResult(result, false);
	}

	/** Binds the sub-panels to the result; show makes the hidden ones visible again. */
	public void setResult(Result result, boolean show) {
		this.result = result;
		for (ResultSubPanel panel : panels) {
			panel.setResult(result);
			panel.setVisible(panel.isVisible() || show);
		}
	}

	/**
	 * Shows the sub-panels in the result's panel, or each visible one in a frame when no result window
	 * shows the result.
	 */
	public void show() {
		if (result != null && result.resultPanel != null) {
			result.resultPanel.updatePanels();
		} else if (result != null && result.getMainParentResult().resultFrame == null) {
			panels.stream().filter(ResultSubPanel::isVisible).forEach(panel -> new EditFrame(panel).setVisible(true));
		}
	}

	/** Writes each sub-panel as a PNG file named prefix_result_panel.png in the folder. */
	public ArrayList<File> savePanel(String dir, String prefix) {
		ArrayList<File> files = new ArrayList<>();
		for (ResultSubPanel panel : panels) {
			File file = new File(dir, prefix + "_" + getShortName() + "_" + panel.getName() + ".png");
			panel.setResult(result);
			if (panel.saveImage(file)) {
				files.add(file);
			}
		}
		return files;
	}

	public Object getRawHeading() {
		return rawHeading;
	}

	public Object getTypeCriteria() {
		return typeCriteria;
	}

	public Object getActiveHeading() {
		return activeHeading;
	}

	public void setRawHeading(Object rawHeading) {
		this.rawHeading = (String[]) rawHeading;
	}

	public void setTypeCriteria(Object typeCriteria) {
		this.typeCriteria = (String) typeCriteria;
	}

	public void setActiveHeading(Object activeHeading) {
		this.activeHeading = (String[]) activeHeading;
	}
}
