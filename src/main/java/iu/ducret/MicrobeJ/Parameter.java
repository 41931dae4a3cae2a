/*
 * A Property whose public fields are decoded from its keys by setParameter, which runs at
 * construction and again after every set, so the fields follow the stored keys. Morphology
 * settings become an array of ShapeFilter objects. Area, edge handling, cut-off, colocalization
 * and segmentation flags are combined from that array through ShapeFilter's static helpers. The
 * static helpers convert Property arrays and count or locate the active shapes.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

public class Parameter extends Property {

	public boolean active;
	public String name;
	public ImCalibration calibration;
	public ThresholdParameter threshold;
	public AssociationParameter association;
	private ShapeFilter[] shape;
	private int activeShapeCount;
	private int firstActiveShape;
	public TrackingParameters tracking;
	public Range area;
	public double areaMax;
	public boolean excludeOnEdges, includeHoles;
	public int cutOff;
	public boolean thresholdDetection;
	public Roi location;
	private boolean clusterSegmentation, clusterEdgeSegmentation, featureSegmentation;
	public boolean featureSegmentationAxis;
	public boolean colocalization;
	public double colocalizationTolerance;

	public Parameter() {
		this("", null, true);
	}

	public Parameter(String name) {
		this(name, null, true);
	}

	public Parameter(Property property) {
		this((property != null) ? property.name : "", property, true);
	}

	/**
	 * Every other constructor ends here with copy set to true, so the fields are decoded as soon
	 * as the Property base is filled.
	 */
	public Parameter(String name, Property property, boolean copy) {
		super(name, property, copy);
		setParameter();
	}

	/**
	 * The order matters: calibration is read before TrackingParameters receives it, and threshold
	 * is created before its edge fields are overwritten from the shapes below.
	 */
	public void setParameter() {
		name = getS("NAME", "");
		calibration = (ImCalibration) get("CALIBRATION", new ImCalibration());
		threshold = new ThresholdParameter(this);
		association = new AssociationParameter(this);
		shape = getShapeFilter(this);
		tracking = new TrackingParameters(getP("TRACKING", new Property()), calibration);
		activeShapeCount = getActiveShapesCount(shape);
		firstActiveShape = getFirstActiveShape(shape);
		active = ShapeFilter.isActive(shape);
		area = ShapeFilter.area(shape);
		excludeOnEdges = ShapeFilter.excludeOnEdges(shape);
		includeHoles = getB("INCLUDE_HOLES", true);
		cutOff = ShapeFilter.cutOff(shape);
		threshold.edges = ShapeFilter.edgeCorrection(shape);
		threshold.edgeSigma = ShapeFilter.edgeCorrectionSigma(shape);
		threshold.edgeThickness = ShapeFilter.edgeCorrectionThickness(shape);
		threshold.edgeDebug = ShapeFilter.edgeCorrectionDebug(shape);
		colocalization = ShapeFilter.colocalization(shape);
		colocalizationTolerance = ShapeFilter.colocalizationTolerance(shape);
		clusterSegmentation = ShapeFilter.clusterSegmentation(shape);
		clusterEdgeSegmentation = ShapeFilter.clusterEdgeSegmentation(shape);
		featureSegmentation = ShapeFilter.featureSegmentation(shape);
		featureSegmentationAxis = getB("SEGMENTATION_AXIS", true);
		// With cluster or feature segmentation on, the maximum area is scaled by the shapes'
		// areaCutOff; a max of 10 with a factor of 3 gives 30.
		areaMax = (isSegmentationActive()) ? area.max * ShapeFilter.areaCutOff(shape) : area.max;
		// Threshold detection is on exactly when no TOLERANCE key is stored.
		thresholdDetection = !contains("TOLERANCE");
		boolean useLocation = getB("LOCATION_RANGE", false);
		Range xRange = getRange("LOCATION_X_MIN", "LOCATION_X_MAX", 0.0, Double.MAX_VALUE);
		Range yRange = getRange("LOCATION_Y_MIN", "LOCATION_Y_MAX", 0.0, Double.MAX_VALUE);
		// An ROI is built only when the range is enabled and at least one axis is not at its
		// default maximum. For x 10 to 50 and y 20 to 80, this gives Roi(10, 20, 40, 60); the
		// casts truncate fractions.
		if (useLocation && (xRange.isNotMax() || yRange.isNotMax())) {
			int x = (int) xRange.min;
			int w = (int) (xRange.max - x);
			int y = (int) yRange.min;
			int h = (int) (yRange.max - y);
			location = new Roi(x, y, w, h);
		} else {
			location = null;
		}
	}

	@Override
	public void set(String key, Object value) {
		super.set(key, value);
		setParameter();
	}

	@Override
	public Object get(String key) {
		return get(key, null);
	}

	@Override
	public Object get(String key, Object defaultValue) {
		// An empty key returns the default without a lookup; otherwise the stored value is
		// returned only when the key exists.
		if (key.length() > 0 && contains(key))
			return g(key);
		return defaultValue;
	}

	public void setCalibration(ImCalibration calibration) {
		set("CALIBRATION", calibration);
	}

	public ImCalibration getCalibration() {
		// Created on first access if setParameter left it null.
		if (this.calibration == null)
			calibration = new ImCalibration();
		return this.calibration;
	}

	public ShapeFilter[] getShapes() {
		return shape;
	}

	public int getShapesCount() {
		return (shape != null) ? shape.length : 0;
	}

	public int getActiveShapesCount() {
		return activeShapeCount;
	}

	public int getFirstActiveShape() {
		return firstActiveShape;
	}

	public static int getActiveShapesCount(ShapeFilter[] shapes) {
		if (shapes != null) {
			int i = 0;
			for (ShapeFilter f : shapes)
				if (f.isActive())
					i++;
			return i;
		}
		return 0;
	}

	/**
	 * Returns 0 when no shape is active, the same result as when the first shape is active.
	 */
	public static int getFirstActiveShape(ShapeFilter[] shapes) {
		if (shapes != null)
			for (int i = 0; i < shapes.length; i++)
				if (shapes[i].isActive())
					return i;
		return 0;
	}

	public ShapeFilter getShape() {
		return getShape(0);
	}

	public ShapeFilter getShape(int index) {
		// An out-of-range index returns a new default ShapeFilter that is not stored in the array.
		return (index >= 0 && index < shape.length) ? shape[index] : new ShapeFilter();
	}

	@Override
	public Parameter duplicate() {
		return duplicate(true);
	}

	@Override
	public Parameter duplicate(boolean copyAll) {
		return new Parameter(name, this, copyAll);
	}

	/**
	 * Reads three layouts in turn: a count NB_MORPHOLOGY with keys morphology_0 … morphology_n-1
	 * (NB_MORPHOLOGY = 2 reads two keys), an array under morphology, or else the property itself
	 * as a single filter. A count of zero or less falls back to the single filter.
	 */
	public static ShapeFilter[] getShapeFilter(Property property) {
		if (property.contains("NB_MORPHOLOGY")) {
			int n = property.getI("NB_MORPHOLOGY", 0);
			if (n > 0) {
				ShapeFilter[] shapes = new ShapeFilter[n];
				for (int i = 0; i < n; i++) {
					Property morphology = new Property(property.getP("morphology_" + i));
					shapes[i] = new ShapeFilter(morphology);
				}
				return shapes;
			}
		} else if (property.contains("morphology")) {
			Property[] morphologies = property.getArrayP("morphology");
			ShapeFilter[] shapes = new ShapeFilter[morphologies.length];
			for (int i = 0; i < morphologies.length; i++) {
				shapes[i] = new ShapeFilter(new Property(morphologies[i]));
			}
			return shapes;
		}
		ShapeFilter[] shapes = new ShapeFilter[1];
		shapes[0] = new ShapeFilter(property);
		return shapes;
	}

	public boolean isSegmentationActive() {
		return (clusterSegmentation || featureSegmentation);
	}

	public boolean isSegmentationEdgeActive() {
		return clusterEdgeSegmentation;
	}

	public boolean isColocalizationActive() {
		return colocalization;
	}

	public boolean isClusterSegmentationActive() {
		return clusterSegmentation;
	}

	public boolean isFeatureSegmentationActive() {
		return featureSegmentation;
	}

	@Override
	public boolean isActive() {
		return active;
	}

	public boolean isExcludeOnEdges() {
		return excludeOnEdges;
	}

	public boolean isThresholdActive() {
		return thresholdDetection;
	}

	public double getAreaMax() {
		return areaMax;
	}

	public int getCutOff() {
		return cutOff;
	}

	/**
	 * A null input gives an empty array; each element is copied through the Property constructor.
	 */
	public static Parameter[] toParameter(Property[] properties) {
		if (properties != null) {
			Parameter[] parameters = new Parameter[properties.length];
			for (int i = 0; i < properties.length; i++)
				parameters[i] = new Parameter(properties[i]);
			return parameters;
		}
		return new Parameter[0];
	}
}
