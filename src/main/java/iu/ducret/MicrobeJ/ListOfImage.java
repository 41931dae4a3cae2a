package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import java.io.Serializable;

public class ListOfImage implements Serializable {

	public ListOfImage() {
	}

	public static void setOverlay(ImPlus[] p0, Overlay p1) {
	}

	public boolean contains(ImPlus p0) {
		return false;
	}

	public boolean contains(ImagePlus p0) {
		return false;
	}

	public void clear() {
	}

	public void add(ImPlus p0) {
	}

	public void addAll(ImPlus[] p0) {
	}

	public void addAll(ListOfImage p0) {
	}

	public int size() {
		return 0;
	}

	public ImPlus getImPlus() {
		return null;
	}

	public ImPlus[] toArray() {
		return null;
	}

	public void log() {
	}

	public void remove(ImPlus p0) {
	}

	public void updateDirectory(String p0, String p1) {
	}

	public void show() {
	}
}
