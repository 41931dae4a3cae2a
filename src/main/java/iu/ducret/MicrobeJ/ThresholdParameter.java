package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ThresholdParameter implements Serializable {

	public ThresholdParameter(Parameter p0) {
	}

	public boolean edges;

	public double edgeSigma;

	public double edgeThickness;

	public boolean edgeDebug;

	public boolean stackHistogram;

	public int[] histogram;

	public double scale;
}
