package iu.ducret.MicrobeJ;

/**
 * The analysis time of an experiment, in seconds.
 */
public class TimeValue extends Value {

	public TimeValue(double seconds) {
		super(seconds);
	}
}
