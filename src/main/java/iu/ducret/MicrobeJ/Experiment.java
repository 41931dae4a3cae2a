package iu.ducret.MicrobeJ;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLInt16;
import com.jmatio.types.MLStructure;

import ij.IJ;
import ij.gui.Overlay;

import java.awt.Color;
import java.awt.FileDialog;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/** Class used to perform the detections contained in an image. */
public class Experiment implements Serializable, PanelTreeList, Runnable {

    /**
     * Name of the configuration file
     */
    public static String INI_PATH = "MicrobeJ.ini";

    /**
     * Type names that can be attributed to SubParticles
     **/
    public static String[] SUB_PARTICLE_TYPE = { "Point", "Foci", "Bacteria", "Filament" };

    /**
     * Colors that can be attributed to experiments
     */
    public static Color[] COLOR_EXPERIMENT = { Color.green, Color.orange, Color.blue, Color.red, Color.yellow,
	    Color.cyan, Color.magenta, Color.pink, new Color(154, 205, 50), new Color(218, 165, 32),
	    new Color(95, 158, 160), new Color(220, 20, 60), new Color(240, 230, 140), new Color(72, 209, 204),
	    new Color(153, 50, 204), new Color(255, 105, 180), Color.white, Color.black, Color.gray,
	    new Color(255, 255, 255, 0), new Color(0, 0, 0, 0) };

    /**
     * Names of the colors in the #COLOR_EXPERIMENT list
     */
    public static String[] COLOR_NAME = { "Green", "Orange", "Blue", "Red", "Yellow", "Cyan", "Magenta", "Pink",
	    "Yellow green", "Golden orange", "Cadet blue", "Crimson red", "Khaki yellow", "Turquoise", "Dark orchid",
	    "Hot pink", "White", "Black", "Gray", "Rainbow", "*none*" };

    public static int nbExperiment = 0;
    private Property properties;
    private Property parameters;
    private ListOfSubParticle[] listParticles;
    private Template template;
    private transient Result result;
    private String id;
    private String name;
    private String description = "";
    private String index = "";
    private String date;
    private int serie = 0;
    private ImPlus image;
    private boolean error;
    private String path;
    private final static String[] EXTENSIONS = { "exp" };
    private static final long serialVersionUID = 1L;

    /**
     * Constructor of the Experiment class with default Property
     */
    public Experiment() {
	this(new Property());
    }

    /**
     * Constructor of the Experiment class
     *
     * @param properties initial Property associated to this experiment
     */
    public Experiment(final Property properties) {
	super();
	this.properties = new Property();
	setParameters(properties);
	setID();
	Experiment.nbExperiment++;
	listParticles = new ListOfSubParticle[0];
	DateFormat dateFormat = new SimpleDateFormat("M/d/y");
	date = dateFormat.format(new Date());
    }

    /**
     * Constructor of the Experiment class with given name
     *
     * @param name       name of the experiment
     * @param properties initial Property associated to this experiment
     */
    public Experiment(final String name, final Property properties) {
	this(properties);
	setName(name);
    }

    /**
     * Constructor of the Experiment class with given name and description
     *
     * @param name       name of the experiment
     * @param properties Property
     */
    public Experiment(final String name, final String description, final Property properties) {
	this(properties);
	setName(name);
	setDescription(description);
    }

    /**
     * Constructor of the Experiment class with given name and description
     *
     * @param name       name of the experiment
     * @param properties Property
     */
    public Experiment(final String name, final String description, final int serie, final Property properties) {
	this(properties);
	setName(name);
	setDescription(description);
	setSerie(serie);
    }

    /**
     * Constructor of the Experiment class with given name and description
     *
     * @param name       name of the experiment
     * @param properties Property
     */
    public Experiment(final String name, final String description, final String index, final int serie,
	    final Property properties) {
	this(properties);
	setName(name);
	setIndex(index);
	setDescription(description);
	setSerie(serie);
    }

    /**
     * Creates a new random universal id for this experiment
     *
     * @return new id
     */
    public final String setID() {
	id = UUID.randomUUID().toString();
	return id;
    }

    /**
     * Sets the name of the Experiment
     *
     * @param name to be set as name for this Experiment
     */
    public final void setName(final String name) {
	this.name = name.length() == 0 ? "Experiment " + Experiment.nbExperiment : name;
    }

    /**
     * Returns the name of this Experiment
     *
     * @return name of this experiment
     */
    public String getName() {
	return name;
    }

    /**
     * Sets the description of the Experiment
     *
     * @param description to associated to this experiment
     */
    public final void setDescription(final String description) {
	this.description = description;
    }

    /**
     * Returns the description of this Experiment
     *
     * @return description of this experiment
     */
    public String getDescription() {
	return description;
    }

    /**
     * Sets the index (eg. slide) of the Experiment
     *
     * @param index of the slide associated to this experiment
     */
    public final void setIndex(final String index) {
	this.index = index;
    }

    /**
     * Returns the slide of this Experiment
     *
     * @return slide of this experiment
     */
    public String getIndex() {
	return index;
    }

    /**
     * Sets the serie of the Experiment
     *
     * @param serie of the serie to be associated to this experiment
     */
    public final void setSerie(final int serie) {
	this.serie = serie;
    }

    /**
     * Returns the serie of the experiment
     *
     * @return serie of this experiment
     */
    public int getSerie() {
	return serie;
    }

    /**
     * Return id, a random universal id, of this experiment
     *
     * @return the random universal ID of the experiment
     */
    public String getId() {
	return id;
    }

    /**
     * Defines the path of this Experiment to the path specified
     *
     * @param path of the experiment
     */
    public void setPath(final String path) {
	this.path = path;
    }

