package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class MSD implements Serializable {

	public MSD(DoublePolygon p0, int p1) {
	}

	public MSD(double[] p0, int p1) {
	}

	public double fitGoodness;

	public double velocity;

	public double diffusion;

	public double confinement;

	public void setCalibration(ImCalibration p0) {
	}

	public void doFit() {
	}

	public void setToProperty(String p0, Property p1) {
	}

	public Value getValue() {
		return null;
	}

	public Result getResult(String p0, String p1) {
		return null;
	}
}
