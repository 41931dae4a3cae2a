package iu.ducret.MicrobeJ;

import ij.process.FloatProcessor;
import ij.process.ImageStatistics;

/**
 * The mean of a series (NaN left out) times a scale, or a default value when the series has no
 * number, with its "sd", "min", "max" and "count".
 */
public class StatValue extends Value {

	public StatValue(float[] values, double scale, float defaultValue) {
		this(values.length > 0 ? new FloatProcessor(values.length, 1, values).getStats() : null, scale, defaultValue);
	}

	private StatValue(ImageStatistics stats, double scale, float defaultValue) {
		super(stats != null && stats.pixelCount > 0 ? stats.mean * scale : defaultValue);
		if (stats != null && stats.pixelCount > 0) {
			set("sd", stats.stdDev * scale);
			set("min", stats.min * scale);
			set("max", stats.max * scale);
			set("count", stats.pixelCount);
		}
	}
}