    /**
     * Returns the file path of the Experiment
     *
     * @return path to one file corresponding to a serialized experiment
     */
    @Override
    public String getPath() {
	return path != null ? path : "";
    }

    /**
     * Sets the Template associated to this Experiment
     *
     * @param properties peroperties belonging to the experiment
     */
    public final void setTemplate(final Property properties) {
	final Property parameters = properties != null ? properties : new Property();
	setTemplate(parameters.getB("TEMPLATE", false) ? (Template) parameters.get("RESULT_TEMPLATE") : null);
    }

    /**
     * Sets the template of this experiment
     *
     * @param template to be used for the experiment
     */
    public void setTemplate(final Template template) {
	this.template = template;
    }

    /**
     * Gets the template associated to this experiment
     *
     * @return the template of this experiment
     */
    public Template getTemplate() {
	return template;
    }

    /**
     * Gets the parameters associated to this experiment
     *
     * @return the parameters of this experiment
     */
    public Property getParameters() {
	return parameters;
    }

    /**
     * Sets the parameters of this Experiment
     *
     * @param properties the proporties to be used/associated to this experiment
     */
    public final void setParameters(final Property properties) {
	final Property parameters = properties != null ? properties : new Property();
	this.parameters = parameters.duplicate();
	setTemplate(this.parameters);
	this.description = this.parameters.getS("DESCRIPTION", "");
	this.setName(this.parameters.getS("NAME", ""));
    }

    /**
     * Sets the parameters of this Experiment given the path to a *.exp file
     *
     * @param filePath file path to the *.exp file, serialized experiment
     */
    public final void setParameters(final String filePath) {
	setParameters(Experiment.getParameters(filePath));
    }

    /**
     * Associates an image to this experiment
     *
     * @param imPlus to be associated to this
     */
    public void setImage(final ImPlus imPlus) {
	image = imPlus;
    }

    /** Clears the properties associated to this experiment */
    public void clear() {
	setID();
	for (final ListOfSubParticle listSubParticle : listParticles)
	    if (listSubParticle != null)
		listSubParticle.clear();
	result = null;
	properties = new Property();
	if (name.matches("Experiment [0-9]+")) {
	    Experiment.nbExperiment++;
	    setName("");
	}
    }

    /** Run the analysis corresponding to the parameter field and the image field */
    @Override
    public void run() {
	run(getImage());
    }

    /**
     * Run the analysis, but given the path of the image
     *
     * @param path of the image to e analysed
     */
    public void run(final String path) {
	run(getImage(path));
    }

    /**
     * Run the analysis, but given an ImPlus
     *
     * @param imPlus to be analyzed in this experiment
     */
    public void run(final ImPlus imPlus) {
	error = true;
	image = imPlus;
	if (parameters.getB("CLEAR_MEMORY", false)) {
	    MJ.showStatus("Clear Memory");
	    MJ.clearMemory();
	}
	MJ.showStatus(getName());
	if (image == null) {
	    MJ.showError("No Image found");
	    return;
	}
	image.load();
	final double start = System.currentTimeMillis();
	detection(image, parameters);
	setResult(parameters);
	final double time = (System.currentTimeMillis() - start) / 1000;
	final String done = "Done (" + MJ.formatTime(time * 1000) + ")";
	properties.set("ANALYSIS_TIME", new TimeValue(time));
	MJ.showStatus(done);
	error = false;
    }

    /**
     * Run and save the experiment given a name, directory and image
     *
     * @param name       of the experiment
     * @param directory  directory where to save the experiment
     * @param imPlus     image to be analysed and associated to this experiment
     * @param properties property associated to this experiment
     * @return the saved result files
     */
    public static File[] runAndSave(final String name, final String directory, final ImPlus imPlus,
	    final Property properties) {
	return runAndSave(name, "", "", directory, imPlus, properties, false);
    }

    /**
     * Run and save the experiment given a name, description, index, directory,
     * image and property
     *
     * @param name        of this experiment
     * @param description of this experiment
     * @param index       or slide of this experiment
     * @param directory   directory where to save the experiment
     * @param imPlus      image to be analysed and associated to this experiment
     * @param properties  property associated to this experiment
     * @param flush       whether the analysed image is flushed afterwards
     * @return the saved result files
     */
    public static File[] runAndSave(final String name, final String description, final String index,
	    final String directory, final ImPlus imPlus, final Property properties, final boolean flush) {
	if (directory.isEmpty() || imPlus == null)
	    return new File[0];
	final int nbSeries = imPlus.getLoadingSeriesCount();
	final File[] result = new File[nbSeries];
	final String fullName = Experiment.getFullName(name, description, index);
	for (int s = 0; s < nbSeries; s++) {
	    final String baseName = nbSeries > 1 ? fullName + "_s" + (s + 1) : fullName;
	    final String path = directory.endsWith(File.separator) ? directory + baseName + ".res"
		    : directory + File.separator + baseName + ".res";
	    final Experiment experiment = new Experiment(name, description, index, s, properties);
	    final ImPlus currentImPlus = nbSeries > 1 ? imPlus.duplicate() : imPlus;
	    if (nbSeries > 1)
		currentImPlus.setDefaultSerie(s);
	    experiment.run(currentImPlus);
	    if (experiment.isError() || MJ.escapePressed()) {
		if (flush)
		    currentImPlus.flush();
		return new File[0];
	    }
	    final Result experimentResult = experiment.getResult();
	    experimentResult.store(path, false);
	    final Template template = experiment.getTemplate();
	    if (template != null)
		template.savePanels(properties.getS("BATCH_FOLDER", ""), baseName, experimentResult);
	    if (flush)
		currentImPlus.flush();
	    result[s] = new File(path);
	    MJ.clearMemory();
	}
	return result;
    }

