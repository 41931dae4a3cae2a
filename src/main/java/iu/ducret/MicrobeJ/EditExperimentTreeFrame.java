package iu.ducret.MicrobeJ;

public class EditExperimentTreeFrame extends PanelTreeFrame {

	public EditExperimentTreeFrame(Experiment p0) {
	}
}
