package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

public class DebugItem {

	public DebugItem(String title, ImageProcessor processor) {
	}
}
