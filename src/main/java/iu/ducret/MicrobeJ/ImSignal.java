package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.io.Serializable;

public class ImSignal implements Serializable {

	public ImSignal(int p0, ImPlus p1, ImMask p2) {
	}

	public ImageProcessor getProcessor(int channel) {
		return null;
	}

	public double getBackground() {
		return 0;
	}
}
