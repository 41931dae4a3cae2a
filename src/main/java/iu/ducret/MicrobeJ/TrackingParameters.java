package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

/**
 * The tracking settings of a particle list, read from its TRACKING Property. Each field has the
 * key of its name in UPPER_SNAKE (typeDisplacement: TYPE_DISPLACEMENT), a Range the keys
 * <KEY>_MIN and <KEY>_MAX (angle: ANGLE_MIN, ANGLE_MAX). The distances are given in calibrated
 * units and kept in pixels in the fields ending with Raw (movingRaw from MOVING, distanceRaw from
 * DISTANCE_MIN/DISTANCE_MAX, distanceRawLineage from DISTANCE_LINEAGE); timeCorrectionDistanceC
 * comes from TIME_CORRECTION_DISTANCE, in pixels too. ACTIVE switches the tracking on and
 * COLOR_TRAJECTORY is the colour of the trajectories.
 */
public class TrackingParameters implements Serializable {

	public int mode;
	public int coordinateMode;
	public double movingRaw;
	public double movingThresholdRaw;
	public Range rotation;
	public Range confinementRaw;
	public Range direction;
	public Range sbPropertyRatio;
	public Range distanceRaw;
	public Range angle;
	public Range acceleration;
	public Range area;
	public Range intensity;
	public Range deltaXLineage;
	public Range deltaYLineage;
	public boolean typeDisplacement;
	public boolean typeDisplacementColor;
	public boolean typeDisplacementAdvanced;
	public boolean typeBehavior;
	public boolean motionDescriptors;
	public boolean msdActive;
	public boolean msdResult;
	public boolean sbResult;
	public boolean subRun;
	public boolean sbDisplacement;
	public boolean sbDisplacementDistance;
	public boolean sbDisplacementDirection;
	public boolean sbRotation;
	public boolean sbRotationDistance;
	public boolean sbRotationDirection;
	public boolean sbProperty;
	public String sbPropertyName;
	public int sbPropertyFilter;
	public double sbPropertyFilterSize;
	public boolean filterAssociationRelative;
	public boolean lineage;
	public int filterType;
	public double filterDelta;
	public int deltaMSD;
	public int timePolarityMode;
	public int modeLineage;
	public int orientationLineageMode;
	public double distanceLineage;
	public double distanceRawLineage;
	public double timeCorrectionDistanceC;
	public int timeCorrectionDelta;
	public String[] additionalProperies;
	public Color lineageLinkerColor;
	public Color colorTrajectory1;
	public Color colorTrajectory2;
	public Color colorTrajectory3;
	public Color colorTrajectory4;
	public Color colorTrajectory5;
	public Color colorTrajectory6;
	public Color colorTrajectory7;
	private final boolean active;
	private final Property tracking;
	private final ImCalibration calibration;