    /**
     * Run and flush an experiment, which includes running, saving, then flushing
     * and clearing the memory
     *
     * @param name        of the experiment
     * @param description of the experiment
     * @param index       of the experiment
     * @param file        File associated to this experiment
     * @param properties  of the experiment
     * @return the saved result files
     */
    public static File[] runAndFlush(final String name, final String description, final String index, final File file,
	    final Property properties) {
	if (file.exists()) {
	    final ImPlus imPlus = Experiment.getImage(name, file, properties);
	    if (imPlus != null) {
		final String directory = file.isDirectory() ? file.getPath() : file.getParent();
		return Experiment.runAndSave(name, description, index, directory, imPlus, properties, true);
	    }
	}
	return new File[0];
    }

    /**
     * Returns whether the experiment has encountered some error(s)
     *
     * @return whether an error occurred
     */
    public boolean isError() {
	return error;
    }

    /**
     * Returns whether the experiment is done
     *
     * @return whether the experiment is done
     */
    public boolean isDone() {
	return !error;
    }

    /**
     * Returns the current image of this experiment according to the image opening
     * mode
     *
     * @return image associated to this experiment
     */
    public ImPlus getImage() {
	final int mode = parameters.getI("IMAGE_OPENING_MODE", 0);
	// modes 2 and 3 read the images from the configured directory
	if (mode == 2 || mode == 3)
	    return getImage(parameters.getS("IMAGE_DIRECTORY", ""));
	return getImage(null);
    }

    /**
     * Returns the current image of this experiment based on the image opening mode
     *
     * @param path to an image to be used to adjust this experiment
     * @return the image of this experiment
     */
    public ImPlus getImage(final String path) {
	ImPlus imPlus = parameters.getImage();
	if (imPlus != null)
	    if (imPlus.isCurrent())
		imPlus = ImPlus.getCurrentImPlus();
	    else if (path != null && path.length() > 0) {
		imPlus = imPlus.duplicate();
		imPlus.setFolder(path);
	    }
	return imPlus;
    }

    /**
     * Returns the ImPlus opened given the name, path and property passed
     *
     * @param name       of the image retrieved
     * @param file       to the image retrieved
     * @param properties containing information relative to the image such as directory of image
     * @return the opened image, or null
     */
    public static ImPlus getImage(final String name, final File file, final Property properties) {
	return getImage(name, file, 0, properties);
    }

    /**
     * Returns the ImPlus opened given the passed in parameters
     *
     * @param name       of the image
     * @param file       to the image
     * @param serie      index of the image
     * @param properties containing information relative to the image
     * @return the opened image, or null
     */
    public static ImPlus getImage(final String name, final File file, final int serie, final Property properties) {
	ImPlus imPlus = properties.getImage();
	if (file.exists())
	    if (file.isDirectory() && imPlus != null) {
		imPlus = imPlus.duplicate();
		imPlus.setFolder(file.getPath());
		imPlus.setTitle(name);
		imPlus.setDefaultSerie(serie);
		return imPlus;
	    } else if (file.isFile()) {
		imPlus = new ImPlus(file.getPath());
		imPlus.setTitle(name);
		imPlus.setDefaultSerie(serie);
		imPlus.setVirtual(properties.getB("VIRTUAL", false));
		return imPlus;
	    }
	return null;
    }

    /**
     * Executes bacteria and maxima detection for the given experiment
     *
     * @param field to be analysed
     * @param image belonging to this experiment
     * @param settingsTree Property tree
     * @return the particles detected in this field
     */
    private ListOfSubParticle detection(final int field, final ImPlus image, final Property settingsTree) {
	final ListOfSubParticle listAllParticles = new ListOfSubParticle();
	image.setField(field);
	int listCount = 0;
	ListOfBacteria listBacteria = null;
	if (settingsTree.getB("DETECTION_BACTERIA")) {
	    listBacteria = new ListOfBacteria();
	    listBacteria.set(image, settingsTree.getP("bacteria"));
	    listAllParticles.put(0, listBacteria);
	    listAllParticles.get(0, false).setIndex(-1);
	    listCount = 1;
	}

	if (settingsTree.getB("DETECTION_SUBPARTICLE")) {
	    final Property[] arrayMaxima = parameters.getArrayP("maxima", new Property[0]);
	    for (int i = 0; i < arrayMaxima.length; i++) {
		if (arrayMaxima[i] == null || !arrayMaxima[i].getB("ACTIVE"))
		    continue;
		final int channel = arrayMaxima[i].getI("CHANNEL_INDEX", 0);
		if (listBacteria != null && arrayMaxima[i].getB("EXCLUDE_BOUNDARY"))
		    arrayMaxima[i].set("BACTERIA_MASK", new ImPlus(listBacteria.getMask()));
		if (channel <= 3)
		    listAllParticles.put(i + 1, ListOfParticle.getParticles(image, arrayMaxima[i]));
		else {
		    final ListOfParticle listOfSubParticle = listAllParticles.get(channel - 3).duplicate();
		    listOfSubParticle.setParameters(arrayMaxima[i]);
		    listOfSubParticle.updateColor();
		    listAllParticles.put(i + 1, listOfSubParticle);
		}
		listCount = i + 2;
	    }
	}
	for (int i = 1; i < listCount; i++) {
	    final ListOfParticle listOfParticle = listAllParticles.get(i, false);

	    if (listOfParticle != null && listOfParticle.getParameters().getB("ASSOCIATION")) {
		final ListOfParticle listAssociated = listAllParticles
			.get(listOfParticle.getParameters().getI("ASSOCIATION_INDEX", 0), false);
		if (listAssociated != null && !(listAssociated.equals(listOfParticle))
			&& listAssociated.getParameters().getB("ACTIVE")) {
		    final int channel = listOfParticle.getParameters().getI("CHANNEL_INDEX", 0);
		    if (channel > 3) {
			final ListOfParticle listToClone = listAllParticles.get(channel - 3);
			final int size = listToClone.getNPosition();
			listOfParticle.clear();
			for (int f = 0; f < size; f++) {
			    listOfParticle.add(f, listToClone.getNonAssociated(f));
			}
		    }
		    listAssociated.addSubParticles(listOfParticle);
		}
	    }
	}
	final ListOfParticle[] listOfParticles = listAllParticles.toArray();
	for (int i = 0; i < listOfParticles.length; i++) {
	    if (listOfParticles[i] == null || listOfParticles[i] instanceof ListOfBacteria)
		continue;
	    final ShapeFilter shapeFilter = listOfParticles[i].getParameters().getShape();
	    if (shapeFilter.isColocalizationActive())
		for (int k = 0; k < listOfParticles.length; k++) {
		    if (listOfParticles[k] == null || listOfParticles[k].equals(listOfParticles[i]))
			continue;
		    if (listOfParticles[k] instanceof ListOfBacteria)
			continue;
		    if (listOfParticles[k].size() > 0)
			listOfParticles[i].setColocalization(listOfParticles[k], shapeFilter.colocalizationTolerance);
		}
	}
	for (int i = 0; i < listCount; i++) {
	    final ListOfParticle listOfParticle = listAllParticles.get(i, false);
	    if (listOfParticle != null)
		listOfParticle.doTracking();
	}
	return listAllParticles;
    }

