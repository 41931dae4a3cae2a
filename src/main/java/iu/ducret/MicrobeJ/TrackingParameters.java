package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

public class TrackingParameters implements Serializable {

	public TrackingParameters(Property p0, ImCalibration p1) {
	}

	public boolean isActive() {
		return false;
	}

	public Color getColorTrajectory() {
		return null;
	}

	public double getDistanceMax() {
		return 0;
	}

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
}
