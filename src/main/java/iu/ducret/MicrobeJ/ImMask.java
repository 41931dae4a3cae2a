package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

public class ImMask {

	public ImMask(ImageProcessor p0, int p1, int p2, double p3, Parameter p4) {
	}

	public void setMask(ImageProcessor p0) {
	}

	public Contour[] getContour(int p0, Parameter p1) {
		return null;
	}
}
