package iu.ducret.MicrobeJ;

/**
 * Told when the image, or its calibration, that the panels work on changes.
 */
public interface ImageChangedListener {

	void setImage(ImPlus image);

	void setCalibration(ImCalibration calibration);
}
