/*
 * Holds a fixed set of type settings read once from a Property and uses them to sort particles
 * into types. getType returns a 0-based type index, either by binning one numeric property over a
 * range or by testing the criteria expressions. toArray builds one instance per Property.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

public class TypeParameters implements Serializable {

	private final boolean active;
	private final String name;
	private final int mode;
	private final Range binRange;
	private final int binCount;
	private final String binProperty;
	private final String[] titles;
	private final String[] criteria;
	private final Color[] colors;
	/**
	 * Mode names in the index order stored under TYPE_MODE; TypePanel loads them into its mode
	 * combo.
	 */
	public final static String[] TYPE_MODE = {"Criteria","Bin"};

	public TypeParameters() {
		this(new Property());
	}

	public TypeParameters(Property property) {
		name = property.getS("NAME", "");
		active = property.getB("ACTIVE", true);
		mode = property.getI("TYPE_MODE", 0);
		binRange = property.getRange("BIN_MIN", "BIN_MAX", 0, Double.MAX_VALUE);
		binProperty = property.getS("BIN_PROPERTY", "");
		criteria = property.getArrayS("CRITERIUM", new String[0]);
		titles = property.getArrayS("TITLE", new String[0]);
		colors = property.getArrayC("COLOR", new Color[0]);
		// The bin count follows the number of titles, not criteria, so in bin mode each title
		// stands for one bin.
		binCount = titles.length;
	}

	public String getName() {
		return name;
	}

	public String[] getTitles() {
		return Arrays.copyOf(titles, titles.length);
	}

	public String getTitle(int index) {
		return index >= 0 && index < titles.length ? titles[index] : "";
	}

	public Color[] getColors() {
		return Arrays.copyOf(colors, colors.length);
	}

	public Color getColor(int index) {
		return index >= 0 && index < colors.length ? colors[index] : Color.GREEN;
	}

	public String[] getCriteria() {
		return Arrays.copyOf(criteria, criteria.length);
	}

	/**
	 * Without a usable bin setting, with a NaN or missing value, or with no matching criterion,
	 * the result is 0.
	 */
	public int getType(Property property) {
		int type = 0;
		switch (mode) {
			case 1: {
				if (!binProperty.isEmpty() && binRange.isNotMax()) {
					double value = property.getD(binProperty, Double.NaN);
					if (!Double.isNaN(value)) {
						// Bins split the range evenly and are clamped to 0..binCount-1. For
						// example, with 4 bins over 0 to 100, value 30 gives floor(4 * 30 / 100) =
						// 1, value 100 gives 4 and is clamped to 3, and -5 gives 0.
						type = (int) Math.floor(binCount * (value - binRange.min) / (binRange.max - binRange.min));
						if (type < 0) {
							type = 0;
						} else if (type > binCount - 1) {
							type = binCount - 1;
						}
					}
				}
				break;
			}
			default: {
				// Every criterion is tested and the last match wins; for example, if rows 2 and 3
				// both match, the result is 2 (0-based). Null and empty criteria are skipped.
				for (int i = 0; i < criteria.length; i++) {
					if (criteria[i] != null && !criteria[i].isEmpty() && property.fitCriteria(criteria[i])) {
						type = i;
					}
				}
				break;
			}
		}
		return type;
	}

	public static String getBinLabel(int index, int bins, Range range) {
		return "";
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Index 1 yields the name, possibly empty; any other index shows the number when no name is
	 * set.
	 */
	public String getLabel(int index) {
		if (index == 1) {
			return name.isEmpty() ? "" : name;
		}
		return name.isEmpty() ? Integer.toString(index) : name;
	}

	/**
	 * After showing a warning, moves the TYPE_TITLE, TYPE_CRITERIUM and TYPE_COLOR arrays into a
	 * single Property stored under TYPES; the old keys are left in place.
	 */
	public static void convertToNewFormat(Property property) {
		MJ.showWarning("");
		String[] title = property.getArrayS("TYPE_TITLE", new String[0]);
		String[] criterium = property.getArrayS("TYPE_CRITERIUM", new String[0]);
		Color[] color = property.getArrayC("TYPE_COLOR", new Color[0]);
		Property[] type = new Property[1];
		type[0] = new Property();
		type[0].set("CRITERIUM", criterium);
		type[0].set("TITLE", title);
		type[0].set("COLOR", color);
		property.set("TYPES", type);
	}

	@Override
	public String toString() {
		return name + "[" + active + "]";
	}

	/**
	 * A null input gives an empty array.
	 */
	public static TypeParameters[] toArray(Property[] properties) {
		if (properties != null) {
			TypeParameters[] array = new TypeParameters[properties.length];
			for (int i = 0; i < properties.length; i++) {
				array[i] = new TypeParameters(properties[i]);
			}
			return array;
		}
		return new TypeParameters[0];
	}
}
