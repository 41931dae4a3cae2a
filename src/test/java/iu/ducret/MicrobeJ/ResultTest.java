package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.measure.ResultsTable;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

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
			data.set("TYPE", i % 2);
			bacteria.add(data);
		}
		Data experiment = new Data();
		experiment.set("NAME", "exp");
		Result result = new Result("Experiment");
		result.add(experiment, bacteria);
		return result;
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
		double[] lengths = bacteria.getDataD("LENGTH", "LENGTH>1.5");
		assertArrayEquals(new double[]{2, 3, 4}, lengths, 1e-6);
		assertEquals(3.0, (Double) Result.getStatO(Result.getStatIndex("mean"), lengths), 1e-6);
		Map<String, Object[][]> groups = bacteria.getDataO(new String[]{"LENGTH"}, "LENGTH>1.5", "TYPE");
		assertEquals(2, groups.size());
		assertArrayEquals(new double[]{2, 4}, bacteria.getDataD(groups.get("1"))[0], 1e-6);
		assertEquals(2.5, result.getDataD("Bacteria.mean(LENGTH)")[0], 1e-6);
	}

	@Test
	public void resultFileKeepsRowsParentLinksAndHeadings() {
		Result result = getResult();
		result.getSubResult("Bacteria").getModel().setActiveHeading(new String[]{"LENGTH", "NAME"});
		String path = new File(folder.getRoot(), "result.res").getPath();
		result.store(path, false);
		Result loaded = Result.load(path);
		Result bacteria = loaded.getSubResult("Bacteria");
		assertEquals(1, loaded.size());
		assertEquals(4, bacteria.size());
		assertArrayEquals(new String[]{"exp", "exp", "exp", "exp"}, bacteria.getDataS(new String[]{"Experiment.NAME"})[0]);
		assertArrayEquals(new String[]{"LENGTH", "NAME"}, (String[]) bacteria.getModel().getActiveHeading());
	}

	@Test
	public void experimentFileKeepsItsSettings() {
		Property settings = new Property();
		settings.set("NAME", "exp1");
		String path = new File(folder.getRoot(), "experiment").getPath();
		new Experiment(settings).store(path);
		assertEquals("exp1", Experiment.load(path).getName());
		assertEquals("exp1", Experiment.getParameters(path + ".exp").getS("NAME"));
	}

	@Test
	public void csvImportKeepsTextAndNumbers() throws Exception {
		File csv = folder.newFile("cells.csv");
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
		source.getTemplate().store(path);

		Result target = getResult();
		Template template = Template.load(path + ".graph");
		template.savePanels(folder.getRoot().getPath(), "run", target);
		Result targetBacteria = target.getSubResult("Bacteria");
		assertArrayEquals(new String[]{"NAME", "LENGTH"}, targetBacteria.getModel().getLabels(true));
		assertTrue(new File(folder.getRoot(), "run_Bacteria_lengths.png").length() > 0);
	}
}
