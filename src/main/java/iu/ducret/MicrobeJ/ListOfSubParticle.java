package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import java.io.Serializable;
import java.util.ArrayList;

public class ListOfSubParticle implements Serializable {

	public ListOfSubParticle() {
	}

	public ListOfSubParticle(ListOfParticle p0) {
	}

	public int size() {
		return 0;
	}

	public boolean isEmpty() {
		return false;
	}

	public int count() {
		return 0;
	}

	public void clear() {
	}

	public void clear(int p0) {
	}

	public ListOfParticle[] toArray() {
		return null;
	}

	public Particle[] toArray(int p0) {
		return null;
	}

	public ArrayList<Association> toAssociation(int p0) {
		return null;
	}

	public ListOfParticle get(int p0) {
		return null;
	}

	public ListOfParticle get(int p0, boolean p1) {
		return null;
	}

	public void put(int p0, ListOfParticle p1) {
	}

	public void put(int p0, int p1, Particle p2) {
	}

	public void add(ListOfParticle p0, Parameter p1) {
	}

	public void setTimeParticle(int p0) {
	}

	public void updateAssociation(int p0) {
	}

	public void updateAssociation(int p0, int p1) {
	}

	public void updateColocalization(int p0) {
	}

	public void setToOverlay(Overlay p0, Object p1) {
	}

	public Overlay getOverlay() {
		return null;
	}

	public void setProperty(String p0, Object p1) {
	}

	public Result getResult() {
		return null;
	}
}
