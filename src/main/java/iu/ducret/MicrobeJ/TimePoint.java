package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

public class TimePoint implements Serializable {

	public TimePoint(int p0, TimeParticle p1, TimeParticle p2, Parameter p3) {
	}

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

	public float teta;

	public float distCenter;

	public float tetaFiltered;

	public float tetaFiltered2;

	public boolean clockWise;

	public float revolution;

	public PFrame pFrame;

	public PDistance pDistance;

	public PVelocity pVelocity;

	public Overlay getOverlay() {
		return null;
	}

	public Overlay getFlagOverlay(Overlay p0) {
		return null;
	}

	public Overlay getTrajectoryOverlay(DoublePolygon p0) {
		return null;
	}

	public int getPosition() {
		return 0;
	}

	public int getChannel() {
		return 0;
	}

	public int getSlice() {
		return 0;
	}

	public int getFrame() {
		return 0;
	}

	public boolean fitCriteria(String p0, TimeParticle p1) {
		return false;
	}

	public TimeParticle getPhase() {
		return null;
	}

	public void setPhase(TimeParticle p0) {
	}

	public void setToTrajectory(DoublePolygon p0) {
	}

	public void setTrajectoryColor(Color p0) {
	}

	public double getAngle(TimePoint p0) {
		return 0;
	}

	public Coordinate getCoordinate() {
		return null;
	}
	public static class PFrame implements Serializable {
		public void setStart(int start) {
		}

		public void setEnd(int end) {
		}
	}

	public static class PDistance implements Serializable {
		public void setFiltered(float value) {
		}

		public void setCumulative(CumulativeDistanceValue value) {
		}

		public void setFromCenter(float value) {
		}
	}

	public static class PVelocity implements Serializable {
		public void setFiltered(float value) {
		}
	}

}
