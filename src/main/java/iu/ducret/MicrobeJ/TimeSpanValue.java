package iu.ducret.MicrobeJ;

/**
 * The frames of a trajectory (1-based): the first frame, with "start" and "end".
 */
public class TimeSpanValue extends Value {

	public TimeSpanValue(int start, int end) {
		super(start);
		set("start", start);
		set("end", end);
	}
}
