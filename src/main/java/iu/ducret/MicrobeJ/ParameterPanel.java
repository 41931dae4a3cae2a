package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class ParameterPanel extends JPanel {

	public void getParameters(Parameter p0) {
	}

	public void setParameters(Property p0) {
	}

	public void setTrackingActive(boolean p0) {
	}
}
