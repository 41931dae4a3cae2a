package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class ResultPanel extends JPanel implements PanelTree {

	public ResultPanel(Result p0) {
	}
}
