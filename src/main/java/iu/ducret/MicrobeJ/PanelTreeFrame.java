package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

public class PanelTreeFrame extends JFrame {

	public void setParameters() {
	}
}