    /**
     * Performs the detection of the image given the properties defined. Sets the
     * results of this experiment as well.
     *
     * @param image      to be detected and associated to the experiment
     * @param properties containing information about the image(s) where analysis
     *                   will be performed
     */
    public void detection(final ImPlus image, final Property properties) {
	if (image == null)
	    return;
	properties.setImage(image);
	final int slices = image.getNFields();
	final boolean allImage = !parameters.getB("POSITION_RANGE", false);
	final int from = allImage ? 0 : parameters.getI("SLICE_MIN", 1) - 1;
	final int to = allImage ? slices : parameters.getI("SLICE_MAX", slices);
	final int f_start = from < 0 ? 0 : from;
	final int f_end = to > slices ? slices : to;
	listParticles = new ListOfSubParticle[slices];
	for (int f = f_start; f < f_end; f++) {
	    listParticles[f] = detection(f, image, properties);
	    if (slices > 1)
		MJ.clearMemory();
	}
    }

    /**
     * Displays the experiment
     *
     * @param type the type of view to display this experiment
     */
    public void displayEditedExperiment(final int type) {
	for (int i = 0; i < listParticles.length; i++) {
	    final ListOfSubParticle listOfSubParticle = listParticles[i];
	    if (listOfSubParticle == null)
		continue;
	    listOfSubParticle.setProperty("EXPERIMENT", getNameValue(i));
	    for (final ListOfParticle listOfParticle : listOfSubParticle.toArray())

		if (listOfParticle != null) {
		    final ListOfTimeParticle listOfTimeParticles = listOfParticle.getTimeParticles();
		    if (listOfTimeParticles != null && listOfTimeParticles.checkFlagParticleChanged())
			return;
		    listOfParticle.updateSubTimeParticle();
		}
	}
	getResult(true);
	show(type);
    }

    /**
     * Returns the result associated to this image
     */
    @Override
    public Result getResult() {
	return getResult(true);
    }

    /**
     * Returns the result of this experiment
     *
     * @param reset whether the result should be reset
     * @return result of this experiment
     */
    public Result getResult(final boolean reset) {
	if (reset)
	    setResult(parameters);
	return result;
    }

    public static String getFullName(final String name, final String description, final String index) {
	final StringBuilder sb = new StringBuilder();
	sb.append(name);
	if (!description.isEmpty()) {
	    sb.append(".");
	    sb.append(description);
	}
	if (!index.isEmpty()) {
	    sb.append(".");
	    sb.append(index);
	}
	return sb.toString();
    }

    /**
     * Creates and returns a new ExperimentNameValue with the experiment variables
     * and the index passed
     *
     * @param index of the experiment
     * @return the new ExperimentNameValue
     */
    public ExperimentNameValue getNameValue(final int index) {
	final ExperimentNameValue ev = new ExperimentNameValue(name, description, this.index,
		Experiment.getFullName(name, description, this.index), serie + 1, index + 1, date);
	ev.setId(id);
	return ev;
    }

