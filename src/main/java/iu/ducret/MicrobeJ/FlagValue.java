package iu.ducret.MicrobeJ;

public class FlagValue extends AbstractValue {

	public FlagValue(int p0, int p1, int p2, ImCalibration p3) {
	}
	@Override
	public Object get() {
		return null;
	}

}
