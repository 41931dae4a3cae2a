/*
 * A Swing panel that keeps a list of ParticlePanel pages stacked in one layered container, with a
 * SwitchPanel header for selecting, adding and removing pages. Only one page is visible at a time:
 * setActivePanel moves every page past the container's right edge, then puts the chosen page at
 * the origin at full container size. Before each switch, updatePanel copies the header's active
 * flag and title into the page being left, so edits made in the header are kept. Image,
 * calibration, tracking, loading state and labels are pushed to every page. refreshControls gives
 * each page the list of panels that come before it.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class MultiParticlePanel extends javax.swing.JPanel implements SwitchPanelListener, ImageChangedListener {

	protected final ParentPanel parent;
	private final ArrayList<ParticlePanel> aPanels;
	private ParticlePanel activePanel;
	private ParameterPanel parentPanel;
	private final SwitchPanel pSwitch;
	/**
	 * active and association hold the last values passed to refreshControls, which the shorter
	 * overloads reuse. tracking is also applied to pages created later in addPanel.
	 */
	private boolean active, association, tracking;
	protected final boolean associationActive;
	protected ImPlus image;

	public MultiParticlePanel(ParentPanel parent, String title) {
		this(parent, title, false);
	}

	public MultiParticlePanel(final ParentPanel parent, String title, boolean association) {
		initComponents();
		this.parent = parent;
		aPanels = new ArrayList<ParticlePanel>();
		activePanel = null;
		active = true;
		associationActive = association;
		// Keeps the visible page filling the container. Hidden pages keep their old size until
		// setActivePanel resizes them on selection.
		container.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				if (activePanel != null) {
					activePanel.setSize(container.getSize());
					activePanel.refreshParentControls();
				}
			}
		});
		header.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				pSwitch.setSize(header.getSize());
			}
		});
		pSwitch = new SwitchPanel(title, this);
		header.add(pSwitch, javax.swing.JLayeredPane.DEFAULT_LAYER);
		pSwitch.setLocation(0, 0);
	}

	@Override
	public final void setImage(ImPlus image) {
		this.image = image;
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.setImage(this.image);
		refreshControls();
	}

	@Override
	public final void setCalibration(ImCalibration calibration) {
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.setCalibration(calibration);
	}

	public ParticlePanel[] getPanels() {
		return aPanels.toArray(new ParticlePanel[0]);
	}

	/**
	 * Replaces every page with one page per Property, in array order, and selects the first. With
	 * an empty array getPanel(0) returns null, so no page is active and fireGlobalOptionChanged is
	 * skipped.
	 */
	public void setParameters(Property[] properties) {
		container.removeAll();
		aPanels.clear();
		// Cleared first so the updatePanel call inside setActivePanel does not write header state
		// into a page that was just discarded.
		activePanel = null;
		for (Property data : properties)
			addPanel(data);
		setActivePanel(0);
		if (activePanel != null)
			activePanel.fireGlobalOptionChanged();
		refreshControls();
	}

	public Property[] getParameters() {
		return getParameters(Integer.MAX_VALUE);
	}

	/**
	 * updatePanel runs first so the visible page holds the header's current title and active flag
	 * before it is read. Each page fills a fresh Property, and type is passed through unchanged;
	 * the no-argument overload uses Integer.MAX_VALUE.
	 */
	public Property[] getParameters(int type) {
		updatePanel();
		ParticlePanel[] p = aPanels.toArray(new ParticlePanel[0]);
		Property[] pp = new Property[p.length];
		for (int j = 0; j < p.length; j++)
			pp[j] = p[j].getParameters(new Property(), type);
		return pp;
	}

	public static DefaultMutableTreeNode getSettingsTreeNode(boolean active, Property particles) {
		return new IconNode("Particles", null);
	}

	public void updateColor(Color color) {
	}

	public void updateColors(Color[] colors) {
	}

	public void setTrackingActive(boolean active) {
		tracking = active;
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.setTrackingActive(active);
	}

	/**
	 * Out-of-range indices such as -1 or the list size return null instead of throwing.
	 */
	public ParticlePanel getPanel(int index) {
		ParticlePanel[] p = aPanels.toArray(new ParticlePanel[0]);
		return (index >= 0 && index < p.length) ? p[index] : null;
	}

	@Override
	public void selectPanel(int index) {
		setActivePanel(index);
	}

	@Override
	public void addPanel(int index) {
		addPanel(new Property());
		setActivePanel(aPanels.size() - 1);
	}

	/**
	 * Only a non-null result of newPanel is added; newPanel as written here returns null, which
	 * this method skips. The new page gets the current image, the tracking flag and a back
	 * reference before it is placed in the container.
	 */
	private void addPanel(Property data) {
		final ParticlePanel panel = newPanel();
		if (panel != null) {
			aPanels.add(panel);
			panel.setParameters(data);
			panel.setImage(image);
			panel.setTrackingActive(tracking);
			panel.setMultiParent(this);
			container.add(panel, javax.swing.JLayeredPane.DEFAULT_LAYER);
			panel.setSize(getSize());
		}
	}

	public int getCount() {
		return getCount(false);
	}

	/**
	 * Counts non-null pages; when activePanels is true, only pages whose isActive is true are
	 * counted.
	 */
	public int getCount(boolean activePanels) {
		int count = 0;
		for (ParticlePanel p : aPanels)
			if (p != null)
				if (!activePanels || (activePanels && p.isActive()))
					count++;
		return count;
	}

	public ParticlePanel newPanel() {
		return null;
	}

	@Override
	public void removePanel(int index) {
		ParticlePanel panel = getPanel(index);
		if (aPanels.size() > 1) {
			aPanels.remove(panel);
			container.remove(panel);
			setActivePanel((index > 0) ? index - 1 : 0);
			refreshControls();
		}
	}

	@Override
	public final void updatePanel() {
		if (activePanel != null) {
			activePanel.setActive(pSwitch.isPanelActive());
			activePanel.setTitle(pSwitch.getTitle());
			activePanel.refreshControls();
		}
	}

	/**
	 * An invalid index leaves activePanel null and the header unchanged. A lone page is forced
	 * active so it cannot be switched off. Pages are renumbered 0, 1, … in list order and parked
	 * at the container width plus 1000 so they fall outside the visible area. The header shows a
	 * 1-based position, so index 0 of 3 pages appears as 1 of 3.
	 */
	public final void setActivePanel(int index) {
		updatePanel();
		activePanel = getPanel(index);
		if (activePanel != null) {
			if (aPanels.size() == 1)
				activePanel.setActive(true);
			int i = 0;
			for (ParticlePanel p : aPanels)
				if (p != null) {
					p.setIndex(i++);
					p.setLocation(container.getSize().width + 1000, 0);
				}
			activePanel.setLocation(0, 0);
			activePanel.setSize(container.getSize());
			container.moveToFront(activePanel);
			pSwitch.updatePanel(index + 1, aPanels.size());
			pSwitch.setPanelActive(activePanel.isActive());
			pSwitch.setTitle(activePanel.getTitle());
		}
	}

	/**
	 * Returns 0 when no page is active, which is the same result as when the first page is active;
	 * isFirstActive(0) is therefore true in both cases.
	 */
	public int getFirstIndex() {
		int index = 0;
		for (ParticlePanel p : aPanels) {
			if (p != null)
				if (p.isActive())
					return index;
			index++;
		}
		return 0;
	}

	public boolean isFirstActive(int index) {
		return getFirstIndex() == index;
	}

	public void setLoadingState(boolean loading) {
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.setLoadingState(loading);
	}

	public boolean isDarkBackground() {
		return true;
	}

	public final void updateDimension() {
		refreshControls();
	}

	public void updateLabels(String[] labels) {
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.updateLabels(labels);
	}

	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		for (ParticlePanel p : aPanels)
			if (p != null)
				labels.add(p.getTitle());

		return labels.toArray(new String[0]);
	}

	public final void refreshControls() {
		refreshControls(active, association);
	}

	public final void refreshControls(boolean active) {
		refreshControls(active, association);
	}

	/**
	 * Association is forced on for every page when there is more than one page. previousPanels
	 * grows as the loop runs, so with a parent and three pages, page 0 gets [parent], page 1 gets
	 * [parent, p0] and page 2 gets [parent, p0, p1]. The container is disabled when inactive.
	 */
	public final void refreshControls(boolean active, boolean association) {
		this.active = active;
		this.association = association;
		pSwitch.refreshControls(active);
		int n = aPanels.size();
		ArrayList<ParameterPanel> previousPanels = new ArrayList<ParameterPanel>();
		if (parentPanel != null)
			previousPanels.add(parentPanel);
		for (ParticlePanel p : aPanels) {
			if (p != null) {
				p.refreshControls(this.active, this.association || n > 1);
				p.setListPanel(previousPanels.toArray(new ParameterPanel[0]));
				previousPanels.add(p);
			}
		}
		revalidate();
		container.setEnabled(this.active);
	}

	public void open() {
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.open();
	}

	public void close() {
		for (ParticlePanel p : aPanels)
			if (p != null)
				p.close();
	}

	@Override
	public String getName() {
		return "";
	}

	public ImPlus getImage() {
		return image;
	}

	/**
	 * The new parent is applied only at the next refreshControls call, where it becomes the first
	 * entry in every page's panel list.
	 */
	public void setParameterPanel(ParameterPanel panel) {
		parentPanel = panel;
	}

	// <editor-fold defaultstate="collapsed"
	// desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {
		container = new javax.swing.JLayeredPane();
		jPanel1 = new javax.swing.JPanel();
		header = new javax.swing.JLayeredPane();

		setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
		setPreferredSize(new java.awt.Dimension(640, 337));

		javax.swing.GroupLayout containerLayout = new javax.swing.GroupLayout(container);
		container.setLayout(containerLayout);
		containerLayout.setHorizontalGroup(
				containerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 0, Short.MAX_VALUE));
		containerLayout.setVerticalGroup(
				containerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 309, Short.MAX_VALUE));

		javax.swing.GroupLayout headerLayout = new javax.swing.GroupLayout(header);
		header.setLayout(headerLayout);
		headerLayout.setHorizontalGroup(
				headerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 487, Short.MAX_VALUE));
		headerLayout.setVerticalGroup(
				headerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGap(0, 20, Short.MAX_VALUE));

		javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
								.addGap(2, 2, 2)
								.addComponent(header)
								.addGap(2, 2, 2)));
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(jPanel1Layout.createSequentialGroup()
								.addComponent(header, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)));

		// Lays out a 3-pixel margin, then the header strip at its preferred 20-pixel height, with
		// the page container below taking all remaining vertical space.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup()
								.addGap(3, 3, 3)
								.addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
										.addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addComponent(container))
								.addGap(3, 3, 3)));
		layout.setVerticalGroup(
				layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
								.addGap(3, 3, 3)
								.addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(container)
								.addGap(3, 3, 3)));
	}// </editor-fold>//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLayeredPane container;
	private javax.swing.JLayeredPane header;
	private javax.swing.JPanel jPanel1;
	// End of variables declaration//GEN-END:variables
}
