/*
 * Checks MJ's number formatting, duration formatting and file extension helpers against fixed
 * inputs.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

public class MJTest {

	@Test
	public void d2sStripsAZeroFractionAndClampsDecimals() {
		assertEquals("2", MJ.d2s(2.0, 2));
		assertEquals("2.50", MJ.d2s(2.5, 2));
		assertEquals("1.235", MJ.d2s(1.23456, MJ.DECIMALS_AUTO));
		// A negative decimal count gives no decimals, so 1.5 comes out rounded to 2.
		assertEquals("2", MJ.d2s(1.5, -4));
		assertEquals("3.4e38", MJ.d2s(Float.MAX_VALUE, 2));
		assertEquals("NaN", MJ.d2s(Double.NaN, 2));
	}

	@Test
	public void formatTimeKeepsTwoAdjacentUnits() {
		assertEquals("1 h 2 m", MJ.formatTime(3723500));
		assertEquals("3 s 500 ms", MJ.formatTime(3500));
		assertEquals("1 ms", MJ.formatTime(0.2));
		assertEquals("<1 ms", MJ.formatTime(0));
		// The extra 61 seconds are dropped, as only the two largest units are kept.
		assertEquals("2 d 1 h", MJ.formatTime(2 * 86400000d + 3600000d + 61000));
	}

	@Test
	public void extensionsAreSharedOrNull() {
		// The entry without an extension and the null entry are skipped rather than breaking the
		// match.
		assertEquals(".tif", MJ.getCommonExtension(new String[] {"a.tif", "b.tif", "c", null}));
		assertNull(MJ.getCommonExtension(new String[] {"a.tif", "b.png"}));
		assertNull(MJ.getCommonExtension(new String[] {"a", "b"}));
		assertEquals("tif", MJ.getExtension(new File("/x/Image.TIF")));
		// A name that starts or ends with a dot yields null, as does a bare name.
		assertNull(MJ.getExtension(new File(".bashrc")));
		assertNull(MJ.getExtension(new File("name.")));
		assertNull(MJ.getExtension(new File("name")));
	}
}
