package iu.ducret.MicrobeJ;

public class CumulativeDistanceValue extends AbstractValue {

	public CumulativeDistanceValue(float p0) {
	}

	public void setSigned(float p0) {
	}

	public void setFiltered(float p0) {
	}
	@Override
	public Object get() {
		return null;
	}

}
