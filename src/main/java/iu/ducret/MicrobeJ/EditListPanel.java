package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Shows a particle list as its table (ListOfParticle.getModel) and applies the list's editing
 * operations to the particles of the selected rows.
 */
public class EditListPanel extends JPanel implements PanelTree, ActionListener, ListSelectionListener {

	public static final String[] OPERATIONS = {"Remove", "Accept", "Reject", "Segment", "Join", "Merge", "Flip Poles", "Flip Sides", "Switch Z", "Reset Segmentation"};
	protected ListOfParticle list;
	protected final JTable table;

	public EditListPanel() {
		super(new BorderLayout());
		table = new JTable();
		table.setAutoCreateRowSorter(true);
		table.getSelectionModel().addListSelectionListener(this);
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		for (String operation : OPERATIONS) {
			JButton button = new JButton(operation);
			button.setUI(new MicrobeJButtonUI());
			button.setActionCommand(operation);
			button.addActionListener(this);
			tools.add(button);
		}
		add(tools, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public void setList(ListOfParticle list) {
		this.list = list;
		table.setModel(list != null ? list.getModel() : new DefaultTableModel());
	}

	public ListOfParticle getList() {
		return list;
	}

	/**
	 * The particles of the selected rows.
	 */
	public Particle[] getSelectedParticles() {
		ArrayList<Particle> selected = new ArrayList<Particle>();
		if (list != null)
			for (int row : table.getSelectedRows())
				selected.add((Particle) list.getModel().getItem(table.convertRowIndexToModel(row)));
		return selected.toArray(new Particle[0]);
	}

	/**
	 * Selects the rows of the given particles, as the ParticleSelecter tool asks.
	 */
	public void select(Particle[] particles) {
		table.clearSelection();
		if (list == null)
			return;
		List<Particle> found = Arrays.asList(particles);
		EditListTableModel model = list.getModel();
		for (int index = 0; index < model.getRowCount(); index++)
			if (found.contains(model.getItem(index))) {
				int row = table.convertRowIndexToView(index);
				table.addRowSelectionInterval(row, row);
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			}
	}

	/**
	 * Shows the particles of the selected rows on the list's images, the whole list when no row is
	 * selected.
	 */
	@Override
	public void valueChanged(ListSelectionEvent evt) {
		Particle[] selected = getSelectedParticles();
		Overlay overlay = new Overlay();
		for (Particle p : selected)
			p.setSelectedItemToOverlay(overlay);
		if (selected.length > 0)
			ListOfImage.setOverlay(list.getImages(), overlay);
		else if (list != null)
			list.setOverlay();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Particle[] selected = getSelectedParticles();
		if (selected.length == 0)
			MJ.showWarning("No particle selected");
		else
			apply(Arrays.asList(OPERATIONS).indexOf(evt.getActionCommand()), selected);
	}

	/**
	 * Applies the operation at the given index of OPERATIONS to the particles, then redraws the
	 * list's overlay.
	 */
	public void apply(int operation, Particle[] particles) {
		switch (operation) {
			case 0:
				list.removeAndUpdate(particles);
				break;
			case 1:
			case 2:
				list.accept(particles, operation == 1);
				break;
			case 3:
				list.segment(particles, getLineSelections(WindowManager.getCurrentImage()));
				break;
			case 4:
				list.join(particles);
				break;
			case 5:
				list.join(ListOfParticle.minPosition(particles), particles);
				break;
			case 6:
				list.flipPoles(particles);
				break;
			case 7:
				list.flipSides(particles);
				break;
			case 8:
				list.switchZPosition(particles);
				break;
			case 9:
				list.resetSegmentation(particles);
				break;
		}
		list.setOverlay();
	}

	/**
	 * The line selections of the image: its selection when it is a line, or the lines of a
	 * composite selection.
	 */
	public static Roi[] getLineSelections(ImagePlus imp) {
		Roi roi = imp != null ? imp.getRoi() : null;
		ArrayList<Roi> lines = new ArrayList<Roi>();
		for (Roi r : roi instanceof ShapeRoi ? ((ShapeRoi) roi).getRois() : new Roi[] {roi})
			if (r != null && r.isLine())
				lines.add(r);
		return lines.toArray(new Roi[0]);
	}
}
