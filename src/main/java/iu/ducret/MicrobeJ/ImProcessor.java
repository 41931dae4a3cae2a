package iu.ducret.MicrobeJ;

import ij.ImageStack;
import ij.process.ImageProcessor;

import java.io.Serializable;

/**
 * An image kept in a Property or a result row (Property.set wraps an ImageProcessor in it); it is
 * serialized as its pixels and sorted by its width.
 */
public class ImProcessor implements Serializable {

	public int width;
	private final int height;
	private final Object pixels;
	private transient ImageProcessor processor;

	public ImProcessor(ImageProcessor processor) {
		this.processor = processor;
		width = processor.getWidth();
		height = processor.getHeight();
		pixels = processor.getPixels();
	}

	public ImageProcessor getProcessor() {
		if (processor == null) {
			ImageStack stack = new ImageStack(width, height);
			stack.addSlice("", pixels);
			processor = stack.getProcessor(1);
		}
		return processor;
	}
}