    /**
     * Creates and locally sets the result corresponding to all the
     * ListOfSubParticle of this experiment
     *
     * @param properties for this experiment
     */
    public void setResult(final Property properties) {
	MJ.showStatus("Generating Results");
	final Result experimentResult = new Result("Experiment", getIcon());
	for (int position = 0; position < listParticles.length; position++) {
	    final ListOfSubParticle listSubParticle = listParticles[position];
	    this.properties.set("NAME", getNameValue(position));
	    if (image != null) {
		this.properties.setImage(image);
		this.properties.set("IMAGE", image);
	    }
	    if (listSubParticle != null) {
		listSubParticle.setProperty("EXPERIMENT", getNameValue(position));
		final ListOfParticle[] listOfParticles = listSubParticle.toArray();
		if (listOfParticles.length > 0) {
		    if (listOfParticles[0] != null) {
			final int relevantBacteria = listOfParticles[0].totalRelevant();
			final int totalBacteria = listOfParticles[0].size();
			final ListOfTimeParticle listOfTimeParticle = listOfParticles[0].getTimeParticles();
			if (listOfTimeParticle != null) {
			    this.properties.set("BACTERIA",
				    new ListValue(relevantBacteria, totalBacteria, listOfTimeParticle.size()));
			    listOfTimeParticle.setProperty("IMAGE", image.getValue());
			} else
			    this.properties.set("BACTERIA", new ListValue(relevantBacteria, totalBacteria));
		    }
		    int nbTimeMaxima = 0;
		    final int[] relevant = new int[listOfParticles.length - 1];
		    final int[] total = new int[listOfParticles.length - 1];
		    final int[] timeTotal = new int[listOfParticles.length - 1];
		    final String[] names = new String[listOfParticles.length - 1];
		    int lastPosition = -1;
		    for (int i = 1; i < listOfParticles.length; i++)
			if (listOfParticles[i] != null) {
			    names[i - 1] = listOfParticles[i].getName();
			    relevant[i - 1] = listOfParticles[i].totalRelevant();
			    total[i - 1] = listOfParticles[i].size();
			    final ListOfTimeParticle listOfTimeParticle = listOfParticles[i].getTimeParticles();
			    if (listOfTimeParticle != null) {
				timeTotal[i - 1] = listOfTimeParticle.size();
				listOfTimeParticle.setProperty("IMAGE", image.getValue());
				nbTimeMaxima++;
			    }
			    lastPosition = i - 1;
			} else {
			    relevant[i - 1] = -1;
			    total[i - 1] = -1;
			}
		    final String[] maximaNames = Arrays.copyOf(names, lastPosition + 1);
		    final int[] maximaRelevant = Arrays.copyOf(relevant, lastPosition + 1);
		    final int[] maximaTotal = Arrays.copyOf(total, lastPosition + 1);
		    final int[] timeMaximaTotal = Arrays.copyOf(timeTotal, lastPosition + 1);
		    if (lastPosition >= 0)
			if (nbTimeMaxima > 0)
			    this.properties.set("MAXIMA",
				    new ListValue(maximaNames, maximaRelevant, maximaTotal, timeMaximaTotal));
			else
			    this.properties.set("MAXIMA", new ListValue(maximaNames, maximaRelevant, maximaTotal));
		    experimentResult.add(new Data(this.properties.duplicate()), listSubParticle.getResult());
		}
	    }
	    if (listParticles.length > 1)
		MJ.clearMemory();
	}
	if (properties != null) {
	    experimentResult.setSettings(properties.duplicate());
	}
	setResult(experimentResult);
	MJ.showStatus("");
    }

    /**
     * Locally sets the result of this Experiment
     *
     * @param result result to be used for this experiment
     */
    public void setResult(final Result result) {
	this.result = result;
    }

    /** Returns the Overlay associated to the LisOfSubParticle of this experiment */
    public Overlay getOverlay() {
	final Overlay overlay = new Overlay();
	if (listParticles != null)
	    if (listParticles.length == 1)
		return getListParticle().getOverlay();
	    else
		for (final ListOfSubParticle listOfSubParticle : listParticles)
		    if (listOfSubParticle != null)
			ListOfRoi.copyOverlay(overlay, listOfSubParticle.getOverlay());
	return overlay;
    }

    /** Brings up an editable tree through which modifications can be made */
    public void edit() {
	new EditExperimentTreeFrame(this).setVisible(true);
    }

    /* Shows the result of this experiment */
    public Result show() {
	return show(true);
    }

    /**
     * The different views that can be used to display the experiment
     *
     * @param showResult whether the result is to be displayed
     * @return the result of this experiment
     */
    public Result show(final boolean showResult) {
	result = result != null ? result : new Result();
	if (showResult)
	    result.show(false);
	else {
	    MJ.showStatus("Generating Overlay");
	    result.refreshOverlay();
	    MJ.showStatus("");
	}
	return result;
    }

    /**
     * Shows result of the experiment without linked table
     *
     * @param type of result view to be displayed
     * @return the displayed result
     */
    public Result show(final int type) {
	return show(type, null);
    }

    /**
     * Shows result of the experiment which can be displayed in different ways
     *
     * @param type        of result view to be displayed
     * @param linkedTable the table to which this experiment is linked
     */
    public Result show(final int type, Result linkedTable) {
	switch (type) {
	case 1:
	case 2:
	    show(false);
	    break;
	case 3:
	case 4:
	    linkedTable = null;
	    image.setRoi(null);
	    edit();
	    break;
	case 5:
	    linkedTable = show(false);
	    if (linkedTable != null)
		linkedTable.setTemplate(template);
	    break;
	case 6:
	case 7:
	case 9:
	    if (linkedTable != null && linkedTable.isShowing()) {
		linkedTable.add(this.result);
		linkedTable.updateFrame();
	    } else {
		linkedTable = show(true);
		if (type == 6 && linkedTable != null)
		    linkedTable.setTemplate(template);
	    }
	    break;
	case 8:
	    show(false);
	    final FileDialog dialog = new FileDialog(IJ.getInstance(), "Save as a MatLab Structure", FileDialog.SAVE);
	    dialog.setFile("*.mat");
	    dialog.setVisible(true);
	    if (dialog.getFile() != null) {
		String filePath = dialog.getDirectory() + dialog.getFile();
		if (!filePath.contains("."))
		    filePath += ".mat";
		try {
		    new MatFileWriter(filePath, getMatLabVariables());
		    MJ.showStatus("MatLab Structure Saved");
		} catch (final IOException e) {
		    MJ.log(">" + e);
		    MJ.showStatus("MatLab Structure Error");
		}
	    }
	    break;
	default:
	    break;
	}
	return linkedTable;
    }

