package iu.ducret.MicrobeJ;

public class StringValue extends TextValue {

	public StringValue(String p0) {
	}

	public void set(String p0, Object p1) {
	}
}
