package iu.ducret.MicrobeJ;

/**
 * A measure stored in a Property or a result row: it shows one value (get(), its text and number
 * through Property.toString/toDouble) and holds its details as lower-case entries, read by dotted
 * keys such as "INDEX.phase".
 */
public abstract class AbstractValue extends Property {

	@Override
	public abstract Object get();

	/** compares as numbers when both values are numbers, else as text */
	public int compareTo(AbstractValue value) {
		double a = toDouble(this);
		double b = toDouble(value);
		return Double.isNaN(a) || Double.isNaN(b) ? toString().compareTo(value.toString()) : Double.compare(a, b);
	}

	@Override
	public String toString() {
		return toString(this);
	}
}
