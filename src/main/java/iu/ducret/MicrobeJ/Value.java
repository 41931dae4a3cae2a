package iu.ducret.MicrobeJ;

/**
 * A number with details, e.g. Value(phaseIndex) holding "phase", "division" and "child".
 */
public class Value extends AbstractValue {

	private final float value;

	public Value(double value) {
		this.value = (float) value;
	}

	public Float getF() {
		return value;
	}

	@Override
	public Object get() {
		return getF();
	}
}
