package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class ExperimentPanel extends JPanel implements PanelTree {

	public ExperimentPanel(Experiment p0) {
	}
}
