package iu.ducret.MicrobeJ;

public class StatValue extends AbstractValue {

	public StatValue(float[] p0, double p1, float p2) {
	}

	public void setNotNaN(String p0, double p1) {
	}
	@Override
	public Object get() {
		return null;
	}

}