    /**
     * Gets the MatLab variables linked to this experiment
     *
     * @return an ArrayList of the MatLab structure and variables
     */
    public ArrayList getMatLabVariables() {
	final ArrayList variables = new ArrayList<>();
	for (int f = 0; f < listParticles.length; f++)
	    if (listParticles[f] != null) {
		final ListOfParticle[] listOfParticles = listParticles[f].toArray();
		for (int i = 0; i < listOfParticles.length; i++) {
		    if (listOfParticles[i] == null)
			continue;
		    variables.add(listOfParticles[i].getMatLabStructure());
		    final ListOfTimeParticle listOfTimeParticle = listOfParticles[i].getTimeParticles();
		    if (listOfTimeParticle != null && !listOfTimeParticle.isEmpty())
			variables.add(listOfTimeParticle.getMatLabStructure());
		}
	    }
	if (image != null)
	    variables.add(new MLChar("directory", image.getPath()));
	return variables;
    }

    /**
     * Returns the test of the maximum corresponding to the parameters passed to it.
     *
     * @param channel      where the test will be performed
     * @param image        onto which the test will be performed
     * @param tolerance    to lend to the maximum test
     * @param color        the color to give to the maximums marked
     * @param background   background value used for the detection
     * @param testEnabled  flag passed to the tester
     * @param parent       overlay to be added to this Getter
     * @return the ParameterTester for this test, or null without image
     */
    public static ParameterTester getMaximaTester(final int channel, final ImPlus image, final int tolerance,
	    final Color color, final int background, final boolean testEnabled, final Overlay parent) {
	if (image != null) {
	    final Property p = new Property();
	    p.set("TOLERANCE", tolerance);
	    p.set("BINARY", false);
	    p.set("SIGNAL", false);
	    p.set("COLOR_ACCESSORY", color);
	    p.set("BACKGROUND", background);
	    p.set("CHANNEL_INDEX", channel);
	    p.set("MODE_DETECTION", 0);
	    p.set("PARENT_OVERLAY", parent);
	    return new ParameterTester(channel, image, p, testEnabled);
	}
	MJ.showError("No Image Selected");
	return null;
    }

    /**
     * Returns the particle getter according to the paramters entered.
     *
     * @param imPlus       to be tested on
     * @param properties   corresponding to the test parameters
     * @param testEnabled  whether the test is successful
     * @param temporaryBox whether a box should be drawn around this test
     * @param parent       the parent overlay to be added to this Getter
     * @return always null
     */
    public static ParameterTester getParticleTester(final ImPlus imPlus, final Property properties,
	    final boolean testEnabled, final boolean temporaryBox, final Overlay parent) {
	return null;
    }

    /**
     * Test to get the maxima of the image with the desired properties
     *
     * @param imPlus       image to be tested
     * @param properties   desired properties
     * @param testEnabled  whether the test is successful
     * @param temporaryBox whether a box should be drawn around this test
     * @param parent       overlay to be added to this Getter
     * @return the ParameterTester for this test
     */
    public static ParameterTester getMaximaTester(final ImPlus imPlus, Property properties, final boolean testEnabled,
	    final boolean temporaryBox, final Overlay parent) {
	if (properties != null)
	    if (imPlus != null) {
		properties = properties.duplicate();
		final int mode = properties.getI("MODE_DETECTION", 0);
		if (temporaryBox && mode > 0) {
		    properties.set("LABEL", Particle.getTestLabel(0));
		    properties.set("LABEL_COLOR", properties.getC("COLOR_BOUNDARY", Color.GREEN, 200));
		}
		properties.set("PARENT_OVERLAY", parent);
		properties.setColorActive("COLOR_ACCESSORY");
		properties.setColorActive("COLOR_BOUNDARY");
		final int channel = properties.getI("CHANNEL_INDEX", 0);
		return new ParameterTester(channel, imPlus, properties, testEnabled);
	    } else
		MJ.showError("No Image Selected");
	return null;
    }

    /**
     * Gets the tester of the bacteria present in the image
     *
     * @param imPlus       image to be tested
     * @param properties   containing the parameters for the bacteria
     * @param testEnabled  whether the test is successful
     * @param temporaryBox whether a box should be drawn around this test
     * @param parent       overlay to be added to the Getter
     * @return the bacteria getter for this image
     */
    public static ParameterTester getBacteriaTester(final ImPlus imPlus, Property properties,
	    final boolean testEnabled, final boolean temporaryBox, final Overlay parent) {
	if (properties != null)
	    if (imPlus != null) {
		properties = properties.duplicate();
		final int mode = properties.getI("MODE", 2);
		properties.set("MODE_DETECTION", mode);
		String label = "";
		if (temporaryBox) {
		    label = Bacteria.getTestLabel(mode);
		    properties.set("LABEL_COLOR", properties.getC("COLOR_BOUNDARY", Color.GREEN, 200));
		}
		properties.set("LABEL", label);
		properties.set("PARENT_OVERLAY", parent);
		if (properties.getB("ORIENTATION")) {
		    String type = properties.getS("ORIENTATION_LONGITUDINAL", "");
		    if (type.contains("MAXIMA"))
			MJ.showWarning("The longitudinal orientation using Maxima-related property (" + type
				+ ") cannot be determined using the bacteria test button. "
				+ "Please use the MAIN test button to determine the Orientation");
		    type = properties.getS("ORIENTATION_LATERAL", "");
		    if (type.contains("MAXIMA"))
			MJ.showWarning("The lateral orientation using Maxima-related property (" + type
				+ ") cannot be determined using the bacteria test button. "
				+ "Please use the MAIN test button to determine the Orientation");
		}
		properties.setColorActive("COLOR_BOUNDARY");
		return new ParameterTester(0, imPlus, properties, testEnabled);
	    } else
		MJ.showError("No Image Selected");
	return null;
    }

    /**
     * Returns the icon associated to an Experiment
     *
     * @return the icon associated to an Experiment
     */
    public Icon getIcon() {
	return new ImageIcon(getClass().getResource("experiment.gif"));
    }

