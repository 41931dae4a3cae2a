package iu.ducret.MicrobeJ;

import ij.plugin.filter.MaximumFinder;
import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.util.ArrayList;

/**
 * Maxima (foci): local maxima more prominent than TOLERANCE when the key is
 * there, else the spots of the thresholded mask
 */
public class ListOfMaxima extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfMaxima(Property p) {
		super(p);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p) {
		if (p.thresholdDetection)
			return ListOfParticle.get(mask, channel, position, p, null);
		ArrayList<Particle> list = new ArrayList<Particle>();
		ImageProcessor ip = new ImSignal(position, p.getImage(), mask).getProcessor(channel);
		if (ip != null) {
			if (p.getB("LIGHT_BACKGROUND", false)) {
				ip = ip.duplicate();
				ip.invert();
			}
			Polygon maxima = new MaximumFinder().getMaxima(ip, p.getD("TOLERANCE", 0), p.excludeOnEdges);
			for (int i = 0; i < maxima.npoints; i++) {
				Particle particle = new Particle("m", maxima.xpoints[i] + 0.5, maxima.ypoints[i] + 0.5, position,
						p.getCalibration(), p);
				particle.setChannel(channel);
				particle.setCategory(p.getShapes());
				list.add(particle);
			}
		}
		return list;
	}

	@Override
	public String getLabel() {
		return "Maxima";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfMaxima(null);
	}
}
