package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;

/** The images that a result or a setting refers to, each once */
public class ListOfImage implements Serializable {

	private final ArrayList<ImPlus> images = new ArrayList<ImPlus>();

	private static final long serialVersionUID = 1L;

	public ListOfImage() {
	}

	/** Puts the overlay on each image */
	public static void setOverlay(ImPlus[] images, Overlay overlay) {
		for (ImPlus image : images)
			if (image != null)
				image.setOverlay(overlay);
	}

	public boolean contains(ImPlus image) {
		return images.contains(image);
	}

	public boolean contains(ImagePlus image) {
		return image != null && contains(new ImPlus(image));
	}

	public void clear() {
		images.clear();
	}

	public void add(ImPlus image) {
		if (image != null && !contains(image))
			images.add(image);
	}

	public void addAll(ImPlus[] list) {
		for (ImPlus image : list)
			add(image);
	}

	public void addAll(ListOfImage list) {
		addAll(list.toArray());
	}

	public int size() {
		return images.size();
	}

	/** The first image, or null */
	public ImPlus getImPlus() {
		return images.isEmpty() ? null : images.get(0);
	}

	public ImPlus[] toArray() {
		return images.toArray(new ImPlus[0]);
	}

	public void log() {
		for (ImPlus image : images)
			IJ.log("image: " + image.getValue() + " (" + image.getPath() + ")");
	}

	public void remove(ImPlus image) {
		images.remove(image);
	}

	/** Follows a moved folder: the images under the old directory are read under the new one */
	public void updateDirectory(String oldDirectory, String newDirectory) {
		for (ImPlus image : images)
			if (oldDirectory != null && image.path != null && image.path.startsWith(oldDirectory))
				image.path = newDirectory + image.path.substring(oldDirectory.length());
	}

	/** Reopens and shows the images that are not showing */
	public void show() {
		for (ImPlus image : images) {
			ImagePlus imagePlus = image.isShowing() ? null : image.getImagePlus();
			if (imagePlus != null)
				imagePlus.show();
		}
	}
}
