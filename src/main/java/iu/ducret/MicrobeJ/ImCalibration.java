package iu.ducret.MicrobeJ;

import ij.measure.Calibration;
import java.io.Serializable;

public class ImCalibration implements Serializable {

	public ImCalibration() {
	}

	public ImCalibration(Calibration calibration) {
	}

	public double xOrigin;

	public double yOrigin;

	public double getRawDistance(double p0) {
		return 0;
	}

	public double getDistance(double p0) {
		return 0;
	}

	public double getTime(int p0) {
		return 0;
	}

	public double getInvTime(double p0) {
		return 0;
	}

	public double getX(double p0) {
		return 0;
	}

	public double getY(double p0) {
		return 0;
	}

	public FloatPoint getCoord(FloatPoint p0) {
		return null;
	}
}
