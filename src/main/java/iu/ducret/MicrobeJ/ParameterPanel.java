package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

/**
 * A panel that shows a list's settings and writes the user's changes back into them.
 */
public class ParameterPanel extends JPanel {

	/**
	 * Writes the panel's values into the given settings.
	 */
	public void getParameters(Parameter parameters) {
	}

	public void setParameters(Property parameters) {
	}

	public void setTrackingActive(boolean active) {
	}
}
