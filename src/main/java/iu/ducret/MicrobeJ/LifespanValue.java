package iu.ducret.MicrobeJ;

/**
 * The lifespan of a trajectory in frames, with its "time" in calibrated units.
 */
public class LifespanValue extends Value {

	public LifespanValue(int frames, float time) {
		super(frames);
		set("time", time);
	}
}
