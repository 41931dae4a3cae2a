package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class DebugPanel extends JPanel {

	public DebugPanel() {
	}

	public void setItems(DebugItem[] p0) {
	}

	public void showFrame() {
	}
}