	public TrackingParameters(Property tracking, ImCalibration calibration) {
		this.tracking = tracking;
		this.calibration = calibration;
		active = tracking.getB("ACTIVE", false);
		mode = tracking.getI("MODE", 0);
		coordinateMode = tracking.getI("COORDINATE_MODE", 0);
		movingRaw = calibration.getRawDistance(tracking.getD("MOVING", 0));
		movingThresholdRaw = calibration.getRawDistance(tracking.getD("MOVING_THRESHOLD", 0));
		rotation = getRange("ROTATION");
		confinementRaw = getRawRange("CONFINEMENT");
		direction = getRange("DIRECTION");
		sbPropertyRatio = getRange("SB_PROPERTY_RATIO");
		distanceRaw = getRawRange("DISTANCE");
		angle = getRange("ANGLE");
		acceleration = getRange("ACCELERATION");
		area = getRange("AREA");
		intensity = getRange("INTENSITY");
		deltaXLineage = getRange("DELTA_X_LINEAGE");
		deltaYLineage = getRange("DELTA_Y_LINEAGE");
		typeDisplacement = tracking.getB("TYPE_DISPLACEMENT", false);
		typeDisplacementColor = tracking.getB("TYPE_DISPLACEMENT_COLOR", false);
		typeDisplacementAdvanced = tracking.getB("TYPE_DISPLACEMENT_ADVANCED", false);
		typeBehavior = tracking.getB("TYPE_BEHAVIOR", false);
		motionDescriptors = tracking.getB("MOTION_DESCRIPTORS", false);
		msdActive = tracking.getB("MSD_ACTIVE", false);
		msdResult = tracking.getB("MSD_RESULT", false);
		sbResult = tracking.getB("SB_RESULT", false);
		subRun = tracking.getB("SUB_RUN", false);
		sbDisplacement = tracking.getB("SB_DISPLACEMENT", false);
		sbDisplacementDistance = tracking.getB("SB_DISPLACEMENT_DISTANCE", false);
		sbDisplacementDirection = tracking.getB("SB_DISPLACEMENT_DIRECTION", false);
		sbRotation = tracking.getB("SB_ROTATION", false);
		sbRotationDistance = tracking.getB("SB_ROTATION_DISTANCE", false);
		sbRotationDirection = tracking.getB("SB_ROTATION_DIRECTION", false);
		sbProperty = tracking.getB("SB_PROPERTY", false);
		sbPropertyName = tracking.getS("SB_PROPERTY_NAME", "");
		sbPropertyFilter = tracking.getI("SB_PROPERTY_FILTER", 0);
		sbPropertyFilterSize = tracking.getD("SB_PROPERTY_FILTER_SIZE", 2);
		filterAssociationRelative = tracking.getB("FILTER_ASSOCIATION_RELATIVE", false);
		lineage = tracking.getB("LINEAGE", false);
		filterType = tracking.getI("FILTER_TYPE", 0);
		filterDelta = tracking.getD("FILTER_DELTA", 2);
		deltaMSD = tracking.getI("DELTA_MSD", 1);
		timePolarityMode = tracking.getI("TIME_POLARITY_MODE", TimeParticle.POLARITY_LOCKED);
		modeLineage = tracking.getI("MODE_LINEAGE", 0);
		orientationLineageMode = tracking.getI("ORIENTATION_LINEAGE_MODE", 0);
		distanceLineage = tracking.getD("DISTANCE_LINEAGE", Double.MAX_VALUE);
		distanceRawLineage = calibration.getRawDistance(distanceLineage);
		timeCorrectionDistanceC = calibration.getRawDistance(tracking.getD("TIME_CORRECTION_DISTANCE", Double.MAX_VALUE));
		timeCorrectionDelta = tracking.getI("TIME_CORRECTION_DELTA", 1);
		additionalProperies = tracking.getArrayS("ADDITIONAL_PROPERTIES", new String[0]);
		lineageLinkerColor = tracking.getC("LINEAGE_LINKER_COLOR", Color.white);
		colorTrajectory1 = tracking.getC("COLOR_TRAJECTORY_1", Color.red);
		colorTrajectory2 = tracking.getC("COLOR_TRAJECTORY_2", Color.green);
		colorTrajectory3 = tracking.getC("COLOR_TRAJECTORY_3", Color.orange);
		colorTrajectory4 = tracking.getC("COLOR_TRAJECTORY_4", Color.cyan);
		colorTrajectory5 = tracking.getC("COLOR_TRAJECTORY_5", Color.gray);
		colorTrajectory6 = tracking.getC("COLOR_TRAJECTORY_6", Color.magenta);
		colorTrajectory7 = tracking.getC("COLOR_TRAJECTORY_7", Color.yellow);
	}

	private Range getRange(String key) {
		return tracking.getRange(key + "_MIN", key + "_MAX", 0, Double.MAX_VALUE);
	}

	/** @return the calibrated range of the key in pixels; no upper bound stays so */
	private Range getRawRange(String key) {
		Range range = getRange(key);
		return new Range(calibration.getRawDistance(range.min), range.isNotMax() ? calibration.getRawDistance(range.max) : range.max);
	}

	public boolean isActive() {
		return active;
	}

	/** @return the colour of a new trajectory: a new random one each time when COLOR_TRAJECTORY asks for random colours */
	public Color getColorTrajectory() {
		return tracking.getC("COLOR_TRAJECTORY", Color.yellow);
	}

	/** @return the largest distance in pixels between two linked particles, NaN when the distance has no upper bound */
	public double getDistanceMax() {
		return distanceRaw.isNotMax() ? distanceRaw.max : Double.NaN;
	}
}