    /* Returns the weight of the registered detected particles */
    public long getWeight() {
	long weight = 0;
	for (final ListOfSubParticle listOfSubParticle : listParticles)
	    if (listOfSubParticle != null)
		for (final ListOfParticle listOfParticle : listOfSubParticle.toArray())
		    if (listOfParticle != null)
			weight += listOfParticle.getWeight();
	return weight;
    }

    /**
     * Called to store the experiment in the path entered
     *
     * @param path to be directed to, should not be null
     */
    public void store(final String path) {
	final double start = System.currentTimeMillis();
	Serializer.writeObject(this, path + (path.contains(".") ? "" : ".exp"));
	final double duration = System.currentTimeMillis() - start;
	MJ.showStatus("Experiment saved (" + MJ.formatTime(duration) + ")");
    }

    /**
     * Passes in a serializer passing in only file path
     *
     * @param filePath path of the serialized Experiment
     *
     */
    @Override
    public Runnable getSerializer(final String filePath) {
	final String path = filePath + (filePath.contains(".") ? "" : ".exp");
	Serializer.writeObject(this, path);
	return new Serializer(this, path);
    }

    /**
     * Loads the experiment object corresponding to the path passed
     *
     * @param path to an Experiment
     */
    public static Experiment load(final String path) {
	final String filePath = path + (path.contains(".") ? "" : ".exp");
	final Object object = Serializer.readObject(filePath);
	if (object instanceof Experiment) {
	    final Experiment experiment = (Experiment) object;
	    experiment.setPath(filePath);
	    return experiment;
	} else if (object instanceof Property) {
	    final Experiment experiment = new Experiment((Property) object);
	    experiment.setPath(filePath);
	    return experiment;
	}
	return new Experiment();
    }

    /**
     * Returns the parameters associated to a path to a *.exp file
     *
     * @param filePath file path to Experiment (*.exp)
     * @return the parameters of an Experiment
     */
    public static Property getParameters(final String filePath) {
	try (final FileInputStream is = new FileInputStream(filePath);
		final ObjectInputStream ois = new ObjectInputStream(is)) {
	    final Object object = ois.readObject();
	    if (object instanceof Experiment) {
		final Experiment experiment = (Experiment) object;
		return experiment.getParameters();
	    } else if (object instanceof Property) {
		return (Property) object;
	    }
	} catch (final IOException e) {
	    MJ.showError("Experiment.getParameters: " + e);
	} catch (final ClassNotFoundException e) {
	    MJ.showError("Experiment.getParameters: " + e);
	}
	return new Property();
    }

    public static ArrayList<File> getListOfFinalFolder(final String imagePath) {
	return imagePath.length() > 0 ? Experiment.getListOfFinalFolder(new File(imagePath)) : new ArrayList<File>();
    }

    public static ArrayList<File> getListOfFinalFolder(final File file) {
	final ArrayList<File> list = new ArrayList<File>();
	if (file.isDirectory()) {
	    for (final File f : file.listFiles())
		if (f.isDirectory())
		    for (final File ff : Experiment.getListOfFinalFolder(f))
			list.add(ff);
	    if (ImPlus.containsImages(file))
		list.add(file);
	}
	return list;
    }

    /**
     * Returns the index of the color corresponding to the color inserted
     *
     * @param rgb color to look up
     */
    public static int getColorIndex(final Color rgb) {
	if (rgb != null) {
	    for (int i = 0; i < Experiment.COLOR_EXPERIMENT.length; i++)
		if (Experiment.COLOR_EXPERIMENT[i].equals(rgb))
		    return i;
	    return Experiment.COLOR_EXPERIMENT.length - 2;
	}
	return 0;
    }

    /** Gets the first ListOfSubParticle stored in this experiment */
    public ListOfSubParticle getListParticle() {
	return getListParticle(0);
    }

    /**
     * Gets the ListOfSubParticle at the index passed
     *
     * @param index index of the ListOfSubParticles to get
     * @return the ListOfSubParticles corresponding to the index
     */
    public ListOfSubParticle getListParticle(final int index) {
	verifyListParticle(index);
	return listParticles[index];
    }

    /**
     * Sets the ListOfSubParticles at the index specified
     *
     * @param f            index at which to set the ListOfSubParticles
     * @param listParticle ListOfSubParticles to be set
     */
    public void setListParticle(final int f, final ListOfSubParticle listParticle) {
	verifyListParticle(f);
	listParticles[f] = listParticle;
    }

    /**
     * Checks for inregrity of the ListOfSubParticles stored in the array
     *
     * @param i index of ListOfSubParticle array
     */
    private void verifyListParticle(final int i) {
	if (listParticles == null)
	    listParticles = new ListOfSubParticle[i + 1];
	if (i >= listParticles.length)
	    listParticles = Arrays.copyOf(listParticles, i + 1);
	if (listParticles[i] == null)
	    listParticles[i] = new ListOfSubParticle();
    }

    /*** Returns the tree panel for this experiment */
    @Override
    public PanelTreeNode getPanelTree() {
	final PanelTreeNode experimentNode = new PanelTreeNode(name, new ExperimentPanel(this), getIcon());
	for (final ListOfParticle listOfParticle : getListParticle().toArray())
	    if (listOfParticle != null && !listOfParticle.isAssociated())
		experimentNode.add(listOfParticle.getPanelTree(true));
	return experimentNode;
    }

    /**
     * Gets the Imageplus from the parameters
     *
     * @return an array of ImPlus
     */
    @Override
    public ImPlus[] getImages() {
	return parameters.getImages();
    }

    /**
     * Implemented method to open an experiment
     *
     * @param path to the experiment to be opened
     */
    @Override
    public PanelTreeList open(final String path) {
	return load(path);
    }

    /**
     * Implemented method to save experiment
     *
     * @param path where the experiment is saved
     */
    @Override
    public void save(final String path) {
	store(path);
    }

