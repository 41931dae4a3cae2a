package iu.ducret.MicrobeJ;

public interface ImageChangedListener {

	void setImage(ImPlus p0);

	void setCalibration(ImCalibration p0);
}
