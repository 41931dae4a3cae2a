package iu.ducret.MicrobeJ;

public class LifespanValue extends AbstractValue {

	public LifespanValue(int p0, float p1) {
	}
	@Override
	public Object get() {
		return null;
	}

}
