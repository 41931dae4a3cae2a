package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;
import java.io.Serializable;

public class ImProcessor implements Serializable {

	public ImProcessor(ImageProcessor p0) {
	}

	public int width;

	public ImageProcessor getProcessor() {
		return null;
	}
}
