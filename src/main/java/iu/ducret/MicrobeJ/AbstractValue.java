package iu.ducret.MicrobeJ;

public abstract class AbstractValue extends Property {

	@Override
	public abstract Object get();

	public int compareTo(AbstractValue p0) {
		return 0;
	}
}
