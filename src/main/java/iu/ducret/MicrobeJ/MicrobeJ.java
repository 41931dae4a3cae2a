package iu.ducret.MicrobeJ;

import java.awt.Color;

public class MicrobeJ extends MicrobeJFrame implements ParentPanel {

	public MicrobeJ() {
	}

	public EditListPanel getListPanel() {
		return null;
	}

	public void setStatus(String p0) {
	}

	public void addStatus(Status p0) {
	}

	public void setLoadingState(boolean p0) {
	}
	@Override
	public void updateColor(Color color) {
	}

}
