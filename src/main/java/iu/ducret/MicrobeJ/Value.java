package iu.ducret.MicrobeJ;

public class Value extends AbstractValue {

	public Value(double p0) {
	}

	public Float getF() {
		return null;
	}

	public void set(String p0, Object p1) {
	}

	public void setNotNaN(String p0, double p1) {
	}

	public int compareTo(Value p0) {
		return 0;
	}
	@Override
	public Object get() {
		return null;
	}

}
