package iu.ducret.MicrobeJ;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The editor of an experiment (Experiment.edit): the tree of the experiment and its lists; closing
 * it applies the edits with Experiment.displayEditedExperiment, which shows the new result.
 */
public class EditExperimentTreeFrame extends PanelTreeFrame {

	/**
	 * The output, a case of Experiment.show(int, Result), shown once the editor is closed.
	 */
	public static final int OUTPUT_TYPE = 7;

	public EditExperimentTreeFrame(final Experiment experiment) {
		super("Edit " + experiment.getName(), experiment);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				((Experiment) list).displayEditedExperiment(OUTPUT_TYPE);
			}
		});
	}
}
