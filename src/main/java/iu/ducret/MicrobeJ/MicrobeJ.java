package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.io.OpenDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * The detection front end: the current settings (read at start from MJ.INI_PATH in ImageJ's folder
 * when present, else from the default settings that ship with the plug-in, and written back there
 * when the window closes), Open and Save of settings files, Test buttons for the bacteria and the
 * maxima, Run on the current image with the chosen output, the templates, and the list panel where
 * the detected bacteria are edited.
 */
public class MicrobeJ extends MicrobeJFrame implements ParentPanel, ActionListener {

	/**
	 * The outputs, each a case of Experiment.show(int, Result), at the same index as its name.
	 */
	public static final String[] OUTPUT_NAME = {"Overlay", "Editor", "Template", "Result & Template", "Result", "MatLab"};
	public static final int[] OUTPUT_TYPE = {1, 3, 5, 6, 7, 8};
	private final TemplatePanel templatePanel;
	private final EditListPanel listPanel;
	private final JTree settingsTree;
	private final JComboBox<String> cbOutput;
	private final JButton bOpen, bSave, bTestBacteria, bTestMaxima, bRun;
	private Result linkedTable;

	public MicrobeJ() {
		super("MicrobeJ " + MJ.VERSION);
		bOpen = newButton("Open", "Opens a settings file", this);
		bSave = newButton("Save", "Saves the settings", this);
		bTestBacteria = newButton("Test Bacteria", "Detects the bacteria in the current image", this);
		bTestMaxima = newButton("Test Maxima", "Detects the maxima in the current image", this);
		bRun = newButton("Run", "Runs the detection on the current image", this);
		cbOutput = new JComboBox<String>(OUTPUT_NAME);
		cbOutput.setSelectedIndex(4);
		JPanel tools = new JPanel();
		for (java.awt.Component c : new java.awt.Component[] {bOpen, bSave, bTestBacteria, bTestMaxima, cbOutput, bRun})
			tools.add(c);
		templatePanel = new TemplatePanel(this);
		listPanel = new EditListPanel();
		settingsTree = new JTree();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Settings", new JScrollPane(settingsTree));
		tabs.addTab("Template", templatePanel);
		tabs.addTab("List", listPanel);
		JPanel body = new JPanel(new BorderLayout());
		body.add(tools, BorderLayout.NORTH);
		body.add(tabs, BorderLayout.CENTER);
		setBody(body);
		setSettings(loadStartSettings());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				getSettings().store(IJ.getDirectory("imagej") + MJ.INI_PATH);
			}
		});
		MJ.initMicrobeJ(this);
	}

	/**
	 * The settings file MJ.INI_PATH in ImageJ's folder when present, else the default settings.
	 */
	static Property loadStartSettings() {
		String dir = IJ.getDirectory("imagej");
		if (dir != null && new File(dir, MJ.INI_PATH).isFile())
			return Property.load(new File(dir, MJ.INI_PATH).getPath());
		try (InputStream in = MicrobeJ.class.getResourceAsStream("MicrobeJ.xml")) {
			if (in != null) {
				File tmp = File.createTempFile("MicrobeJ", ".xml");
				tmp.deleteOnExit();
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return Property.load(tmp.getPath());
			}
		} catch (IOException e) {
			MJ.showError("MicrobeJ: " + e);
		}
		return new Property();
	}

	public final void setSettings(Property settings) {
		this.settings = settings != null ? settings : new Property();
		templatePanel.setParameters(this.settings);
		settingsTree.setModel(Experiment.getSettingsTreeModel(this.settings));
	}

	/**
	 * The settings with the templates of the template panel, TEMPLATE on while one of them is
	 * active.
	 */
	public Property getSettings() {
		templatePanel.getParameters(settings);
		setTemplateActive(templatePanel.isActive());
		return settings;
	}

	public EditListPanel getListPanel() {
		return listPanel;
	}

	@Override
	public void setTemplateActive(boolean active) {
		super.setTemplateActive(active);
		settingsTree.setModel(Experiment.getSettingsTreeModel(settings));
	}

	/**
	 * The colour of a type set's first type becomes the colour of the list in the list panel.
	 */
	@Override
	public void updateColor(Color color) {
		ListOfParticle list = listPanel.getList();
		if (list != null) {
			list.setColor(color);
			list.fireListOverlayChanged();
		}
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		final Object source = evt.getSource();
		if (source == bOpen) {
			OpenDialog od = new OpenDialog("Open Settings", "");
			if (od.getFileName() != null)
				setSettings(Property.load(od.getPath()));
		} else if (source == bSave)
			getSettings().save();
		else {
			final int type = OUTPUT_TYPE[cbOutput.getSelectedIndex()];
			runJob(new Runnable() {
				@Override
				public void run() {
					if (source == bTestBacteria)
						Experiment.getBacteriaTester(ImPlus.getCurrentImPlus(), settings.getP("bacteria"), true, true, null);
					else if (source == bTestMaxima)
						for (Property maxima : settings.getArrayP("maxima", new Property[0]))
							Experiment.getMaximaTester(ImPlus.getCurrentImPlus(), maxima, true, true, null);
					else
						MicrobeJ.this.run(type);
				}
			});
		}
	}

	/**
	 * Runs a new Experiment with the settings on the current image, shows it with the output type
	 * and puts the detected bacteria in the list panel.
	 */
	public Experiment run(int type) {
		Experiment experiment = new Experiment(getSettings());
		experiment.run(ImPlus.getCurrentImPlus());
		if (experiment.isDone() && !MJ.escapePressed()) {
			linkedTable = experiment.show(type, linkedTable);
			ListOfParticle bacteria = experiment.getListParticle().get(0, false);
			if (bacteria != null)
				MJ.setList(bacteria);
		}
		return experiment;
	}
}
