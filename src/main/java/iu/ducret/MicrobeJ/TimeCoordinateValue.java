package iu.ducret.MicrobeJ;

/**
 * The coordinates of a trajectory: its centroid "x;y", with the "x"/"y" of the centroid and the
 * "start_", "end_" and "mean_" coordinates.
 */
public class TimeCoordinateValue extends TextValue {

	public TimeCoordinateValue(FloatPoint start, FloatPoint end, FloatPoint mean, FloatPoint centroid) {
		super(MJ.d2s(centroid.x) + ";" + MJ.d2s(centroid.y));
		set("x", centroid.x);
		set("y", centroid.y);
		set("start_x", start.x);
		set("start_y", start.y);
		set("end_x", end.x);
		set("end_y", end.y);
		set("mean_x", mean.x);
		set("mean_y", mean.y);
	}
}
