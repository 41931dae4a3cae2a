package iu.ducret.MicrobeJ;

import ij.plugin.PlugIn;

import java.awt.EventQueue;

/**
 * The entry that plugins.config names for the three commands of Plugins > MicrobeJ: it sets the
 * look and feel before the first window is built, then shows the single instance of the front end
 * that the argument names ("MicrobeJ", "BatchJ" or "TrackJ").
 */
public class MicrobeJPlugIn implements PlugIn {

	private static boolean lookAndFeel;

	@Override
	public void run(final String arg) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!lookAndFeel) {
					MJ.setLookAndFeel();
					lookAndFeel = true;
				}
				MicrobeJFrame frame = "BatchJ".equals(arg) ? MJ.getBatchJInstance() : "TrackJ".equals(arg) ? MJ.getTrackJInstance() : MJ.getMicrobeJInstance();
				frame.setVisible(true);
				frame.toFront();
			}
		});
	}
}
