package iu.ducret.MicrobeJ;

import com.jmatio.types.MLStructure;

import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.TextRoi;
import ij.gui.Wand;
import ij.io.RoiDecoder;
import ij.io.RoiEncoder;
import ij.plugin.RoiScaler;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An object found in an image (a bacterium, a maximum, a filament): its
 * outline in pixels, its position and its measures, kept as properties
 * (calibrated): AREA, LENGTH (along the medial axis, pole to pole), WIDTH,
 * ANGLE, X, Y, POSITION (entries channel, slice, frame), INTENSITY (mean in its
 * channel; min, max, sum, background) and INTENSITY_c per channel, and, once
 * associated, PARENT and LOCATION (sub-particles) or MAXIMA (parents).
 */
public class Particle extends Property implements EditListItem {

	private static final long serialVersionUID = 1L;
	private static final String[] TITLES = { "Maxima", "Maxima", "Bacteria", "Filament" };
	private static final String[] SPATIAL = { "CONTACT", "OVERLAP", "COLOCALIZATION" };
	public double sortingValue;
	public ImCalibration calibration;
	public int matlabIndex;
	public ListOfSubParticle aSubParticle = new ListOfSubParticle();
	Association association;
	private Parameter parameters;
	private transient Roi roi; // written as roiBytes: a Roi caches its mask, which is not serializable
	private byte[] roiBytes;
	private double x, y;
	private Skeleton skeleton;
	private int position, channel, slice, frame, category = -1, polarity; // polarity: 1 defined, 2 by the user
	private Boolean userAccepted;
	private boolean interpolated, tracked, visible = true, sidesFlipped, userType;
	private Color color;
	private Particle parent;
	@SuppressWarnings("unchecked")
	private final ArrayList<Particle>[] spatial = new ArrayList[] { new ArrayList<Particle>(),
			new ArrayList<Particle>(), new ArrayList<Particle>() };

	public Particle(String name, Contour contour, Parameter parameters) {
		this(name, contour.roi, contour.position, parameters.getCalibration(), parameters);
	}

	public Particle(String name, double x, double y, int position, ImCalibration calibration, Parameter parameters) {
		this(name, new PointRoi(x, y), position, calibration, parameters);
	}

	public Particle(String name, Roi roi, int position, ImCalibration calibration, Parameter parameters) {
		super(name);
		this.roi = roi;
		this.position = position;
		this.calibration = calibration != null ? calibration : new ImCalibration();
		this.parameters = parameters != null ? parameters : new Parameter();
		channel = this.parameters.getI("CHANNEL", 0);
		ImPlus image = this.parameters.getImage();
		int slices = image != null && image.getImagePlus() != null ? image.getImagePlus().getNSlices() : 1;
		slice = position % slices;
		frame = position / slices;
		addImage(this.parameters.getImages());
		setColor(this.parameters);
		measure();
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		roiBytes = RoiEncoder.saveAsByteArray(roi);
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		roi = RoiDecoder.openFromByteArray(roiBytes);
	}

	/**
	 * Measures the shape: area, centroid, medial axis (ImageJ's skeleton), width
	 * and angle of the fitted ellipse
	 */
	private void measure() {
		ImageStatistics stats = roi.getStatistics();
		boolean point = roi.getType() == Roi.POINT;
		FloatPolygon polygon = roi.getFloatPolygon();
		x = point ? polygon.xpoints[0] : stats.xCentroid;
		y = point ? polygon.ypoints[0] : stats.yCentroid;
		skeleton = point ? null : new Skeleton(roi, stats.angle);
		double unit = calibration.getDistance(1);
		set("AREA", point ? 0 : stats.pixelCount * unit * unit);
		set("LENGTH", point ? 0 : calibration.getDistance(skeleton.getLength()));
		set("WIDTH", point ? 0 : calibration.getDistance(skeleton.getWidth(roi)));
		set("ANGLE", point ? 0 : stats.angle);
		set("X", calibration.getX(x));
		set("Y", calibration.getY(y));
		setPositionValue();
	}

	private void setPositionValue() {
		Value value = new Value(position + 1);
		value.set("channel", channel + 1);
		value.set("slice", slice + 1);
		value.set("frame", frame + 1);
		set("POSITION", value);
	}

