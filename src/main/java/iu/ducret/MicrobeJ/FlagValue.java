package iu.ducret.MicrobeJ;

/**
 * A flagged frame of a trajectory, with its frame "relative" to the trajectory's start, that
 * frame's "time" and its "fraction" of the trajectory.
 */
public class FlagValue extends Value {

	public FlagValue(int frame, int start, int end, ImCalibration calibration) {
		super(frame);
		set("relative", frame - start);
		set("time", calibration.getTime(frame - start));
		set("fraction", end > start ? (double) (frame - start) / (end - start) : 0);
	}
}
