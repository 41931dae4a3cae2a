package iu.ducret.MicrobeJ;

public class BatchJ extends MicrobeJFrame {

	public BatchJ() {
	}

	public void setStatus(String p0) {
	}

	public void addStatus(Status p0) {
	}

	public void setLoadingState(boolean p0) {
	}
}
