/*
 * A Swing panel that edits a list of particle type rows: each Type row holds a title, a criteria
 * expression and a color, and an optional Bin row holds a range and a property name. setParameters
 * rebuilds the rows from a Property and then selects the mode in cbMode. The combo's action
 * listener calls setMode, which places the rows in the scroll pane and shows or hides the criteria
 * fields. The + and - buttons resize the types array and rebuild the view, the color combo
 * recolors the rows from a lookup table, and getParameters writes the rows back as parallel
 * arrays. Type rows report color picks back through selectColor.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class TypePanel extends ParticlePanel {
	/**
	 * Row count used when the stored property has no CRITERIUM array; setParameters then builds
	 * this many blank rows.
	 */
	public static final int NB_TYPE = 5;
	/**
	 * Rows in display order; the row at index i has position i + 1, and its title, criteria and
	 * color go to slot i of the arrays written by getParameters.
	 */
	private Type[] types;
	/**
	 * Gates selectColor and setMainColor; while false, color picks on the first row are not sent
	 * to the parent panel.
	 */
	boolean colorActive;
	/**
	 * Completion list given to every row's text field; it only reaches the rows on the next
	 * setMode call.
	 */
	private ArrayList<String> autoTextFields;
	/**
	 * Index of the selected cbMode entry: 0 shows criteria fields, 1 adds the Bin row and hides
	 * every criteria field.
	 */
	private int mode;
	/**
	 * Kept across setMode calls and only added to the view in mode 1, so its text survives
	 * switching modes.
	 */
	private Bin binPanel;
	private JToggleButton bOption1;
	private JToggleButton bOption2;
	private JComboBox cbColor;
	private JComboBox cbMode;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JScrollPane jScrollType;
	private JTextField tTypeCount;

	/**
	 * Delegates with a new Property; when that holds no CRITERIUM entry, setParameters builds
	 * NB_TYPE blank rows.
	 */
	public TypePanel(ParentPanel parent) {
		this(parent, new Property());
	}

	/**
	 * Order matters: initComponents creates the widgets and listeners, and types, autoTextFields
	 * and binPanel must exist before setParameters, because it selects a cbMode index and so runs
	 * setMode, which iterates types and uses binPanel.
	 */
	public TypePanel(ParentPanel parent, Property property) {
		super(parent);
		initComponents();
		// Each control gets its custom look, and both combos get their real item lists, replacing
		// the designer's placeholder items.
		cbMode.setUI(new MicrobeJComboBoxUI());
		cbMode.setModel(new javax.swing.DefaultComboBoxModel(TypeParameters.TYPE_MODE));
		cbColor.setUI(new MicrobeJComboBoxUI());
		cbColor.setModel(new javax.swing.DefaultComboBoxModel(ResultChart.getLutTitle()));
		bOption1.setUI(new MicrobeJButtonUI());
		bOption2.setUI(new MicrobeJMenuRightButtonUI());
		tTypeCount.setUI(new MicrobeJTextUI());
		colorActive = true;
		types = new Type[0];
		autoTextFields = new ArrayList<>();
		binPanel = new Bin(this);
		setParameters(property);
	}

	@Override
	public final void setParameters(Property property) {
		// A null argument is treated as an empty Property, so every key falls back to its default.
		Property p = property == null ? new Property() : property;
		super.setParameters(p);
		mode = p.getI("TYPE_MODE", 0);
		// The criteria array fixes the row count; without the key it defaults to NB_TYPE null
		// entries, giving five blank rows.
		String[] criterium = p.getArrayS("CRITERIUM", new String[NB_TYPE]);
		int nbTypes = criterium.length;
		// Titles and colors are padded with null or truncated to that count. For example, 3
		// criteria and 1 title give titles [t, null, null], and Type.setType turns each null into
		// an empty title and green.
		String[] title = Arrays.copyOf(p.getArrayS("TITLE", new String[0]), nbTypes);
		Color[] color = Arrays.copyOf(p.getArrayC("COLOR", new Color[0]), nbTypes);
		// Rows are rebuilt from scratch with positions 1 to nbTypes, discarding any previous rows.
		types = new Type[nbTypes];
		for (int i = 0; i < nbTypes; i++) {
			types[i] = new Type(i + 1, this);
			types[i].setType(title[i], criterium[i], color[i]);
		}
		// An empty BIN_MIN gives an empty range field; otherwise the range read from BIN_MIN and
		// BIN_MAX is shown.
		binPanel.setBin(p.getS("BIN_MIN", "").isEmpty() ? "" : p.getRange("BIN_MIN", "BIN_MAX"), p.getS("BIN_PROPERTY", ""));
		// JComboBox fires its action listener on setSelectedIndex even when the index is
		// unchanged, which calls setMode and puts the new rows on screen.
		cbMode.setSelectedIndex(mode);
	}

	/**
	 * Builds a new vertical panel on each call and swaps it into the scroll pane, so rows added or
	 * removed since the last call appear; in mode 1 the Bin row comes first.
	 */
	public void setMode(int selectedMode) {
		this.mode = selectedMode;
		JPanel data = new JPanel();
		data.setLayout(new BoxLayout(data, BoxLayout.Y_AXIS));
		if (mode == 1) {
			data.add(binPanel);
			// Each call passes the current completion list again, so a list set through
			// setAutoTextField reaches the rows here.
			binPanel.setAutoTextField(autoTextFields);
		}
		for (Type t : types) {
			t.setAutoTextField(autoTextFields);
			data.add(t);
		}
		// Mode 0 hides the criteria field of the first row only, showing a blank field instead;
		// mode 1 hides all of them; any other value leaves the flags as they were. The flags take
		// effect in Type.refreshControls, not here.
		switch (mode) {
			case 0: {
				for (Type t : types) {
					t.setCriteriaActive(!t.isFirst());
				}
				break;
			}
			case 1: {
				for (Type t : types) {
					t.setCriteriaActive(false);
				}
				break;
			}
		}
		jScrollType.setViewportView(data);
		tTypeCount.setText(Integer.toString(types.length));
		refreshControls();
	}

	/**
	 * A null list is ignored and the previous list kept; otherwise the entries are copied into a
	 * new list. Rows pick it up on the next setMode call.
	 */
	public void setAutoTextField(String[] list) {
		if (list != null) {
			autoTextFields = new ArrayList<String>(Arrays.asList(list));
		}
	}

	/**
	 * Stores the caller's list itself rather than a copy; rows receive it on the next setMode
	 * call.
	 */
	public void setAutoTextField(ArrayList<String> list) {
		autoTextFields = list;
	}

	@Override
	public Property getParameters(Property property, int type) {
		Property p = super.getParameters(property, type);
		p.set("TYPE_MODE", cbMode.getSelectedIndex());
		p.set("COLOR_MODE", cbColor.getSelectedIndex());
		String[] title = new String[types.length];
		String[] criterium = new String[types.length];
		Color[] color = new Color[types.length];
		for (int i = 0; i < types.length; i++) {
			title[i] = types[i].getTitle();
			criterium[i] = types[i].getCriteria();
			color[i] = types[i].getColor();
		}
		p.set("TITLE", title);
		p.set("CRITERIUM", criterium);
		p.set("COLOR", color);
		p.set("BIN_PROPERTY", binPanel.getProperty());
		p.setRange("BIN_MIN", "BIN_MAX", binPanel.getRange());
		return p;
	}

	/**
	 * Only a pick on the first row, position 1, is forwarded to the parent panel and stored back
	 * on that row, and only while colorActive is set and a parent exists. Every call resets the
	 * color combo to its first entry.
	 */
	public final void selectColor(int position, Color color) {
		if (colorActive && parent != null) {
			if (position == 1) {
				parent.updateColor(color);
				setMainColor(color);
			}
		}
		// When this changes the selection, cbColor's item listener runs setLutColors; if the entry
		// at index 0 is "default", the row colors stay as picked.
		cbColor.setSelectedIndex(0);
	}

	/**
	 * Sets the first row's color; does nothing while colorActive is false or there are no rows.
	 */
	public void setMainColor(Color color) {
		if (colorActive && types.length > 0) {
			types[0].setColor(color);
		}
	}

	public void updateLutColors() {
		setLutColors((String) cbColor.getSelectedItem());
	}

	/**
	 * The "default" entry leaves the row colors untouched. Any other name requests types.length
	 * colors from that table and assigns them by row index; for example, 3 rows take the table's 3
	 * colors in order.
	 */
	public void setLutColors(String lutName) {
		if (!"default".equals(lutName)) {
			Color[] lut = ResultChart.getLutColors(lutName, types.length);
			for (int i = 0; i < lut.length; i++) {
				types[i].setColor(lut[i]);
			}
		}
	}

	@Override
	public final void refreshControls(boolean active, boolean refresh) {
		super.refreshControls(active, refresh);
		cbMode.setEnabled(active);
		for (Type t : types) {
			t.refreshControls(isActive() && active);
		}
	}

	/**
	 * The new row's position equals the new length; for example, 3 rows grow to 4 and the new row
	 * is numbered 4. It gets no setType call, so its label comes from its own initComponent.
	 * setMode shows the row and updateLutColors recolors all rows.
	 */
	public void addType() {
		types = Arrays.copyOf(types, types.length + 1);
		types[types.length - 1] = new Type(types.length, this);
		setMode(mode);
		updateLutColors();
	}

	/**
	 * Drops the last row but always keeps at least one; with a single row nothing changes and the
	 * view is not rebuilt.
	 */
	public void removeType() {
		boolean remove = false;
		if (types.length > 1) {
			types = Arrays.copyOf(types, types.length - 1);
			remove = true;
		}
		if (remove) {
			setMode(mode);
			updateLutColors();
		}
	}

	@Override
	public String getLabel() {
		return "Type";
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	/////////                                INNER CLASSES                                /////////
	///////////////////////////////////////////////////////////////////////////////////////////////
	class Bin extends JPanel {

		private JLabel label;
		private JTextField tRange;
		private AutoTextField tProperty;
		private JButton bUpdate;

		/**
		 * Builds the widgets only; the text is filled in later through setBin.
		 */
		public Bin(TypePanel parent) {
			initComponent();
		}

		/**
		 * Both values are shown as given; getRange and getProperty return the field text as the
		 * user has edited it.
		 */
		public void setBin(String range, String property) {
			tRange.setText(range);
			tProperty.setText(property);
		}

		public String getProperty() {
			return tProperty.getText();
		}

		public String getRange() {
			return tRange.getText();
		}

		/**
		 * Passes a space and the four arithmetic operators with the list; Type rows pass these
		 * plus the comparison and logical characters used in criteria expressions.
		 */
		public void setAutoTextField(ArrayList<String> list) {
			Character[] replace = new Character[]{' ', '+', '-', '*', '/'};
			tProperty.set(list, replace);
		}

		@SuppressWarnings("unchecked")
		public final void initComponent() {
			label = new JLabel();
			tRange = new JTextField();
			tProperty = new AutoTextField();
			bUpdate = new JButton();
			tRange.setUI(new MicrobeJTextHintUI("Range"));
			tProperty.setUI(new MicrobeJTextHintUI("Property"));
			bUpdate.setUI(new MicrobeJButtonUI());
			label.setFont(new java.awt.Font("Tahoma", 1, 14));
			label.setBackground(new Color(230, 230, 230));
			label.setOpaque(true);
			label.setForeground(Color.DARK_GRAY);
			label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			// Unlike a Type row, this label carries no number.
			label.setText("");
			label.setHorizontalTextPosition(SwingConstants.RIGHT);
			tRange.setFont(new java.awt.Font("Tahoma", 0, 10));
			tRange.setToolTipText("");
			tProperty.setFont(new java.awt.Font("Tahoma", 0, 10));
			tProperty.setToolTipText("");
			bUpdate.setMargin(new java.awt.Insets(0, 0, 0, 0));
			GroupLayout layout = new GroupLayout(this);
			int top = 5;
			setLayout(layout);
			layout.setHorizontalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addGap(5, 5, 5)
							.addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(tRange, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(tProperty, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
							.addGap(2, 2, 2)
							.addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addGap(5, 5, 5)));
			layout.setVerticalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addGap(top, top, top)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
									.addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(tRange, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(tProperty, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(0, 0, 0)));
		}
	}

	class Type extends JPanel implements ColorSelectorListener {

		/**
		 * Text form of position, shown in the row's label.
		 */
		private String index;
		/**
		 * One-based place in TypePanel.types; position 1 is the first row, which gets special
		 * handling for criteria and color.
		 */
		private int position;
		/**
		 * Created after initComponent because it wraps bColor, which that method creates.
		 */
		private final ColorSelector sColor;
		private JButton bColor;
		private JLabel label;
		private AutoTextField tCriteria;
		/**
		 * Disabled gray placeholder shown in place of tCriteria when criteria are off, so the row
		 * keeps its shape.
		 */
		private JTextField tBlank;
		private JTextField tName;
		private boolean criteriaActive;
		/**
		 * Separate from TypePanel.colorActive; it gates only this row's color selector in
		 * refreshControls.
		 */
		private boolean colorActive;
		private final TypePanel parent;

		/**
		 * position and index must be set before initComponent, which uses them for the label text
		 * and the top gap.
		 */
		public Type(int position, TypePanel parent) {
			this.parent = parent;
			this.position = position;
			index = Integer.toString(position);
			initComponent();
			sColor = new ColorSelector(bColor);
			sColor.addColorSelectorListener(this);
			criteriaActive = true;
			colorActive = true;
		}

		/**
		 * A null title or criteria becomes empty text and a null color becomes green, which the
		 * padded arrays from setParameters rely on; it also resets the label number.
		 */
		public void setType(String title, String criteria, Color color) {
			label.setText(index);
			tName.setText((title != null) ? title : "");
			tCriteria.setText((criteria != null) ? criteria : "");
			sColor.setColor((color != null) ? color : Color.green);
		}

		public void setColor(Color color) {
			sColor.setColor(color);
		}

		public void setAutoTextField(ArrayList<String> list) {
			Character[] replace = new Character[]{' ', '>', '<', '=', '&', '|', '+', '-', '*', '/'};
			tCriteria.set(list, replace);
		}

		/**
		 * True only for the first row, whose criteria field mode 0 hides.
		 */
		public boolean isFirst() {
			return position == 1;
		}

		public String getTitle() {
			return tName.getText();
		}

		public String getCriteria() {
			return tCriteria.getText();
		}

		public Color getColor() {
			return sColor.getColor();
		}

		/**
		 * tCriteria and tBlank share one layout slot and exactly one is visible; GroupLayout skips
		 * invisible components by default, so the swap keeps the row's width. The color button
		 * needs both this row's colorActive and the active flag.
		 */
		public void refreshControls(boolean active) {
			label.setEnabled(active);
			tName.setEnabled(active);
			tCriteria.setVisible(criteriaActive);
			tBlank.setVisible(!criteriaActive);
			tCriteria.setEnabled(active);
			sColor.setEnabled(colorActive && active);
		}

		public void setCriteriaActive(boolean active) {
			criteriaActive = active;
		}

		public void setColorActive(boolean active) {
			colorActive = active;
		}

		/**
		 * Forwards the pick with this row's position; TypePanel.selectColor acts only on position
		 * 1.
		 */
		@Override
		public void selectColor(Color color) {
			if (parent != null) {
				parent.selectColor(position, color);
			}
		}

		@SuppressWarnings("unchecked")
		public final void initComponent() {
			label = new JLabel();
			tName = new JTextField();
			tBlank = new JTextField();
			tCriteria = new AutoTextField();
			bColor = new JButton();
			tName.setUI(new MicrobeJTextHintUI("Title"));
			tCriteria.setUI(new MicrobeJTextHintUI("Criteria"));
			tBlank.setUI(new MicrobeJTextUI());
			label.setFont(new java.awt.Font("Tahoma", 1, 14));
			label.setBackground(new Color(230, 230, 230));
			label.setOpaque(true);
			label.setForeground(Color.DARK_GRAY);
			label.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			label.setText(index);
			label.setHorizontalTextPosition(SwingConstants.RIGHT);
			tName.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 10));
			tName.setToolTipText("Particles that fit critrerium defined in this field or do not fit the other Critrium defined in other fields are defined as Type 1.");
			tCriteria.setFont(new java.awt.Font("Tahoma", Font.PLAIN, 10));
			tCriteria.setToolTipText("Particles that fit critrerium defined in this field or do not fit the other Critrium defined in other fields are defined as Type 1.");
			tBlank.setEnabled(false);
			tBlank.setBackground(new Color(230, 230, 230));
			tBlank.setVisible(false);
			bColor.setMargin(new java.awt.Insets(0, 0, 0, 0));
			int top = position == 1 ? 5 : 2;
			GroupLayout layout = new GroupLayout(this);
			setLayout(layout);
			layout.setHorizontalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addGap(5, 5, 5)
							.addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(tName, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(tCriteria, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
							.addComponent(tBlank, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
							.addGap(2, 2, 2)
							.addComponent(bColor, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
							.addGap(5, 5, 5)));
			layout.setVerticalGroup(
					layout.createParallelGroup(Alignment.LEADING)
					.addGroup(layout.createSequentialGroup()
							.addGap(top, top, top)
							.addGroup(layout.createParallelGroup(Alignment.LEADING)
									.addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(tName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(tCriteria, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(tBlank, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(bColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
							.addGap(0, 0, 0)));
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Designer-built header with the mode combo, a stretching empty spacer, the color combo,
		// the count field and the + and - buttons; the scroll pane of rows sits below it.
		jPanel1 = new javax.swing.JPanel();
		cbMode = new javax.swing.JComboBox<>();
		cbColor = new javax.swing.JComboBox<>();
		tTypeCount = new javax.swing.JTextField();
		bOption1 = new javax.swing.JToggleButton();
		bOption2 = new javax.swing.JToggleButton();
		jLabel1 = new javax.swing.JLabel();
		jLabel2 = new javax.swing.JLabel();
		jPanel2 = new javax.swing.JPanel();
		jScrollType = new javax.swing.JScrollPane();

		jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		cbMode.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
		// Placeholder items; the constructor swaps in TypeParameters.TYPE_MODE, so any change
		// belongs there.
		cbMode.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] {"Criteria", "Bin"}));
		cbMode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cbModeActionPerformed(evt);
			}
		});

		// Item events arrive for both the deselected and the selected entry, so updateLutColors
		// can run twice per change.
		cbColor.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				cbColorItemStateChanged(evt);
			}
		});

		tTypeCount.setFont(new java.awt.Font("Tahoma", 1, 10));
		tTypeCount.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		// Initial text only; setMode overwrites it with the row count.
		tTypeCount.setText("2");
		tTypeCount.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ‘Infinity’.");

		bOption1.setText("+");
		bOption1.setToolTipText("Opens the Advanced Contour Options dialog box");
		bOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption1ActionPerformed(evt);
			}
		});

		bOption2.setText("-");
		bOption2.setToolTipText("Opens the Advanced Contour Options dialog box");
		bOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
		bOption2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				bOption2ActionPerformed(evt);
			}
		});

		jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel1.setText("Colors:");

		jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		jLabel2.setText("Count:");

		jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		// jPanel2 has no children; its gap has zero minimum and no upper bound, so it takes up the
		// header's spare width and pushes the color and count controls to the right.
		javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 70, Short.MAX_VALUE)
				);
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGap(0, 18, Short.MAX_VALUE)
				);

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addGap(5, 5, 5)
						.addComponent(cbMode, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addGap(4, 4, 4)
						.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(cbColor, javax.swing.GroupLayout.PREFERRED_SIZE, 127, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(4, 4, 4)
						.addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(tTypeCount, javax.swing.GroupLayout.PREFERRED_SIZE, 40, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)
						.addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 15, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(5, 5, 5))
				);
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup()
						.addGap(4, 4, 4)
						.addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bOption2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(bOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(tTypeCount, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbColor, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addComponent(cbMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
						.addGap(5, 5, 5))
				);

		jScrollType.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
								.addComponent(jScrollType)
								.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGap(2, 2, 2))
				);
		// The header keeps its preferred height; only the scroll pane grows with the panel.
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2)
						.addComponent(jScrollType, javax.swing.GroupLayout.DEFAULT_SIZE, 247, Short.MAX_VALUE)
						.addGap(2, 2, 2))
				);
	}// </editor-fold>//GEN-END:initComponents

	private void cbModeActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbModeActionPerformed
		setMode(cbMode.getSelectedIndex());
	}//GEN-LAST:event_cbModeActionPerformed

	/**
	 * Runs on the + button.
	 */
	private void bOption1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bOption1ActionPerformed
		addType();
	}//GEN-LAST:event_bOption1ActionPerformed

	/**
	 * Runs on the - button; at least one row always remains.
	 */
	private void bOption2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bOption2ActionPerformed
		removeType();
	}//GEN-LAST:event_bOption2ActionPerformed

	/**
	 * Runs on any color combo change and recolors all rows from the selected table.
	 */
	private void cbColorItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cbColorItemStateChanged
		updateLutColors();
	}//GEN-LAST:event_cbColorItemStateChanged

}
