package iu.ducret.MicrobeJ;

import ij.process.ImageProcessor;

/**
 * One intermediate image that a detection step queued with MJ.addDebugItems, shown by DebugPanel.
 */
public class DebugItem {

	private final String title;
	private final ImageProcessor processor;

	public DebugItem(String title, ImageProcessor processor) {
		this.title = title;
		this.processor = processor;
	}

	public ImageProcessor getProcessor() {
		return processor;
	}

	@Override
	public String toString() {
		return title;
	}
}
