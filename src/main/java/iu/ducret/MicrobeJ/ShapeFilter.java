package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * One morphology of a particle list: the ranges that a particle's measures must fall in (keys
 * MIN_<MEASURE> and MAX_<MEASURE>, in calibrated units, e.g. MIN_AREA/MAX_AREA), the exclusion of
 * particles on the image's edges (EXCLUDE_ON_EDGE), the cut-off (CUT_OFF), the edge correction
 * (EDGE_CORRECTION, EDGE_CORRECTION_SIGMA, EDGE_CORRECTION_THICKNESS, EDGE_CORRECTION_DEBUG), the
 * segmentation (SEGMENTATION_CLUSTER, SEGMENTATION_CLUSTER_EDGE, SEGMENTATION_FEATURE, and
 * AREA_CUT_OFF: how many times the largest area a particle to be split may have) and the
 * colocalization (COLOCALIZATION, COLOCALIZATION_TOLERANCE). ACTIVE switches it off.
 * The static methods combine the active morphologies of a list.
 */
public class ShapeFilter implements Serializable {

	public double colocalizationTolerance;
	private final boolean active, excludeOnEdges, colocalization;
	private final boolean edgeCorrection, edgeCorrectionDebug;
	private final boolean clusterSegmentation, clusterEdgeSegmentation, featureSegmentation;
	private final int cutOff;
	private final double edgeCorrectionSigma, edgeCorrectionThickness, areaCutOff;
	private final Map<String, Range> ranges = new HashMap<String, Range>();
	private final Range area;

	public ShapeFilter() {
		this(new Property());
	}

	public ShapeFilter(Property morphology) {
		active = morphology.getB("ACTIVE", true);
		excludeOnEdges = morphology.getB("EXCLUDE_ON_EDGE", false);
		cutOff = morphology.getI("CUT_OFF", 0);
		edgeCorrection = morphology.getB("EDGE_CORRECTION", false);
		edgeCorrectionSigma = morphology.getD("EDGE_CORRECTION_SIGMA", 1);
		edgeCorrectionThickness = morphology.getD("EDGE_CORRECTION_THICKNESS", 1);
		edgeCorrectionDebug = morphology.getB("EDGE_CORRECTION_DEBUG", false);
		clusterSegmentation = morphology.getB("SEGMENTATION_CLUSTER", false);
		clusterEdgeSegmentation = morphology.getB("SEGMENTATION_CLUSTER_EDGE", false);
		featureSegmentation = morphology.getB("SEGMENTATION_FEATURE", false);
		areaCutOff = morphology.getD("AREA_CUT_OFF", 1);
		colocalization = morphology.getB("COLOCALIZATION", false);
		colocalizationTolerance = morphology.getD("COLOCALIZATION_TOLERANCE", 0);
		for (String key : morphology.keys())
			if (key.startsWith("MIN_") || key.startsWith("MAX_")) {
				String measure = key.substring(4);
				ranges.put(measure, morphology.getRange("MIN_" + measure, "MAX_" + measure, 0, Double.MAX_VALUE));
			}
		area = ranges.containsKey("AREA") ? ranges.get("AREA") : new Range(0, Double.MAX_VALUE);
	}

	/**
	 * @return true when every range that restricts a measure contains the particle's measure
	 */
	public boolean fit(Property particle) {
		for (Map.Entry<String, Range> range : ranges.entrySet())
			if (range.getValue().isActive() && !particle.isInsideRange(range.getKey(), range.getValue()))
				return false;
		return true;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isColocalizationActive() {
		return colocalization;
	}

	/** @return true when any morphology is active */
	public static boolean isActive(ShapeFilter[] shapes) {
		return any(shapes, shape -> true);
	}

	/** @return the union of the area ranges of the active morphologies */
	public static Range area(ShapeFilter[] shapes) {
		return new Range(-max(shapes, shape -> -shape.area.min), max(shapes, shape -> shape.area.max));
	}

	/** @return true when every active morphology excludes the particles on the edges */
	public static boolean excludeOnEdges(ShapeFilter[] shapes) {
		return isActive(shapes) && !any(shapes, shape -> !shape.excludeOnEdges);
	}

	public static int cutOff(ShapeFilter[] shapes) {
		return (int) max(shapes, shape -> shape.cutOff);
	}

	public static boolean edgeCorrection(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.edgeCorrection);
	}

	public static double edgeCorrectionSigma(ShapeFilter[] shapes) {
		return max(shapes, shape -> shape.edgeCorrectionSigma);
	}

	public static double edgeCorrectionThickness(ShapeFilter[] shapes) {
		return max(shapes, shape -> shape.edgeCorrectionThickness);
	}

	public static boolean edgeCorrectionDebug(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.edgeCorrectionDebug);
	}

	public static boolean colocalization(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.colocalization);
	}

	public static double colocalizationTolerance(ShapeFilter[] shapes) {
		return max(shapes, shape -> shape.colocalizationTolerance);
	}

	public static boolean clusterSegmentation(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.clusterSegmentation);
	}

	public static boolean clusterEdgeSegmentation(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.clusterEdgeSegmentation);
	}

	public static boolean featureSegmentation(ShapeFilter[] shapes) {
		return any(shapes, shape -> shape.featureSegmentation);
	}

	public static double areaCutOff(ShapeFilter[] shapes) {
		return max(shapes, shape -> shape.areaCutOff);
	}

	private static boolean any(ShapeFilter[] shapes, Predicate<ShapeFilter> test) {
		for (ShapeFilter shape : shapes)
			if (shape.active && test.test(shape))
				return true;
		return false;
	}

	/** @return the largest value among the active morphologies, the default's when none is active */
	private static double max(ShapeFilter[] shapes, ToDoubleFunction<ShapeFilter> value) {
		double max = Double.NEGATIVE_INFINITY;
		for (ShapeFilter shape : shapes)
			if (shape.active)
				max = Math.max(max, value.applyAsDouble(shape));
		return max > Double.NEGATIVE_INFINITY ? max : value.applyAsDouble(new ShapeFilter());
	}
}
