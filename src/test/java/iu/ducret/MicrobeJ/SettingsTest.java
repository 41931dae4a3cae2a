/*
 * Checks Property, the keyed settings store, and what derives from it. The tests cover loading the
 * bundled defaults, round trips through XML and serialized files, criteria and arithmetic on keys,
 * type assignment by criteria or by bins, and the Parameter values built from morphology, location
 * and tracking keys.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;

import ij.process.ByteProcessor;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Property defaults() {
		// The defaults come from the resource at MJ.INI_PATH on the class path.
		return Property.load(SettingsTest.class.getResource(MJ.INI_PATH).getPath());
	}

	@Test
	public void xmlRoundTripKeepsTypesNestedParametersAndArrays() throws Exception {
		Property settings = defaults();
		assertTrue(settings.getB("DETECTION_BACTERIA"));
		// A default of -1 keeps a missing key from passing as channel 0.
		assertEquals(0, settings.getP("bacteria").getI("CHANNEL_INDEX", -1));
		assertEquals(1, settings.getArrayP("maxima")[0].getI("CHANNEL_INDEX", -1));
		assertFalse(settings.getArrayP("maxima")[0].getP("TRACKING").getB("ACTIVE"));
		// Wrapping bacteria in a Parameter lets the test check below that the subclass survives
		// the reload.
		settings.set("bacteria", new Parameter(settings.getP("bacteria")));
		// The second color carries an alpha of 4, which the reload must keep.
		settings.set("COLORS", new Color[]{Color.red, new Color(1, 2, 3, 4)});
		settings.set("INDEXES", new int[]{1, 2});
		settings.set("VALUES", new double[]{1.5, Double.NaN});
		settings.set("FLAGS", new boolean[]{true, false});
		settings.set("TITLES", new String[]{"a", null});
		settings.set("SCALE", 0.1d);
		// The image is not kept in the XML file: it reloads as null and is left out of the
		// comparison.
		settings.set("IMAGE", new ByteProcessor(2, 2));
		String path = folder.newFile("settings.xml").getPath();
		settings.store(path);
		Property loaded = Property.load(path);
		assertTrue(loaded.isIdentical(settings, new String[]{"IMAGE"}));
		assertNull(loaded.get("IMAGE"));
		assertTrue(loaded.get("bacteria") instanceof Parameter);
		assertEquals(new Color(1, 2, 3, 4), loaded.getArrayC("COLORS")[1]);
	}

	@Test
	public void serializedStoreAndCloneKeepValues() throws Exception {
		Property settings = defaults();
		Value index = new Value(2.5);
		index.set("phase", 1);
		settings.set("INDEX", index);
		settings.set("IMAGE", new ByteProcessor(3, 2));
		String path = folder.newFile("settings.set").getPath();
		// The .set file keeps the image, which the test checks by its width of 3.
		settings.store(path);
		Property loaded = Property.load(path);
		assertTrue(loaded.isIdentical(settings, new String[]{"INDEX", "IMAGE"}));
		assertEquals(2.5, loaded.getD("INDEX"), 0);
		// INDEX.phase reads the phase key set on the Value stored under INDEX.
		assertEquals(1, loaded.getI("INDEX.phase"));
		assertEquals(3, loaded.getImageProcessor("IMAGE").getWidth());
		// SerializationUtils.clone copies through Java serialization, so Value must be
		// Serializable.
		Value clone = SerializationUtils.clone(index);
		assertEquals(2.5f, clone.getF(), 0);
		assertEquals(1, clone.getI("phase"));
	}

	@Test
	public void criteriaAndArithmeticReadKeysThroughGet() {
		Property particle = new Property("p");
		particle.set("AREA", 3.0);
		particle.set("LENGTH", 5.0);
		particle.set("NAME", "b1");
		Value index = new Value(0);
		index.set("phase", 1);
		particle.set("INDEX", index);
		// Keys inside an expression are replaced by their values: 3+5 = 8.
		assertEquals(8.0, particle.getD("AREA+LENGTH"), 1e-6);
		particle.set("PIXEL", Double.valueOf(0.0645));
		assertEquals(64.5, particle.getD("PIXEL*1000"), 1e-9);
		assertTrue(particle.getB("AREA*2>LENGTH"));
		assertFalse(particle.fitCriteria("AREA*2<=LENGTH"));
		assertTrue(particle.fitCriteria("INDEX.phase=1"));
		assertTrue(particle.fitCriteria("NAME == b1"));
		assertFalse(particle.fitCriteria("NAME!=b1"));
		assertFalse(particle.fitCriteria("AREA>1 & LENGTH<4"));
		// Adding | NAME=b1 makes the result true, whether & binds first or the terms are read left
		// to right.
		assertTrue(particle.fitCriteria("AREA>1 & LENGTH<4 | NAME=b1"));
		// A missing key makes a criterion fail rather than throw.
		assertFalse(particle.fitCriteria("MISSING>1"));
		assertFalse(particle.fitCriteria("MISSING=1"));
		assertTrue(particle.fitCriteria(""));
		particle.set("LABEL", "1.2.3");
		// A value that does not parse as one number reads as NaN.
		assertTrue(Double.isNaN(particle.getD("LABEL")));
	}

	@Test
	public void typeParametersGetTypeByCriteriaAndByBin() {
		Property particle = new Property();
		particle.set("AREA", 7.0);
		Property criteria = new Property();
		criteria.set("CRITERIUM", new String[]{"AREA<5", "AREA>=5", null, "AREA>100"});
		// 7 fails AREA<5 and fits AREA>=5, giving 1, that criterion's index; the null entry and
		// AREA>100 come after it.
		assertEquals(1, new TypeParameters(criteria).getType(particle));
		Property bins = new Property();
		bins.set("TYPE_MODE", 1);
		bins.set("BIN_PROPERTY", "AREA");
		bins.setRange("BIN_MIN", "BIN_MAX", "0-10");
		bins.set("TITLE", new String[]{"small", "medium", "large", "huge", "giant"});
		// TYPE_MODE 1 bins AREA over 0-10. The test expects 3 for 7, which lies inside the range,
		// and 4, the last of the five titles, for 70, which lies above it.
		assertEquals(3, new TypeParameters(bins).getType(particle));
		particle.set("AREA", 70.0);
		assertEquals(4, new TypeParameters(bins).getType(particle));
	}

	@Test
	public void parameterDerivesShapesLocationAndTrackingFromItsKeys() {
		Property small = new Property();
		// setRange splits the text at the dash into the minimum key and the maximum key.
		small.setRange("MIN_AREA", "MAX_AREA", "2-10");
		small.set("EXCLUDE_ON_EDGE", true);
		Property large = new Property();
		large.setRange("MIN_AREA", "MAX_AREA", "8-40");
		large.setRange("MIN_WIDTH", "MAX_WIDTH", "1-2");
		large.set("EXCLUDE_ON_EDGE", false);
		Property off = new Property();
		off.set("ACTIVE", false);
		off.setRange("MIN_AREA", "MAX_AREA", "0-1000");
		Property settings = new Property();
		settings.set("morphology", new Property[]{small, large, off});
		settings.set("LOCATION_RANGE", true);
		settings.setRange("LOCATION_X_MIN", "LOCATION_X_MAX", "10-50");
		settings.setRange("LOCATION_Y_MIN", "LOCATION_Y_MAX", "5-25");
		Property tracking = new Property();
		tracking.set("ACTIVE", true);
		tracking.setRange("DISTANCE_MIN", "DISTANCE_MAX", "0-3");
		settings.set("TRACKING", tracking);
		ij.measure.Calibration calibration = new ij.measure.Calibration();
		calibration.pixelWidth = 0.5;
		settings.set("CALIBRATION", new ImCalibration(calibration));
		Parameter parameter = new Parameter(settings);
		assertEquals(2, parameter.getActiveShapesCount());
		// The area spans from 2, taken from small, to 40, taken from large. The inactive shape's
		// 0-1000 is left out of this span, just as it is left out of the count of 2.
		assertEquals(2, parameter.area.min, 0);
		assertEquals(40, parameter.area.max, 0);
		assertFalse(parameter.isExcludeOnEdges());
		// The location ranges 10-50 and 5-25 give a 40 by 20 box at 10, 5.
		assertEquals(new Rectangle(10, 5, 40, 20), parameter.location.getBounds());
		assertTrue(parameter.tracking.isActive());
		// A distance of 3 in calibrated units over a pixel width of 0.5 is 6 pixels.
		assertEquals(6, parameter.tracking.getDistanceMax(), 1e-9);
		Property particle = new Property();
		particle.set("AREA", 9.0);
		particle.set("WIDTH", 3.0);
		assertTrue(parameter.getShape(0).fit(particle));
		// Area 9 fits small's range of 2-10, while width 3 lies outside large's range of 1-2.
		assertFalse(parameter.getShape(1).fit(particle));
	}
}
