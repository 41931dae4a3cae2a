package iu.ducret.MicrobeJ;

public class ResultTreeFrame extends PanelTreeFrame {

	public ResultTreeFrame(String p0, Result p1) {
	}

	public void updateTemplate() {
	}
}
