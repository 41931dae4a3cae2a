package iu.ducret.MicrobeJ;

/**
 * The distance travelled up to a time point, with its "signed" and "filtered" forms.
 */
public class CumulativeDistanceValue extends Value {

	public CumulativeDistanceValue(float distance) {
		super(distance);
	}

	public void setSigned(float distance) {
		set("signed", distance);
	}

	public void setFiltered(float distance) {
		set("filtered", distance);
	}
}
