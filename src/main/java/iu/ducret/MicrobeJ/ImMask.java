package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.MaximumFinder;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The mask of a channel's plane: the plane shifted, filtered (FILTER_INDEX, FILTER_SIZE) and thresholded
 * (THRESHOLD_METHOD, LIGHT_BACKGROUND, THRESHOLD_SCALE); the contours of its objects.
 */
public class ImMask {

	/** The plane, shifted */
	private final ImageProcessor processor;
	private final ImageProcessor filtered;
	private final boolean lightBackground;
	private ByteProcessor mask;

	public ImMask(ImageProcessor ip, int dx, int dy, double thresholdScale, Parameter parameter) {
		ImageProcessor plane = ip instanceof ColorProcessor ? ip.convertToByteProcessor() : ip;
		if (dx != 0 || dy != 0) {
			plane = plane.duplicate();
			plane.translate(dx, dy);
		}
		processor = plane;
		lightBackground = parameter.getB("LIGHT_BACKGROUND", false);
		filtered = ListOfParticle.applyImageFilter(plane, parameter.getI("FILTER_INDEX", 0),
				parameter.getD("FILTER_SIZE", 2), lightBackground);
		mask = threshold(filtered, thresholdScale, parameter);
		if (parameter.threshold.edgeDebug) {
			MJ.addDebugItems(new DebugItem("Filtered", filtered));
			MJ.addDebugItems(new DebugItem("Mask", mask));
		}
	}

	/** Objects above (dark background) or below (light background) the scaled automatic threshold */
	private ByteProcessor threshold(ImageProcessor ip, double scale, Parameter parameter) {
		String method = parameter.getS("THRESHOLD_METHOD", "Default");
		int[] histogram = parameter.threshold.stackHistogram ? parameter.threshold.histogram : null;
		double level;
		if (histogram != null)
			level = getLevel(method, histogram);
		else {
			ip.setAutoThreshold(method, !lightBackground, ImageProcessor.NO_LUT_UPDATE);
			level = lightBackground ? ip.getMaxThreshold() : ip.getMinThreshold();
		}
		level *= scale;
		ByteProcessor objects = new ByteProcessor(ip.getWidth(), ip.getHeight());
		for (int i = 0; i < objects.getPixelCount(); i++)
			if (lightBackground ? ip.getf(i) <= level : ip.getf(i) >= level)
				objects.set(i, 255);
		return objects;
	}

	/**
	 * Threshold level of an integer image's histogram, as setAutoThreshold gives it: a histogram of more than 256
	 * values is first binned into 256 bins from its lowest to its highest value
	 */
	private double getLevel(String method, int[] histogram) {
		int first = 0, last = histogram.length - 1;
		while (first < last && histogram[first] == 0)
			first++;
		while (last > first && histogram[last] == 0)
			last--;
		int min = histogram.length > 256 ? first : 0;
		double binSize = histogram.length > 256 ? (last - first + 1) / 256.0 : 1;
		int[] bins = new int[256];
		for (int i = min; i < histogram.length; i++)
			bins[Math.min(255, (int) ((i - min) / binSize))] += histogram[i];
		double bound = Math.ceil(min + (new AutoThresholder().getThreshold(method, bins) + 1) * binSize);
		return lightBackground ? bound - 1 : bound;
	}

	/** Replaces the thresholded mask: its non-zero pixels are the objects */
	public void setMask(ImageProcessor mask) {
		this.mask = getBinary(mask);
	}

	private static ByteProcessor getBinary(ImageProcessor ip) {
		ByteProcessor binary = new ByteProcessor(ip.getWidth(), ip.getHeight());
		for (int i = 0; i < binary.getPixelCount(); i++)
			if (ip.getf(i) != 0)
				binary.set(i, 255);
		return binary;
	}

