package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.TextRoi;

import java.awt.Color;

/**
 * Test of detection settings: detects the particles of the image's current
 * position and shows them on its overlay, over PARENT_OVERLAY, with the LABEL
 */
public class ParameterTester {

	/**
	 * @param channel     channel used when the settings hold no CHANNEL_INDEX
	 * @param testEnabled false only restores the parent overlay
	 */
	public ParameterTester(int channel, ImPlus image, Property properties, boolean testEnabled) {
		Property p = properties.duplicate();
		if (!p.contains("CHANNEL_INDEX"))
			p.set("CHANNEL_INDEX", channel);
		p.set("CURRENT_POSITION", true);
		ListOfParticle list = ListOfParticle.getListOfParticle(p);
		Overlay overlay = new Overlay();
		Object parent = p.get("PARENT_OVERLAY");
		if (parent instanceof Overlay)
			ListOfRoi.copyOverlay(overlay, (Overlay) parent);
		if (testEnabled && list.set(image)) {
			list.setToOverlay(overlay);
			String label = p.getS("LABEL", "");
			if (!label.isEmpty()) {
				TextRoi text = new TextRoi(2, 2, label + ": " + list.totalRelevant());
				text.setStrokeColor(p.getC("LABEL_COLOR", Color.green));
				overlay.add(text);
			}
		}
		image.setOverlay(overlay);
	}
}
