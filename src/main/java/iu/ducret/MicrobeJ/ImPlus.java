package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;
import java.io.File;
import java.io.Serializable;

public class ImPlus implements Serializable {

	public ImPlus(String p0) {
	}

	public ImPlus(ImagePlus p0) {
	}

	public ImPlus(int p0, ImPlus p1) {
	}

	public int nbPosition;

	public int nbChannel;

	public int width;

	public int height;

	public static ImPlus getImPlus(Object p0) {
		return null;
	}

	public static ImPlus getCurrentImPlus() {
		return null;
	}

	public static boolean containsImages(File p0) {
		return false;
	}

	public boolean isChannelActive(int p0) {
		return false;
	}

	public ImCalibration getImCalibration() {
		return null;
	}

	public void setDefaultSlice(int p0) {
	}

	public int getSlice(int p0) {
		return 0;
	}

	public void setDefaultFrame(int p0) {
	}

	public int getFrame(int p0) {
		return 0;
	}

	public int[] getHistogram(int p0) {
		return null;
	}

	public int getPosition() {
		return 0;
	}

	public ImMask getImMask(int p0, int p1, Parameter p2, int p3, int p4) {
		return null;
	}

	public boolean isVirtual() {
		return false;
	}

	public void setProcessors() {
	}

	public boolean isPositionActive(int p0) {
		return false;
	}

	public void setOverlay(Overlay p0) {
	}

	public void setOverlay(int p0, Overlay p1) {
	}

	public ImPlus set(int p0, ImPlus p1) {
		return null;
	}

	public void load() {
	}

	public int getLoadingSeriesCount() {
		return 0;
	}

	public ImPlus duplicate() {
		return null;
	}

	public void setDefaultSerie(int p0) {
	}

	public void flush() {
	}

	public boolean isCurrent() {
		return false;
	}

	public void setFolder(String p0) {
	}

	public void setTitle(String p0) {
	}

	public void setVirtual(boolean p0) {
	}

	public void setField(int p0) {
	}

	public int getNFields() {
		return 0;
	}

	public Object getValue() {
		return null;
	}

	public void setRoi(Roi p0) {
	}

	public String getPath() {
		return null;
	}

	public ImagePlus getImagePlus() {
		return null;
	}

	public boolean isShowing() {
		return false;
	}
}
