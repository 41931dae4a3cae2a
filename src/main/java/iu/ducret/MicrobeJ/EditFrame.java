package iu.ducret.MicrobeJ;

import javax.swing.JFrame;

public class EditFrame extends JFrame {

	public EditFrame(ResultSubPanel p0) {
	}
}
