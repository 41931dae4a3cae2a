package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.plugin.LutLoader;
import java.awt.Color;
import java.awt.image.IndexColorModel;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lookup tables that colour the types of a result.
 */
public class ResultChart {

	private static final String[] LUT_BUILT_IN = {"default", "Fire", "Grays", "Ice", "Spectrum", "3-3-2 RGB", "Red", "Green", "Blue", "Cyan", "Magenta", "Yellow", "Red/Green"};

	/** "default", ImageJ's built-in lookup tables and those of its luts folder. */
	public static String[] getLutTitle() {
		ArrayList<String> titles = new ArrayList<>(Arrays.asList(LUT_BUILT_IN));
		titles.addAll(Arrays.asList(IJ.getLuts()));
		return titles.toArray(new String[0]);
	}

	/** n colours sampled at even steps along the lookup table, none when there is no such table. */
	public static Color[] getLutColors(String lutName, int n) {
		IndexColorModel lut = LutLoader.getLut(lutName.replace("/", ""));
		if (lut == null) {
			return new Color[0];
		}
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			colors[i] = new Color(lut.getRGB(n > 1 ? i * (lut.getMapSize() - 1) / (n - 1) : 0));
		}
		return colors;
	}
}
