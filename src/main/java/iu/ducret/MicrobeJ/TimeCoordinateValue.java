package iu.ducret.MicrobeJ;

public class TimeCoordinateValue extends AbstractValue {

	public TimeCoordinateValue(FloatPoint p0, FloatPoint p1, FloatPoint p2, FloatPoint p3) {
	}
	@Override
	public Object get() {
		return null;
	}

}
