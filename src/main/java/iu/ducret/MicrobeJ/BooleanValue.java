package iu.ducret.MicrobeJ;

public class BooleanValue extends AbstractValue {

	public BooleanValue(boolean p0) {
	}

	public boolean getB() {
		return false;
	}

	public void set(String p0, Object p1) {
	}
	@Override
	public Object get() {
		return null;
	}

}
