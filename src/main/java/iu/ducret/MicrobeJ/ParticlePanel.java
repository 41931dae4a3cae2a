package iu.ducret.MicrobeJ;

public class ParticlePanel extends ParameterPanel {

	public ParticlePanel(ParentPanel p0) {
	}

	public ParticlePanel(ParentPanel p0, boolean p1) {
	}

	protected ParentPanel parent;

	public Property getParameters(Property p0, int p1) {
		return null;
	}

	public void refreshControls() {
	}

	public void refreshControls(boolean p0, boolean p1) {
	}

	public void refreshParentControls() {
	}

	public String getLabel() {
		return null;
	}

	public boolean isActive() {
		return false;
	}

	public void setActive(boolean p0) {
	}

	public String getTitle() {
		return null;
	}

	public void setTitle(String p0) {
	}

	public void setIndex(int p0) {
	}

	public void setImage(ImPlus p0) {
	}

	public void setCalibration(ImCalibration p0) {
	}

	public void fireGlobalOptionChanged() {
	}

	public void setMultiParent(MultiParticlePanel p0) {
	}

	public void setLoadingState(boolean p0) {
	}

	public void updateLabels(String[] p0) {
	}

	public void setListPanel(ParameterPanel[] p0) {
	}

	public void open() {
	}

	public void close() {
	}
}
