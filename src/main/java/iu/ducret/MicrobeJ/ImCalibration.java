package iu.ducret.MicrobeJ;

import ij.measure.Calibration;

import java.io.Serializable;

/**
 * The calibration of an image: pixel size, frame interval and origin, to turn pixels and frames
 * into calibrated distances, coordinates and times and back.
 */
public class ImCalibration implements Serializable {

	public double xOrigin;
	public double yOrigin;
	private final double pixelWidth;
	private final double pixelHeight;
	private final double frameInterval;

	public ImCalibration() {
		this(new Calibration());
	}

	public ImCalibration(Calibration calibration) {
		pixelWidth = calibration.pixelWidth;
		pixelHeight = calibration.pixelHeight;
		frameInterval = calibration.frameInterval > 0 ? calibration.frameInterval : 1;
		xOrigin = calibration.xOrigin;
		yOrigin = calibration.yOrigin;
	}

	/** @return the calibrated length of a distance in pixels */
	public double getDistance(double pixels) {
		return pixels * pixelWidth;
	}

	/** @return the length in pixels of a calibrated distance */
	public double getRawDistance(double distance) {
		return distance / pixelWidth;
	}

	/** @return the time of a number of frames */
	public double getTime(int frames) {
		return frames * frameInterval;
	}

	/** @return a value per frame as a value per time unit */
	public double getInvTime(double value) {
		return value / frameInterval;
	}

	public double getX(double x) {
		return (x - xOrigin) * pixelWidth;
	}

	public double getY(double y) {
		return (y - yOrigin) * pixelHeight;
	}

	public FloatPoint getCoord(FloatPoint point) {
		return new FloatPoint(getX(point.x), getY(point.y));
	}

	/** Pixel size and frame interval, as the settings show the calibration */
	@Override
	public String toString() {
		return MJ.d2s(pixelWidth, 4) + "x" + MJ.d2s(pixelHeight, 4) + ", " + MJ.d2s(frameInterval, 4);
	}
}
