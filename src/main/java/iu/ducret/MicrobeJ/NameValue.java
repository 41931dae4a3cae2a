package iu.ducret.MicrobeJ;

public class NameValue extends StringValue {

	public NameValue(String p0) {
		super(p0);
	}

	public void setId(String p0) {
	}
}
