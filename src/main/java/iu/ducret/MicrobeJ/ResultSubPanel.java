/*
 * Turns a result's per-heading values into a table for one view, and can render that view to a PNG
 * file. Results hand values as one array per heading, so setResult transposes them into rows
 * before building the JTable, and it rebuilds the whole table each time it is called. For
 * serialization the Swing panel is swapped for its name, headings and visibility; reading them
 * back makes a fresh panel with an empty table until a result is set again.
 */
package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * One view of a result inside its ResultPanel: the result's table on chosen headings. A template keeps
 * its name, headings and visibility (see writeReplace).
 */
public class ResultSubPanel extends JPanel {

	private final String[] headings;

	public ResultSubPanel(String name, String[] headings) {
		super(new BorderLayout());
		setName(name);
		this.headings = headings;
		// With no result this builds an empty table that already shows the heading columns.
		setResult(null);
	}

	public String[] getHeadings() {
		return headings;
	}

	public void setResult(Result result) {
		Object[][] values = result != null ? result.getDataO(headings) : new Object[headings.length][0];
		// The row count comes from the first heading's array, e.g. headings {A, B} with values
		// {{1,2,3},{4,5,6}} give 3 rows, the first being {1, 4}.
		Object[][] rows = new Object[values.length > 0 ? values[0].length : 0][headings.length];
		for (int c = 0; c < values.length; c++) {
			for (int r = 0; r < values[c].length; r++) {
				rows[r][c] = values[c][r];
			}
		}
		JTable table = ResultPanel.getTable(new JTable(rows, headings), result);
		removeAll();
		// The table is not inside a scroll pane here, so Swing does not place its header and it is
		// added by hand.
		add(table.getTableHeader(), BorderLayout.NORTH);
		add(table, BorderLayout.CENTER);
		revalidate();
	}

	public Icon getIcon() {
		return MJ.getIcon("data_table_mini");
	}

	public String getExtendedName() {
		return getName() + " (" + String.join(", ", headings) + ")";
	}

	/** Renders the panel offscreen at its preferred size and writes it as a PNG file. */
	public boolean saveImage(File file) {
		Dimension size = getPreferredSize();
		// The panel may never have been shown, so it is sized and laid out, children included,
		// before it is printed.
		setSize(size);
		layout(this);
		// BufferedImage rejects zero sizes, so each side is at least one pixel.
		BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		print(g);
		g.dispose();
		revalidate();
		try {
			// ImageIO.write returns false when no PNG writer is found, which the caller sees as a
			// failed save.
			return ImageIO.write(image, "png", file);
		} catch (IOException ex) {
			MJ.showError("ResultSubPanel.saveImage: " + ex);
			return false;
		}
	}

	private static void layout(Component component) {
		component.doLayout();
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				layout(child);
			}
		}
	}

	private Object writeReplace() {
		// Only these three settings are written, never the Swing component or the bound result.
		return new Settings(getName(), headings, isVisible());
	}

	private static class Settings implements Serializable {

		private final String name;
		private final String[] headings;
		private final boolean visible;
		private static final long serialVersionUID = 1L;

		Settings(String name, String[] headings, boolean visible) {
			this.name = name;
			this.headings = headings;
			this.visible = visible;
		}

		private Object readResolve() {
			ResultSubPanel panel = new ResultSubPanel(name, headings);
			panel.setVisible(visible);
			return panel;
		}
	}
}
