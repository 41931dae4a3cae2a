package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The tracking front end: a MultiParticlePanel of TypePanels whose settings become the TYPES of the
 * tracking settings of the list in the MicrobeJ list panel; Track runs that list's tracking and
 * time analysis and shows the time particles' result.
 */
public class TrackJ extends MicrobeJFrame implements ParentPanel, ActionListener {

	private final MultiParticlePanel typePanels;
	private final ArrayList<String> headings = new ArrayList<String>();
	private final JButton bTrack;

	public TrackJ() {
		super("TrackJ " + MJ.VERSION);
		typePanels = new MultiParticlePanel(this, "Types") {
			@Override
			public ParticlePanel newPanel() {
				TypePanel panel = new TypePanel(TrackJ.this);
				panel.setAutoTextField(headings);
				return panel;
			}
		};
		bTrack = newButton("Track", "Tracks the list of the MicrobeJ list panel with these types", this);
		JPanel body = new JPanel(new BorderLayout());
		body.add(typePanels, BorderLayout.CENTER);
		body.add(bTrack, BorderLayout.SOUTH);
		setBody(body);
		MJ.initTrackJ(this);
	}

	/**
	 * Shows the types of the listed list each time the window is shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible)
			setList(getList());
		super.setVisible(visible);
	}

	/**
	 * The list of the MicrobeJ list panel.
	 */
	public ListOfParticle getList() {
		return MJ.getMicrobeJInstance().getListPanel().getList();
	}

	/**
	 * Shows the types of the list's tracking settings (one empty type set when it has none), and
	 * offers the headings of its result to the criteria fields.
	 */
	public final void setList(ListOfParticle list) {
		Property tracking = list != null ? list.getParameters().getP("TRACKING", new Property()) : new Property();
		headings.clear();
		if (list != null)
			headings.addAll(list.getResult().getAutoTextList());
		typePanels.setParameters(tracking.getArrayP("TYPES", new Property[] {new Property()}));
	}

	/**
	 * Writes the panels' types into the TYPES of the list's tracking settings and switches its
	 * tracking on.
	 */
	public void setTypes(ListOfParticle list) {
		Parameter parameters = list.getParameters();
		Property tracking = parameters.getP("TRACKING", new Property());
		tracking.set("TYPES", typePanels.getParameters());
		tracking.set("ACTIVE", true);
		parameters.set("TRACKING", tracking);
	}

	/**
	 * The colour of type 1 becomes the list's trajectory colour.
	 */
	@Override
	public void updateColor(Color color) {
		ListOfParticle list = getList();
		if (list != null) {
			Parameter parameters = list.getParameters();
			Property tracking = parameters.getP("TRACKING", new Property());
			tracking.set("COLOR_TRAJECTORY", color);
			parameters.set("TRACKING", tracking);
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		final ListOfParticle list = getList();
		if (list == null) {
			MJ.showError("TrackJ: no list in the MicrobeJ list panel; run MicrobeJ first");
			return;
		}
		setTypes(list);
		runJob(new Runnable() {
			@Override
			public void run() {
				track(list);
			}
		});
	}

	/**
	 * Tracks the list, analyses its time particles and shows their result, whose headings the
	 * criteria fields then suggest.
	 */
	public Result track(ListOfParticle list) {
		list.doTracking();
		list.analyzeTimeParticle();
		Result result = list.getResult();
		headings.clear();
		headings.addAll(result.getAutoTextList());
		result.show();
		return result;
	}
}
