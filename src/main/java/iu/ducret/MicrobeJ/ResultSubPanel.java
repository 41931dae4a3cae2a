package iu.ducret.MicrobeJ;

import javax.swing.Icon;
import javax.swing.JPanel;

public class ResultSubPanel extends JPanel {

	public Icon getIcon() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getExtendedName() {
		return null;
	}
}