	/**
	 * The objects found at the position: the outlines of the mask's objects (with their holes when
	 * INCLUDE_HOLES) within the area range, not touching the border when excludeOnEdges; or, when TOLERANCE is
	 * set, the local maxima of that prominence. Both are restricted to the location and to BACTERIA_MASK.
	 */
	public Contour[] getContour(int position, Parameter p) {
		ByteProcessor area = getArea(position, p);
		return p.thresholdDetection ? getObjects(position, p, area) : getMaxima(position, p, area);
	}

	/** Where objects are looked for: 255 inside the location and the bacteria mask, null when everywhere */
	private ByteProcessor getArea(int position, Parameter p) {
		ByteProcessor area = null;
		Object bacteria = p.get("BACTERIA_MASK");
		ImageProcessor bacteriaMask = bacteria instanceof ImPlus ? ((ImPlus) bacteria).getProcessor(0, position) : null;
		if (bacteriaMask != null)
			area = getBinary(bacteriaMask);
		if (p.location != null) {
			ByteProcessor location = new ByteProcessor(mask.getWidth(), mask.getHeight());
			location.setColor(255);
			location.setRoi(p.location.getBounds().intersection(new Rectangle(mask.getWidth(), mask.getHeight())));
			location.fill();
			if (area != null)
				area.copyBits(location, 0, 0, Blitter.AND);
			else
				area = location;
		}
		return area;
	}

	private Contour[] getObjects(int position, Parameter p, ByteProcessor area) {
		ByteProcessor objects = (ByteProcessor) mask.duplicate();
		if (area != null)
			objects.copyBits(area, 0, 0, Blitter.AND);
		objects.setThreshold(255, 255, ImageProcessor.NO_LUT_UPDATE);
		double pixelSize = p.getCalibration().getDistance(1);
		double pixelArea = pixelSize > 0 ? pixelSize * pixelSize : 1;
		int options = ParticleAnalyzer.SHOW_NONE | ParticleAnalyzer.OVERLAY
				| (p.includeHoles ? ParticleAnalyzer.COMPOSITE_ROIS : ParticleAnalyzer.INCLUDE_HOLES)
				| (p.excludeOnEdges ? ParticleAnalyzer.EXCLUDE_EDGE_PARTICLES : 0);
		ParticleAnalyzer analyzer = new ParticleAnalyzer(options, Measurements.AREA, new ResultsTable(),
				p.area.min / pixelArea, p.getAreaMax() / pixelArea);
		analyzer.setHideOutputImage(true);
		ImagePlus image = new ImagePlus("mask", objects);
		analyzer.analyze(image, objects);
		Overlay outlines = image.getOverlay();
		Roi[] rois = outlines != null ? outlines.toArray() : new Roi[0];
		Contour[] contours = new Contour[rois.length];
		for (int i = 0; i < rois.length; i++)
			contours[i] = new Contour(rois[i], position);
		return contours;
	}

	private Contour[] getMaxima(int position, Parameter p, ByteProcessor area) {
		ImageProcessor ip = filtered;
		if (lightBackground) {
			ip = filtered.convertToFloatProcessor();
			((FloatProcessor) ip).multiply(-1);
		}
		Polygon maxima = new MaximumFinder().getMaxima(ip, p.getD("TOLERANCE", 0), p.excludeOnEdges);
		ArrayList<Contour> contours = new ArrayList<Contour>();
		for (int i = 0; i < maxima.npoints; i++)
			if (area == null || area.get(maxima.xpoints[i], maxima.ypoints[i]) != 0)
				contours.add(new Contour(new PointRoi(maxima.xpoints[i] + 0.5, maxima.ypoints[i] + 0.5), position));
		return contours.toArray(new Contour[0]);
	}

	/** Mean of the plane's pixels outside the objects */
	double getBackground() {
		double sum = 0;
		int n = 0;
		for (int i = 0; i < mask.getPixelCount(); i++)
			if (mask.get(i) == 0) {
				sum += processor.getf(i);
				n++;
			}
		return n > 0 ? sum / n : Double.NaN;
	}
}
