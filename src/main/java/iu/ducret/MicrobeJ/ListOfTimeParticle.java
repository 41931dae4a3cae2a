package iu.ducret.MicrobeJ;

import com.jmatio.types.MLStructure;
import ij.gui.Overlay;
import java.io.Serializable;
import java.util.ArrayList;

public class ListOfTimeParticle implements Serializable {

	public ListOfTimeParticle(ListOfParticle p0) {
	}

	public ListOfParticle particles;

	public ArrayList<TimeParticle> timeParticle;

	public void set() {
	}

	public int size() {
		return 0;
	}

	public boolean isEmpty() {
		return false;
	}

	public void analyzeTimeParticle(Parameter p0) {
	}

	public void updateSubTimeParticle() {
	}

	public void setProperty(String p0, Object p1) {
	}

	public void setProperty(String p0, Object p1, boolean p2) {
	}

	public Overlay setToOverlay(Overlay p0, boolean p1) {
		return null;
	}

	public Result getResult(boolean p0) {
		return null;
	}

	public String getTitle(int p0) {
		return null;
	}

	public void updateParametersPanel() {
	}

	public void updateParameters() {
	}

	public PanelTreeNode getPanelTree() {
		return null;
	}

	public void fireParticleListChanged(ListParticleChangedEvent p0) {
	}

	public boolean checkFlagParticleChanged() {
		return false;
	}

	public MLStructure getMatLabStructure() {
		return null;
	}

	public Parameter getParameters() {
		return null;
	}

	public static void sort(ArrayList<TimeParticle> p0) {
	}

	public static boolean isContinuous(ArrayList<TimeParticle> p0) {
		return false;
	}

	public static TimeParticle merge(TimeParticle[] p0, Parameter p1) {
		return null;
	}
}
