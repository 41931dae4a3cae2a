package iu.ducret.MicrobeJ;

/**
 * A yes/no with details, e.g. a change of movement with its "stop" and "start".
 */
public class BooleanValue extends AbstractValue {

	private final boolean value;

	public BooleanValue(boolean value) {
		this.value = value;
	}

	public boolean getB() {
		return value;
	}

	@Override
	public Object get() {
		return value;
	}
}
