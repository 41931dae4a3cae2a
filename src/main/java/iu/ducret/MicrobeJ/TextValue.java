package iu.ducret.MicrobeJ;

public class TextValue extends AbstractValue {

	public String getS() {
		return null;
	}

	public int compareTo(TextValue p0) {
		return 0;
	}
	@Override
	public Object get() {
		return null;
	}

}
