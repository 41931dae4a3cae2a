package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class SwitchPanel extends JPanel {

	public SwitchPanel(String p0, SwitchPanelListener p1) {
	}

	public boolean isPanelActive() {
		return false;
	}

	public void setPanelActive(boolean p0) {
	}

	public String getTitle() {
		return null;
	}

	public void setTitle(String p0) {
	}

	public void updatePanel(int p0, int p1) {
	}

	public void refreshControls(boolean p0) {
	}
}