    /** Gets the file extension name */
    @Override
    public String[] getFilters() {
	return Experiment.EXTENSIONS;
    }

    /** Gets the name of this experiment */
    @Override
    public String getListName() {
	return "Experiment";
    }

    /**
     * Gets the table model of this experiment, one column row
     *
     */
    public DefaultTableModel getTableModel() {
	final ListOfParticle[] listOfParticles = getListParticle().toArray();
	final String[] columnName = new String[listOfParticles.length + 1];
	final Object[][] listRow = new Object[1][columnName.length];
	listRow[0][0] = name;
	columnName[0] = "Name";
	for (int i = 0; i < listOfParticles.length; i++) {
	    if (listOfParticles[i] == null)
		continue;
	    columnName[i + 1] = listOfParticles[i].getTitle(listOfParticles[i].getIndex());
	    listRow[0][i + 1] = listOfParticles[i].size();
	}
	return new DefaultTableModel(listRow, columnName) {
	    @Override
	    public boolean isCellEditable(final int row, final int column) {
		return false;
	    }
	};

    }

    public static DefaultTreeModel getSettingsTreeModel(final Property properties) {
	final DefaultMutableTreeNode currentNode = Experiment.getSettingsTreeNode(properties);
	currentNode.add(InfoPanel.getSettingsTreeNode(properties));
	currentNode.add(ImagePanel.getSettingsTreeNode(properties));
	currentNode.add(BacteriaPanel.getSettingsTreeNode(properties.getB("DETECTION_BACTERIA", false),
		properties.getP("bacteria")));
	final boolean detection = properties.getB("DETECTION_SUBPARTICLE", false);
	final IconNode maximaNode = new IconNode("Maxima",
		detection ? MJ.getIcon("maxima_active") : MJ.getIcon("maxima_inactive"));
	if (detection) {
	    final Property[] propertyArray = properties.getArrayP("maxima", new Property[0]);
	    for (int i = 0; i < propertyArray.length; i++)
		maximaNode.add(MaximaPanel.getSettingsTreeNode(i, propertyArray[i]));
	}
	currentNode.add(maximaNode);
	currentNode.add(TemplatePanel.getSettingsTreeNode(properties));
	return new DefaultTreeModel(currentNode);
    }

    /**
     * Name of general settings for the PanelTreeNode
     *
     * @param properties of the PanelTreeNode
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(final Property properties) {
	return new IconNode("Settings", MJ.getIcon("parameters_inactive"));
    }

    /**
     * Inserts a polygon into the MLStructure inputed
     *
     * @param struct    MLStructure to be added to in the file
     * @param position  position where the polygon should be put
     * @param text      name to be given to the polygon
     * @param insertion polygon to be added
     */
    public static void setPolygonTo(final MLStructure struct, final int position, final String text,
	    final DoublePolygon insertion) {
	if (insertion.npoints > 0) {
	    final double[] xPoints = DoublePolygon
		    .toDoubleArray(Arrays.copyOf(insertion.xpoints, insertion.npoints));
	    final double[] yPoints = DoublePolygon
		    .toDoubleArray(Arrays.copyOf(insertion.ypoints, insertion.npoints));
	    final MLDouble xArray = new MLDouble("x", xPoints, xPoints.length);
	    final MLDouble yArray = new MLDouble("y", yPoints, yPoints.length);
	    struct.setField("X" + text, xArray, position);
	    struct.setField("Y" + text, yArray, position);
	}
    }

    /**
     * Inserts a String into the MLStructure inputed
     *
     * @param struct    MLStructure to be set in the file
     * @param position  position index where the String should be setTo
     * @param text      name to be given to the String
     * @param insertion String to be added
     */
    public static void setStringTo(final MLStructure struct, final int position, final String text,
	    final String insertion) {
	struct.setField(text, new MLChar(text, insertion), position);
    }

    /**
     * Inserts a double into the MLStructure inputed
     *
     * @param struct    MLStructure to be set in the file
     * @param position  position index where the Double should be setTo
     * @param text      name to be given to the Double
     * @param insertion Double to be added
     */
    public static void setDoubleTo(final MLStructure struct, final int position, final String text,
	    final double insertion) {
	final double d[] = { insertion };
	struct.setField(text, new MLDouble(text, d, d.length), position);
    }

    /**
     * Inserts double array into the MLStructure inputed
     *
     * @param struct    MLStructure to be set in the file
     * @param position  position index where the double should be setTo
     * @param text      name to be given to the double array
     * @param insertion numbers to be added to structure
     */
    public static void setDoubleTo(final MLStructure struct, final int position, final String text,
	    final double[] insertion) {
	struct.setField(text, new MLDouble(text, insertion, insertion.length), position);
    }

    /**
     * Inserts a int into the MLStructure inputed
     *
     * @param struct    MLStructure to be set in the file
     * @param position  position index where the Integer should be setTo
     * @param text      name to be given to the Integer
     * @param insertion Integer to be added
     */
    public static void setIntTo(final MLStructure struct, final int position, final String text, final int insertion) {
	final short s[] = { (short) insertion };
	struct.setField(text, new MLInt16(text, s, s.length), position);
    }

    /**
     * Returns a MLInt16 corresponding to the inputed int
     *
     * @param text  name to be given to the Integer
     * @param value Integer to be added
     */
    public static MLInt16 getInt(final String text, final int value) {
	final short s[] = { (short) value };
	return new MLInt16(text, s, s.length);
    }

    /**
     * Returns a MLDouble corresponding to the inputed double
     *
     * @param text  name to be given to the double
     * @param value double value to be added
     */
    public static MLDouble getDouble(final String text, final double value) {
	final double d[] = { value };
	return new MLDouble(text, d, d.length);
    }
}
