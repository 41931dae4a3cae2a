package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.FileInfo;
import ij.io.Opener;
import ij.measure.Calibration;
import ij.process.ImageProcessor;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * An image that an experiment analyses and can reopen: it keeps its path, and its pixels are not serialized. A
 * folder's image files are its fields; each field has channels and positions (the slices and frames of a channel).
 */
public class ImPlus implements Serializable, Cloneable {

	public int nbPosition;

	public int nbChannel;

	public int width;

	public int height;

	/** The image file, or the folder whose image files are the fields */
	String path;
	private String[] files;
	private String title;
	private int field, serie, nbSlice = 1;
	private int defaultSlice = -1, defaultFrame = -1;
	private boolean virtual, current;
	private transient ImagePlus imp;

	/** File types that ImageJ opens as images */
	private static final int[] IMAGE_TYPES = { Opener.TIFF, Opener.TIFF_AND_DICOM, Opener.DICOM, Opener.FITS,
			Opener.PGM, Opener.JPEG, Opener.GIF, Opener.BMP, Opener.PNG, Opener.AVI };
	private static final long serialVersionUID = 1L;

	public ImPlus(String path) {
		this.path = path;
		title = new File(path).getName();
	}

	public ImPlus(ImagePlus imp) {
		FileInfo info = imp.getOriginalFileInfo();
		if (info != null && info.fileName != null && info.directory != null && !info.directory.isEmpty())
			path = new File(info.directory, info.fileName).getPath();
		title = imp.getTitle();
		setImage(imp);
	}

	/** An image whose frame holds the plane of image */
	public ImPlus(int frame, ImPlus image) {
		title = image.title;
		set(frame, image);
	}

	/** The image of an ImPlus, an ImagePlus or a path, loaded; null for anything else */
	public static ImPlus getImPlus(Object o) {
		ImPlus image = o instanceof ImPlus ? (ImPlus) o
				: o instanceof ImagePlus ? new ImPlus((ImagePlus) o) : o instanceof String ? new ImPlus((String) o) : null;
		if (image != null)
			image.load();
		return image;
	}

	/** ImageJ's current image, marked as current, or null */
	public static ImPlus getCurrentImPlus() {
		ImagePlus image = WindowManager.getCurrentImage();
		if (image == null)
			return null;
		ImPlus imPlus = new ImPlus(image);
		imPlus.current = true;
		return imPlus;
	}

	/** Whether the folder holds files that ImageJ opens as images */
	public static boolean containsImages(File folder) {
		File[] list = folder.listFiles();
		return list != null && Arrays.stream(list).anyMatch(ImPlus::isImage);
	}

	/** Whether ImageJ opens the file as an image */
	static boolean isImage(File file) {
		int fileType = file.isFile() ? new Opener().getFileType(file.getPath()) : Opener.UNKNOWN;
		return Arrays.stream(IMAGE_TYPES).anyMatch(type -> type == fileType);
	}

	private static String[] listImages(File folder) {
		File[] list = folder.listFiles(ImPlus::isImage);
		String[] names = new String[list != null ? list.length : 0];
		for (int i = 0; i < names.length; i++)
			names[i] = list[i].getName();
		Arrays.sort(names);
		return names;
	}

	public boolean isChannelActive(int channel) {
		return channel >= 0 && channel < nbChannel;
	}

	public ImCalibration getImCalibration() {
		load();
		return new ImCalibration(imp != null ? imp.getCalibration() : new Calibration());
	}

	/** Restricts the active positions to one slice (0-based), all slices when negative */
	public void setDefaultSlice(int slice) {
		defaultSlice = slice;
	}

	/** The displayed slice (1-based) */
	public int getSlice(int channel) {
		load();
		return imp != null ? imp.getSlice() : 1;
	}

	/** Restricts the active positions to one frame (0-based), all frames when negative */
	public void setDefaultFrame(int frame) {
		defaultFrame = frame;
	}

	/** The displayed frame (1-based) */
	public int getFrame(int channel) {
		load();
		return imp != null ? imp.getFrame() : 1;
	}

	/** Histogram of the channel over all positions, null for 32-bit and RGB images */
	public int[] getHistogram(int channel) {
		int[] histogram = null;
		for (int p = 0; p < nbPosition; p++) {
			ImageProcessor ip = getProcessor(channel, p);
			if (ip == null || ip.getBitDepth() > 16)
				return null;
			int[] h = ip.getHistogram();
			if (histogram == null)
				histogram = h;
			else
				for (int i = 0; i < h.length; i++)
					histogram[i] += h[i];
		}
		return histogram;
	}

	/** The displayed position (1-based) */
	public int getPosition() {
		load();
		return imp != null ? (imp.getFrame() - 1) * nbSlice + imp.getSlice() : 1;
	}

	/** The mask of the channel's plane at the position (0-based), null when there is no such plane */
	public ImMask getImMask(int channel, int position, Parameter parameters, int dx, int dy) {
		ImageProcessor ip = getProcessor(channel, position);
		return ip != null ? new ImMask(ip, dx, dy, parameters.getD("THRESHOLD_SCALE", 1), parameters) : null;
	}

	/** The plane of the channel at the position (0-based), null when there is no such plane */
	ImageProcessor getProcessor(int channel, int position) {
		load();
		if (imp == null || !isChannelActive(channel) || position < 0 || position >= nbPosition)
			return null;
		return imp.getStack().getProcessor(getStackIndex(channel + 1, position));
	}

