/*
 * Checks detection on a drawn image of three rods and four bright foci. The tests cover full
 * Experiment runs that measure bacteria and count or filter their maxima, the shape filter of
 * ListOfParticle, detection on a single processor, aborted or impossible detections, and the
 * bacteria tester overlay. Each test redraws the image and builds its settings from the two helper
 * Properties, changing only the keys it checks.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.junit.Test;

public class DetectionTest {

	/** rods x, y, length, width and the foci they hold (a weak bump in the last) */
	static final int[][] RODS = { { 20, 20, 40, 10 }, { 90, 20, 30, 8 }, { 20, 70, 14, 8 } };
	/**
	 * Spot centres: the first two lie in rod 0, the third lies in rod 1 and the last lies outside
	 * every rod.
	 */
	static final int[][] SPOTS = { { 28, 24 }, { 50, 24 }, { 104, 23 }, { 150, 90 } };

	/**
	 * Two channels (rods, foci) and two frames, the rods moved by 3 pixels in
	 * the second
	 */
	static ImagePlus drawImage() {
		// Slices are added rods first, then foci, for each frame, which matches setDimensions(2,
		// 1, 2). Stack slice 1 is frame 1 rods, slice 2 frame 1 foci, slice 3 frame 2 rods and
		// slice 4 frame 2 foci.
		ImageStack stack = new ImageStack(180, 110);
		for (int frame = 0; frame < 2; frame++) {
			ByteProcessor rods = new ByteProcessor(180, 110), foci = new ByteProcessor(180, 110);
			rods.setColor(10);
			rods.fill();
			foci.setColor(10);
			foci.fill();
			rods.setColor(200);
			for (int[] r : RODS)
				rods.fill(new Roi(r[0] + 3 * frame, r[1], r[2], r[3], r[3]));
			foci.setColor(150);
			for (int[] s : SPOTS)
				foci.fill(new Roi(s[0] + 3 * frame - 1, s[1] - 1, 3, 3));
			foci.setColor(30);
			// A faint bump inside rod 2; the first test expects rod 2 to hold no maximum, so this
			// bump must not count.
			foci.fill(new Roi(25 + 3 * frame, 72, 3, 3));
			stack.addSlice(rods);
			stack.addSlice(foci);
		}
		ImagePlus imp = new ImagePlus("rods", stack);
		imp.setDimensions(2, 1, 2);
		imp.setOpenAsHyperStack(true);
		return imp;
	}

	static Property bacteriaSettings() {
		Property bacteria = new Property();
		bacteria.set("ACTIVE", true);
		bacteria.set("CHANNEL_INDEX", 0);
		return bacteria;
	}

	/** local maxima of the foci channel, detected with the bacteria */
	static Property maximaSettings() {
		Property maxima = new Property();
		maxima.set("ACTIVE", true);
		maxima.set("CHANNEL_INDEX", 1);
		maxima.set("MODE_DETECTION", 1);
		maxima.set("TOLERANCE", 50);
		return maxima;
	}

	static Experiment run(Property maxima) {
		Property settings = new Property();
		settings.set("DETECTION_BACTERIA", true);
		settings.set("bacteria", bacteriaSettings());
		settings.set("DETECTION_SUBPARTICLE", true);
		settings.set("maxima", new Property[] { maxima });
		Experiment experiment = new Experiment(settings);
		experiment.run(new ImPlus(drawImage()));
		return experiment;
	}

	@Test
	public void runMeasuresBacteriaAndCountsTheirMaxima() {
		Property maxima = maximaSettings();
		maxima.set("ASSOCIATION", true);
		maxima.set("ASSOCIATION_INDEX", 0);
		Experiment experiment = run(maxima);

		ArrayList<Data> bacteria = experiment.getResult().getSubResult("Bacteria").toList();
		// Three rods in each of two frames give six bacteria.
		assertEquals(6, bacteria.size());
		int[] foci = { 2, 1, 0 };
		for (Data data : bacteria) {
			// Picks the drawn rod from the measured position. For example, rod 1 spans x 90 to 120
			// at y 20, so its X is above 80 and its Y below 50.
			int rod = data.getD("Y") > 50 ? 2 : data.getD("X") > 80 ? 1 : 0;
			assertEquals(RODS[rod][2], data.getD("LENGTH"), 1);
			assertEquals(RODS[rod][3], data.getD("WIDTH"), 1);
			assertEquals(foci[rod], data.getD("MAXIMA"), 0);
		}
		ArrayList<Data> spots = experiment.getResult().getSubResult("Maxima1").toList();
		// Four spots in each of two frames give eight maxima, the spot outside any rod included.
		assertEquals(8, spots.size());
	}

	@Test
	public void excludeBoundaryLeavesOutTheMaximaOutsideBacteria() {
		Property maxima = maximaSettings();
		maxima.set("EXCLUDE_BOUNDARY", true);
		// Dropping the spot at (150, 90) in both frames leaves 8 - 2 = 6.
		assertEquals(6, run(maxima).getResult().getSubResult("Maxima1").size());
	}

	@Test
	public void shapeFilterDropsShortRods() {
		Property bacteria = bacteriaSettings();
		bacteria.set("MIN_LENGTH", 20);
		ListOfParticle list = ListOfParticle.getParticles(2, new ImPlus(drawImage()), 0, bacteria);
		assertEquals(6, list.size());
		// The 14-pixel rod stays in the list in both frames but is not relevant, so the 6
		// particles hold 4 relevant ones.
		assertEquals(4, list.totalRelevant());
		for (Particle p : list.toArray(true))
			assertTrue(p.getD("LENGTH") >= 20);
	}

	@Test
	public void particlesOfAProcessorMaskTakeItsChannelAndPosition() {
		// Processor 4 is the foci channel of the second frame, and all four spots there are
		// expected.
		ArrayList<Particle> spots = ListOfParticle.get(drawImage().getStack().getProcessor(4), 1, 1,
				new Parameter(maximaSettings()));
		assertEquals(4, spots.size());
		for (Particle p : spots) {
			assertEquals(1, p.getChannel());
			assertEquals(1, p.getPosition());
		}
	}

	@Test
	public void anAbortedOrImpossibleDetectionLeavesTheListTellingItsListeners() {
		ListOfParticle aborted = new ListOfBacteria(bacteriaSettings());
		ListOfParticle inactiveChannel = new ListOfBacteria(bacteriaSettings());
		// The escape flag is set only around the first set call, so it aborts that detection and
		// nothing after it.
		MJ.setEscape();
		aborted.set(drawImage(), 0, bacteriaSettings(), 0, 0);
		MJ.resetEscape();
		assertFalse(inactiveChannel.set(drawImage(), 2, bacteriaSettings(), 0, 0));
		for (ListOfParticle list : new ListOfParticle[] { aborted, inactiveChannel }) {
			int[] changes = ParticleTest.countChanges(list);
			list.add(0, 10, 10);
			assertEquals(1, changes[0]);
			// In both cases the list has no LISTPARTICLE entry, yet still fires exactly one change
			// for an added particle.
			assertFalse(list.getParameters().contains("LISTPARTICLE"));
		}
	}

	@Test
	public void testerShowsParticlesOverParentOverlay() {
		ImPlus image = new ImPlus(drawImage());
		Overlay parent = new Overlay(new Roi(0, 0, 5, 5));
		Experiment.getBacteriaTester(image, bacteriaSettings(), true, true, parent);
		Overlay overlay = image.getImagePlus().getOverlay();
		int outlines = 0;
		boolean parentShown = false, label = false;
		// The parent's bounds are tested before isArea because the parent rectangle is an area too
		// and would otherwise count as a fourth outline.
		for (Roi roi : overlay.toArray())
			if (roi instanceof TextRoi)
				label |= ((TextRoi) roi).getText().contains(Bacteria.getTestLabel(2));
			else if (roi.getBounds().equals(parent.get(0).getBounds()))
				parentShown = true;
			else if (roi.isArea())
				outlines++;
		assertTrue(parentShown);
		assertEquals(3, outlines);
		assertTrue(label);
	}
}
