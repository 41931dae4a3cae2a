/*
 * Stores detected particles grouped by image position, one live list per zero-based position
 * index, and runs the detection that fills those lists. set(Object, …) resolves an ImPlus and
 * walks the requested positions, serially, on several threads, or only the current one. For each
 * position it builds an ImMask, hands it to the subclass's static detector and passes the result
 * to add(). add() puts the particles and then runs updateList, which assigns names, categories,
 * signal and spatial associations and then propagates association updates to parent, sub-particle
 * and sector lists. The particle array grows lazily through ensurePositionCapacity, and nParticle
 * supplies the numbers used in particle names. Bulk edits switch isSilent on, restore the previous
 * value and then fire one ListParticleChangedEvent; event types 1, 2 and 5 also keep the sector
 * list in step. Because the particle array is transient, serialization copies it into particleTemp
 * and rebuilds it on load.
 */
package iu.ducret.MicrobeJ;

import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.plugin.filter.BackgroundSubtracter;
import ij.plugin.filter.RankFilters;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Icon;

import org.apache.commons.lang3.SerializationUtils;

public class ListOfParticle implements Serializable, PanelTreeList, EditList {

	/**
	 * One PositionList per position; index 0 is the first position. It is transient, so
	 * writeObject and readObject carry its contents through particleTemp instead.
	 */
	private transient PositionList[] particles = new PositionList[0];
	/**
	 * Filled only by writeObject just before the default serialization and read back by
	 * readObject. Between those calls it holds a stale snapshot.
	 */
	private Particle[][] particleTemp;
	protected Parameter parameters;
	private ListOfTimeParticle timeParticle;
	private ListOfSubParticle subListParticle;
	private ListOfParticle sectorParticles;
	private ListOfParticle parentParticles;
	private ListOfParticle mainParticles;
	/**
	 * Counter behind particle names. newParticle and setName(list) take incrementAndGet(), so with
	 * the initial value 1 the first new particle is named p2. updateNames resets it to 0 first,
	 * which numbers particles 1..N.
	 */
	protected AtomicInteger nParticle = new AtomicInteger(1);
	protected int channel;
	protected int index;
	protected boolean associated;
	protected boolean associationUpdated;
	protected ImCalibration calibration;
	protected String name;
	/**
	 * Created lazily by getModel, which also registers it as a list listener.
	 */
	protected transient EditListTableModel editModel;
	protected transient ArrayList<ListListener> listListener;
	/**
	 * While true, fireListChanged still updates the sector list but skips listener notification
	 * and time-particle forwarding.
	 */
	protected boolean isSilent;
	protected transient ParameterPanel pParameters;

	private static final String[] EXTENSIONS = { "lp" };
	/**
	 * Entries line up with the switch indexes in applyImageFilter: 0 means no filter and 8 is
	 * rolling-ball background subtraction.
	 */
	public static final String[] FILTER_NAME = { "*none*", "median", "mean", "min", "max", "variance", "smooth",
			"sharpen", "subtract background" };
	private String path;

	public ListOfParticle() {
		this(null);
	}

	public ListOfParticle(Property p) {
		listListener = new ArrayList<ListListener>();
		// A value of -1 means not assigned. getTitle(int) appends a number only when the index is
		// non-negative.
		index = channel = -1;
		associated = false;
		calibration = new ImCalibration();
		isSilent = false;
		// Runs last because setParameters pushes the parameters into every stored particle; here
		// the particle array is still the empty array from the field initializer.
		setParameters(p);
	}

	/**
	 * Sums the per-position sizes over every position currently allocated.
	 */
	public int size() {
		int size = 0;
		for (int i = 0; i < getNPosition(); i++)
			size += size(i);
		return size;
	}
	
	/**
	 * Get the size of the particle list at a given position
	 * @param pos
	 * @return
	 */
	public int size(int pos) {
		// toList grows the particle array when pos is past its end, so asking for the size of a
		// new position allocates empty lists up to it. A negative pos fails with an array index
		// exception.
		return toList(pos).size();
	}
	
	/**
	 * Get the number of relevant particles at a given position
	 * @param pos
	 * @return
	 */
	public int sizeRelevant(int pos) {
		int size = 0;
		// Nulls and particles that are not relevant are not counted, so the result can be smaller
		// than size(pos).
		for (Particle p : toArray(pos))
			if (p != null && p.isRelevant())
				size++;
		return size;
	}

	public int getNPosition() {
		return particles.length;
	}

