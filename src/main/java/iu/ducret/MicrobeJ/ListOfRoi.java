package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;

/** Copies of the ROIs of overlays */
public class ListOfRoi {

	/** Adds the ROIs of source to destination */
	public static void copyOverlay(Overlay destination, Overlay source) {
		if (destination != null && source != null)
			for (Roi roi : source.toArray())
				destination.add(roi);
	}

	/** Adds copies of the ROIs of source to destination, set to the given channel, slice and frame */
	public static void copyOverlay(Overlay destination, Overlay source, int channel, int slice, int frame) {
		if (destination != null && source != null)
			for (Roi roi : source.toArray()) {
				Roi copy = (Roi) roi.clone();
				copy.setPosition(channel, slice, frame);
				destination.add(copy);
			}
	}
}
