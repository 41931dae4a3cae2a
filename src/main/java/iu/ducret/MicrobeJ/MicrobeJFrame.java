package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

public class MicrobeJFrame extends JFrame {

	public void setTemplateActive(boolean p0) {
	}
}
