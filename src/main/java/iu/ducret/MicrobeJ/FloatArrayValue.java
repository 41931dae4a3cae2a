package iu.ducret.MicrobeJ;

public class FloatArrayValue extends AbstractValue {


	@Override
	public Object get() {
		return null;
	}

}
