package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.plugin.tool.PlugInTool;

import java.awt.event.MouseEvent;

/**
 * The ImageJ tool that MJ.setList adds: a click on the image selects, in the MicrobeJ list panel,
 * the particles of the listed list that contain the clicked point at the image's position (0-based,
 * frames after slices, as ImPlus counts them).
 */
public class ParticleSelecter extends PlugInTool {

	@Override
	public void mousePressed(ImagePlus imp, MouseEvent e) {
		EditListPanel panel = MJ.getMicrobeJInstance().getListPanel();
		ListOfParticle list = panel.getList();
		ImageCanvas canvas = imp.getCanvas();
		if (list == null || canvas == null)
			return;
		Particle[] found = list.getParticlesContaining(canvas.offScreenXD(e.getX()), canvas.offScreenYD(e.getY()), new ImPlus(imp).getPosition() - 1);
		panel.select(found);
		MJ.showStatus(found.length + " particle(s) selected");
	}

	@Override
	public String getToolName() {
		return "MicrobeJ Particle Selecter";
	}

	@Override
	public String getToolIcon() {
		return "C00cO22cc";
	}
}
