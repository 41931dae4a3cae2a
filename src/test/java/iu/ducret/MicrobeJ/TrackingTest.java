/*
 * Draws moving spots and dividing rods frame by frame, detects them and links them into
 * trajectories, then checks the tracks. The checks cover counts, start and end frames, velocity
 * and mean square displacement, crossing paths kept apart and gaps bridged by interpolation. They
 * also cover divisions into lineages and their intensity limit, motion phases, turning angles,
 * types by velocity and the experiment's trajectory table. The static helpers build the images and
 * tracking settings that the tests share.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.util.ArrayList;

import org.junit.Test;

public class TrackingTest {

	/**
	 * A stack of frames with spots of radius 3 moving from x, y by dx, dy per
	 * frame; no spot in frame skip
	 */
	static ImagePlus drawSpots(int frames, int skip, int[]... spots) {
		ImageStack stack = new ImageStack(120, 120);
		for (int t = 0; t < frames; t++) {
			ByteProcessor ip = new ByteProcessor(120, 120);
			ip.setColor(200);
			// Each 7 by 7 disc is shifted 3 up and left so that it is centred on x + dx·t, y +
			// dy·t; with skip at -1, no frame is left empty.
			for (int[] s : spots)
				if (t != skip)
					ip.fill(new OvalRoi(s[0] + s[2] * t - 3, s[1] + s[3] * t - 3, 7, 7));
			stack.addSlice(ip);
		}
		return new ImagePlus("spots", stack);
	}

	static Property tracking() {
		Property tracking = new Property();
		tracking.set("ACTIVE", true);
		tracking.set("DISTANCE_MAX", 10);
		return tracking;
	}

	/** detection (maxima 1, bacteria 2) on the first channel, then tracking */
	static ListOfParticle track(ImagePlus imp, int mode, Property tracking) {
		Property settings = new Property();
		settings.set("TRACKING", tracking);
		// The list holds the detections of every frame, and doTracking links them into the time
		// particles the tests read.
		ListOfParticle list = ListOfParticle.getParticles(mode, new ImPlus(imp), 0, settings);
		list.doTracking();
		return list;
	}

	/** tracking within 20 pixels that looks for divisions */
	static Property lineageTracking() {
		Property tracking = tracking();
		tracking.set("DISTANCE_MAX", 20);
		tracking.set("LINEAGE", true);
		return tracking;
	}

	/** a rod for four frames, then its two halves drawn in the grey given, for four more */
	static ImagePlus rodSplittingInTwo(int halvesGrey) {
		ImageStack stack = new ImageStack(120, 90);
		for (int t = 0; t < 8; t++) {
			ByteProcessor ip = new ByteProcessor(120, 90);
			ip.setColor(t < 4 ? 200 : halvesGrey);
			if (t < 4)
				ip.fill(new Roi(30, 40, 44, 10, 10));
			else {
				// The halves are 20 wide at x 30 and x 54, leaving a gap of 4 where the 44-wide
				// rod stood.
				ip.fill(new Roi(30, 40, 20, 10, 10));
				ip.fill(new Roi(54, 40, 20, 10, 10));
			}
			stack.addSlice(ip);
		}
		return new ImagePlus("rods", stack);
	}

	@Test
	public void spotMovingAKnownDistancePerFrameGivesOneTrajectoryWithThatVelocity() {
		Property tracking = tracking();
		tracking.set("TYPE_DISPLACEMENT", true);
		tracking.set("MSD_ACTIVE", true);
		tracking.set("DELTA_MSD", 4);
		// A spot starting at 20,60 moves 5 to the right per frame for 10 frames, numbered 0 to 9.
		ListOfTimeParticle trajectories = track(drawSpots(10, -1, new int[] { 20, 60, 5, 0 }), 1, tracking)
				.getTimeParticles();
		assertEquals(1, trajectories.size());
		TimeParticle tp = trajectories.timeParticle.get(0);
		assertEquals(0, tp.start);
		assertEquals(9, tp.end);
		for (int i = 1; i < tp.aTimePoint.length; i++)
			assertEquals(5, tp.aTimePoint[i].velocity, 1e-3);
		assertEquals(5, tp.msd.velocity, 1e-3);
		// A straight path at constant speed has no diffusive part and fits perfectly, hence the
		// values 0 and 1.
		assertEquals(0, tp.msd.diffusion, 1e-3);
		assertEquals(1, tp.msd.fitGoodness, 1e-6);
		assertEquals(TimeParticle.DISPLACEMENT_TYPE_MOVING, tp.displacementType);
		assertEquals(45, tp.getTotalDist(), 1e-3);
		// A second call to getOverlay must give as many items as the first.
		assertEquals(tp.getOverlay().size(), tp.getOverlay().size());
	}

	@Test
	public void twoSpotsCrossingPathsStayTwoTrajectories() {
		// One spot runs right from 8,50 and the other up from 50,107, each at 6 per frame. They
		// pass the crossing point 50,50 at different frames, near frame 7 and frame 9.5.
		ImagePlus imp = drawSpots(14, -1, new int[] { 8, 50, 6, 0 }, new int[] { 50, 107, 0, -6 });
		ArrayList<TimeParticle> trajectories = track(imp, 1, tracking()).getTimeParticles().timeParticle;
		assertEquals(2, trajectories.size());
		for (TimeParticle tp : trajectories) {
			assertEquals(0, tp.start);
			assertEquals(13, tp.end);
			// The trajectory starting at y 50 is the horizontal one; the other must keep x at 50,
			// so a swap of identities would fail the check.
			boolean horizontal = Math.abs(tp.getFirst().getY() - 50) < 1;
			for (int s = tp.start; s <= tp.end; s++)
				assertEquals(50, horizontal ? tp.get(s).getY() : tp.get(s).getX(), 1);
		}
	}

	@Test
	public void rodSplittingIntoTwoGivesALineageWithTwoChildren() {
		Property tracking = lineageTracking();
		tracking.set("DISTANCE_LINEAGE", 15);
		ArrayList<TimeParticle> trajectories = track(rodSplittingInTwo(200), 2, tracking).getTimeParticles().timeParticle;
		// The mother rod covers frames 0 to 3, and each half covers frames 4 to 7.
		assertEquals(3, trajectories.size());
		TimeParticle mother = trajectories.get(0);
		assertEquals(3, mother.end);
		assertEquals(2, mother.lineageChilds.size());
		for (TimeParticle child : mother.lineageChilds) {
			assertEquals(4, child.start);
			assertEquals(7, child.end);
			assertSame(mother, child.lineageParent);
		}
	}

	@Test
	public void rodSplittingIntoDimmerHalvesIsADivisionOnlyWithinTheIntensityLimit() {
		for (double max : new double[] { 1.5, 2.5 }) {
			Property tracking = lineageTracking();
			tracking.set("DISTANCE_LINEAGE", 15);
			tracking.set("INTENSITY_MAX", max);
			TimeParticle mother = track(rodSplittingInTwo(100), 2, tracking).getTimeParticles().timeParticle.get(0);
			// The halves' grey falls from 200 to 100, a factor of 2, so only the limit of 2.5 lets
			// the division count.
			assertEquals(max > 2 ? 2 : 0, mother.lineageChilds.size());
		}
	}

	@Test
	public void rodDividingTwiceAcrossAMissingFrameGivesBothDivisions() {
		ImageStack stack = new ImageStack(120, 90);
		for (int t = 0; t < 10; t++) {
			ByteProcessor ip = new ByteProcessor(120, 90);
			ip.setColor(200);
			if (t < 3)
				ip.fill(new Roi(20, 40, 64, 10, 10));
			else
				ip.fill(new Roi(56, 40, 28, 10, 10));
			// The 64-wide rod splits at frame 3 into a left part 32 wide and a right part 28 wide.
			// The left part is absent in frame 5 and splits again at frame 7 into two parts 14
			// wide.
			if (t >= 7) {
				ip.fill(new Roi(20, 40, 14, 10, 10));
				ip.fill(new Roi(38, 40, 14, 10, 10));
			} else if (t >= 3 && t != 5)
				ip.fill(new Roi(20, 40, 32, 10, 10));
			stack.addSlice(ip);
		}
		Property tracking = lineageTracking();
		tracking.set("DISTANCE_LINEAGE", 20);
		// A gap of up to 2 frames is bridged, so the missing frame 5 is filled with an
		// interpolated point.
		tracking.set("TIME_CORRECTION_DELTA", 2);
		ArrayList<TimeParticle> trajectories = track(new ImagePlus("rods", stack), 2, tracking).getTimeParticles().timeParticle;
		// The five tracks are the first rod, its two parts and the two parts of the left part.
		assertEquals(5, trajectories.size());
		TimeParticle daughter = trajectories.get(0).lineageChilds.get(0);
		assertEquals(6, daughter.end);
		assertTrue(daughter.get(5).isInterpolated());
		assertEquals(2, daughter.lineageChilds.size());
	}

	@Test
	public void rodDividingBesideAMovingRodGivesTheSameLineageWhicheverIsListedFirst() {
		// Placing the moving rod at y 10 or y 100 puts it on either side of the dividing rod at y
		// 30, so the test checks both list orders.
		for (int y : new int[] { 10, 100 }) {
			ImageStack stack = new ImageStack(120, 120);
			for (int t = 0; t < 6; t++) {
				ByteProcessor ip = new ByteProcessor(120, 120);
				ip.setColor(200);
				ip.fill(new Roi(10 + 3 * t, y, 30, 8, 8));
				// The vertical rod, 40 tall at x 76, splits at frame 3 into two pieces 18 tall,
				// starting at y 30 and y 52.
				ip.fill(new Roi(76, 30, 8, t < 3 ? 40 : 18, 8));
				if (t >= 3)
					ip.fill(new Roi(76, 52, 8, 18, 8));
				stack.addSlice(ip);
			}
			Property tracking = lineageTracking();
			ArrayList<TimeParticle> trajectories = track(new ImagePlus("rods", stack), 2, tracking).getTimeParticles().timeParticle;
			assertEquals(4, trajectories.size());
			// The moving rod starts left of x 60 and has no children, while the vertical rod at x
			// 76 has two.
			for (TimeParticle tp : trajectories)
				if (tp.start == 0)
					assertEquals(tp.getFirst().getX() < 60 ? 0 : 2, tp.lineageChilds.size());
		}
	}

	@Test
	public void missingFrameIsBridgedWithinTheAllowedGap() {
		Property tracking = tracking();
		tracking.set("TIME_CORRECTION_DELTA", 2);
		// Frame 4 has no spot; because a 2-frame gap is allowed, the track still spans all 10
		// frames.
		ListOfParticle list = track(drawSpots(10, 4, new int[] { 20, 60, 5, 0 }), 1, tracking);
		assertEquals(1, list.getTimeParticles().size());
		TimeParticle tp = list.getTimeParticles().timeParticle.get(0);
		assertEquals(9, tp.end);
		assertTrue(tp.get(4).isInterpolated());
		// The filled point lies midway between its neighbours in frames 3 and 5.
		assertEquals((tp.get(3).getX() + tp.get(5).getX()) / 2, tp.get(4).getX(), 1e-3);
		assertTrue(list.contains(tp.get(4)));
		// Without the gap setting, the same spot gives two tracks, split at frame 4.
		assertEquals(2, track(drawSpots(10, 4, new int[] { 20, 60, 5, 0 }), 1, tracking()).getTimeParticles().size());
	}

	@Test(timeout = 2000)
	public void offsetPastTheParticlesAndLineageOfAnEmptyTrajectoryReturnPromptly() {
		// Three frames with the spot missing in frame 1, so only frames 0 and 2 hold particles.
		ListOfParticle list = track(drawSpots(3, 1, new int[] { 20, 60, 5, 0 }), 1, tracking());
		TimeParticle tp = new TimeParticle("1", list.get(0, 0), list.getParameters());
		tp.set(2, list.get(2, 0));
		assertSame(list.get(2, 0), tp.getFirst(1));
		// Offset 1 reaches the particle set at frame 2, while offset 2 lies past both particles
		// and gives null.
		assertNull(tp.getFirst(2));
		TimeParticle empty = new TimeParticle("2", 0, list.getParameters());
		empty.correctLineage(list.getTimeParticles(), 1, list.getParameters().tracking);
		assertEquals(0, empty.count);
	}

	@Test
	public void spotMovingThenStoppingGivesTwoPhases() {
		ImageStack stack = new ImageStack(120, 120);
		for (int t = 0; t < 14; t++) {
			ByteProcessor ip = new ByteProcessor(120, 120);
			ip.setColor(200);
			// The spot moves 6 per frame until frame 7, then stays at x 49 for the remaining 7
			// frames; steps of 6 and 0 fall on either side of MOVING 2.
			ip.fill(new OvalRoi(7 + 6 * Math.min(t, 7), 57, 7, 7));
			stack.addSlice(ip);
		}
		Property tracking = tracking();
		tracking.set("SUB_RUN", true);
		tracking.set("SB_DISPLACEMENT", true);
		tracking.set("SB_DISPLACEMENT_DISTANCE", true);
		tracking.set("MOVING", 2);
		TimeParticle tp = track(new ImagePlus("spot", stack), 1, tracking).getTimeParticles().timeParticle.get(0);
		// The track has one moving phase and one stopped phase, and its sub-runs form the same
		// list.
		assertEquals(2, tp.getPhases().size());
		assertEquals(tp.getPhases(), tp.getAllSubRun());
	}

	@Test
	public void spotCirclingOnACalibratedImageTurnsAroundTheCenterOfItsPath() {
		ImageStack stack = new ImageStack(120, 120);
		for (int t = 0; t < 24; t++) {
			ByteProcessor ip = new ByteProcessor(120, 120);
			ip.setColor(200);
			// The spot circles at a radius of 20, advancing π/6, a twelfth of a turn, per frame,
			// for two full turns.
			ip.fill(new OvalRoi(57 + 20 * Math.cos(t * Math.PI / 6), 57 + 20 * Math.sin(t * Math.PI / 6), 7, 7));
			stack.addSlice(ip);
		}
		ImagePlus imp = new ImagePlus("spot", stack);
		imp.getCalibration().pixelWidth = imp.getCalibration().pixelHeight = 0.1;
		Property tracking = tracking();
		tracking.set("TYPE_DISPLACEMENT", true);
		tracking.set("TYPE_DISPLACEMENT_ADVANCED", true);
		tracking.set("MOVING", 1.5);
		tracking.set("CONFINEMENT_MAX", 5);
		TimeParticle tp = track(imp, 1, tracking).getTimeParticles().timeParticle.get(0);
		// The test expects 20, the radius in pixels, even though the pixel size is 0.1.
		assertEquals(20, tp.aDistCenter[5], 1);
		assertEquals(Math.PI / 6, Math.abs(tp.aTeta[5]), 0.05);
	}

	@Test
	public void typesWithAVelocityCriterionTypeTheFastAndTheSlowTrajectory() {
		Property type = new Property();
		type.set("CRITERIUM", new String[] { "MOTION.velocity <= 3", "MOTION.velocity > 3" });
		type.set("TITLE", new String[] { "slow", "fast" });
		Property tracking = tracking();
		tracking.set("MOTION_DESCRIPTORS", true);
		tracking.set("TYPES", new Property[] { type });
		// The spot at y 30 moves 6 per frame, above the velocity limit of 3, and is expected to
		// get type 2; the one at y 90 moves 1 per frame and is expected to get type 1.
		ImagePlus imp = drawSpots(8, -1, new int[] { 10, 30, 6, 0 }, new int[] { 10, 90, 1, 0 });
		ArrayList<TimeParticle> trajectories = track(imp, 1, tracking).getTimeParticles().timeParticle;
		assertEquals(2, trajectories.size());
		for (TimeParticle tp : trajectories)
			assertEquals(tp.getFirst().getY() < 60 ? 2 : 1, tp.getType());
	}

	@Test
	public void timeResultHoldsOneRowPerTrajectory() {
		Property maxima = new Property();
		maxima.set("ACTIVE", true);
		maxima.set("MODE_DETECTION", 1);
		maxima.set("TRACKING", tracking());
		Property settings = new Property();
		settings.set("DETECTION_SUBPARTICLE", true);
		settings.set("maxima", new Property[] { maxima });
		Experiment experiment = new Experiment(settings);
		experiment.run(new ImPlus(drawSpots(14, -1, new int[] { 8, 50, 6, 0 }, new int[] { 50, 107, 0, -6 })));
		// The two spots give one row each in the Trajectory1 sub-result.
		Result result = experiment.getResult().getSubResult("Trajectory1", true);
		assertEquals(2, result.size());
	}
}
