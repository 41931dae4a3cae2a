/*
 * Checks that column statistics computed by Result.getStatO from an array skip its NaN entry.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GeometryTest {

	@Test
	public void statisticsOfAColumnLeaveNaNOut() {
		double[] values = { 9, 1, 8, 2, Double.NaN, 7, 3, 6, 4, 5 };
		assertEquals(5.0, (Double) Result.getStatO(5, values), 1e-9);
		assertEquals(3.0, (Double) Result.getStatO(6, values), 1e-9);
		assertEquals(7.0, (Double) Result.getStatO(4, values), 1e-9);
		assertEquals(9.0, (Double) Result.getStatO(9, values), 1e-9);
		// 5±2.74 fits the nine finite values 1 to 9: their mean is 5 and their sample deviation is
		// √(60/8).
		assertEquals("5±2.74", Result.getStatO(11, values));
	}
}
