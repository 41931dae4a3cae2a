package iu.ducret.MicrobeJ;

import ij.plugin.tool.PlugInTool;

public class ParticleSelecter extends PlugInTool {

	public ParticleSelecter() {
	}
}
