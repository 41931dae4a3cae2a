package iu.ducret.MicrobeJ;

public class TimeSpanValue extends AbstractValue {

	public TimeSpanValue(int p0, int p1) {
	}
	@Override
	public Object get() {
		return null;
	}

}
