package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * The threshold settings of a particle list: THRESHOLD_SCALE (the factor applied to the
 * threshold, default 1) and STACK_HISTOGRAM (threshold on the histogram of the whole stack); the
 * edge correction comes from the shape filters (see Parameter.setParameter).
 */
public class ThresholdParameter implements Serializable {

	public boolean edges;
	public double edgeSigma;
	public double edgeThickness;
	public boolean edgeDebug;
	public boolean stackHistogram;
	public int[] histogram;
	public double scale;

	public ThresholdParameter(Parameter parameter) {
		scale = parameter.getD("THRESHOLD_SCALE", 1);
		stackHistogram = parameter.getB("STACK_HISTOGRAM", false);
	}
}
