/*
 * Lets the user choose an image folder and a settings file, and on Run hands a job to runJob that
 * calls run with the text in both fields. run loads the settings, puts the folder into them as
 * BATCH_FOLDER, and builds its inputs from Experiment.getListOfFinalFolder: each folder itself
 * when the settings hold an image, else each image file inside it. Each input goes through
 * Experiment.runAndFlush in turn until Escape is pressed, with status and progress updated per
 * input. The non-null files that come back are shown in the list through onEDT and returned.
 */
package iu.ducret.MicrobeJ;

import ij.io.DirectoryChooser;
import ij.io.OpenDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The batch front end: a folder and a settings file; Run writes a .res result beside each image
 * file of the folder's image folders, or, when the settings hold an image to read folders with,
 * one for each image folder, and lists the files written.
 */
public class BatchJ extends MicrobeJFrame implements ActionListener {

	private final JTextField tFolder = new JTextField(30);
	private final JTextField tSettings = new JTextField(30);
	private final JButton bFolder, bSettings, bRun;
	/**
	 * Model of the list in the body's centre; only run refills it, so it shows the files of the
	 * latest run.
	 */
	private final DefaultListModel<File> resultModel = new DefaultListModel<File>();

	public BatchJ() {
		super("BatchJ " + MJ.VERSION);
		bFolder = newButton("Folder...", "Chooses the folder of the images", this);
		bSettings = newButton("Settings...", "Chooses the settings file", this);
		bRun = newButton("Run", "Runs the settings on each image of the folder", this);
		JPanel fields = new JPanel(new GridLayout(2, 1));
		fields.add(row("Folder:", tFolder, bFolder));
		fields.add(row("Settings:", tSettings, bSettings));
		JPanel body = new JPanel(new BorderLayout());
		body.add(fields, BorderLayout.NORTH);
		body.add(new JScrollPane(new JList<File>(resultModel)), BorderLayout.CENTER);
		body.add(bRun, BorderLayout.SOUTH);
		setBody(body);
		MJ.initBatchJ(this);
	}

	private static JPanel row(String label, JTextField field, JButton button) {
		JPanel row = new JPanel(new BorderLayout(4, 0));
		row.add(new JLabel(label), BorderLayout.WEST);
		row.add(field, BorderLayout.CENTER);
		row.add(button, BorderLayout.EAST);
		return row;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == bFolder) {
			// A cancelled chooser gives null, and the field keeps its previous folder.
			String dir = new DirectoryChooser("Images Folder").getDirectory();
			if (dir != null)
				tFolder.setText(dir);
		} else if (evt.getSource() == bSettings) {
			OpenDialog od = new OpenDialog("Settings File", "");
			// A cancelled dialog gives no file name, and the field keeps its previous path.
			if (od.getFileName() != null)
				tSettings.setText(od.getPath());
		} else if (evt.getSource() == bRun)
			runJob(new Runnable() {
				@Override
				public void run() {
					// The fields are read when the job runs, not when Run is clicked.
					BatchJ.this.run(tFolder.getText(), tSettings.getText());
				}
			});
	}

	/**
	 * Runs the settings file on the images under the folder, lists the .res files written and
	 * returns them.
	 */
	public File[] run(String folder, String settingsPath) {
		Property properties = Property.load(settingsPath);
		// Every runAndFlush call below receives this same properties object, BATCH_FOLDER
		// included.
		properties.set("BATCH_FOLDER", folder);
		ArrayList<File> inputs = new ArrayList<File>();
		// With an image in the settings, a folder of three images is one input; without one, it is
		// three inputs, one per file that ImPlus.isImage accepts.
		for (File dir : Experiment.getListOfFinalFolder(folder))
			if (properties.getImage() != null)
				inputs.add(dir);
			else
				for (File f : dir.listFiles())
					if (ImPlus.isImage(f))
						inputs.add(f);
		final ArrayList<File> written = new ArrayList<File>();
		// Escape is checked before each input, so the input in progress finishes and the files
		// already written are still listed.
		for (int i = 0; i < inputs.size() && !MJ.escapePressed(); i++) {
			File input = inputs.get(i);
			MJ.showStatus("BatchJ " + (i + 1) + "/" + inputs.size() + ": " + input.getName());
			// Fraction done before this input: the third of four inputs (i = 2) shows 0.5.
			MJ.showProgress((double) i / inputs.size());
			// Null entries from runAndFlush are dropped.
			for (File res : Experiment.runAndFlush(getName(input), "", "", input, properties))
				if (res != null)
					written.add(res);
		}
		// Reached after Escape too, so the bar always ends full.
		MJ.showProgress(1);
		MJ.showStatus("BatchJ: " + written.size() + " result file(s) written");
		onEDT(new Runnable() {
			@Override
			public void run() {
				resultModel.clear();
				for (File f : written)
					resultModel.addElement(f);
			}
		});
		return written.toArray(new File[0]);
	}

	/**
	 * Output name: a file loses its last extension ("cell.b.tif" gives "cell.b"); a folder keeps
	 * its whole name, dots included.
	 */
	private static String getName(File file) {
		String name = file.getName();
		return file.isFile() && name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
	}
}
