package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.process.FloatPolygon;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A particle of a trajectory at one position, with its motion since the
 * previous position. Distances are in pixels, as the tracking limits;
 * velocities per time unit. Its properties (lower-case keys) are the time
 * point's details: frame, distance, velocity, and the theta, displacement and
 * phases entries that TimeParticle adds.
 */
public class TimePoint implements Serializable {

	public int position;
	public Particle particle;
	public ArrayList<Flag> flags;
	public Property properties;
	public Coordinate center;
	public float dist;
	public float changeDirection;
	public float velocity;
	public float distFromOrigin;
	public float distSigned;
	public double xAbs;
	public double yAbs;
	public double x;
	public double y;
	public float distFiltered;
	public float velocityFiltered;
	public float distFiltered2;
	public float teta = Float.NaN;
	public float distCenter = Float.NaN;
	public float tetaFiltered;
	public float tetaFiltered2;
	public boolean clockWise;
	public float revolution;
	public PFrame pFrame;
	public PDistance pDistance;
	public PVelocity pVelocity;
	private final TimeParticle timeParticle;
	private final Coordinate coordinate;
	private TimeParticle phase;
	private Color color;
	private double dx, dy; // displacement since the previous position

	/**
	 * Time point of a trajectory at the given slice
	 *
	 * @param slice position of the particle in the trajectory
	 * @param timeParticle trajectory
	 * @param oldTimeParticle previous phase, if any; not read, as a phase
	 *            starts on the last point of the previous one
	 * @param parameter settings of the trajectory
	 */
	public TimePoint(int slice, TimeParticle timeParticle, TimeParticle oldTimeParticle, Parameter parameter) {
		this.timeParticle = timeParticle;
		position = slice;
		particle = timeParticle.get(slice);
		flags = new ArrayList<Flag>();
		properties = new Property();
		color = parameter.tracking.getColorTrajectory();
		int mode = parameter.tracking.coordinateMode;
		ImCalibration calibration = parameter.getCalibration();
		coordinate = particle.getCoord(mode);
		xAbs = coordinate.xAbs;
		yAbs = coordinate.yAbs;
		x = particle.getX();
		y = particle.getY();
		Particle previous = timeParticle.get(slice - 1);
		Particle first = timeParticle.getFirst();
		distFromOrigin = (float) particle.getDistWith(first, mode);
		if (previous != null) {
			dist = (float) particle.getDistWith(previous, mode);
			dx = x - previous.getX();
			dy = y - previous.getY();
			distSigned = previous.getDistWith(first, mode) > distFromOrigin ? -dist : dist;
		}
		velocity = (float) calibration.getInvTime(dist);
		changeDirection = (float) timeParticle.getAngle(slice);
		pFrame = new PFrame(slice);
		pDistance = new PDistance(dist);
		pDistance.setNotNaN("from_origin", distFromOrigin);
		pDistance.setNotNaN("signed", distSigned);
		pVelocity = new PVelocity(velocity);
		properties.set("frame", pFrame);
		properties.set("distance", pDistance);
		properties.set("velocity", pVelocity);
		properties.setNotNaN("direction", changeDirection);
	}

	/**
	 * Mark of the tracked coordinate at this position
	 */
	public Overlay getOverlay() {
		Overlay overlay = new Overlay();
		overlay.add(setRoi(new PointRoi(xAbs, yAbs)));
		return overlay;
	}

	/**
	 * Flags of this time point, with those of the previous ones
	 *
	 * @param previous flags shown at the previous position, or null
	 */
	public Overlay getFlagOverlay(Overlay previous) {
		Overlay overlay = new Overlay();
		if (previous != null)
			for (Roi roi : previous.toArray())
				overlay.add(setRoi((Roi) roi.clone()));
		for (Flag flag : flags)
			overlay.add(setRoi(flag.getRoi(x, y)));
		return overlay;
	}

	/**
	 * Adds this point to the trajectory and returns the trajectory drawn so far
	 */
	public Overlay getTrajectoryOverlay(DoublePolygon polygon) {
		setToTrajectory(polygon);
		Overlay overlay = new Overlay();
		if (polygon.npoints > 1) {
			FloatPolygon line = new FloatPolygon();
			for (int i = 0; i < polygon.npoints; i++)
				line.addPoint(polygon.xpoints[i], polygon.ypoints[i]);
			overlay.add(setRoi(new PolygonRoi(line, Roi.POLYLINE)));
		}
		return overlay;
	}

	private Roi setRoi(Roi roi) {
		roi.setStrokeColor(color);
		roi.setPosition(getChannel(), getSlice() + 1, getFrame() + 1);
		return roi;
	}

	public int getPosition() {
		return position;
	}

	public int getChannel() {
		return particle.getChannel();
	}

	public int getSlice() {
		return particle.getSlice();
	}

	public int getFrame() {
		return particle.getFrame();
	}

	/**
	 * True if the particle, with the details of this time point, fits the
	 * criteria
	 */
	public boolean fitCriteria(String filter, TimeParticle phase) {
		Property property = new Property(particle.getProperties(phase != null ? phase : timeParticle));
		property.add(properties);
		return property.fitCriteria(filter);
	}

	public TimeParticle getPhase() {
		return phase;
	}

	public void setPhase(TimeParticle phase) {
		this.phase = phase;
	}

	public void setToTrajectory(DoublePolygon polygon) {
		polygon.addPoint(x, y);
	}

	public void setTrajectoryColor(Color color) {
		this.color = color;
	}

	/**
	 * Angle between the displacements that lead to this and to the given time
	 * point (0 to PI), NaN when one of them did not move
	 */
	public double getAngle(TimePoint timePoint) {
		if (dist == 0 || timePoint.dist == 0)
			return Double.NaN;
		return Math.abs(Geometry.getSignedAngle(dx, dy, timePoint.dx, timePoint.dy));
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	/**
	 * Frame of the time point (1 based), with its place in the trajectory
	 */
	public static class PFrame extends Value {
		private final int position;

		PFrame(int position) {
			super(position + 1);
			this.position = position;
		}

		public void setStart(int start) {
			set("relative", position - start);
		}

		public void setEnd(int end) {
			set("remaining", end - position);
		}
	}

	/**
	 * Distance travelled since the previous time point
	 */
	public static class PDistance extends PVelocity {
		PDistance(float value) {
			super(value);
		}

		public void setCumulative(CumulativeDistanceValue value) {
			set("cumulative", value);
		}

		public void setFromCenter(float value) {
			setNotNaN("from_center", value);
		}
	}

	/**
	 * Velocity since the previous time point
	 */
	public static class PVelocity extends Value {
		PVelocity(float value) {
			super(value);
		}

		public void setFiltered(float value) {
			setNotNaN("filtered", value);
		}
	}

}
