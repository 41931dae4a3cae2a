package iu.ducret.MicrobeJ;

public class ExperimentNameValue extends TextValue {

	public ExperimentNameValue(String p0, String p1, String p2, String p3, int p4, int p5, String p6) {
	}

	public void setId(String p0) {
	}
}
