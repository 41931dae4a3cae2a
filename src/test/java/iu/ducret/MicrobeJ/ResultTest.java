/*
 * Checks Result, the table of rows with linked sub-results, against a small built result and
 * against real experiment runs. The tests read parent and child columns across lists, filter and
 * split data, export to MATLAB files through JMatIO, store and reload results, experiment settings
 * and templates, and import CSV. runExperiment draws two cells with spots on a two-channel image,
 * saves it as a TIFF in the temporary folder and runs cell and spot detection on it.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jmatio.io.MatFileReader;
import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLStructure;
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.TextRoi;
import ij.measure.ResultsTable;
import ij.process.ByteProcessor;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import javax.swing.table.DefaultTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResultTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** An experiment row with a sub-result of bacteria rows linked to it. */
	private static Result getResult() {
		Result bacteria = new Result("Bacteria");
		for (int i = 0; i < 4; i++) {
			Data data = new Data();
			data.set("NAME", "b" + i);
			data.set("LENGTH", 1.0 + i);
			// TYPE alternates 0, 1, 0, 1 over lengths 1 to 4.
			data.set("TYPE", i % 2);
			bacteria.add(data);
		}
		Data experiment = new Data();
		experiment.set("NAME", "exp");
		Result result = new Result("Experiment");
		// Adding the experiment row together with the bacteria result links the four rows to it as
		// their parent.
		result.add(experiment, bacteria);
		return result;
	}

	/**
	 * An experiment run on two cells (channel 1) holding a spot each (channel 2), and a spot
	 * outside them when outside, saved as a file.
	 */
	private Experiment runExperiment(boolean outside) throws Exception {
		ImageStack stack = new ImageStack(120, 80);
		for (int channel = 0; channel < 2; channel++) {
			ByteProcessor ip = new ByteProcessor(120, 80);
			ip.setColor(10);
			ip.fill();
			ip.setColor(200);
			if (channel == 0) {
				// Channel 1 holds two rounded cells on a grey-10 background: one 40 by 10 at x 10
				// and one 30 by 8 at x 60.
				ip.fill(new Roi(10, 10, 40, 10, 10));
				ip.fill(new Roi(60, 40, 30, 8, 8));
			} else {
				// Each 3 by 3 spot lies inside one cell: the spot at 20,14 in the first cell and
				// the spot at 70,43 in the second.
				ip.fill(new Roi(20, 14, 3, 3));
				ip.fill(new Roi(70, 43, 3, 3));
				// The third spot, at 100,65, lies outside both cells.
				if (outside)
					ip.fill(new Roi(100, 65, 3, 3));
			}
			stack.addSlice(ip);
		}
		String path = new File(folder.getRoot(), "cells.tif").getPath();
		ImagePlus imp = new ImagePlus("cells", stack);
		// The two slices are declared as channels, not as slices or frames.
		imp.setDimensions(2, 1, 1);
		IJ.saveAsTiff(imp, path);
		Property bacteria = new Property();
		bacteria.set("ACTIVE", true);
		Property maxima = new Property();
		maxima.set("ACTIVE", true);
		// Index 1 is the second channel, the one holding the spots.
		maxima.set("CHANNEL_INDEX", 1);
		maxima.set("MODE_DETECTION", 1);
		maxima.set("ASSOCIATION", true);
		Property settings = new Property();
		settings.set("NAME", "exp1");
		settings.set("DETECTION_BACTERIA", true);
		settings.set("bacteria", bacteria);
		settings.set("DETECTION_SUBPARTICLE", true);
		// The maxima array yields the sub-result read below as Maxima1.
		settings.set("maxima", new Property[]{maxima});
		Experiment experiment = new Experiment(settings);
		experiment.run(new ImPlus(path));
		return experiment;
	}

	@Test
	public void experimentResultHasARowAndItsListsLinkedToIt() throws Exception {
		Result result = runExperiment(false).getResult();
		assertEquals(1, result.size());
		Data row = result.toArray()[0];
		assertEquals("2/2", row.getS("BACTERIA"));
		Result bacteria = result.getSubResult("Bacteria");
		assertEquals(2, bacteria.size());
		assertEquals(2, result.getSubResult("Maxima1").size());
		assertEquals(row.getId(), bacteria.toArray()[1].getIdParent());
		// Experiment.NAME reaches the parent row's NAME from each bacterium row; the outer array
		// holds one entry per key.
		assertArrayEquals(new String[]{"exp1", "exp1"}, bacteria.getDataS(new String[]{"Experiment.NAME"})[0]);
	}

	@Test
	public void rowsOfOneListReachTheirParentAndChildRowsInTheOther() throws Exception {
		Result result = runExperiment(false).getResult();
		Result bacteria = result.getSubResult("Bacteria");
		// count(X) over the Maxima1 children gives one spot per cell.
		assertArrayEquals(new double[]{1, 1}, bacteria.getDataD("Maxima1.count(X)"), 1e-6);
		// Each spot reads its parent cell's LENGTH, so the two arrays match only if both lists
		// hold the cells and their spots in the same order.
		assertArrayEquals(bacteria.getDataD("LENGTH"), result.getSubResult("Maxima1").getDataD("Bacteria.LENGTH"), 1e-6);
	}

	@Test
	public void matFileHoldsEachListAndTheImageFolder() throws Exception {
		File file = new File(folder.getRoot(), "exp.mat");
		new MatFileWriter(file.getPath(), runExperiment(false).getMatLabVariables());
		Map<String, MLArray> content = new MatFileReader().read(file, MatFileReader.HEAP_BYTE_BUFFER);
		// Each list becomes a struct whose object field holds one element per row.
		assertEquals(2, ((MLStructure) content.get("Bacteria")).getField("object", 0).getN());
		assertEquals(2, ((MLStructure) content.get("Maxima1")).getField("object", 0).getN());
		assertTrue(((MLChar) content.get("directory")).getString(0).endsWith("cells.tif"));
	}

	@Test
	public void matFileReadsBackWhenASpotLiesOutsideEveryCell() throws Exception {
		File file = new File(folder.getRoot(), "exp.mat");
		new MatFileWriter(file.getPath(), runExperiment(true).getMatLabVariables());
		Map<String, MLArray> content = new MatFileReader().read(file, MatFileReader.HEAP_BYTE_BUFFER);
		MLStructure maxima = (MLStructure) ((MLStructure) content.get("Maxima1")).getField("object", 0);
		assertEquals(3, maxima.getN());
		int parents = 0;
		// An empty parent field has size 0, so the sum counts only the spots that have a parent:
		// the two inside cells, not the one at 100,65.
		for (int i = 0; i < 3; i++)
			parents += maxima.getField("parent", i).getSize();
		assertEquals(2, parents);
	}

	@Test
	public void maximaOnlyExperimentExportsToMatLabAndFillsItsTable() throws Exception {
		Property settings = new Property();
		settings.set("DETECTION_BACTERIA", false);
		settings.set("DETECTION_SUBPARTICLE", true);
		settings.set("maxima", new Property[]{DetectionTest.maximaSettings()});
		Experiment experiment = new Experiment(settings);
		// Only spots are detected here, on the image drawn by DetectionTest.
		experiment.run(new ImPlus(DetectionTest.drawImage()));
		File file = new File(folder.getRoot(), "spots.mat");
		new MatFileWriter(file.getPath(), experiment.getMatLabVariables());
		MLStructure maxima = (MLStructure) new MatFileReader().read(file, MatFileReader.HEAP_BYTE_BUFFER).get("Maxima1");
		assertEquals(4, maxima.getField("object", 0).getN());
		DefaultTableModel table = experiment.getTableModel();
		assertEquals(8, table.getValueAt(0, table.findColumn("Maxima1")));
	}

	@Test
	public void resultTableHasARowPerDataAndTheChosenColumnFirst() {
		ResultsTable rt = getResult().getSubResult("Bacteria").getResultTable("NAME");
		assertEquals(4, rt.size());
		assertEquals("NAME", rt.getColumnHeadings().split("\t")[0]);
		assertEquals("b2", rt.getStringValue("NAME", 2));
		assertEquals(3.0, rt.getValue("LENGTH", 2), 1e-6);
	}

	@Test
	public void dataOfASplitWithAStatistic() {
		Result result = getResult();
		Result bacteria = result.getSubResult("Bacteria");
		// The criterion LENGTH>1.5 drops the first row, leaving lengths 2, 3 and 4, whose mean is
		// 3.
		double[] lengths = bacteria.getDataD("LENGTH", "LENGTH>1.5");
		assertArrayEquals(new double[]{2, 3, 4}, lengths, 1e-6);
		assertEquals(3.0, (Double) Result.getStatO(Result.getStatIndex("mean"), lengths), 1e-6);
		// Grouped by TYPE, lengths 2 and 4 (TYPE 1) and length 3 (TYPE 0) form two groups, keyed
		// by the type as text.
		Map<String, Object[][]> groups = bacteria.getDataO(new String[]{"LENGTH"}, "LENGTH>1.5", "TYPE");
		assertEquals(2, groups.size());
		assertArrayEquals(new double[]{2, 4}, bacteria.getDataD(groups.get("1"))[0], 1e-6);
		// The parent row's mean over its children is (1+2+3+4)/4 = 2.5.
		assertEquals(2.5, result.getDataD("Bacteria.mean(LENGTH)")[0], 1e-6);
	}

	@Test
	public void resultFileKeepsRowsParentLinksAndHeadings() throws Exception {
		Result result = getResult();
		result.getSubResult("Bacteria").getModel().setActiveHeading(new String[]{"LENGTH", "NAME"});
		result.toArray()[0].setOverlay(new Overlay(new TextRoi(5, 5, "exp")));
		File first = folder.newFolder("first"), moved = new File(folder.getRoot(), "moved");
		// The image is given as a path inside the folder where the result is stored.
		result.addImage(new ImPlus(new File(first, "cells.tif").getPath()));
		result.store(new File(first, "result.res").getPath(), false);
		// Moving the folder checks that the reloaded image path follows the result file to its new
		// folder.
		assertTrue(first.renameTo(moved));
		Result loaded = Result.load(new File(moved, "result.res").getPath());
		assertEquals(new File(moved, "cells.tif").getPath(), loaded.getImages()[0].getPath());
		Result bacteria = loaded.getSubResult("Bacteria");
		assertEquals(1, loaded.size());
		assertEquals(4, bacteria.size());
		assertArrayEquals(new String[]{"exp", "exp", "exp", "exp"}, bacteria.getDataS(new String[]{"Experiment.NAME"})[0]);
		assertArrayEquals(new String[]{"LENGTH", "NAME"}, (String[]) bacteria.getModel().getActiveHeading());
		assertEquals("exp", ((TextRoi) loaded.toArray()[0].getOverlay().get(0)).getText().trim());
	}

	@Test
	public void experimentFileKeepsItsSettings() {
		Property settings = new Property();
		settings.set("NAME", "exp1");
		String path = new File(folder.getRoot(), "experiment").getPath();
		// store appends .exp to the path, as the later read through getParameters shows, while
		// load takes the bare path.
		new Experiment(settings).store(path);
		assertEquals("exp1", Experiment.load(path).getName());
		assertEquals("exp1", Experiment.getParameters(path + ".exp").getS("NAME"));
	}

	@Test
	public void csvImportKeepsTextAndNumbers() throws Exception {
		File csv = folder.newFile("cells.csv");
		// The header "Cell name", with its space, is read back as the key Cell_name; text stays
		// text and numbers become doubles.
		Files.write(csv.toPath(), Arrays.asList("Cell name,LENGTH", "c1,2.5", "c2,-3"));
		Result result = Result.load(csv.getPath());
		Object[][] values = result.getDataO(new String[]{"Cell_name", "LENGTH"});
		assertArrayEquals(new Object[]{"c1", "c2"}, values[0]);
		assertArrayEquals(new double[]{2.5, -3}, result.getDataD(new String[]{"LENGTH"})[0], 1e-6);
	}

	@Test
	public void templateBringsBackHeadingsAndSubPanels() throws Exception {
		Result source = getResult();
		Result bacteria = source.getSubResult("Bacteria");
		bacteria.getModel().setActiveHeading(new String[]{"NAME", "LENGTH"});
		bacteria.addPanel(new ResultSubPanel("lengths", new String[]{"NAME", "LENGTH"}));
		String path = new File(folder.getRoot(), "template").getPath();
		// The template is written with a .graph extension and loaded below under that name.
		source.getTemplate().store(path);

		Result target = getResult();
		Template template = Template.load(path + ".graph");
		// Applying the template to a fresh result restores the heading order. It also saves each
		// panel as an image named from the prefix, the list and the panel title, here
		// run_Bacteria_lengths.png.
		template.savePanels(folder.getRoot().getPath(), "run", target);
		Result targetBacteria = target.getSubResult("Bacteria");
		assertArrayEquals(new String[]{"NAME", "LENGTH"}, targetBacteria.getModel().getLabels(true));
		assertTrue(new File(folder.getRoot(), "run_Bacteria_lengths.png").length() > 0);
	}
}
