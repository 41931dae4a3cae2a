package iu.ducret.MicrobeJ;

/**
 * A series of numbers, e.g. a profile.
 */
public class FloatArrayValue extends AbstractValue {

	private final float[] values;

	public FloatArrayValue(float[] values) {
		this.values = values;
	}

	@Override
	public Object get() {
		return values;
	}
}
