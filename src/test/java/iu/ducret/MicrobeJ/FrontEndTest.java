/*
 * Exercises the MicrobeJ front ends. The type, template and list panels are built directly and
 * driven through their methods, without a window. The status queue shared by the three frames and
 * the batch run need a display and are skipped without one. Files go to a temporary folder that
 * the rule creates for each test.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ByteProcessor;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FrontEndTest {

	@Test
	public void typePanelsRoundTripTheirTypesIntoTypeParameters() {
		MultiParticlePanel panels = new MultiParticlePanel(null, "Types") {
			@Override
			public ParticlePanel newPanel() {
				return new TypePanel(null);
			}
		};
		Property criteria = new Property();
		criteria.set("NAME", "shape");
		criteria.set("TITLE", new String[] {"short", "long"});
		criteria.set("CRITERIUM", new String[] {"", "LENGTH>3"});
		criteria.set("COLOR", new Color[] {Color.RED, Color.BLUE});
		Property bin = new Property();
		bin.set("TYPE_MODE", 1);
		bin.set("TITLE", new String[] {"small", "large"});
		bin.set("CRITERIUM", new String[] {"", ""});
		bin.set("BIN_PROPERTY", "AREA");
		bin.setRange("BIN_MIN", "BIN_MAX", "0-10");
		panels.setParameters(new Property[] {criteria, bin});
		// Feeding the panels their own output checks that getParameters writes back everything
		// setParameters read.
		panels.setParameters(panels.getParameters());
		panels.addPanel(1);
		assertEquals(3, panels.getCount());
		// Adding a panel and then removing the one at index 2 must leave the two original types
		// unchanged.
		panels.removePanel(2);
		TypeParameters[] types = TypeParameters.toArray(panels.getParameters());
		assertEquals(2, types.length);
		assertEquals("shape", types[0].getName());
		assertTrue(types[0].isActive());
		assertArrayEquals(new String[] {"short", "long"}, types[0].getTitles());
		assertArrayEquals(new Color[] {Color.RED, Color.BLUE}, types[0].getColors());
		Property particle = new Property();
		particle.set("LENGTH", 5);
		particle.set("AREA", 7.5);
		// LENGTH 5 satisfies LENGTH>3, so the particle takes title 1, long.
		assertEquals(1, types[0].getType(particle));
		// The second type takes its index from AREA within 0 to 10: 7.5 gives 1 here, and 2 gives
		// 0 below.
		assertEquals(1, types[1].getType(particle));
		particle.set("AREA", 2);
		assertEquals(0, types[1].getType(particle));
	}

	/** Three rods on a dark background */
	private static ByteProcessor rods() {
		ByteProcessor ip = new ByteProcessor(120, 40);
		ip.setColor(200);
		// x runs 10, 50 and 90, so three 25 by 8 rods with rounded ends sit 15 pixels apart.
		for (int x = 10; x < 120; x += 40)
			ip.fill(new Roi(x, 10, 25, 8, 8));
		return ip;
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Stores a template holding one result template named result, with a single LENGTH graph, as
	 * name.graph in the temporary folder, and returns its path.
	 */
	private String graphFile(String name, String result) throws Exception {
		ResultTemplate resultTemplate = new ResultTemplate();
		resultTemplate.setName(result);
		resultTemplate.add(new ResultSubPanel("Length", new String[] {"LENGTH"}));
		Template template = new Template();
		template.add(resultTemplate);
		String path = new File(folder.getRoot(), name + ".graph").getPath();
		template.store(path);
		return path;
	}

	@Test
	public void templatePanelAddsMergesAndDeletesGraphFiles() throws Exception {
		TemplatePanel panel = new TemplatePanel(null);
		panel.loadFile(new String[] {graphFile("a", "Bacteria"), graphFile("b", "Maxima"), "notes.txt"});
		// The two graph files load as two templates, and the text file adds none.
		assertEquals(2, panel.getTemplate().toArray().length);
		assertTrue(panel.isActive());
		panel.selectTemplate(new int[] {1});
		assertEquals("Maxima", panel.getTemplate().toArray()[0].getName());
		panel.deleteTemplates(new int[] {0});
		Property settings = panel.getParameters();
		assertEquals(1, ((Template[]) settings.get("RESULT_TEMPLATE_LIST")).length);
		assertEquals(1, ((Template) settings.get("RESULT_TEMPLATE")).toArray().length);
	}

	@Test
	public void listPanelAppliesTheListOperationsToTheSelectedParticles() {
		ByteProcessor ip = rods();
		Property settings = new Property();
		settings.set("ACTIVE", true);
		ListOfParticle list = ListOfParticle.getParticles(2, new ImPlus(new ImagePlus("rods", ip)), 0, settings);
		assertEquals(3, list.size());
		EditListPanel panel = new EditListPanel();
		panel.setList(list);
		Particle[] all = list.toArray();
		panel.select(new Particle[] {all[0]});
		assertArrayEquals(new Particle[] {all[0]}, panel.getSelectedParticles());
		// The operation codes are checked by their effect: 2 clears relevance, 1 restores it, and
		// 0 removes the particle from both the list and the table.
		panel.apply(2, new Particle[] {all[0]});
		assertFalse(all[0].isRelevant());
		panel.apply(1, new Particle[] {all[0]});
		assertTrue(all[0].isRelevant());
		panel.apply(0, new Particle[] {all[0]});
		assertEquals(2, list.size());
		assertEquals(2, panel.table.getRowCount());
		panel.apply(5, new Particle[] {all[1], all[2]});
		assertEquals(1, list.size());
	}

	@Test
	public void listPanelSortsAreasByValueAndShowsTheSelectedRowsOnTheImage() {
		ByteProcessor ip = rods();
		// A fourth square, 10 by 8 and covering at most 80 pixels, is smaller than each rod, so it
		// sorts first by AREA.
		ip.fill(new Roi(10, 26, 10, 8, 8));
		ImagePlus imp = new ImagePlus("rods", ip);
		Property settings = new Property();
		settings.set("ACTIVE", true);
		ListOfParticle list = ListOfParticle.getParticles(2, new ImPlus(imp), 0, settings);
		EditListPanel panel = new EditListPanel();
		panel.setList(list);
		// The first toggle of a Swing row sorter sorts ascending, so row 0 then holds the smallest
		// area.
		panel.table.getRowSorter().toggleSortOrder(panel.table.getColumn("AREA").getModelIndex());
		panel.table.setRowSelectionInterval(0, 0);
		Particle smallest = panel.getSelectedParticles()[0];
		assertTrue(smallest.getD("AREA") < 100);
		assertEquals(smallest.getItemOverlay().size(), imp.getOverlay().size());
		panel.table.clearSelection();
		// With no row selected, the image shows the whole list's overlay again.
		assertEquals(list.getOverlay().size(), imp.getOverlay().size());
	}

	/** The front ends are windows: these tests run where there is a display (CI runs them under Xvfb). */
	private static void assumeDisplay() {
		// A failed assumption marks the test as skipped, not failed.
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
		// Key code 27 is Escape, which the frames record as an error; resetEscape then clears the
		// flag.
		MJ.setKeyDown(27);
		MJ.resetEscape();
		// Running an empty task on the Swing event thread and waiting for it lets every event
		// queued before it run first, status items included.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
		for (int i = 0; i < frames.length; i++) {
			Status[] items = frames[i].getStatusItems();
			// The plain status adds no item; only the warning and the escape error are appended,
			// in that order.
			assertEquals(before[i] + 2, items.length);
			assertEquals("Warning: low contrast", items[before[i]].toString());
			assertEquals("Error: Escape Key pressed", items[before[i] + 1].toString());
		}
	}

	@Test
	public void batchRunWritesAResultForEachImageOfTheFolderTree() throws Exception {
		assumeDisplay();
		File sub = folder.newFolder("images", "sub");
		IJ.save(new ImagePlus("a", rods()), new File(sub.getParentFile(), "a.tif").getPath());
		IJ.save(new ImagePlus("b", rods()), new File(sub, "b.tif").getPath());
		Property bacteria = new Property();
		bacteria.set("ACTIVE", true);
		Property settings = new Property();
		settings.set("DETECTION_BACTERIA", true);
		settings.set("bacteria", bacteria);
		String settingsPath = new File(folder.getRoot(), "settings.xml").getPath();
		settings.store(settingsPath);
		// The run is given the images folder, which holds a.tif and sub/b.tif. It must reach both
		// images, one of them through the subfolder, and write one .res file for each.
		File[] written = MJ.getBatchJInstance().run(sub.getParent(), settingsPath);
		assertEquals(2, written.length);
		for (File res : written) {
			assertTrue(res.getName().endsWith(".res"));
			assertEquals(1, Result.load(res.getPath()).size());
		}
	}
}
