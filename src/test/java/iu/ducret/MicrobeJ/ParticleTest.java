/*
 * Checks edits on a list of detected rods: segmenting a rod with a line, joining the halves back
 * and flipping poles, each counted through the list's listeners. The tests also cover accept, put
 * and ROI additions, restoring a segmented rod together with its maxima, and storing a list to a
 * file and loading it back.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.gui.Line;
import ij.gui.Roi;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParticleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static ListOfParticle detectRods() {
		// Mode 2 is bacteria detection, as noted on TrackingTest.track.
		return ListOfParticle.getParticles(2, new ImPlus(DetectionTest.drawImage()), 0, DetectionTest.bacteriaSettings());
	}

	/** counts the list's changes of items and of shapes */
	static int[] countChanges(ListOfParticle list) {
		// A one-element array lets the anonymous listener, which can only capture final locals,
		// raise a count that the caller reads.
		final int[] changes = { 0 };
		list.addListListener(new ListListener() {
			public void listChanged() {
				changes[0]++;
			}

			public void listOverlayChanged() {
				changes[0]++;
			}

			// Plain updates are not counted.
			public void listUpdated() {
			}
		});
		return changes;
	}

	@Test
	public void segmentMergeAndFlipPolesOnADetectedList() {
		ListOfParticle list = detectRods();
		int[] changes = countChanges(list);
		Particle rod = list.getParticlesContaining(40.5, 25.5, 0)[0];
		// A vertical line at x 40 cuts the rod found under point 40.5, 25.5 in the first frame.
		Particle[] halves = list.segment(new Particle[] { rod }, new Roi[] { new Line(40, 10, 40, 40) });
		assertEquals(2, halves.length);
		assertEquals(4, list.size(0));
		assertEquals(rod, halves[0].getParent());
		// The two halves' lengths add up to the rod's 40, within 2.
		assertEquals(40, halves[0].getD("LENGTH") + halves[1].getD("LENGTH"), 2);
		// Segmenting fires two counted events; the join and the flip below add two more and then
		// one more, giving 4 and 5.
		assertEquals(2, changes[0]);

		Particle joined = list.join(0, halves);
		assertEquals(3, list.size(0));
		assertEquals(40, joined.getD("LENGTH"), 1);
		assertEquals(4, changes[0]);

		Pole pole1 = joined.getSkeleton().getPole(0);
		list.flipPoles(new Particle[] { joined });
		assertEquals(pole1, joined.getSkeleton().getPole(1));
		assertTrue(joined.isPolarityManuallyDefined());
		assertEquals(5, changes[0]);
	}

	@Test
	public void acceptPutAndAddRoiKeepTheParticlesTheyAreGiven() {
		ListOfParticle list = detectRods();
		Particle[] rods = list.toArray(0);
		assertArrayEquals(list.toArray(0), list.accept(rods, false));
		// Putting the rods into another list leaves their title as Bacteria.
		new ListOfParticle().put(0, rods, false);
		assertEquals("Bacteria", rods[0].getTitle());
		list.addObject(new Roi(140, 60, 20, 8));
		assertEquals(4, list.size(0));
	}

	@Test
	public void resetSegmentationGivesTheRestoredRodItsMaxima() {
		Property maxima = DetectionTest.maximaSettings();
		maxima.set("ASSOCIATION", true);
		ListOfParticle list = DetectionTest.run(maxima).getListParticle().get(0, false);
		Particle rod = list.getParticlesContaining(40.5, 25.5, 0)[0];
		Particle[] halves = list.segment(new Particle[] { rod }, new Roi[] { new Line(40, 10, 40, 40) });
		assertEquals(rod, list.resetSegmentation(new Particle[] { halves[0] })[0]);
		assertEquals(2, rod.getD("MAXIMA"), 0);
	}

	@Test
	public void aListStoredAsLpLoadsBack() throws InterruptedException {
		ListOfParticle list = detectRods();
		String path = new File(folder.getRoot(), "rods").getPath();
		list.store(path);
		ListOfParticle loaded = null;
		// Retries up to 100 times at 50 ms, about 5 s, until the load yields a ListOfBacteria.
		// Because loaded starts as null, the first check enters the loop.
		for (int i = 0; i < 100 && !(loaded instanceof ListOfBacteria); i++) {
			Thread.sleep(50); // store writes in a thread
			loaded = ListOfParticle.load(path);
		}
		assertTrue(loaded instanceof ListOfBacteria);
		assertEquals(list.size(), loaded.size());
		for (int i = 0; i < list.size(0); i++) {
			assertEquals(list.get(0, i).getName(), loaded.get(0, i).getName());
			assertEquals(list.get(0, i).getD("LENGTH"), loaded.get(0, i).getD("LENGTH"), 0);
		}
		assertEquals(list.size(), list.duplicate().size());
	}
}