	public static String getTestLabel(int mode) {
		return getTitle(mode) + " test";
	}

	private static String getTitle(int mode) {
		return TITLES[mode >= 0 && mode < TITLES.length ? mode : 0];
	}

	public static Value getTypeValue(int index, String label, Color color) {
		Value value = new Value(index);
		value.set("label", label, color);
		return value;
	}

	public void setName(int index) {
		setName(getTitle().substring(0, 1).toLowerCase() + index);
	}

	public String getTitle() {
		return getTitle(parameters.getI("MODE_DETECTION", 1));
	}

	/**
	 * The particle this one was segmented from
	 */
	public Particle getParent() {
		return parent;
	}

	public void setParameters(Parameter parameters) {
		this.parameters = parameters;
		setColor(parameters);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setColor(Parameter parameters) {
		color = parameters.getC("COLOR_BOUNDARY", Color.green);
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	/**
	 * Category: 1 + the index of the first active shape filter the particle fits,
	 * 0 when it fits none, 1 when none is active
	 */
	public void setCategory(ShapeFilter[] filters) {
		category = ShapeFilter.isActive(filters) ? 0 : 1;
		for (int i = 0; i < filters.length && category == 0; i++)
			if (filters[i].isActive() && filters[i].fit(this))
				category = i + 1;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int slice, int frame) {
		this.slice = slice;
		this.frame = frame;
		setPositionValue();
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
		setPositionValue();
	}

	public int getSlice() {
		return slice;
	}

	public void setSlice(int slice) {
		this.slice = slice;
		setPositionValue();
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
		setPositionValue();
	}

	/**
	 * Centroid, in pixels
	 */
	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getArea() {
		return getD("AREA", 0);
	}

	public double getIntensity() {
		return getD("INTENSITY", Double.NaN);
	}

	public Rectangle getBounds() {
		return roi.getBounds();
	}

	public Roi getRoi() {
		return roi;
	}

	/**
	 * Mask of the particle (255 inside) in its bounds widened by buffer pixels,
	 * scaled
	 */
	public ImageProcessor getMask(double scale, int buffer) {
		Rectangle r = getBounds();
		Roi mask = shift(roi, buffer - r.x, buffer - r.y);
		if (scale != 1)
			mask = RoiScaler.scale(mask, scale, scale, false);
		ByteProcessor ip = new ByteProcessor((int) Math.ceil((r.width + 2 * buffer) * scale),
				(int) Math.ceil((r.height + 2 * buffer) * scale));
		ip.setColor(255);
		ip.fill(mask);
		return ip;
	}

	/**
	 * Relevant: active and accepted by the user, or inside a shape filter
	 */
	public boolean isRelevant() {
		return isActive() && (userAccepted != null ? userAccepted : category > 0);
	}

	public boolean isRelevant(Object roiType) {
		return isRelevant();
	}

	public boolean isInterpolated() {
		return interpolated;
	}

	public void setInterpolated(boolean interpolated) {
		this.interpolated = interpolated;
	}

	public void setTracked(boolean tracked) {
		this.tracked = tracked;
	}

	public void setUserAccepted(boolean accepted) {
		userAccepted = accepted;
	}

	public boolean isPresent(int frame) {
		return this.frame == frame;
	}

	public boolean isPresent(int slice, int frame, int position) {
		return this.position == position || (this.slice == slice && this.frame == frame);
	}

	public boolean contains(double x, double y) {
		return roi.getType() == Roi.POINT ? Geometry.getDist(this.x, this.y, x, y) < 1 : roi.containsPoint(x, y);
	}

	public boolean contains(Particle particle) {
		return contains(particle.x, particle.y);
	}

	public boolean inContactWithRoi(double x, double y, double distance) {
		return contains(x, y) || new DoublePolygon(roi).getMinDist(x, y) <= distance;
	}

	public boolean isOverlapped(DoublePolygon polygon) {
		return polygon.overlaps(new DoublePolygon(roi));
	}

	/**
	 * Area shared with a particle, this particle's and its area (pixels); NaN
	 * first when they do not overlap
	 */
	public double[] overlapArea(Particle particle) {
		Rectangle r = getBounds().intersection(particle.getBounds());
		int n = 0;
		for (int j = r.y; j < r.y + r.height; j++)
			for (int i = r.x; i < r.x + r.width; i++)
				if (roi.contains(i, j) && particle.roi.contains(i, j))
					n++;
		return new double[] { n > 0 ? n : Double.NaN, roi.getStatistics().pixelCount,
				particle.roi.getStatistics().pixelCount };
	}

	/**
	 * Distance between the centroids, in pixels
	 */
	public double getDistWith(Particle particle) {
		return getDistWith(particle.x, particle.y);
	}

	public double getDistWith(Particle particle, int coordinateMode) {
		return getCoord(coordinateMode).getDist(particle.getCoord(coordinateMode));
	}

	public double getDistWith(double x, double y) {
		return Geometry.getDist(this.x, this.y, x, y);
	}

	/**
	 * Distances between two sub-particles along this particle's axis: fraction of
	 * its length, longitudinal and transversal distances (calibrated)
	 */
	public double[] getDistBetween(Particle particle1, Particle particle2) {
		RelativePosition a = getRelativePosition(particle1.x, particle1.y);
		RelativePosition b = getRelativePosition(particle2.x, particle2.y);
		return new double[] { Math.abs(a.relative - b.relative),
				calibration.getDistance(Math.abs(a.distPole1 - b.distPole1)),
				calibration.getDistance(Math.abs(a.transversal - b.transversal)) };
	}

	/**
	 * Angle between the moves from this particle to particle1 and from particle1
	 * to particle2
	 */
	public double getAngle(Particle particle1, Particle particle2) {
		return Geometry.getAngle(x, y, particle1.x, particle1.y, particle1.x, particle1.y, particle2.x, particle2.y);
	}

	public double getAngle(Particle particle1, Particle particle2, int coordinateMode) {
		return getAngle(particle1, particle2);
	}

	public Coordinate getCoord(int coordinateMode) {
		return new Coordinate(x, y);
	}

	/**
	 * Coordinates along and across the parent's axis (pixels) when a parent is
	 * given
	 */
	public Coordinate getCoord(int coordinateMode, Particle parent) {
		if (parent == null)
			return getCoord(coordinateMode);
		RelativePosition p = parent.getRelativePosition(x, y);
		return new Coordinate(p.distPole1, p.transversal);
	}

	public RelativePosition getRelativePosition(double x, double y) {
		return skeleton != null ? skeleton.getRelativePosition(x, y, sidesFlipped)
				: new RelativePosition(getDistWith(x, y), 0, 0);
	}

	/**
	 * The middle quarter of the medial axis
	 */
	public DoublePolygon getMidQuarterPosition() {
		if (skeleton != null)
			return skeleton.getPart(0.375, 0.625);
		DoublePolygon polygon = new DoublePolygon(1);
		polygon.addPoint(x, y);
		return polygon;
	}

	public Skeleton getSkeleton() {
		return skeleton;
	}

	public Roi getLinkRoi(Particle particle) {
		return setPosition(new Line(x, y, particle.x, particle.y));
	}

	public Object getProperty(String key) {
		return get(key);
	}

	public double getPropertyD(String key) {
		return getD(key);
	}

	public double getPropertyD(String key, double defaultValue) {
		return getD(key, defaultValue);
	}

	public Property getProperties(TimeParticle timeParticle) {
		return this;
	}

	public void setProperty(Property property) {
		add(property);
	}

	public void setProperty(Object source, String key, Object value) {
		set(key, value);
	}

	/**
	 * Mean, min, max and sum of the pixels inside the particle in each channel of
	 * the signal
	 */
	public void setSignal(ImSignal signal) {
		Point[] points = roi.getType() == Roi.POINT ? new Point[] { new Point((int) x, (int) y) }
				: roi.getContainedPoints();
		ImageProcessor ip;
		for (int c = 0; (ip = signal.getProcessor(c)) != null; c++) {
			double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (Point p : points) {
				double v = ip.getPixelValue(p.x, p.y);
				sum += v;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			double mean = points.length > 0 ? sum / points.length : Double.NaN;
			set("INTENSITY_" + (c + 1), mean);
			if (c == channel) {
				Value value = new Value(mean);
				value.set("min", min);
				value.set("max", max);
				value.set("sum", sum);
				value.set("background", signal.getBackground());
				set("INTENSITY", value);
			}
		}
	}

	/**
	 * Type set by the user (1 is the first type of the list's TYPES)
	 */
	public void setType(int type) {
		userType = true;
		TypeParameters types = getTypes();
		set("TYPE", getTypeValue(type, types.getTitle(type - 1), types.getColor(type - 1)));
	}

	/**
	 * Type inherited from the particle it replaces, else given by the criteria of
	 * the list's TYPES; a type set by the user stays
	 */
	public void setType(Particle oldParticle) {
		if (userType)
			return;
		TypeParameters types = getTypes();
		if (oldParticle != null && oldParticle.contains("TYPE"))
			set("TYPE", oldParticle.get("TYPE"));
		else if (types.getCriteria().length > 0) {
			int index = types.getType(this);
			set("TYPE", getTypeValue(index + 1, types.getTitle(index), types.getColor(index)));
		}
	}

	private TypeParameters getTypes() {
		Object tracking = parameters.get("TRACKING");
		Property[] types = tracking instanceof Property ? ((Property) tracking).getArrayP("TYPES") : new Property[0];
		return types.length > 0 ? new TypeParameters(types[0]) : new TypeParameters();
	}

	/**
	 * With ORIENTATION, pole 1 is put on the half of the axis holding most
	 * sub-particles, unless the polarity is already defined
	 */
	public void setPolarity() {
		if (polarity == 0 && skeleton != null && parameters.getB("ORIENTATION", false)) {
			int balance = 0;
			for (Particle p : getSubParticles())
				balance += p.association.position.relative < 0.5 ? 1 : -1;
			if (balance != 0) {
				if (balance < 0)
					flip();
				polarity = 1;
			}
		}
	}

	/**
	 * Orients the poles as those of the same particle at a previous time
	 * 
	 * @return false when either has no axis
	 */
	public boolean setPolarity(Particle previous) {
		if (skeleton == null || previous.skeleton == null)
			return false;
		Pole a = skeleton.getPole(0), b = skeleton.getPole(1);
		Pole c = previous.skeleton.getPole(0), d = previous.skeleton.getPole(1);
		if (a.getCenterDistWith(c) + b.getCenterDistWith(d) > a.getCenterDistWith(d) + b.getCenterDistWith(c))
			flip();
		polarity = Math.max(polarity, 1);
		return true;
	}

	public boolean isPolarityDefined() {
		return polarity > 0;
	}

	public boolean isPolarityManuallyDefined() {
		return polarity == 2;
	}

	public void flipPoles() {
		if (skeleton != null)
			flip();
		polarity = 2;
	}

	private void flip() {
		skeleton.flip();
		updateAssociation(this);
	}

	/**
	 * Swaps the sides of the axis (the sign of the sub-particles' transversal
	 * positions)
	 */
	public void flipSides() {
		sidesFlipped = !sidesFlipped;
		updateAssociation(this);
	}

	/**
	 * Swaps the particle's slice and frame: its position is read as a time point
	 * instead of a z plane, or the reverse
	 */
	public void switchZPosition() {
		setPosition(frame, slice);
	}

	public void setColocalization() {
		if (parameters.isColocalizationActive())
			set(SPATIAL[2], spatial[2].size());
	}

	/**
	 * Associations: with a parent, and with each sub-particle
	 */
	public int getAssociationCount() {
		return (association != null ? 1 : 0) + aSubParticle.count();
	}

	/**
	 * Links a particle by type: 0 in contact, 1 overlapping, 2 colocalized; each
	 * type counted in a property
	 */
	public void addSpatialAssociation(int type, Particle particle) {
		if (particle != this && !spatial[type].contains(particle)) {
			spatial[type].add(particle);
			set(SPATIAL[type], spatial[type].size());
		}
	}

	/**
	 * Links this particle with the particles of a list in contact with it, a
	 * pixel or less apart (type 0), or overlapping it (type 1)
	 */
	public void setSpatialAssociation(int type, ArrayList<Particle> particles) {
		for (Particle p : spatial[type].toArray(new Particle[0]))
			removeSpatialAssociation(type, p);
		for (Particle p : particles)
			if (p != null && p != this && isCloseTo(p, 2 - 2 * type) && (type == 1 || !isCloseTo(p, 0))) {
				addSpatialAssociation(type, p);
				p.addSpatialAssociation(type, this);
			}
		set(SPATIAL[type], spatial[type].size());
	}

	private void removeSpatialAssociation(int type, Particle particle) {
		if (spatial[type].remove(particle))
			set(SPATIAL[type], spatial[type].size());
		if (particle.spatial[type].remove(this))
			particle.set(SPATIAL[type], particle.spatial[type].size());
	}

	/**
	 * True when a pixel of the particle lies within margin pixels of this one
	 */
	private boolean isCloseTo(Particle particle, int margin) {
		Rectangle r = getBounds();
		r.grow(margin, margin);
		r = r.intersection(particle.getBounds());
		for (int j = r.y; j < r.y + r.height; j++)
			for (int i = r.x; i < r.x + r.width; i++)
				if (particle.roi.contains(i, j))
					for (int dy = -margin; dy <= margin; dy++)
						for (int dx = -margin; dx <= margin; dx++)
							if (roi.contains(i + dx, j + dy))
								return true;
		return false;
	}

	/**
	 * Measures again the position of a sub-particle (all of them when particle is
	 * this one)
	 */
	public void updateAssociation(Particle particle) {
		if (particle == this) {
			for (Particle p : getSubParticles())
				p.association.update();
		} else if (particle.association != null && particle.association.parent == this)
			particle.association.update();
	}

	void setAssociation(Particle parent, int index, String key) {
		association = parent != null ? new Association(index, key, parent, this) : null;
		if (parent != null)
			parent.aSubParticle.put(index, position, this);
		else {
			remove("PARENT");
			remove("LOCATION");
		}
	}

	void setSubParticleCount(int index, String key) {
		set("MAXIMA", aSubParticle.count());
		set(key, aSubParticle.toArray(index).length);
	}

	private ArrayList<Particle> getSubParticles() {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (int i = 0; i < aSubParticle.size(); i++)
			list.addAll(Arrays.asList(aSubParticle.toArray(i)));
		return list;
	}

	/**
	 * Ends every association of the particle: with its parent, its
	 * sub-particles and the particles it is spatially linked with
	 */
	public void removeAssociation() {
		if (association != null)
			association.parent.removeAssociationWith(this);
		for (Particle p : getSubParticles())
			p.setAssociation(null, 0, null);
		aSubParticle.clear();
		for (int type = 0; type < spatial.length; type++)
			for (Particle p : spatial[type].toArray(new Particle[0]))
				removeSpatialAssociation(type, p);
	}

	public void removeAssociationWith(Particle particle) {
		if (association != null && association.parent == particle)
			setAssociation(null, 0, null);
		Association a = particle.association;
		if (a != null && a.parent == this) {
			aSubParticle.get(a.index).toList(particle.position).remove(particle);
			particle.setAssociation(null, 0, null);
			setSubParticleCount(a.index, a.key);
		}
		for (int type = 0; type < spatial.length; type++)
			removeSpatialAssociation(type, particle);
	}

	/**
	 * Orders the sub-particles of list index by their tracking score
	 */
	public void filterAssociation(int index) {
		ListOfParticle list = aSubParticle.get(index, false);
		for (int pos = 0; list != null && pos < list.getNPosition(); pos++) {
			for (Particle p : list.toList(pos))
				p.sortingValue = p.association != null ? p.association.distT : Double.MAX_VALUE;
			ListOfParticle.sort(list.toList(pos), true);
		}
	}

	/**
	 * Cuts the particle along the boundaries (line rois); the pieces have this
	 * particle as parent, and its category when inheritFromParent
	 * 
	 * @return the pieces, or this particle when it is not cut
	 */
	public Particle[] segment(Roi[] boundaries, boolean inheritFromParent) {
		Rectangle r = getBounds();
		ImageProcessor mask = getMask(1, 1);
		mask.setColor(0);
		for (Roi boundary : boundaries)
			shift(boundary, 1 - r.x, 1 - r.y).drawPixels(mask);
		ArrayList<Roi> pieces = getRois(mask, r.x - 1, r.y - 1, Math.max(4, roi.getStatistics().pixelCount / 50));
		if (pieces.size() < 2)
			return new Particle[] { this };
		Particle[] segments = new Particle[pieces.size()];
		for (int i = 0; i < segments.length; i++) {
			segments[i] = newParticle(pieces.get(i));
			segments[i].parent = this;
			if (inheritFromParent) {
				segments[i].category = category;
				segments[i].userAccepted = userAccepted;
			}
		}
		return segments;
	}

	/**
	 * Joins particles, and the link roi if any, into one particle; gaps of a
	 * pixel between them are filled
	 */
	public Particle[] merge(Particle[] particles, Roi link) {
		Rectangle r = getBounds();
		for (Particle p : particles)
			r = r.union(p.getBounds());
		if (link != null)
			r = r.union(link.getBounds());
		r.grow(2, 2);
		ByteProcessor mask = new ByteProcessor(r.width, r.height);
		mask.setColor(255);
		for (Particle p : particles)
			mask.fill(shift(p.roi, -r.x, -r.y));
		if (link != null) {
			mask.setLineWidth(3);
			shift(link, -r.x, -r.y).drawPixels(mask);
		}
		ImageProcessor copy = mask.duplicate();
		for (int j = 1; j < r.height - 1; j++)
			for (int i = 1; i < r.width - 1; i++)
				if (copy.get(i - 1, j) != 0 && copy.get(i + 1, j) != 0 || copy.get(i, j - 1) != 0 && copy.get(i, j + 1) != 0)
					mask.set(i, j, 255);
		ArrayList<Roi> pieces = getRois(mask, r.x, r.y, 1);
		ShapeRoi shape = new ShapeRoi(pieces.get(0));
		for (int i = 1; i < pieces.size(); i++)
			shape.or(new ShapeRoi(pieces.get(i)));
		return new Particle[] { newParticle(pieces.size() == 1 ? pieces.get(0) : shape) };
	}

	private Particle newParticle(Roi roi) {
		Particle p = new Particle(getName(), roi, position, calibration, parameters);
		p.channel = channel;
		p.setPosition(slice, frame);
		return p;
	}

	/**
	 * Outlines of the 4-connected objects of a mask (255), moved by x0, y0
	 */
	private static ArrayList<Roi> getRois(ImageProcessor mask, int x0, int y0, int minimumSize) {
		ArrayList<Roi> rois = new ArrayList<Roi>();
		Wand wand = new Wand(mask);
		mask.setColor(0);
		for (int j = 0; j < mask.getHeight(); j++)
			for (int i = 0; i < mask.getWidth(); i++)
				if (mask.get(i, j) == 255) {
					wand.autoOutline(i, j, 255.0, 255.0, Wand.FOUR_CONNECTED);
					Roi r = new PolygonRoi(Arrays.copyOf(wand.xpoints, wand.npoints),
							Arrays.copyOf(wand.ypoints, wand.npoints), wand.npoints, Roi.TRACED_ROI);
					mask.fill(r);
					if (r.getStatistics().pixelCount >= minimumSize)
						rois.add(shift(r, x0, y0));
				}
		return rois;
	}

	static Roi shift(Roi roi, double dx, double dy) {
		Roi r = (Roi) roi.clone();
		r.setLocation(roi.getXBase() + dx, roi.getYBase() + dy);
		return r;
	}

	/**
	 * Adds the outline, the medial axis with pole 1 and the name of the particle
	 * (colors COLOR_BOUNDARY, COLOR_ACCESSORY, COLOR_NAME); with
	 * applySelectedFilter, only a relevant particle
	 */
	public void setToOverlay(Overlay overlay, Object roiType, boolean applySelectedFilter) {
		if (!visible || (applySelectedFilter && !isRelevant()))
			return;
		DisplayFilter filter = getDisplayFilter();
		if (filter.boundary != null)
			overlay.add(setPosition((Roi) roi.clone(), filter.boundary));
		if (filter.accessory != null && skeleton != null) {
			overlay.add(setPosition(skeleton.getRoi(), filter.accessory));
			Pole pole = skeleton.getPole(0);
			overlay.add(setPosition(new PointRoi(pole.tip.x, pole.tip.y), filter.accessory));
		}
		if (filter.name != null)
			overlay.add(setPosition(new TextRoi(x, y, getName()), filter.name));
	}

	private Roi setPosition(Roi r, Color color) {
		r.setStrokeColor(color);
		return setPosition(r);
	}

	private Roi setPosition(Roi r) {
		r.setPosition(0, slice + 1, frame + 1);
		return r;
	}

	/**
	 * One result row: the particle's properties, NAME and its overlay
	 */
	public void setToResult(Result result, Object roiType) {
		Data data = new Data(this);
		data.set("NAME", getName());
		if (association != null)
			data.set("PARENT", association.parent.getName());
		data.setOverlay(getItemOverlay());
		result.add(data);
	}

	/**
	 * Writes the particle's name, position, numeric properties, outline and axis
	 * as element index of a MATLAB structure
	 */
	public void addToStructure(MLStructure structure, int index) {
		Experiment.setStringTo(structure, index, "name", getName());
		Experiment.setIntTo(structure, index, "position", position + 1);
		for (String key : keys())
			if (get(key) instanceof Number || get(key) instanceof Value)
				Experiment.setDoubleTo(structure, index, key.toLowerCase(), getD(key));
		Experiment.setPolygonTo(structure, index, "contour", new DoublePolygon(roi));
		if (skeleton != null)
			Experiment.setPolygonTo(structure, index, "axis", skeleton.getPart(0, 1));
		if (association != null)
			Experiment.setIntTo(structure, index, "parent", association.parent.matlabIndex);
	}

	public DisplayFilter getDisplayFilter() {
		return new DisplayFilter(color, parameters);
	}

	@Override
	public boolean isItemActive() {
		return isActive();
	}

	@Override
	public boolean setItemActive(boolean active) {
		setActive(active);
		return false;
	}

	@Override
	public void setItemVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isItemVisible() {
		return visible;
	}

	/**
	 * True when the particle is associated with the particle of this id
	 */
	@Override
	public boolean isChildOf(String id) {
		return association != null && association.parent.getId().equals(id);
	}

	@Override
	public void setValueAt(int column, Object value) {
	}

	@Override
	public Object getValueAt(int column, Heading heading) {
		String label = heading.getLabel();
		return "NAME".equals(label) ? getName() : get(label);
	}

	@Override
	public Overlay getItemOverlay() {
		return setItemToOverlay(new Overlay());
	}

	@Override
	public Overlay setItemToOverlay(Overlay overlay) {
		setToOverlay(overlay, null, false);
		return overlay;
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay overlay) {
		return setItemToOverlay(overlay);
	}

	@Override
	public boolean isItemSelected(int c, int s, int f, DoublePolygon polygon) {
		return isPresent(s, f, Math.max(s, f)) && isOverlapped(polygon);
	}

	@Override
	public boolean isItemSelected(int c, int s, int f, double x, double y) {
		return isPresent(s, f, Math.max(s, f)) && contains(x, y);
	}

	/**
	 * Colors of the particle's overlay, from its list's settings; a null color is
	 * not drawn
	 */
	public static class DisplayFilter implements Serializable {
		private static final long serialVersionUID = 1L;
		public DisplayColor bond;
		Color boundary, accessory, name;

		DisplayFilter(Color color, Property p) {
			boundary = p.isColorActive("COLOR_BOUNDARY", true) ? color : null;
			accessory = p.isColorActive("COLOR_ACCESSORY", true) ? p.getC("COLOR_ACCESSORY", Color.yellow) : null;
			name = p.isColorActive("COLOR_NAME", true) ? p.getC("COLOR_NAME", color) : null;
			bond = p.getDC("COLOR_BOND", new Color(102, 178, 255, 100), true);
		}
	}
}