	public int totalRelevant() {
		int size = 0;
		for (int i = 0; i < getNPosition(); i++)
			size += sizeRelevant(i);
		return size;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getChannel() {
		return channel;
	}

	/**
	 * Created on first use as an associated child list that shares this list's image. Later calls
	 * return the same instance.
	 */
	public ListOfParticle getSectorParticles() {
		if (sectorParticles == null) {
			sectorParticles = new ListOfParticle();
			sectorParticles.setAssociated(true);
			sectorParticles.setParent(this);
			sectorParticles.setImage(getImage());
		}
		return sectorParticles;
	}

	public ListOfTimeParticle getTimeParticles() {
		return timeParticle;
	}

	/**
	 * Get list of time particles
	 * 
	 * @return
	 */
	public ListOfTimeParticle getTimeParticles(boolean create) {
		// Without create this can return null; with create the time list is built once and kept.
		if (timeParticle == null && create)
			timeParticle = new ListOfTimeParticle(this);
		return timeParticle;
	}

	public ListOfSubParticle getListOfSubParticle() {
		return subListParticle;
	}

	public ListOfSubParticle getListOfSubParticle(boolean create) {
		if (subListParticle == null && create)
			subListParticle = new ListOfSubParticle(this);
		return subListParticle;
	}

	public boolean isParent() {
		// True only if a sub-particle list exists and holds something; an allocated but empty sub
		// list does not count.
		return subListParticle != null && !subListParticle.isEmpty();
	}

	public ListOfParticle[] getSubParticleLists() {
		return subListParticle != null ? subListParticle.toArray() : new ListOfParticle[0];
	}

	public void updateSubListAssociation(int pos) {
		if (subListParticle != null)
			subListParticle.updateAssociation(pos);
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path != null ? path : "";
	}

	public void setCategory(int cat) {
		for (Particle p : toArray())
			p.setCategory(cat);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// An empty name is treated like null and falls back to the numbered title.
		return name != null && !name.isEmpty() ? name : getTitle(index);
	}

	/**
	 * Returns the title of the list of particles. If the listOfParticle is empty,
	 * return the default title, else return the title of the first element of the
	 * list.
	 * 
	 * @return
	 */
	public String getTitle() {
		// Returns inside the first iteration, so the title comes from the first particle in
		// position order. An empty list falls back to getLabel().
		for (Particle p : toArray())
			return p.getTitle();
		return getLabel();
	}

	public String getLabel() {
		return "Particle";
	}

	public String getTitle(int index) {
		// The argument only decides whether a number is appended; the number itself is this.index
		// + 1. With this.index = 2 and a non-negative argument the result is "Particle3" when the
		// base title is "Particle".
		return index >= 0 ? (getTitle() + (this.index + 1)) : getTitle();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public void put(final Particle particle) {
		put(0, particle);
	}

	public void put(int pos, final Particle particle) {
		put(pos, particle, true);
	}

	public void put(int pos, final Particle particle, boolean setNames) {
		// A null particle is ignored without an event.
		if (particle != null) {
			// With setNames true the particle receives this list's Parameter object, so later
			// changes to the list parameters reach it too.
			if (setNames)
				particle.setParameters(parameters);
			// Duplicates are detected through the list's contains (equals). A repeated put neither
			// adds a second copy nor fires an event.
			if (!toList(pos).contains(particle)) {
				toList(pos).add(particle);
				fireListChanged(new ListParticleChangedEvent(1, particle, pos));
			}
		}
	}

	public void put(final Particle[] listOfParticles) {
		put(0, listOfParticles);
	}

	public void put(int pos, final Particle[] listOfParticles) {
		put(pos, listOfParticles, true);
	}

	public void put(int pos, final Particle[] listOfParticles, boolean setNames) {
		// Keeps the previous silent state and restores it afterwards, not false. Nested bulk calls
		// therefore stay silent until the outermost one fires its own event.
		boolean b = setSilent(true);
		for (Particle p : listOfParticles)
			put(pos, p, setNames);
		setSilent(b);
		// The batch event names every particle passed in, including those skipped as duplicates or
		// nulls.
		fireListChanged(new ListParticleChangedEvent(1, listOfParticles, pos));
	}

	public void put(final Particle[][] listOfParticles) {
		put(listOfParticles, true);
	}

	public void put(final Particle[][] listOfParticles, boolean setNames) {
		// Row i of the array goes to position i, so the row index of listOfParticles is the
		// position.
		for (int i = 0; i < listOfParticles.length; i++)
			put(i, listOfParticles[i], setNames);
	}

	public void put(final ArrayList<Particle> listOfParticles) {
		put(0, listOfParticles);
	}

	public void put(int pos, final ArrayList<Particle> listOfParticles) {
		put(pos, listOfParticles, true);
	}

	public void put(int pos, final ArrayList<Particle> listOfParticles, boolean setNames) {
		put(pos, listOfParticles.toArray(new Particle[0]), setNames);
	}

	public void put(ListOfParticle list) {
		boolean b = setSilent(true);
		// Copies position by position, keeping the source layout. This is put, not add, so
		// updateList does not run on the copied particles.
		for (int i = 0; i < list.getNPosition(); i++)
			put(i, list.toArray(i));
		setSilent(b);
		fireListChanged(new ListParticleChangedEvent(1, list.toArray()));
	}

	public void add(final Particle particle) {
		add(0, particle);
	}

	public void add(int pos, final Particle particle) {
		add(pos, new Particle[] { particle });
	}

	/**
	 * The z argument serves both as the particle's position and as the list position it is stored
	 * at.
	 */
	public Particle add(int z, double x, double y) {
		Particle p = newParticle(x, y, z);
		add(z, p);
		return p;
	}

	public ArrayList<Particle> add(int pos, Roi roi) {
		ArrayList<Particle> list = getParticles(pos, roi);
		add(pos, list);
		return list;
	}

	public ArrayList<Particle> add(int pos, int slice, int frame, Roi roi) {
		// Slice and frame are set before add so that updateList sees the final placement.
		ArrayList<Particle> list = getParticles(pos, roi);
		for (Particle p : list)
			p.setPosition(slice, frame);
		add(pos, list);
		return list;
	}

	private ArrayList<Particle> getParticles(int pos, Roi roi) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		// A composite ShapeRoi is split and each part handled recursively. A composite that is not
		// a ShapeRoi yields an empty list.
		switch (roi.getType()) {
		case Roi.COMPOSITE:
			if (roi instanceof ShapeRoi) {
				Roi[] rois = ((ShapeRoi) roi).getRois();
				for (Roi r : rois)
					list.addAll(getParticles(pos, r));
			}
			break;
		case Roi.POINT:
			// A point selection yields one particle per point; every other ROI type yields a
			// single particle outlined by the ROI.
			DoublePolygon pol = new DoublePolygon(roi);
			for (int i = 0; i < pol.npoints; i++)
				list.add(newParticle(pol.xpoints[i], pol.ypoints[i], pos));
			break;
		default:
			list.add(newParticle(roi, pos));
			break;
		}
		return list;
	}

	public void add(int pos, final Particle[] list) {
		add(pos, new ArrayList<Particle>(Arrays.asList(list)));
	}

	/**
	 * Unlike put, add also runs updateList on the new particles, so they are named, categorised
	 * and associated with the rest of the position.
	 */
	public void add(int pos, ArrayList<Particle> listOfParticles) {
		boolean b = setSilent(true);
		put(pos, listOfParticles);
		// Runs while silent so that the association work triggers no listener; the single event
		// afterwards covers the whole batch.
		updateList(pos, listOfParticles);
		setSilent(b);
		fireListChanged(
				new ListParticleChangedEvent(1, listOfParticles.toArray(new Particle[0]), pos));
	}

	public void add(ListOfParticle list) {
		for (int i = 0; i < list.getNPosition(); i++)
			add(i, list.toList(i));
	}

	public void add(TimeParticle timeParticle) {
		if (timeParticle != null)
			for (int i = timeParticle.start; i <= timeParticle.end; i++) {
				Particle p = timeParticle.get(i);
				if (p != null)
					add(i, p);
			}
	}

	/**
	 * Replace particles
	 */
	public void replace(int pos, Particle[] toRemove, Particle[] toAdd) {
		// The removal is not silenced, so a removal event fires before the silent add block and
		// its own add event.
		remove(pos, toRemove);
		boolean b = setSilent(true);
		put(pos, toAdd);
		updateList(pos, new ArrayList<Particle>(Arrays.asList(toAdd)));
		setSilent(b);
		fireListChanged(new ListParticleChangedEvent(1, toAdd, pos));
	}

	/**
	 * Update set of particles
	 */
	public void updateList(int pos) {
		updateList(pos, toList(pos));
	}

	/**
	 * Update set of particles
	 */
	public void updateList(int pos, ArrayList<Particle> list) {
		// Order matters: names and categories are set first. Then comes the signal stored for this
		// position, which is skipped when none is stored, and spatial association kinds 0 and 1
		// against every particle at the position. The list-wide association update runs last.
		setName(list);
		setCategory(list, parameters);
		setSignal(list, getImSignal(pos));
		// The reference list is the whole position, not just the new particles, so each new
		// particle is associated against everything already there.
		setSpatialAssociation(0, list, toList(pos));
		setSpatialAssociation(1, list, toList(pos));
		updateListAssociation(pos, -1);
	}

	/**
	 * Update set of particles, grouped by position
	 */
	public void updateList(Particle[] list) {
		// Groups the given particles by their own position and runs updateList once per group. It
		// nulls entries of the caller's array as it goes, so the array ends up all null. For
		// example, positions [0, 1, 0] lead to updateList(0, [first, third]) and then
		// updateList(1, [second]).
		ArrayList<Particle> currList = new ArrayList<Particle>();
		for (int i = 0; i < list.length; i++)
			if (list[i] != null) {
				currList.clear();
				int pos = list[i].getPosition();
				for (int j = i; j < list.length; j++)
					if (list[j] != null && pos == list[j].getPosition()) {
						currList.add(list[j]);
						list[j] = null;
					}
				if (!currList.isEmpty())
					updateList(pos, currList);
			}
	}

	public void updateAssociation(int pos, ListOfParticle listOfParticle) {
		// Links the other list's particles at pos with this list's particles at pos, using both
		// lists' parameters.
		ListOfAssociation.setAssociation(getIndex(), getName(), listOfParticle.toList(pos), toList(pos),
				getParameters(), listOfParticle.getParameters());
	}

	/**
	 * The channel argument is only forwarded to the parent and sub lists. The polarity, type and
	 * colocalization steps run for every particle at pos and skip particles that are not relevant.
	 */
	public void updateListAssociation(int pos, int channel) {
		if (parentParticles != null)
			parentParticles.updateListAssociation(pos, channel);
		if (subListParticle != null) {
			subListParticle.updateAssociation(pos, channel);
			subListParticle.updateColocalization(pos);
		}
		if (sectorParticles != null)
			sectorParticles.updateAssociation(pos, this);
		setPolarity(toList(pos));
		setType(toList(pos));
		setColocalization(toList(pos));
	}

	public void addSubParticles(ListOfParticle list) {
		// If a sector list exists, sub-particles are attached to it rather than to this list.
		if (sectorParticles != null)
			sectorParticles.addSubParticles(list);
		else
			getListOfSubParticle(true).add(list, list.parameters);
	}

	public Particle getByID(String id) {
		// Linear search across all positions; the first match wins and null is returned when none
		// matches.
		for (Particle p : toArray())
			if (p.getId().equals(id))
				return p;
		return null;
	}

	public void updateNames() {
		// Resetting to 0 makes the names run 1..N in position order. The numbers already given to
		// unsaved new particles are therefore reused.
		nParticle.set(0);
		for (Particle p : toArray())
			p.setName(nParticle.incrementAndGet());
	}

	public void updateNames(int pos) {
		// Continues from the current counter instead of resetting it, so renaming one position
		// never clashes with numbers already handed out.
		for (Particle p : toArray(pos))
			p.setName(nParticle.incrementAndGet());
	}

	/**
	 * Get particle at given index
	 */
	public Particle get(int index) {
		return get(0, index);
	}

	/**
	 * Get particle at given index
	 */
	public Particle get(int pos, int index) {
		// Out-of-range positions or indexes return null instead of throwing. The range check comes
		// before toList, so the array is not grown.
		return pos >= 0 && pos < getNPosition() && index >= 0 && index < size(pos) ? toList(pos).get(index) : null;
	}

	public boolean set(int index, final Particle particle) {
		// Here index is a position: the whole position is emptied without an event before the
		// particle is put.
		clear(index);
		put(index, particle);
		return true;
	}

	/**
	 * Set the list of particles given the position index
	 * 
	 * @param index : position
	 * @param list  : list of particles
	 */
	public boolean set(int index, ArrayList<Particle> list) {
		// A null list leaves the position untouched but still returns true.
		if (list != null) {
			clear(index);
			put(index, list);
		}
		return true;
	}

	public boolean set(Object o) {
		return set(o, parameters);
	}

	public boolean set(Object o, Property p) {
		return set(o, p, 0, 0);
	}

	public boolean set(Object o, Property p, int dx, int dy) {
		// The channel comes from the property's CHANNEL_INDEX, with 0 when absent.
		return set(o, p.getI("CHANNEL_INDEX", 0), p, dx, dy);
	}

	public boolean set(Object o, int channel, Property p) {
		return set(o, channel, p, 0, 0);
	}

	public boolean set(Object o, double tolerance) {
		return set(o, parameters.getI("CHANNEL_INDEX", 0), tolerance);

	}

	public boolean set(Object o, int channel, double tolerance) {
		// A fresh property holding only TOLERANCE is merged into the list parameters by the full
		// set overload.
		Property p = new Property();
		p.set("TOLERANCE", tolerance);
		return set(o, channel, p, 0, 0);
	}
	
	public boolean set(Object o, boolean excludeOnEdge, double minArea, double maxArea) {
		Property p = new Property();
		p.set("EXCLUDE_ON_EDGE", Boolean.valueOf(excludeOnEdge));
		p.set("MIN_AREA", minArea);
		p.set("MAX_AREA", maxArea);
		return set(o, 0, p, 0, 0);
	}

	/**
	 * Entry point for detection. It merges p into the list parameters, then records the image,
	 * size and calibration, then detects position by position. It returns false on abort or when
	 * no image or active channel is found.
	 */
	public boolean set(Object o, int channel, Property p, int dx, int dy) {
		boolean b = setSilent(true);
		ImPlus imp = ImPlus.getImPlus(o);
		// No state is changed when the object does not resolve to an image or the channel is
		// inactive; the method just restores the silent flag and returns false.
		if (imp != null && imp.isChannelActive(channel)) {
			boolean result = true;
			boolean detection = p.getB("DETECTION", true);
			// Allocates lists for every position of the image up front, so later per-position
			// calls never grow the array.
			ensurePositionCapacity(imp.nbPosition - 1);
			parameters.add(p);
			parameters.setImage(imp);
			parameters.set("IMG_WIDTH", imp.width);
			parameters.set("IMG_HEIGHT", imp.height);
			// Uses the calibration given in the property when present, otherwise the image's own
			// calibration. The origin override below writes into that same calibration object.
			calibration = (ImCalibration) p.get("CALIBRATION", imp.getImCalibration());
			if (p.getB("IMG_ORIGIN", false)) {
				calibration.xOrigin = p.getI("IMG_ORIGIN_X", 0);
				calibration.yOrigin = p.getI("IMG_ORIGIN_Y", 0);
			}
			parameters.set("CALIBRATION", calibration);
			parameters.set("CHANNEL", channel);
			// The list makes itself available through its parameters for the length of detection.
			// Every exit from the detection branch removes this entry again.
			parameters.set("LISTPARTICLE", this);
			this.channel = channel;
			if (parameters.getB("CURRENT_SLICE"))
				imp.setDefaultSlice(imp.getSlice(channel) - 1);
			if (parameters.getB("CURRENT_FRAME"))
				imp.setDefaultFrame(imp.getFrame(channel) - 1);
			// With stackHistogram set, the histogram of the whole channel is stored for
			// thresholding and shared by every position.
			if (parameters.threshold.stackHistogram)
				parameters.threshold.histogram = imp.getHistogram(channel);

			setName(parameters.name);
			String title = getTitle();
			int n = imp.nbPosition;
			if (detection)
				if (n > 1) {

					boolean positionRange = parameters.getB("POSITION_RANGE", false);
					// POSITION_MIN is one-based and becomes an inclusive zero-based start;
					// POSITION_MAX stays one-based and acts as an exclusive zero-based end. Min 2
					// and max 4 therefore process indexes 1 to 3, the second to fourth positions,
					// after clamping to [0, n].
					int min = positionRange ? parameters.getI("POSITION_MIN", 1) - 1 : 0;
					int max = positionRange ? parameters.getI("POSITION_MAX", imp.nbPosition)
							: imp.nbPosition;
					int iStart = min < 0 ? 0 : min;
					int iEnd = max > n ? n : max;

					// Only the image's current position is detected; the range settings are
					// ignored in this case.
					if (parameters.getB("CURRENT_POSITION", false)) {
						int pos = imp.getPosition() - 1;
						MJ.showStatus(title + " detection on position " + (pos + 1));
						result = set(imp.getImMask(channel, pos, parameters, dx, dy), channel, pos, parameters);
					} else if (parameters.getB("SLICE_MULTITHREAD", false) && !imp.isVirtual()) {
					
					MultiThread mThread = new MultiThread();
					// Threads share this counter: each takes the next position index and stops
					// once it reaches iEnd, so every position is handled once.
					final AtomicInteger i = new AtomicInteger(iStart);
					final AtomicInteger progress = new AtomicInteger(1);
					final Parameter para = parameters;
					int nCPUs = mThread.threads.length;
					// Prepares the image processors before any thread starts reading masks.
					imp.setProcessors();
					for (int a = 0; a < nCPUs; a++) {
						mThread.threads[a] = new Thread() {
							{
								setPriority(Thread.NORM_PRIORITY);
							}

							public void run() {
								for (int slice = i.getAndIncrement(); slice < iEnd; slice = i.getAndIncrement()) {
									int prog = progress.getAndIncrement();
									if (imp.isPositionActive(slice)) {
										MJ.showStatus(
												title + " detection (" + nCPUs + " CPUs): " + (prog - iStart) + "/" + (iEnd - iStart));
										boolean valid = set(imp.getImMask(channel, slice, para, dx, dy), channel, slice,
												para);
										// A failed position or the Escape key marks the whole
										// thread group as interrupted and ends this thread. The
										// flag is checked after all threads have joined.
										if (!valid || MJ.escapePressed()) {
											mThread.interrupt();
											return;
										}
									}
								}
							}
						};
					}
					mThread.startAndJoin();
					
					
					// An abort in the multithreaded branch returns false after cleaning up;
					// otherwise result stays true for that branch.
					if (mThread.isInterrupted()) {
						MJ.showError("The detection was aborted");
						parameters.remove("LISTPARTICLE");
						setSilent(b);
						return false;
					}

			
				} else {
					// Positions flagged as inactive are skipped. The first failed position or an
					// Escape press aborts with an error and returns false.
					for (int i = iStart; i < iEnd; i++)
						if (imp.isPositionActive(i)) {
							MJ.showStatus(title + " detection: " + (i + 1 - iStart) + "/" + (iEnd - iStart));
							result = set(imp.getImMask(channel, i, parameters, dx, dy), channel, i, parameters);
							if (!result || MJ.escapePressed()) {
								MJ.showError("The detection was aborted");
								parameters.remove("LISTPARTICLE");
								setSilent(b);
								return false;
							}
						}
				}
			} else if (n == 1) {
				MJ.showStatus(title + " detection");
				result = set(imp.getImMask(channel, 0, parameters, dx, dy), channel, 0, parameters);
			}
			parameters.remove("LISTPARTICLE");
			// Names are renumbered from 1 across all positions once detection is complete.
			updateNames();
			setSilent(b);
			// One event of type 4 replaces the per-position events suppressed during detection.
			fireListChanged(new ListParticleChangedEvent(4));
			return result;
		}
		setSilent(b);
		return false;
	}

	public boolean set(ImageProcessor img, int channel, int position, double tolerance, int dx, int dy) {
		Parameter p = new Parameter();
		// The tolerance is written into the list's own parameters, which the mask and detection in
		// the next overload read. The fresh p only supplies the default threshold scale of 1.
		parameters.set("TOLERANCE", tolerance);
		return set(img, channel, position, p, dx, dy);
	}

	public boolean set(ImageProcessor img, int channel, int position, Parameter p, int dx, int dy) {
		// Only THRESHOLD_SCALE is read from p; the mask and the detection both use the list's
		// parameters.
		ImMask m = new ImMask(img, dx, dy, p.getD("THRESHOLD_SCALE", 1), parameters);
		return set(m, channel, position, parameters);
	}

	public boolean set(ImageProcessor img, ImageProcessor mask, int channel, int position, Parameter p, int dx,
			int dy) {
		// Unlike the overload above, this one uses p throughout and replaces the computed mask
		// with the given one.
		ImMask m = new ImMask(img, dx, dy, p.getD("THRESHOLD_SCALE", 1), p);
		m.setMask(mask);
		return set(m, channel, position, p);
	}

	public boolean set(ImMask mask, int channel, int position, Parameter p) {
		// The position is emptied first, without an event, so re-running detection replaces
		// earlier results.
		clear(position);
		if (mask != null) {
			ArrayList<Particle> detected = null;
			// Static detectors cannot be overridden, so the runtime type of this list selects
			// which detector runs.
			if (this instanceof ListOfBacteria)
				detected = ListOfBacteria.get(mask, channel, position, p);
			else if (this instanceof ListOfMaxima)
				detected = ListOfMaxima.get(mask, channel, position, p);
			else if (this instanceof ListOfFilament)
				detected = ListOfFilament.get(mask, channel, position, p);
			else
				detected = get(mask, channel, position, p);
			// A null result means the user pressed Escape; the position stays cleared and false
			// aborts the caller's loop.
			if (detected == null)
				return false;
			// The signal is stored before add because updateList looks it up by position to attach
			// it to each new particle.
			setImSignal(position, p.getImage(), mask);
			add(position, detected);
		}
		return true;
	}

	/**
	 * Get a list of particles from a given mask
	 * 
	 * @param mask
	 * @param p
	 * @param para
	 * @return
	 */
	public static ArrayList<Particle> get(ImMask mask, Particle p, Parameter para) {
		// Without a parent, channel and position default to 0.
		return get(mask, p != null ? p.getChannel() : 0, p != null ? p.getPosition() : 0, para, p);
	}

	/**
	 * Get a list of particles from a given mask
	 * 
	 * @param mask
	 * @param channel
	 * @param position
	 * @return
	 */
	public static ArrayList<Particle> get(ImageProcessor mask, int channel, int position, Parameter p) {
		// Wraps a plain processor with no offset and the parameters' threshold scale.
		return get(new ImMask(mask, 0, 0, p.threshold.scale, p), channel, position, p);
	}

	/**
	 * Get a list of particles from a given mask
	 * 
	 * @param mask
	 * @param channel
	 * @param position
	 * @return
	 */
	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p) {
		return get(mask, channel, position, p, null);
	}

