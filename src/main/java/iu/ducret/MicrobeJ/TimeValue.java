package iu.ducret.MicrobeJ;

public class TimeValue extends AbstractValue {

	public TimeValue(double p0) {
	}
	@Override
	public Object get() {
		return null;
	}

}