	private int getStackIndex(int channel, int position) {
		return imp.getStackIndex(channel, position % nbSlice + 1, position / nbSlice + 1);
	}

	public boolean isVirtual() {
		return virtual;
	}

	/** Loads the pixels before several threads read the positions */
	public void setProcessors() {
		load();
	}

	public boolean isPositionActive(int position) {
		return position >= 0 && position < nbPosition && (defaultSlice < 0 || position % nbSlice == defaultSlice)
				&& (defaultFrame < 0 || position / nbSlice == defaultFrame);
	}

	public void setOverlay(Overlay overlay) {
		if (imp != null) {
			if (overlay != null && !imp.isHyperStack())
				toStackPositions(overlay);
			imp.setOverlay(overlay);
		}
	}

	/** A plain stack shows a ROI by its stack position only: its slice or frame becomes that position */
	private void toStackPositions(Overlay overlay) {
		for (Roi roi : overlay.toArray()) {
			int z = roi.getZPosition(), t = roi.getTPosition();
			if (roi.hasHyperStackPosition() && (z > 0 || t > 0))
				roi.setPosition(imp.getStackIndex(1, Math.max(z, 1), Math.max(t, 1)));
		}
	}

	/** Shows the overlay's ROIs on the position (0-based) in every channel */
	public void setOverlay(int position, Overlay overlay) {
		Overlay positioned = new Overlay();
		ListOfRoi.copyOverlay(positioned, overlay, 0, position % nbSlice + 1, position / nbSlice + 1);
		setOverlay(positioned);
	}

	/** Puts the first plane of image at the frame (0-based), adding blank frames before it when needed */
	public ImPlus set(int frame, ImPlus image) {
		ImageProcessor ip = image.getProcessor(0, 0);
		ImageStack stack = imp != null ? imp.getStack() : new ImageStack(ip.getWidth(), ip.getHeight());
		while (stack.size() <= frame)
			stack.addSlice(ip.createProcessor(ip.getWidth(), ip.getHeight()));
		stack.setProcessor(ip.duplicate(), frame + 1);
		ImagePlus frames = new ImagePlus(title, stack);
		frames.setDimensions(1, 1, stack.size());
		setImage(frames);
		return this;
	}

	/** Opens the image file, or the folder's current field, when its pixels are not loaded */
	public synchronized void load() {
		String file = getFile();
		if (imp == null && file != null) {
			ImagePlus opened = virtual ? IJ.openVirtual(file) : IJ.openImage(file);
			if (opened != null)
				setImage(opened);
		}
	}

	/** The file that holds the pixels, null when there is none */
	private String getFile() {
		return files == null ? path : field < files.length ? new File(path, files[field]).getPath() : null;
	}

	private void setImage(ImagePlus image) {
		imp = image;
		nbChannel = image.getNChannels();
		nbSlice = image.getNSlices();
		nbPosition = nbSlice * image.getNFrames();
		width = image.getWidth();
		height = image.getHeight();
		virtual = image.getStack().isVirtual();
	}

	/** ImageJ opens one series of a file */
	public int getLoadingSeriesCount() {
		return 1;
	}

	/** A copy that shares the loaded pixels until it loads others */
	public ImPlus duplicate() {
		try {
			return (ImPlus) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setDefaultSerie(int serie) {
		this.serie = serie;
	}

	/** Releases the pixels of an image that can be reopened from its file */
	public void flush() {
		if (imp != null && path != null) {
			if (!imp.isVisible())
				imp.flush();
			imp = null;
		}
	}

	/** Whether this image stands for ImageJ's current image */
	public boolean isCurrent() {
		return current;
	}

	/** Reads the image files of the folder as fields; a file path reads that file */
	public void setFolder(String folder) {
		imp = null;
		path = folder;
		title = new File(folder).getName();
		files = new File(folder).isDirectory() ? listImages(new File(folder)) : null;
		field = 0;
		current = false;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Whether the image is opened as a virtual stack; it is reopened when that changes */
	public void setVirtual(boolean virtual) {
		if (virtual != this.virtual) {
			flush();
			this.virtual = virtual;
		}
	}

	/** Loads the field (0-based) of a folder */
	public void setField(int field) {
		if (files != null && field != this.field) {
			flush();
			this.field = field;
		}
		load();
	}

	public int getNFields() {
		return files != null ? files.length : 1;
	}

	/** The name of the image, a folder's for a folder whatever field is loaded */
	public Object getValue() {
		return title;
	}

	/** The name, as a table or a result row shows the image */
	@Override
	public String toString() {
		return String.valueOf(getValue());
	}

	public void setRoi(Roi roi) {
		if (imp != null)
			imp.setRoi(roi);
	}

	/** The file of the image, "" for an image that is not from a file */
	public String getPath() {
		return path != null ? path : "";
	}

	public ImagePlus getImagePlus() {
		load();
		return imp;
	}

	public boolean isShowing() {
		return imp != null && imp.isVisible();
	}

	/** Images are the same when they hold the same pixels or read the same file and series */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImPlus))
			return false;
		ImPlus image = (ImPlus) o;
		return imp != null && imp == image.imp
				|| getFile() != null && getFile().equals(image.getFile()) && serie == image.serie;
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(getFile());
	}
}