	/**
	 * Get a list of particles from a given mask
	 * 
	 * @param mask
	 * @param channel
	 * @param position
	 * @return
	 */
	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p, Particle parent) {
		final ArrayList<Particle> list = new ArrayList<Particle>();
		if (mask != null) {
			// Each contour found at the position becomes one particle; null contours are skipped.
			Contour[] contours = mask.getContour(position, p);
			for (Contour c : contours) {
				if (c != null) {
					Particle part = new Particle("p", c, p);
					part.setChannel(channel);
					// Category comes from the parameters' shape set.
					part.setCategory(p.getShapes());
					list.add(part);
				}
				// Escape is checked after each contour, and null tells callers that detection was
				// cancelled.
				if (MJ.escapePressed())
					return null;

			}
		}
		return list;
	}

	public void setParent(ListOfParticle listParticle) {
		parentParticles = listParticle;
	}

	public ListOfParticle getParent() {
		return parentParticles;
	}

	/**
	 * Adopting a main list also adopts its Parameter object and channel, so later parameter edits
	 * on either list affect both.
	 */
	public void setMainList(ListOfParticle listParticle) {
		if (listParticle != null) {
			setParameters(listParticle.getParameters());
			setChannel(listParticle.getChannel());
		}
		mainParticles = listParticle;
	}

	public ListOfParticle getMainList() {
		// A list with no main list acts as its own main list.
		return mainParticles != null ? mainParticles : this;
	}

	public void setTimeParticle() {
		setTimeParticle(parameters);
	}

	public void setTimeParticle(Parameter para) {
		// Time particles are built when there is no parent list or when the parent's tracking is
		// inactive.
		if (parentParticles == null || (parentParticles == null || !parentParticles.getParameters().tracking.isActive()))
			getTimeParticles(true).set();
	}

	public void doTracking() {
		// Lists with tracking build their own tracks; otherwise tracking is pushed down to each
		// sub-particle list.
		if (parameters.tracking.isActive())
			setTimeParticle();
		else if (isParent())
			for (ListOfParticle listP : subListParticle.toArray())
				if (listP != null)
					listP.doTracking();
	}

	/**
	 * Analyse time of particles in timeParticle
	 */
	public void analyzeTimeParticle() {
		analyzeTimeParticle(parameters);
	}

	/**
	 * Analyse time of particles in timeParticle
	 */
	public void analyzeTimeParticle(Parameter para) {
		if (timeParticle != null)
			timeParticle.analyzeTimeParticle(para);
	}

	public void updateSubTimeParticle() {
		if (timeParticle != null)
			timeParticle.updateSubTimeParticle();
	}

	/**
	 * Get filtered image
	 * 
	 * @param img
	 * @param index : filter index, see FILTER_NAME
	 * @param k
	 * @return
	 */
	public static ImageProcessor applyImageFilter(ImageProcessor img, int index, double k, boolean lightBackground) {
		// Index 0 or a negative index returns the input unchanged. Any positive index works on a
		// duplicate, so the input is never modified; an index above 8 returns an unfiltered copy.
		if (index > 0) {
			ImageProcessor proc = img.duplicate();
			RankFilters rank = new RankFilters();
			switch (index) {
			case 1:
				// For rank filters k is the radius; smooth and sharpen ignore k.
				rank.rank(proc, k, RankFilters.MEDIAN);
				break;
			case 2:
				rank.rank(proc, k, RankFilters.MEAN);
				break;
			case 3:
				rank.rank(proc, k, RankFilters.MIN);
				break;
			case 4:
				rank.rank(proc, k, RankFilters.MAX);
				break;
			case 5:
				rank.rank(proc, k, RankFilters.VARIANCE);
				break;
			case 6:
				proc.smooth();
				break;
			case 7:
				proc.sharpen();
				break;
			case 8:
				// k is the rolling-ball radius. The flags select subtraction rather than a
				// background image, the given background brightness, no paraboloid, no
				// presmoothing, and corner correction.
				new BackgroundSubtracter().rollingBallBackground(proc, k, false, lightBackground, false, false, true);
				break;
			}
			return proc;
		}
		return img;
	}

	public void clear() {
		for (int i = 0; i < getNPosition(); i++)
			clear(i);

		// Clearing fires type 5, which also clears the sector list. clear(int) on its own fires
		// nothing.
		fireListChanged(new ListParticleChangedEvent(5));
	}

	public void clear(int i) {
		// Like any toList call, this grows the array when i is past its end.
		toList(i).clear();
	}

	public Particle[] toArray() {
		return toArray(false);
	}

	public Particle[] toArray(boolean relevant) {
		// Without the relevant filter, nulls stored in the lists are copied through as well.
		if (!relevant)
			return toList().toArray(new Particle[0]);
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toList())
			if (p != null && p.isRelevant())
				list.add(p);
		return list.toArray(new Particle[0]);
	}

	public Particle[] toArray(int position) {
		return toArray(position, false);
	}

	public Particle[] toArray(int position, boolean relevant) {
		if (!relevant)
			return toList(position).toArray(new Particle[0]);
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toList(position))
			if (p != null && p.isRelevant())
				list.add(p);
		return list.toArray(new Particle[0]);
	}

	public static Particle[] toArray(Object[] list) {
		// Keeps only Particle instances and drops other objects and nulls.
		ArrayList<Particle> alist = new ArrayList<Particle>();
		for (Object o : list)
			if (o instanceof Particle)
				alist.add((Particle) o);

		return alist.toArray(new Particle[0]);
	}

	public void ensurePositionCapacity(int positionIndex) {
		int previousLength = particles.length;
		// Only grows: an index inside the current range, or a negative one, leaves the array
		// unchanged. New slots get empty lists so that toList never returns null.
		if (positionIndex >= previousLength) {
			particles = Arrays.copyOf(particles, positionIndex + 1);
			for (int a = previousLength; a <= positionIndex; a++)
				particles[a] = new PositionList();
		}
	}

	public ArrayList<Particle> toList() {
		// Returns a new concatenated list, so edits to it do not reach the stored particles.
		// toList(int) by contrast returns the live list.
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++)
			list.addAll(toList(i));
		return list;
	}

	public ArrayList<Particle> toList(int position) {
		ensurePositionCapacity(position);
		// The returned list is the stored one; callers that modify it bypass events and
		// updateList.
		return particles[position];
	}

	public ListOfParticle getList(int position) {
		if (position >= 0 && position < getNPosition()) {
			// The new list shares this list's Parameter object and the same particle objects,
			// which put points at those parameters again.
			ListOfParticle list = new ListOfParticle(parameters);
			list.put(toList(position));
			return list;
		} else
			return new ListOfParticle(parameters);
	}

	/**
	 * Remove particle at given index
	 * 
	 * @param index : index
	 */
	public boolean remove(int index) {
		// The index is taken within position 0 only.
		return remove(get(0, index));
	}

	/**
	 * Remove particle at given index
	 * 
	 * @param index : index
	 */
	public boolean remove(int position, int index) {
		return remove(position, get(position, index));
	}

	/**
	 * Remove particle from current list
	 * 
	 * @param particle : particle to be removed
	 */
	public boolean remove(Particle particle) {
		// Removes from the first position that holds the particle.
		for (int i = 0; i < getNPosition(); i++)
			if (toList(i).contains(particle))
				return remove(i, particle);
		return false;
	}

	/**
	 * Remove particle at given position in current list
	 * 
	 * @param particle : particle to remove
	 * @param i        : position
	 */
	public boolean remove(int i, Particle particle) {
		// Fires a type 2 event only when something was removed; that event also strips the
		// particle's associations.
		boolean b = toList(i).remove(particle);
		if (b)
			fireListChanged(new ListParticleChangedEvent(2, particle, i));
		return b;
	}

	/**
	 * Remove list of given particles from the listOfParticle
	 * 
	 * @param particlesToRemove
	 */
	public boolean remove(int position, Particle[] particlesToRemove) {
		ArrayList<Particle> list = toList(position);
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		// Nulls and particles absent from the position are ignored, and a single event covers all
		// that were removed.
		for (Particle p : particlesToRemove)
			if (p != null) {		
				boolean b = list.remove(p);
				if (b)
					removedList.add(p);
			}
		if (!removedList.isEmpty()) {
			fireListChanged(new ListParticleChangedEvent(2,
					removedList.toArray(new Particle[0]), position));
			return true;
		}
		return false;
	}

	/**
	 * Remove list of given particles from the listOfParticle
	 * 
	 * @param allParticles
	 */
	public boolean remove(Particle[][] allParticles) {
		boolean b = false;
		for (int i = 0; i < allParticles.length; i++)
			b = remove(i, allParticles[i]) || b;
		return b;
	}

	/**
	 * Remove particles from the listOfParticle
	 * 
	 * @param particlesToRemove
	 */
	public boolean removeAndUpdate(Particle[] particlesToRemove) {
		return remove(particlesToRemove);
	}

	/**
	 * Remove list of particles which have been interpolated in time analsysis
	 */
	public void removeInterpolated() {
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++) {
			ArrayList<Particle> list = toList(i);
			// Iterates over a copy so that removing from the live list does not disturb the loop.
			for (Particle p : list.toArray(new Particle[0]))
				if (p.isInterpolated()) {
					list.remove(p);
					removedList.add(p);
				}
		}
		// Fires even when nothing was removed, with an empty particle array.
		fireListChanged(new ListParticleChangedEvent(2, removedList.toArray(new Particle[0])));
	}

	public boolean remove(Object[] list) {
		return remove(list, true);
	}

	/**
	 * Each particle is removed only from the position it reports, not from wherever it might be
	 * stored. With updateAssociation false, both the per-position updateList and the final event
	 * are skipped.
	 */
	public boolean remove(Object[] list, boolean updateAssociation) {
		boolean b = false;
		boolean wasSilent = setSilent(true);
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++) {
			boolean changed = false;
			for (Object p : list)
				if (p instanceof Particle && ((Particle) p).getPosition() == i && remove(i, (Particle) p)) {
					removedList.add((Particle) p);
					changed = true;
				}
			b |= changed;
			if (changed && updateAssociation)
				updateList(i);
		}
		if (size() == 0)
			nParticle.set(0);
		setSilent(wasSilent);
		if (b && updateAssociation)
			fireListChanged(new ListParticleChangedEvent(2,
					removedList.toArray(new Particle[0])));
		return b;
	}

	/**
	 * Sort particle list into different position
	 * 
	 * @param list
	 * @return
	 */
	public static Particle[][] sortPosition(ArrayList<Particle> list) {
		return sortPosition(list.toArray(new Particle[0]));
	}

	/**
	 * Sort particle list into different position
	 * 
	 * @param list
	 * @return
	 */
	public static Particle[][] sortPosition(Particle[] list) {
		// Row count is the highest position plus 1. Each row is first sized to the whole input and
		// then trimmed to its fill count. For positions [0, 2, 0] this yields rows of 2, 0 and 1
		// particles. A negative position fails with an index exception.
		int n = 0;
		for (Particle p : list)
			if (p != null)
				n = Math.max(p.getPosition(), n);
		n++;
		int[] fill = new int[n];
		Particle[][] newList = new Particle[n][];
		for (int i = 0; i < n; i++)
			newList[i] = new Particle[list.length];
		Arrays.fill(fill, 0);
		for (Particle p : list)
			if (p != null) {
				int pos = p.getPosition();
				newList[pos][fill[pos]++] = p;
			}
		for (int i = 0; i < n; i++)
			newList[i] = Arrays.copyOf(newList[i], fill[i]);

		return newList;
	}

	public ArrayList<Particle> getNonAssociated(int pos) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toList(pos))
			if (p != null && p.getAssociationCount() == 0)
				list.add(p);
		return list;
	}

	public boolean contains(final Particle particle) {
		for (int i = 0; i < getNPosition(); i++)
			if (contains(i, particle))
				return true;
		return false;
	}

	/**
	 * Returns true if current liste contains the given particle
	 * 
	 * @param pos
	 * @param p
	 * @return
	 */
	public boolean contains(final int pos, final Particle p) {
		return toList(pos).contains(p);
	}

	public ListOfParticle copy() {
		// Gives an empty list that shares this list's Parameter object; no particles are copied.
		return new ListOfParticle(parameters);
	}

	public void setColor(Color color) {
		for (Particle p : toArray())
			p.setColor(color);
	}

	public void setProperty(Property p) {
		for (Particle particle : toArray())
			particle.setProperty(p);
	}

	public void setProperty(String id, Object obj) {
		setProperty(null, id, obj);
	}

	public void setProperty(Object o, String id, Object obj) {
		// Time particles receive the property too, so track-level values stay in step with
		// particle values.
		if (timeParticle != null && !timeParticle.isEmpty())
			timeParticle.setProperty(id, obj, false);
		for (Particle particle : toArray())
			if (particle != null)
				particle.setProperty(o, id, obj);
	}

	/**
	 * Set image signal to every particle in position pos
	 * 
	 * @param pos
	 * @param imp
	 * @param mask
	 */
	public void setImSignal(int pos, ImPlus imp, ImMask mask) {
		ensurePositionCapacity(pos);
		// A negative pos is a silent no-op, because ensurePositionCapacity ignores it and this
		// range check rejects it.
		if (pos >= 0 && pos < particles.length)
			particles[pos].setImSignal(new ImSignal(pos, imp, mask));
	}

	/**
	 * Get image signal from every particle in position pos
	 * 
	 * @param pos
	 * @return
	 */
	public ImSignal getImSignal(int pos) {
		// Null when the position is out of range or no signal was stored; setSignal then skips the
		// particles.
		return pos >= 0 && pos < particles.length ? particles[pos].getImSignal() : null;
	}

	/**
	 * Set image to the list and to every particle
	 * 
	 * @param imp
	 */
	public void setImage(ImPlus imp) {
		parameters.setImage(imp);
		for (Particle p : toArray())
			p.setImage(imp);
	}

	/**
	 * Get all particles at a given position which have a given parent particle
	 * 
	 * @param pos
	 * @param parent
	 * @return
	 */
	public Particle[] getParticleFromSameClump(int pos, Particle parent) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toArray(pos))
			if (p != null && p.getParent() != null && p.getParent().equals(parent))
				list.add(p);
		return list.toArray(new Particle[0]);
	}

	/**
	 * Set colocalisation result to the list of particles
	 * 
	 * @param list
	 */
	public static void setColocalization(ArrayList<Particle> list) {
		for (Particle p : list)
			if (p != null && p.isRelevant())
				p.setColocalization();
	}

	public void setType(int position) {
		setType(toList(position));
	}

	/**
	 * Set type to the list of particles
	 * 
	 * @param list
	 */
	public static void setType(ArrayList<Particle> list) {
		setType(list, null);
	}

	/**
	 * Set type to the list of particles
	 * 
	 * @param list
	 */
	public static void setType(ArrayList<Particle> list, Particle oldParticle) {
		for (Particle p : list)
			if (p != null && p.isRelevant())
				p.setType(oldParticle);
	}

	/**
	 * Set type to the list of particles
	 * 
	 * @param array
	 * @param type
	 * @return
	 */
	public Particle[] setType(Particle[] array, int type) {
		for (Particle p : array)
			p.setType(type);
		// Overlay listeners are told even when the list is silent.
		fireListOverlayChanged();
		return array;
	}

	/**
	 * Switch z-position
	 * 
	 * @param array
	 * @return
	 */
	public Particle[] switchZPosition(Particle[] array) {
		for (Particle p : array)
			p.switchZPosition();
		fireListOverlayChanged();
		return array;
	}

	/**
	 * Flip poles
	 * 
	 * @param array
	 * @return
	 */
	public Particle[] flipPoles(Particle[] array) {
		for (Particle p : array)
			p.flipPoles();
		fireListOverlayChanged();
		return array;
	}

	/**
	 * Flip sides
	 * 
	 * @param array
	 * @return
	 */
	public Particle[] flipSides(Particle[] array) {
		for (Particle p : array)
			p.flipSides();
		fireListOverlayChanged();
		return array;
	}

	/**
	 * Set polarity to every particles in the list
	 * 
	 * @param list
	 */
	public static void setPolarity(ArrayList<Particle> list) {
		for (Particle p : list)
			if (p != null && p.isRelevant())
				p.setPolarity();
	}

	/**
	 * Set association of all particles in a list
	 * 
	 * @param i
	 * @param list
	 */
	public static void setSpatialAssociation(int i, ArrayList<Particle> list, ArrayList<Particle> spotList) {
		for (Particle p : list)
			if (p != null)
				p.setSpatialAssociation(i, spotList);
	}

	/**
	 * Set signal to the list of particles
	 * 
	 * @param list
	 */
	public static void setSignal(ArrayList<Particle> list, ImSignal s) {
		if (s != null)
			for (Particle p : list)
				if (p != null)
					p.setSignal(s);
	}

	/**
	 * Set particle list to overlay of all images
	 * 
	 */
	public void setOverlay() {
		ListOfImage.setOverlay(parameters.getImages(), setToOverlay());
	}

	/**
	 * Set particle list to the overlay of the given imageplus at current position
	 * 
	 * @param imp
	 */
	public void setOverlayTo(ImPlus imp) {
		imp.setOverlay(setToOverlay());
	}

	/**
	 * Set particle list to the overlay of the given imageplus at position i
	 */
	public void setOverlayTo(int i, ImPlus imp) {
		imp.setOverlay(i, setToOverlay());
	}

	/**
	 * Set particle list to the overlay of the given imageplus
	 * 
	 * @param imp
	 */
	public void setOverlayTo(ImagePlus imp) {
		imp.setOverlay(setToOverlay());

	}

	public Overlay setToOverlay() {
		return setToOverlay(new Overlay(), null, true);
	}

	public Overlay setToOverlay(boolean showRoiSnake) {
		return setToOverlay(new Overlay(), null, showRoiSnake);
	}

	/**
	 * Set particle list to the given overlay
	 * 
	 * @param overlay
	 * @return
	 */
	public Overlay setToOverlay(Overlay overlay) {
		return setToOverlay(overlay, null);
	}

	/**
	 * Set particle list to the given overlay
	 * 
	 * @param overlay
	 * @param roiType
	 * @return
	 */
	public Overlay setToOverlay(Overlay overlay, Object roiType) {
		return setToOverlay(overlay, roiType, true);
	}

	/**
	 * Set particle list to the given overlay
	 * 
	 * @param overlay
	 * @param roiType
	 * @return
	 */
	public Overlay setToOverlay(Overlay overlay, Object roiType, boolean applySelectedFilter) {
		if (timeParticle != null && !timeParticle.isEmpty())
			return timeParticle.setToOverlay(overlay, true);
		Overlay o = overlay != null ? overlay : new Overlay();
		ListOfRoi.copyOverlay(o, getOverlay(roiType, applySelectedFilter));
		return o;
	}

	/**
	 * Get particle list
	 * 
	 * @return
	 */
	public Overlay getOverlay() {
		return getOverlay(null, true);
	}

	/**
	 * Get particle list
	 * 
	 * @return
	 */
	public Overlay getOverlay(boolean applySelectedFilter) {
		return getOverlay(null, applySelectedFilter);
	}

	/**
	 * Get particle list
	 * 
	 * @return
	 */
	public Overlay getOverlay(Object roiType, boolean applySelectedFilter) {
		Overlay overlay = new Overlay();
		// Each particle draws itself; sub-particle overlays are added only when
		// applySelectedFilter is true.
		for (Particle p : toArray())
			p.setToOverlay(overlay, roiType, applySelectedFilter);
		if (applySelectedFilter && subListParticle != null)
			subListParticle.setToOverlay(overlay, roiType);
		return overlay;
	}

	/**
	 * Set names to particles of the list
	 * 
	 * @param list
	 */
	public void setName(ArrayList<Particle> list) {
		for (Particle p : list)
			if (p != null && p.getName().isEmpty())
				p.setName(nParticle.incrementAndGet());
	}

	/**
	 * Set category to particles of the list which have none
	 * 
	 * @param list
	 * @param para
	 */
	public static void setCategory(ArrayList<Particle> list, Parameter para) {
		for (Particle p : list)
			if (p != null && p.getCategory() == -1)
				p.setCategory(para.getShapes());
	}

	public Result setToResult(Result result) {
		return setToResult(result, null);
	}

	/**
	 * Get particle list into table
	 * 
	 * @param result
	 * @return
	 */
	public Result setToResult(Result result, Object roiType) {
		// Adds the rows built by getResult, so time particles take precedence here as well.
		result.add(getResult(roiType));
		return result;
	}

	public Result getResult() {
		return getResult(null);
	}

	/**
	 * Get result of all particle (cat, coordinates, etc.) Result contains
	 * properties, association and coloc data.
	 * 
	 * @return
	 */
	public Result getResult(Object roiType) {
		if (timeParticle != null && !timeParticle.isEmpty())
			return timeParticle.getResult(true);
		Result result = new Result(getTitle(index), getIcon());
		for (Particle p : toArray()) {
			// Interpolated particles and particles not relevant for roiType are left out of the
			// table.
			if (p != null && !p.isInterpolated() && p.isRelevant(roiType))
				p.setToResult(result, roiType);
		}
		return result;
	}

	public void sort(String sortingProperty) {
		sort(0, sortingProperty);
	}

	public void sort(int pos, String sortingProperty) {
		sort(toList(pos), sortingProperty);
	}

	public static ArrayList<Particle> sort(ArrayList<Particle> list, final String pName) {
		// An empty property name leaves the list in its current order.
		if (pName.length() > 0)
			Collections.sort(list, new Comparator<Particle>() {
				@Override
				public int compare(Particle p1, Particle p2) {
					return Property.compare(p1.getProperty(pName), p2.getProperty(pName));
				}
			});
		return list;
	}

	public static void sort(ArrayList<Particle> particleList) {
		sort(particleList, true);
	}

	/**
	 * Sort particles of a list given their sorting value
	 * 
	 * @param particleList
	 * @param ascending : ascending order if true, descending otherwise
	 */
	public static void sort(ArrayList<Particle> particleList, boolean ascending) {
		if (particleList != null) {
			if (ascending)
				Collections.sort(particleList, new Comparator<Particle>() {
					@Override
					public int compare(Particle p1, Particle p2) {
						// A null on either side always compares as -1, so nulls have no consistent
						// place in the order.
						return p1 != null && p2 != null
								? new Double(p1.sortingValue).compareTo(new Double(p2.sortingValue))
								: -1;
					}
				});
			else
				Collections.sort(particleList, new Comparator<Particle>() {
					@Override
					public int compare(Particle p1, Particle p2) {
						return p1 != null && p2 != null
								? new Double(p2.sortingValue).compareTo(new Double(p1.sortingValue))
								: -1;
					}
				});

		}
	}

	/**
	 * Set colocalization between particle of two list
	 * 
	 * @param list: list of particle used as reference
	 * @param distH: maximum distance to be seen as colocalized
	 */
	public void setColocalization(ListOfParticle list, double distH) {
		setColocalization(this, list, distH);
	}

	/**
	 * Set colocalization between particle of two list
	 * 
	 * @param list1
	 * @param list2
	 * @param distH: maximum distance to be seen as colocalized
	 */
	public static void setColocalization(ListOfParticle list1, ListOfParticle list2, double distH) {
		// The threshold is converted to raw pixel units with list1's calibration, matching
		// getDistWith, which is used uncalibrated below.
		double H = list1.calibration != null ? list1.calibration.getRawDistance(distH) : distH;
		// Positions missing from the shorter list are allocated empty by toArray, so those
		// positions pair nothing.
		int n = Math.max(list1.getNPosition(), list2.getNPosition());
		for (int i = 0; i < n; i++) {
			setColocalization(list1.toArray(i), list2.toArray(i), H);
			setType(list1.toList(i));
		}
	}

	/**
	 * Set colocalization between particle of two list, pairing the closest
	 * particles first
	 * 
	 * @param list1
	 * @param list2
	 * @param H:    maximum raw distance to be seen as colocalized
	 */
	public static void setColocalization(Particle[] list1, Particle[] list2, double H) {
		// Greedy nearest pairing. Distances above H become NaN. Each round links the globally
		// closest remaining pair both ways with association kind 2 and then blanks that row and
		// column, so each particle is paired at most once. With a–x 1, b–x 1.5 and a–y 2 at H 3, a
		// pairs with x; b then has nothing left within range, so the loop stops.
		if (list1 != null && list1.length > 0 && list2 != null && list2.length > 0) {
			double[][] distMatrix = new double[list1.length][list2.length];
			for (int i = 0; i < list1.length; i++)
				for (int j = 0; j < list2.length; j++) {
					double dist = list1[i].getDistWith(list2[j]);
					distMatrix[i][j] = dist > H ? Double.NaN : dist;
				}

			for (int a = 0; a < list1.length; a++) {
				double min = Double.MAX_VALUE;
				int ii = -1, jj = -1;
				for (int i = 0; i < list1.length; i++)
					for (int j = 0; j < list2.length; j++)
						if (!Double.isNaN(distMatrix[i][j]) && distMatrix[i][j] < min) {
							min = distMatrix[i][j];
							ii = i;
							jj = j;
						}
				if (ii >= 0 && jj >= 0) {
					list1[ii].addSpatialAssociation(2, list2[jj]);
					list2[jj].addSpatialAssociation(2, list1[ii]);
					for (int i = 0; i < list1.length; i++)
						distMatrix[i][jj] = Double.NaN;
					for (int j = 0; j < list2.length; j++)
						distMatrix[ii][j] = Double.NaN;
				} else
					return;
			}
		}

	}

	/**
	 * Udpate association between current particles and the given particle
	 * 
	 * @param p : particle to be used
	 */
	public void updateAssociation(Particle p) {
		for (Particle particle : toArray())
			particle.updateAssociation(p);
	}

	public void removeAssociationWith(Particle particle) {
		for (int i = 0; i < getNPosition(); i++)
			removeAssociationWith(i, particle);
	}

	public void removeAssociationWith(int pos, Particle particle) {
		// A negative pos means all positions; positive positions outside the range are ignored.
		if (pos >= 0 && pos < getNPosition()) {
			Particle[] list = toArray(pos);
			for (Particle p : list)
				p.removeAssociationWith(particle);
		} else if (pos < 0)
			removeAssociationWith(particle);
	}

	public boolean isAssociated() {
		return associated;
	}

	public void setAssociated(boolean associated) {
		this.associated = associated;
	}

	/**
	 * Is position x,y inside any particle
	 * 
	 * @param x
	 * @param y
	 * @param neighborhoodRadius
	 * @return
	 */
	public boolean isInside(double x, double y, double neighborhoodRadius) {
		for (int i = 0; i < getNPosition(); i++)
			if (isInside(x, y, neighborhoodRadius, i))
				return true;
		return false;
	}

	/**
	 * Is position x,y inside any particle
	 * 
	 * @param x
	 * @param y
	 * @param neighborhoodRadius
	 * @return
	 */
	public boolean isInside(double x, double y, double neighborhoodRadius, int pos) {
		for (Particle p : toArray(pos))
			if (p.contains(x, y) || p.inContactWithRoi(x, y, neighborhoodRadius))
				return true;
		return false;
	}

	public boolean isPresent(int frame) {
		for (int i = 0; i < getNPosition(); i++)
			for (Particle p : toArray(i))
				if (p != null && p.isPresent(frame))
					return true;
		return false;
	}

	public boolean isPresent(int slice, int frame, int position) {

		for (int i = 0; i < getNPosition(); i++)
			for (Particle p : toArray(i))
				if (p != null && p.isPresent(slice, frame, position))
					return true;
		return false;
	}

	/**
	 * Get all particle containing position x,y
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public Particle[] getParticlesContaining(double x, double y) {
		return getParticlesContaining(x, y, -1);
	}

	/**
	 * Get all particle containing position x,y in a given position
	 * 
	 * @param x
	 * @param y
	 * @param position of the search
	 * @return
	 */
	public Particle[] getParticlesContaining(double x, double y, int position) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		// A negative position searches all positions; the same rule holds for the next two
		// searches.
		for (Particle p : position >= 0 ? toArray(position) : toArray())
			if (p != null && p.contains(x, y))
				list.add(p);

		return list.toArray(new Particle[0]);
	}

	/**
	 * Get all particle closer than d to position x,y
	 * 
	 * @param x
	 * @param y
	 * @param d   : maximum distance to x,y
	 * @param pos
	 * @return
	 */
	public Particle[] getParticlesCloseTo(double x, double y, double d, int pos) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : pos >= 0 ? toArray(pos) : toArray())
			if (p != null && p.getDistWith(x, y) < d)
				list.add(p);

		return list.toArray(new Particle[0]);
	}

	/**
	 * Get all particle intersecting with dp
	 * 
	 * @param dp
	 * @return
	 */
	public Particle[] getParticlesOverlapping(DoublePolygon dp) {
		return getParticlesOverlapping(dp, -1);
	}

	/**
	 * Get all particle intersecting with dp in a given position
	 * 
	 * @param dp
	 * @param pos : position of the search
	 * @return
	 */
	public Particle[] getParticlesOverlapping(DoublePolygon dp, int pos) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : pos >= 0 ? toArray(pos) : toArray())
			if (p != null && p.isOverlapped(dp))
				list.add(p);

		return list.toArray(new Particle[0]);
	}

	public static ArrayList<Particle> removeOverlapping(ArrayList<Particle> list, String sortingProperty) {
		// For each remaining particle, later particles that contain it or lie inside it are
		// grouped with it. Only the group member with the highest sorting value is kept, taken
		// from the named property or, without one, from intensity. Grouping is direct containment
		// with the first particle, not chained.
		ArrayList<Particle> fList = new ArrayList<Particle>();
		Particle[] particles = list.toArray(new Particle[0]);
		boolean sort = sortingProperty != null && sortingProperty.length() > 0;
		for (int i = 0; i < particles.length; i++) {
			Particle part1 = particles[i];
			if (part1 != null) {
				particles[i] = null;
				ArrayList<Particle> cList = new ArrayList<Particle>();
				// Starting at i is harmless because particles[i] was already nulled above.
				for (int j = i; j < particles.length; j++) {
					Particle part2 = particles[j];
					if (part2 != null && (part1.contains(part2) || part2.contains(part1))) {
						cList.add(part2);
						particles[j] = null;
					}
				}

				if (cList.size() > 0) {
					cList.add(part1);
					for (Particle p : cList)
						p.sortingValue = sort ? p.getPropertyD(sortingProperty) : p.getIntensity();
					// Sorting in descending order puts the maximum first, and that particle is the
					// one kept.
					sort(cList, false);
					fList.add(cList.get(0));
				} else
					fList.add(part1);
			}
		}
		return fList;
	}

	/**
	 * Get distance and coordinates between each pair of particle of the selected
	 * list
	 * 
	 * @return
	 */
	public Result getDistanceResult(Particle particle) {
		return getDistanceResult(particle, 0);
	}

	/**
	 * Get distance and coordinates between each pair of particle of the selected
	 * list for a given position
	 * 
	 * @return
	 */
	public Result getDistanceResult(Particle particle, int pos) {
		return getDistanceResult(toArray(pos), particle);
	}

	public static Result getDistanceResult(Particle[] particles, Particle parentParticle) {
		Result r = new Result("", MJ.getIcon("dist_mini"));
		// Without a parent, links are drawn in a semi-transparent light blue.
		Color col = parentParticle != null ? parentParticle.getDisplayFilter().bond.getColor()
				: new Color(102, 178, 255, 100);
		if (particles.length > 1) {
			int i = 0;
			// Each unordered pair with p1 before p2 gets one row, with INDEX counting from 1.
			for (int p1 = 0; p1 < particles.length; p1++)
				if (particles[p1] != null)
					for (int p2 = p1 + 1; p2 < particles.length; p2++)
						if (particles[p2] != null) {
							Data data = new Data();
							data.set("MAXIMA_1", particles[p1].getName());
							data.set("MAXIMA_2", particles[p2].getName());
							data.setImage(particles[p1].getImage());
							Overlay roiList = new Overlay();
							Roi roi = particles[p1].getLinkRoi(particles[p2]);
							roi.setStrokeColor(col);
							roiList.add(roi);
							data.setOverlay(roiList);
							// Absolute distance is converted from raw pixels with the first
							// particle's calibration.
							double dist = particles[p1].calibration.getDistance(particles[p1].getDistWith(particles[p2]));
							data.set("INDEX", i + 1);
							Value value = new Value(dist);
							data.set("DISTANCE", value);
							value.set("absolute", dist);
							if (parentParticle != null) {
								data.set("PARENT", parentParticle.getName());
								// With a parent, relative, longitudinal and transversal values
								// come from the parent's coordinate frame, and polar is the
								// distance between the two particles' kind-2 coordinates.
								double[] coords = parentParticle.getDistBetween(particles[p1], particles[p2]);
								value.set("relative", coords[0]);
								value.set("longitudinal", coords[1]);
								value.set("transversal", coords[2]);
								value.set("polar", particles[p1].getCoord(2, parentParticle)
										.getDist(particles[p2].getCoord(2, parentParticle)));
							}
							r.add(data);
							i++;
						}
		}
		return r;
	}

	/**
	 * Get listOfParticle calibration
	 * 
	 * @return
	 */
	public ImCalibration getCalibration() {
		return calibration;
	}

	/**
	 * Get an array of distances between every particles of the given list
	 * 
	 * @return
	 */
	public double[] getDistance(Particle parentParticle) {
		return getDistance(toArray(), parentParticle);
	}

	/**
	 * Get an array of distances between every particles of the given list
	 * 
	 * @return
	 */
	public static double[] getDistance(Particle[] particles, Particle parentParticle) {
		// Allocates n squared slots but fills only the pairs with p1 before p2, then trims. Three
		// particles give 3 distances. Without a parent the distances stay in raw units.
		int n = particles.length;
		double[] distList = new double[n * n];
		Arrays.fill(distList, Double.NaN);
		int j = 0;

		if (particles.length > 1) {
			for (int p1 = 0; p1 < particles.length - 1; p1++)
				if (particles[p1] != null)
					for (int p2 = p1 + 1; p2 < particles.length; p2++)
						if (particles[p2] != null) {
							if (parentParticle != null)
								distList[j] = parentParticle.getDistBetween(particles[p1], particles[p2])[0];
							else
								distList[j] = particles[p1].getDistWith(particles[p2]);
							j++;
						}
		}
		return Arrays.copyOf(distList, j);
	}

	public void store(String path) {
		double time = System.currentTimeMillis();
		// The default extension is added only when the path contains no dot at all, so a dot in a
		// directory name also suppresses it.
		Serializer.writeObject(this, path + (!path.contains(".") ? ("." + EXTENSIONS[0]) : ""), getWeight());
		MJ.showStatus(">List saved :" + Math.round((System.currentTimeMillis() - time) / 1000.0) + " s");
	}
	
	
	@Override
	public Runnable getSerializer(String path) {
		// Writes the file right away and also returns a Serializer runnable for the same path.
		String p = path + (!path.contains(".") ? ("." + EXTENSIONS[0]) : "");
		Serializer.writeObject(this, p);
		return new Serializer(this, p);
	}

	/**
	 * Read a list of particles from a file
	 * 
	 * @param path : file location
	 * @return
	 */
	public static ListOfParticle load(String path) {
		// The extension rule matches store. A file holding only Parameter yields an empty list
		// with those parameters; anything else yields an empty default list.
		String p = path + (!path.contains(".") ? ("." + EXTENSIONS[0]) : "");
		Object obj = Serializer.readObject(p);
		if (obj instanceof ListOfParticle) {
			ListOfParticle listOfParticle = (ListOfParticle) obj;
			listOfParticle.setPath(p);
			return listOfParticle;
		} else if (obj instanceof Parameter) {
			ListOfParticle listOfParticle = new ListOfParticle((Parameter) obj);
			listOfParticle.setPath(p);
			return listOfParticle;
		} else
			return new ListOfParticle();
	}

	public long getWeight() {
		// Two units per particle, raised by half and rounded up when time particles exist: 10
		// particles give 20, or 30 with tracks.
		long w = size() * 2;
		if (timeParticle != null && !timeParticle.isEmpty())
			w = (long) Math.ceil(w * 1.5);
		return w;
	}

	public Particle newParticle(double x, double y, int i) {
		// Each call consumes a number from the shared counter, so names stay unique until
		// updateNames renumbers.
		return new Particle("p" + nParticle.incrementAndGet(), x, y, i, calibration, parameters);
	}

	public Particle newParticle(double x, double y, int i, Particle p1, Particle p2, double fraction) {
		Particle p = newParticle(x, y, i);
		int zMin = Math.min(p1.getSlice(), p2.getSlice());
		int fMin = Math.min(p1.getFrame(), p2.getFrame());
		int nSlices = Math.abs(p2.getSlice() - p1.getSlice());
		int nFrames = Math.abs(p2.getFrame() - p1.getFrame());
		// Slice and frame are interpolated by flooring the fraction of the gap. Frames 2 and 6
		// with fraction 0.5 give 2 + floor(2) = 4. With no gap the slice comes from p1 and the
		// frame from p2.
		int slice = nSlices > 0 ? (int) (zMin + Math.floor(nSlices * fraction)) : p1.getSlice();
		int frame = nFrames > 0 ? (int) (fMin + Math.floor(nFrames * fraction)) : p2.getFrame();

		p.setChannel(p1.getChannel());
		p.setSlice(slice);
		p.setFrame(frame);
		p.setInterpolated(true);
		// Interpolated particles are flagged and given category 1.
		p.setCategory(1);
		return p;
	}

	/**
	 * Create a new particle type from a given roi
	 * 
	 * @param roi of the creation
	 * @param i   position of the particle creation
	 * @return
	 */
	public Particle newParticle(Roi roi, int i) {
		return new Particle("p" + nParticle.incrementAndGet(), roi, i, calibration, parameters);
	}

	/**
	 * Get mask of particle of the list
	 * 
	 * @return
	 */
	public ImagePlus getMask() {
		// Uses the image size recorded during detection.
		return getMask(parameters.getI("IMG_WIDTH"), parameters.getI("IMG_HEIGHT"));
	}

	/**
	 * Get mask of particle of the list
	 * 
	 * @return
	 */
	public ImagePlus getMask(int width, int height) {
		ImageStack stack = new ImageStack(width, height);

		// One stack slice per allocated position, in position order.
		for (int i = 0; i < getNPosition(); i++)
			stack.addSlice(getMask(i, width, height));

		return new ImagePlus("Mask", stack);
	}

	/**
	 * Get mask of a given position of particles of the list
	 * 
	 * @return
	 */
	public ImageProcessor getMask(int slice, int width, int height) {
		return getMask(toList(slice), width, height);
	}

	public static ImageProcessor getMask(ArrayList<Particle> list, int width, int height) {
		return getMask(list, width, height, 1);
	}

	public static ImageProcessor getMask(ArrayList<Particle> list, int width, int height, double scale) {
		return getMask(list, width, height, scale, true);
	}

	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth, int imHeight, double scale,
			boolean onlyRelevantSpots) {
		return getMask(list, imWidth, imHeight, scale, onlyRelevantSpots, false);
	}

	/**
	 * Create a mask of all particle of the list
	 * 
	 * @param imWidth
	 * @param imHeight
	 * @param maskFilled: subtract particle outlines from the mask
	 * @return
	 */
	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth, int imHeight, double scale,
			boolean onlyRelevantSpots, boolean maskFilled) {
		// Output size is the image size times scale, truncated. Each particle mask carries a
		// 5-pixel border, so it is placed at its bounds minus 5 and then scaled. ADD blending lets
		// overlapping particles saturate rather than overwrite.
		int width = (int) (imWidth * scale), height = (int) (imHeight * scale);
		ByteProcessor p = new ByteProcessor(width, height), pOutline = null;
		if (maskFilled)
			pOutline = new ByteProcessor(width, height);
		p.setValue(255);
		int buffer = 5;
		for (Particle part : list) {
			// With onlyRelevantSpots false, every non-null particle is drawn.
			if (part != null && (!onlyRelevantSpots || (onlyRelevantSpots && part.isRelevant()))) {
				ImageProcessor ip = part.getMask(scale, buffer);
				if (ip != null && ip instanceof ByteProcessor) {
					ByteProcessor byteProc = (ByteProcessor) ip;
					Rectangle bounds = part.getBounds();
					int px = (int) Math.round((bounds.x - buffer) * scale);
					int py = (int) Math.round((bounds.y - buffer) * scale);
					p.copyBits(byteProc, px, py, Blitter.ADD);
					if (maskFilled) {
						ByteProcessor bp = (ByteProcessor) byteProc.duplicate();
						bp.outline();
						pOutline.copyBits(bp, px, py, Blitter.ADD);
					}
				}
			}
		}
		// Subtracting the accumulated outlines separates touching particles in the final mask.
		if (maskFilled)
			p.copyBits(pOutline, 0, 0, Blitter.SUBTRACT);
		// Inverting the lookup table displays particles dark on a light background without
		// changing pixel values.
		p.invertLut();
		return p;
	}

	/**
	 * Create a mask of all particle of the list
	 * 
	 * @param imWidth
	 * @param imHeight
	 * @return
	 */
	public static ByteProcessor getMaskRoi(ArrayList<Particle> list, int imWidth, int imHeight) {

		// Unlike getMask, this fills each particle's ROI directly at full resolution, without
		// scaling or outline removal.
		ByteProcessor p = new ByteProcessor(imWidth, imHeight);
		p.setValue(255);
		for (Particle part : list)
			if (part != null)
				p.fill(part.getRoi());
		p.invertLut();
		return p;
	}

	public ListOfParticle newList() {
		// Subclasses can override this so that setParticles detects with their own list type.
		return new ListOfParticle();
	}

	public static void log(ArrayList<Particle> list) {
		for (Particle p : list)
			MJ.log(">" + p);
	}

	public void log() {
		MJ.log(toString());
		for (int i = 0; i < getNPosition(); i++) {
			MJ.log(">position " + i + "  [" + size(i) + "]");
			for (Particle p : toArray(i))
				MJ.log(" >" + p);
		}
	}

	@Override
	public String toString() {
		return super.toString().replace("iu.ducret.MicrobeJ.", "") + " [" + size() + "]";
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		// Snapshots the transient position lists into an array that default serialization will
		// write.
		particleTemp = new Particle[particles.length][];
		for (int i = 0; i < particles.length; i++)
			particleTemp[i] = toArray(i);
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		// Rebuilds one PositionList per saved row. Listeners are recreated empty because they are
		// transient; the edit model and parameter panel stay null until requested.
		particles = new PositionList[particleTemp.length];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new PositionList();
			particles[i].addAll(Arrays.asList(particleTemp[i]));
		}
		listListener = new ArrayList<ListListener>();
	}

	public void edit() {
		new EditTreeFrame(this).setVisible(true);
	}

	/**
	 * Accept a list of particles
	 * 
	 * @param toAccept : list of particles to be accepted
	 * @return
	 */
	public Particle[] accept(Particle[] toAccept, boolean b) {
		boolean wasSilent = setSilent(true);
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toAccept)
			if (p != null) {
				// Every non-null particle gets the accepted flag, and then only the positions
				// touched are refreshed by updateList.
				p.setUserAccepted(b);
				list.add(p);
			}
		updateList(list.toArray(new Particle[0]));
		setSilent(wasSilent);
		// Event type 3 carries the accepted particles.
		fireListChanged(new ListParticleChangedEvent(3, list.toArray(new Particle[0])));
		return toAccept;
	}

	/**
	 * Segment a list of particles
	 * 
	 * @param toSegment : list of particles to divide
	 * @return
	 */
	public Particle[] segment(Particle[] toSegment, Roi[] boundaries) {
		return segment(toSegment, boundaries, false);
	}

	/**
	 * Segment a list of particles
	 * 
	 * @param toSegment : list of particles to divide
	 * @return
	 */
	public Particle[] segment(Particle[] toSegment, Roi[] boundaries, boolean inheritFromParent) {
		boolean b = setSilent(true);
		ArrayList<Particle> addedList = new ArrayList<Particle>();
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		for (Particle p : toSegment) {
			// Each source particle's segments are named with its name plus a, b, c and so on, in
			// segment order.
			char c = 'a';
			if (p != null) {
				Particle[] newP = p.segment(boundaries, inheritFromParent);
				if (newP.length > 0) {
					// the original particle is removed only if the last segment differs from it
					boolean changed = false;
					for (Particle newPart : newP)
						if (!p.equals(newPart)) {
							changed = true;
							newPart.setName(p.getName() + Character.toString(c++));
							// Each segment is added through add, which runs updateList for it; its
							// event is suppressed by the silent flag set above.
							add(p.getPosition(), newPart);
							addedList.add(newPart);
						} else
							changed = false;
					if (changed) {
						removedList.add(p);
						remove(p.getPosition(), p);
					}
				}
			}
		}
		setSilent(b);
		// Removal and addition events fire separately after the silent block, removals first.
		if (!removedList.isEmpty())
			fireListChanged(new ListParticleChangedEvent(2,
					removedList.toArray(new Particle[0])));
		Particle[] toAdd = addedList.toArray(new Particle[0]);
		if (toAdd.length > 0)
			fireListChanged(new ListParticleChangedEvent(1, toAdd));
		return toAdd;
	}

	/**
	 * Get minimum position among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int minPosition(Particle[] list) {
		int n = Integer.MAX_VALUE;
		for (Particle p : list)
			if (p != null)
				n = Math.min(n, p.getPosition());
		// An empty or all-null array gives 0 rather than Integer.MAX_VALUE; the max variants also
		// return 0 when empty.
		return n < Integer.MAX_VALUE ? n : 0;
	}

	/**
	 * Get maximum position among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int maxPosition(Particle[] list) {
		int n = 0;
		for (Particle p : list)
			if (p != null)
				n = Math.max(n, p.getPosition());
		return n;
	}

	/**
	 * Get minimum slice among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int minSlice(Particle[] list) {
		int n = Integer.MAX_VALUE;
		for (Particle p : list)
			if (p != null)
				n = Math.min(n, p.getSlice());
		return n < Integer.MAX_VALUE ? n : 0;
	}

	/**
	 * Get maximum slice among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int maxSlice(Particle[] list) {
		int n = 0;
		for (Particle p : list)
			if (p != null)
				n = Math.max(n, p.getSlice());
		return n;
	}

	/**
	 * Get minimum frame among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int minFrame(Particle[] list) {
		int n = Integer.MAX_VALUE;
		for (Particle p : list)
			if (p != null)
				n = Math.min(n, p.getFrame());
		return n < Integer.MAX_VALUE ? n : 0;
	}

	/**
	 * Get maximum frame among particles
	 * 
	 * @param list
	 * @return
	 */
	public static int maxFrame(Particle[] list) {
		int n = 0;
		for (Particle p : list)
			if (p != null)
				n = Math.max(n, p.getFrame());
		return n;
	}

	/**
	 * Get particles which are in position i
	 * 
	 * @param list
	 * @return
	 */
	public Particle[] getParticleOnPosition(Particle[] list, int position) {
		Particle[] newArray = new Particle[list.length];
		int index = 0;
		for (Particle p : list)
			if (p != null && p.getPosition() == position)
				newArray[index++] = p;
		return Arrays.copyOf(newArray, index);
	}

	/**
	 * Join a list of particles
	 * 
	 * @param toJoin : list of particles to join
	 * @return
	 */
	public Particle[] join(Particle[] toJoin) {
		return join(toJoin, null);
	}

	/**
	 * Join a list of particles
	 * 
	 * @param toJoin : list of particles to join
	 * @return
	 */
	public Particle[] join(Particle[] toJoin, Roi roi) {
		ArrayList<Particle> joinedList = new ArrayList<Particle>();
		// Positions from the lowest to the highest in the array are visited. Positions with no
		// selected particles still get a replace call, which adds and removes nothing but fires an
		// event.
		int startPosition = minPosition(toJoin);
		int endPosition = maxPosition(toJoin);
		for (int i = startPosition; i <= endPosition; i++) {
			Particle[] toJoinAtPosition = getParticleOnPosition(toJoin, i);
			Particle[] newParticles = merge(toJoinAtPosition, roi);
			// Each position's selected particles are swapped for their merge result within that
			// same position.
			replace(i, toJoinAtPosition, newParticles);
			joinedList.addAll(Arrays.asList(newParticles));
		}
		return joinedList.toArray(new Particle[0]);
	}

	/**
	 * Join a list of particles
	 * 
	 * @param toJoin : list of particles to join
	 * @return
	 */
	public Particle join(int position, Particle[] toJoin) {
		Particle[] newParticles = merge(toJoin);
		// Nothing changes when the merge gives back no particles, and null is returned.
		if (newParticles.length > 0) {
			removeAndUpdate(toJoin);
			add(position, newParticles);
			return newParticles[0];
		}
		return null;
	}

	/**
	 * Joins a list of particles
	 * 
	 * @param plist : list of particles to join
	 * @return
	 */
	public static Particle[] merge(Particle[] plist) {
		return merge(plist, null);
	}

	/**
	 * Joins a list of particles
	 * 
	 * @param plist : list of particles to join
	 * @return
	 */
	public static Particle[] merge(Particle[] plist, Roi roi) {
		// A single particle is merged only when a ROI is supplied; otherwise the input array comes
		// back unchanged. The merge itself is done by the first particle.
		if (plist.length > 1 || (plist.length == 1 && roi != null))
			return plist[0].merge(plist, roi);
		return plist;
	}

	/**
	 * Reset segmentation
	 * 
	 * @param list
	 * @return
	 */
	public Particle[] resetSegmentation(Particle[] list) {
		ArrayList<Particle> parents = new ArrayList<Particle>();
		boolean b = setSilent(true);
		for (Particle p1 : list)
			if (p1 != null && p1.getParent() != null && !contains(p1.getParent().getPosition(), p1.getParent())) {
				parents.add(p1.getParent());
				Particle[] children = getParticleFromSameClump(p1.getPosition(), p1.getParent());
				for (Particle p2 : children)
					remove(p2);
				remove(p1);
				// The parent goes back at the child's position.
				add(p1.getPosition(), p1.getParent());
			}
		setSilent(b);
		Particle[] parentArray = parents.toArray(new Particle[0]);
		// The removal event lists every particle passed in, including those that were skipped.
		fireListChanged(new ListParticleChangedEvent(2, list));
		fireListChanged(new ListParticleChangedEvent(1, parentArray));
		return parentArray;
	}

	public Icon getIcon() {
		// The icon is looked up by the title in lower case.
		return MJ.getIcon(getTitle().toLowerCase());
	}

	@Override
	public void updateParametersPanel() {
		// Pulls the panel's current values into the parameters; a list with no panel open is left
		// alone.
		if (pParameters != null)
			pParameters.getParameters(parameters);
		if (timeParticle != null)
			timeParticle.updateParametersPanel();

	}

	private void updateParameters() {
		for (Particle p : toList())
			if (p != null)
				p.setParameters(parameters);
		if (timeParticle != null)
			timeParticle.updateParameters();
	}

	public Parameter getParameters() {
		return getParameters(false);
	}

	public Parameter getParameters(boolean update) {
		// With update true, panel edits are read back before the parameters are returned.
		if (update)
			updateParametersPanel();
		return parameters;
	}

	public final void addParameters(Property p) {
		parameters.add(p);
	}

	public final void setParameters(Property p) {
		// Null becomes a default Parameter and a plain Property is wrapped. The result is then
		// pushed to every particle and to the time list.
		Property para = p != null ? p : new Parameter();
		parameters = para instanceof Parameter ? (Parameter) para : new Parameter(para);
		updateParameters();
	}

	@Override
	public ParameterPanel getParametersPanel(ParentPanel parent) {

		if (pParameters == null)
			pParameters = newParameterPanel(parent);
		// Tracking is switched off on the panel even when the panel is reused.
		pParameters.setTrackingActive(false);
		pParameters.setParameters(this.parameters);
		return pParameters;
	}

	public ParameterPanel newParameterPanel(ParentPanel parent) {
		return new ParticlePanel(parent, parameters.association.isDisplayed());
	}

	public EditListPanel getEditPanel(boolean examples) {
		return new EditListOfParticlePanel(this, examples);
	}

	@Override
	public PanelTreeList open(String path) {
		return load(path);
	}

	@Override
	public void save(String path) {
		store(path);
	}

	@Override
	public String[] getFilters() {
		return EXTENSIONS;
	}

	@Override
	public String getListName() {
		return "ListOfParticle";
	}

	@Override
	public PanelTreeNode getPanelTree() {
		return getPanelTree(true);
	}

	public PanelTreeNode getPanelTree(boolean includeChildren) {
		return getPanelTree(includeChildren, true);
	}

	public PanelTreeNode getPanelTree(boolean includeChildren, boolean includeTimeParticles) {
		// Sub lists and the sector list become children of this node. When tracks exist, the time
		// node becomes the root and wraps this node.
		PanelTreeNode node = new PanelTreeNode(getTitle(index), getEditPanel(false), getIcon());
		if (includeChildren) {
			if (subListParticle != null)
				for (ListOfParticle list : subListParticle.toArray())
					node.add(list.getPanelTree(includeChildren, includeTimeParticles));
			if (sectorParticles != null)
				node.add(sectorParticles.getPanelTree(includeChildren, includeTimeParticles));
		}
		if (includeTimeParticles && timeParticle != null && !timeParticle.isEmpty()) {
			PanelTreeNode timeNode = timeParticle.getPanelTree();
			timeNode.add(node);
			node = timeNode;
		}
		return node;
	}

	public ListOfImage getListImage() {
		return parameters.getListImage();
	}

	public ImPlus getImage() {
		return parameters.getImage();
	}

	@Override
	public ImPlus[] getImages() {
		return parameters.getImages();
	}

	@Override
	public Overlay getImOverlay(ImPlus imp, boolean applySelectedFilter) {
		// Images not among this list's images get an empty overlay.
		return parameters.contains(imp) ? getOverlay(null, applySelectedFilter) : new Overlay();
	}

	public Object[] toObjectArray() {
		return toArray(false);
	}

	public Object[] toObjectArray(int pos) {
		return toArray(pos, false);
	}

	public boolean removeAndUpdate(Object[] list) {
		return removeAndUpdate(toArray(list));
	}

	public void setActive(boolean b) {
		for (Particle p : toArray())
			if (p != null)
				p.setActive(b);
	}

	@Override
	public void reset() {
		// Reads the panel values first, so detection uses the current settings.
		updateParametersPanel();
		setParticles();
	}

	@Override
	public ArrayList<? extends EditListItem> getListItem() {
		return toList();
	}

	@Override
	public void updateChildList() {

	}

	@Override
	public void addObject(Object o) {
		if (o instanceof Roi) {
			Roi r = (Roi) o;
			// ROI positions are one-based; a ROI with position 0, meaning none, goes to position 0
			// as well.
			add(Math.max(r.getPosition() - 1, 0), r);
		} else if (o instanceof Particle)
			add((Particle) o);
	}

	@Override
	public void removeObject(ArrayList<Object> list) {
		remove(list.toArray(new Object[0]));
	}

	@Override
	public EditListTableModel getModel() {
		if (editModel == null) {
			// Created and registered on first call only, so the table is registered as a listener
			// just once.
			editModel = new EditListTableModel(this);
			addListListener(editModel);
		}
		return editModel;
	}

	public void addListListener(ListListener l) {
		listListener.add(l);
	}

	public void removeListListener(ListListener l) {
		listListener.remove(l);
	}

	public void fireListChanged(ListParticleChangedEvent event) {
		int pos = event.getPosition();
		// Type 1 adds the sectors of added Sector particles to the sector list, and type 2 removes
		// them. A negative position means the sector particles are spread by their own positions.
		// Type 5 clears the sector list, and other types only notify.
		switch (event.getType()) {
		case 1:
			for (Particle p : event.getParticles())
				if (p instanceof Sector) {
					if (pos >= 0)
						getSectorParticles().put(pos, ((Sector) p).getSector(), false);
					else
						getSectorParticles().put(sortPosition(((Sector) p).getSector()), false);
				}
			break;
		case 2:
			for (Particle p : event.getParticles()) {
				// Removal always strips the particle's associations, even when the list is silent.
				p.removeAssociation();
				if (p instanceof Sector)
					if (pos >= 0)
						getSectorParticles().remove(pos, ((Sector) p).getSector().toArray(new Particle[0]));
					else
						getSectorParticles().remove(sortPosition(((Sector) p).getSector().toArray(new Particle[0])));
			}
			break;
		case 5:
			if (sectorParticles != null)
				sectorParticles.clear();
			break;
		}
		// Only the notification of listeners and of the time list depends on the silent flag; the
		// sector bookkeeping above always runs.
		if (!isSilent) {
			for (ListListener l : listListener)
				l.listChanged();
			if (timeParticle != null)
				timeParticle.fireParticleListChanged(event);
		}
	}

	public void fireListOverlayChanged() {
		// Not gated by isSilent, unlike fireListChanged.
		for (ListListener l : listListener)
			l.listOverlayChanged();
	}

	public boolean setSilent(boolean isSilent) {
		// Returns the previous value so callers can restore it after a bulk edit.
		boolean b = this.isSilent;
		this.isSilent = isSilent;
		return b;
	}

	public boolean isSilent() {
		return isSilent;
	}

	public void setParticles() {
		setParticles(parameters.getImage(), parameters);
	}

	public void setParticles(Object o, Parameter p) {
		// Detection runs into a fresh list built by newList, and its particles are then put here,
		// taking this list's parameters.
		clear();
		ListOfParticle parts = newList();
		parts.set(o, p);
		put(parts);
	}

	public static ListOfParticle getParticles(int type, Object o, int channel, Property p) {
		p.set("MODE_DETECTION", type);
		p.set("CHANNEL_INDEX", channel);
		return getParticles(o, p);
	}

	public static ListOfParticle getParticles(Object o, Property p) {
		ListOfParticle list = getListOfParticle(p);
		list.set(o);
		return list;
	}

	public static ListOfParticle getListOfParticle(Property p) {

		ListOfParticle list;
		// Mode 0 and any unknown mode create a maxima list, the same as mode 1.
		switch (p.getI("MODE_DETECTION", 0)) {
		case 1:
			list = new ListOfMaxima(p);
			break;
		case 2:
			list = new ListOfBacteria(p);
			break;
		case 3:
			list = new ListOfFilament(p);
			break;
		default:
			list = new ListOfMaxima(p);
		}
		return list;
	}

	public ListOfParticle duplicate() {
		// Deep copy through serialization, so writeObject and readObject run; the copy has no
		// listeners and no edit model.
		return SerializationUtils.clone(this);
	}

	public void updateColor() {
		setColor(parameters);
	}

	public void setColor(Parameter p) {
		for (Particle part : toList())
			if (part != null)
				part.setColor(p);
	}

	public int getIncrement() {
		return nParticle.incrementAndGet();
	}

	public MLStructure getMatLabStructure2(String name) {
		// Only relevant particles are exported, in position order, to a single flat structure.
		Particle[] particles = toArray(true);
		MLStructure s = new MLStructure(name, new int[] { 1, particles.length });
		int a = 0;
		for (Particle p : particles)
			if (p != null)
				p.addToStructure(s, a++);

		return s;

	}

	/**
	 * Save current list of particle to matLab format
	 * 
	 * @return
	 */
	public MLStructure getMatLabStructure() {
		int n = getNPosition();
		// One structure column per position, with each object's fields and object count.
		MLStructure s = new MLStructure(getTitle(index), new int[] { 1, n });
		for (int slice = 0; slice < n; slice++) {
			Particle[] particles = toArray(slice, true);
			MLStructure c = new MLStructure("frame", new int[] { 1, particles.length });
			int a = 0;
			for (Particle p : particles) {
				if (p != null) {
					p.addToStructure(c, a);
					// matlabIndex is the particle's one-based index within its position.
					p.matlabIndex = a + 1;
					a++;
				}
			}
			MLStructure object = new MLStructure("frame", c.getDimensions());
			for (int i = 0; i < a; i++)
				for (String field : c.getFieldNames())
					object.setField(field, c.getField(field, i) != null ? c.getField(field, i) : new MLDouble(field, new int[] { 0, 0 }), i);
			s.setField("object", object, slice);
			s.setField("num_objs", Experiment.getInt("num_objs", particles.length), slice);

		}
		return s;
	}

	@Override
	public FormatTable getFormat() {
		return new FormatTable();
	}

}
