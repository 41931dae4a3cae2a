package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

import java.io.Serializable;

/** The image signal at a position, for intensity measures: the channels' planes and the mask's background */
public class ImSignal implements Serializable {

	private final int position;
	private final ImPlus image;
	private final double background;

	private static final long serialVersionUID = 1L;

	public ImSignal(int position, ImPlus image, ImMask mask) {
		this.position = position;
		this.image = image;
		background = mask != null ? mask.getBackground() : Double.NaN;
	}

	/** The channel's plane at the position, null when the channel is absent */
	public ImageProcessor getProcessor(int channel) {
		return image != null ? image.getProcessor(channel, position) : null;
	}

	/** Mean of the mask channel's pixels outside the objects */
	public double getBackground() {
		return background;
	}
}
