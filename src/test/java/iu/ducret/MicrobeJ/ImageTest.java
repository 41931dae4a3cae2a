/*
 * Builds small TIFF images in a temporary folder and checks how they are opened and outlined. One
 * test opens a single hyperstack, then a folder holding two of them, and expects one field per
 * image file with channels and positions read from the file. Another expects
 * Experiment.getListOfFinalFolder to return the nested folders that hold images. The last draws
 * objects on one plane and compares the contours kept under different edge and hole settings.
 */
package iu.ducret.MicrobeJ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.gui.Roi;
import ij.gui.ShapeRoi;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.process.ByteProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 2 channels, 3 slices and 2 frames of the same plane */
	private static File saveHyperstack(File directory, String name) {
		ImageStack stack = new ImageStack(40, 30);
		// Twelve planes are the product of the 2 channels, 3 slices and 2 frames passed to
		// setDimensions below, which needs that count to match.
		for (int i = 0; i < 12; i++) {
			ByteProcessor plane = new ByteProcessor(40, 30);
			plane.setColor(200);
			plane.fillOval(10, 10, 12, 8);
			stack.addSlice(plane);
		}
		ImagePlus image = new ImagePlus(name, stack);
		image.setDimensions(2, 3, 2);
		File file = new File(directory, name);
		IJ.saveAsTiff(image, file.getPath());
		return file;
	}

	@Test
	public void aFileAndAFolderOfFilesOpenWithTheirChannelsAndPositions() throws IOException {
		File file = saveHyperstack(folder.getRoot(), "a.tif");
		saveHyperstack(folder.getRoot(), "b.tif");
		// The text file sits beside the two images, yet the folder still opens as 2 fields.
		folder.newFile("notes.txt");
		Property settings = new Property();
		settings.set("VIRTUAL", true);
		ImPlus image = Experiment.getImage("a", file, settings);
		image.load();
		assertEquals(1, image.getNFields());
		assertEquals(2, image.nbChannel);
		// The 6 positions are the 3 slices times the 2 frames.
		assertEquals(6, image.nbPosition);
		assertTrue(image.isVirtual());
		settings.setImage(image);
		ImPlus fields = Experiment.getImage("set", folder.getRoot(), settings);
		assertEquals(2, fields.getNFields());
		// Index 1 selects the second field, which the test expects to be b.tif.
		fields.setField(1);
		assertEquals("b.tif", fields.getImagePlus().getTitle());
		assertEquals(2, fields.nbChannel);
		assertEquals(6, fields.nbPosition);
	}

	@Test
	public void finalFoldersAreTheNestedFoldersHoldingImages() throws IOException {
		File top = folder.newFolder("top");
		File images = new File(top, "images");
		File deeper = new File(images, "deeper");
		File text = new File(top, "text");
		assertTrue(deeper.mkdirs() && text.mkdirs() && new File(text, "notes.txt").createNewFile());
		saveHyperstack(images, "a.tif");
		saveHyperstack(deeper, "b.tif");
		// The text folder is absent from the expected list, and so is top, which holds only
		// folders.
		assertEquals(Arrays.asList(deeper, images), Experiment.getListOfFinalFolder(top.getPath()));
	}

	/** Contours of an object with a hole, one touching the border and one below the area range */
	private static Contour[] getContours(ImPlus image, boolean excludeOnEdge, boolean includeHoles) {
		Property settings = new Property();
		settings.set("MIN_AREA", 20.0);
		settings.set("MAX_AREA", 5000.0);
		settings.set("EXCLUDE_ON_EDGE", excludeOnEdge);
		settings.set("INCLUDE_HOLES", includeHoles);
		Parameter parameter = new Parameter(settings);
		return image.getImMask(0, 0, parameter, 0, 0).getContour(0, parameter);
	}

	@Test
	public void contoursLeaveOutSmallObjectsAndThoseOnTheBorderWhenAsked() {
		ByteProcessor plane = new ByteProcessor(100, 80);
		plane.setColor(200);
		// The 30 by 30 disc lies inside the area range, the 10 by 10 square at x 0 touches the
		// border, and the 3 by 3 square has area 9, below MIN_AREA 20.
		plane.fillOval(50, 10, 30, 30);
		plane.fillRect(0, 50, 10, 10);
		plane.fillRect(30, 60, 3, 3);
		plane.setColor(0);
		// A dark disc inside the bright one cuts a hole in it.
		plane.fillOval(60, 20, 10, 10);
		File file = new File(folder.getRoot(), "objects.tif");
		IJ.saveAsTiff(new ImagePlus("objects", plane), file.getPath());
		ImPlus image = new ImPlus(file.getPath());
		Contour[] inside = getContours(image, true, true);
		assertEquals(1, inside.length);
		assertTrue(inside[0].roi instanceof ShapeRoi);
		// Keeping border objects adds the square, while the small square stays out.
		assertEquals(2, getContours(image, false, true).length);
		// Without holes, the single contour is a traced outline rather than a ShapeRoi.
		assertEquals(Roi.TRACED_ROI, getContours(image, true, false)[0].roi.getType());
	}
}
