package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class FrontEndTest {

	/** The front ends are windows: these tests run where there is a display (CI runs them under Xvfb). */
	private static void assumeDisplay() {
		assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void showQueuesWarningsAndErrorsInEachOpenFrontEnd() throws Exception {
		assumeDisplay();
		MicrobeJFrame[] frames = {MJ.getMicrobeJInstance(), MJ.getBatchJInstance(), MJ.getTrackJInstance()};
		int[] before = new int[frames.length];
		for (int i = 0; i < frames.length; i++)
			before[i] = frames[i].getStatusItems().length;
		MJ.showStatus("plain status");
		MJ.showWarning("low contrast");
		MJ.setKeyDown(27);
		MJ.resetEscape();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		for (int i = 0; i < frames.length; i++) {
			Status[] items = frames[i].getStatusItems();
			assertEquals(before[i] + 2, items.length);
			assertEquals("Warning: low contrast", items[before[i]].toString());
			assertEquals("Error: Escape Key pressed", items[before[i] + 1].toString());
		}
	}
}
