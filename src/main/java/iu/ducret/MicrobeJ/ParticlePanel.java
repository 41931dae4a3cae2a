package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * The settings of one particle list or type set: its title (NAME), whether it is active (ACTIVE),
 * its index among the panels of a MultiParticlePanel, and the image and calibration it works on.
 * The one-argument form leaves its view to a subclass (TypePanel); the two-argument form, used by
 * ListOfParticle.getParametersPanel, shows the title, the active box and a table of the other
 * settings.
 */
public class ParticlePanel extends ParameterPanel {

	protected ParentPanel parent;
	protected Property parameters = new Property();
	protected ImPlus image;
	protected ImCalibration calibration;
	protected MultiParticlePanel multiParent;
	protected ParameterPanel[] listPanel = new ParameterPanel[0];
	protected String[] labels = new String[0];
	protected boolean association, tracking, loading;
	private String title = "";
	private boolean active = true, enabled = true;
	private int index;
	private JTextField tTitle;
	private JCheckBox cActive;
	private JTable table;

	public ParticlePanel(ParentPanel parent) {
		this.parent = parent;
	}

	public ParticlePanel(ParentPanel parent, boolean association) {
		this(parent);
		this.association = association;
		tTitle = new JTextField();
		tTitle.setUI(new MicrobeJTextHintUI("Title"));
		tTitle.setFont(new Font("Tahoma", Font.PLAIN, 10));
		cActive = new JCheckBox("Active");
		table = new JTable();
		JPanel head = new JPanel();
		head.setLayout(new BoxLayout(head, BoxLayout.X_AXIS));
		head.add(cActive);
		head.add(tTitle);
		setLayout(new BorderLayout());
		add(head, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void setParameters(Property parameters) {
		this.parameters = parameters != null ? parameters.duplicate() : new Property();
		title = this.parameters.getS("NAME", "");
		active = this.parameters.getB("ACTIVE", true);
		if (table != null) {
			tTitle.setText(title);
			cActive.setSelected(active);
			DefaultTableModel model = new DefaultTableModel(new Object[] {"Setting", "Value"}, 0) {
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			for (String key : this.parameters.sortedKeys())
				model.addRow(new Object[] {key, Property.toString(this.parameters.get(key))});
			table.setModel(model);
		}
	}

	/**
	 * Writes the title as NAME and the active state as ACTIVE into the list's settings.
	 */
	@Override
	public void getParameters(Parameter parameters) {
		parameters.set("NAME", getTitle());
		parameters.set("ACTIVE", isActive());
	}

	/**
	 * Adds the settings that the panel holds to the given Property (a new one when null), with the
	 * title as NAME and the active state as ACTIVE.
	 */
	public Property getParameters(Property property, int type) {
		Property p = property != null ? property : new Property();
		p.add(parameters);
		p.set("NAME", getTitle());
		p.set("ACTIVE", isActive());
		return p;
	}

	public void refreshControls() {
		refreshControls(enabled, association);
	}

	public void refreshControls(boolean enabled, boolean association) {
		this.enabled = enabled;
		this.association = association;
		if (table != null) {
			tTitle.setEnabled(enabled && !loading);
			cActive.setEnabled(enabled && !loading);
		}
	}

	/**
	 * Lays the panel out again after its container was resized.
	 */
	public void refreshParentControls() {
		validate();
		repaint();
	}

	public String getLabel() {
		return "Particle";
	}

	public boolean isActive() {
		return cActive != null ? cActive.isSelected() : active;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (cActive != null)
			cActive.setSelected(active);
	}

	public String getTitle() {
		return tTitle != null ? tTitle.getText() : title;
	}

	public void setTitle(String title) {
		this.title = title != null ? title : "";
		if (tTitle != null)
			tTitle.setText(this.title);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setImage(ImPlus image) {
		this.image = image;
	}

	public void setCalibration(ImCalibration calibration) {
		this.calibration = calibration;
	}

	/**
	 * Tells the other panels of the MultiParticlePanel that this panel's options changed: each gets
	 * the titles of all of them.
	 */
	public void fireGlobalOptionChanged() {
		if (multiParent != null)
			multiParent.updateLabels(multiParent.getLabels());
	}

	public void setMultiParent(MultiParticlePanel multiParent) {
		this.multiParent = multiParent;
	}

	@Override
	public void setTrackingActive(boolean tracking) {
		this.tracking = tracking;
	}

	public void setLoadingState(boolean loading) {
		this.loading = loading;
		refreshControls();
	}

	public void updateLabels(String[] labels) {
		this.labels = labels;
	}

	/**
	 * The panels that come before this one in its MultiParticlePanel.
	 */
	public void setListPanel(ParameterPanel[] listPanel) {
		this.listPanel = listPanel;
	}

	public void open() {
		refreshControls();
	}

	/**
	 * Lets go of the image when the window closes.
	 */
	public void close() {
		image = null;
	}
}
