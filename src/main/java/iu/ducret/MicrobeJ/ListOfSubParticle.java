package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists of particles by index: the lists of an experiment (0 the bacteria, i +
 * 1 the i-th maxima list), the sub-lists associated with a parent list, or the
 * sub-particles of a particle or a time particle by sub-list index
 */
public class ListOfSubParticle implements Serializable {

	private static final long serialVersionUID = 1L;
	private final ArrayList<ListOfParticle> lists = new ArrayList<ListOfParticle>();
	private final ListOfParticle parent;

	public ListOfSubParticle() {
		this(null);
	}

	public ListOfSubParticle(ListOfParticle parent) {
		this.parent = parent;
	}

	public int size() {
		return lists.size();
	}

	public boolean isEmpty() {
		for (ListOfParticle list : lists)
			if (list != null)
				return false;
		return true;
	}

	/**
	 * Number of particles in all lists
	 */
	public int count() {
		int n = 0;
		for (ListOfParticle list : lists)
			if (list != null)
				n += list.size();
		return n;
	}

	public void clear() {
		lists.clear();
	}

	public void clear(int index) {
		ListOfParticle list = get(index, false);
		if (list != null)
			list.clear();
	}

	public ListOfParticle[] toArray() {
		return lists.toArray(new ListOfParticle[0]);
	}

	public Particle[] toArray(int index) {
		ListOfParticle list = get(index, false);
		return list != null ? list.toArray() : new Particle[0];
	}

	/**
	 * Associations of the particles of list index with their parents
	 */
	public ArrayList<Association> toAssociation(int index) {
		ArrayList<Association> associations = new ArrayList<Association>();
		for (Particle p : toArray(index))
			if (p.association != null)
				associations.add(p.association);
		return associations;
	}

	public ListOfParticle get(int index) {
		return get(index, true);
	}

	/**
	 * List index; when create, missing lists up to index are created empty
	 */
	public ListOfParticle get(int index, boolean create) {
		if (create)
			for (int i = 0; i <= index; i++)
				if (i >= lists.size() || lists.get(i) == null) {
					ListOfParticle list = new ListOfParticle();
					list.setIndex(i);
					set(i, list);
				}
		return index >= 0 && index < lists.size() ? lists.get(index) : null;
	}

	/**
	 * Puts the list of an experiment at index, its own index then being index - 1
	 * (-1 for the bacteria)
	 */
	public void put(int index, ListOfParticle list) {
		set(index, list);
		list.setIndex(index - 1);
	}

	public void put(int index, int position, Particle particle) {
		get(index).put(position, particle, false);
	}

	/**
	 * Adds a sub-list at its index and associates its particles with those of
	 * the parent list (whose particles are then oriented and typed)
	 */
	public void add(ListOfParticle list, Parameter parameters) {
		int index = list.getIndex() >= 0 ? list.getIndex() : lists.size();
		list.setIndex(index);
		list.setAssociated(true);
		list.setParent(parent);
		set(index, list);
		for (int position = 0; position < Math.max(list.getNPosition(), parent.getNPosition()); position++)
			parent.updateListAssociation(position, index);
	}

	public void setTimeParticle(int index) {
		ListOfParticle list = get(index, false);
		if (list != null)
			list.setTimeParticle();
	}

	public void updateAssociation(int position) {
		updateAssociation(position, -1);
	}

	/**
	 * Associates the particles of sub-list index (all for -1) at a position with
	 * the parent list's particles
	 */
	public void updateAssociation(int position, int index) {
		if (parent != null)
			for (int i = 0; i < lists.size(); i++) {
				ListOfParticle list = lists.get(i);
				if (list != null && (index < 0 || index == i))
					ListOfAssociation.setAssociation(i, list.getName(), parent.toList(position), list.toList(position),
							list.getParameters(), parent.getParameters());
			}
	}

	/**
	 * Colocalizes the particles of the sub-lists whose shape filter asks for it
	 * at a position
	 */
	public void updateColocalization(int position) {
		for (ListOfParticle list1 : lists)
			if (list1 != null && list1.getParameters().isColocalizationActive())
				for (ListOfParticle list2 : lists)
					if (list2 != null && list2 != list1)
						ListOfParticle.setColocalization(list1.toArray(position), list2.toArray(position),
								list1.getCalibration().getRawDistance(list1.getParameters().colocalizationTolerance));
	}

	public void setToOverlay(Overlay overlay, Object roiType) {
		for (ListOfParticle list : lists)
			if (list != null)
				ListOfRoi.copyOverlay(overlay, list.getOverlay(roiType, true));
	}

	/**
	 * Overlay of the lists that are not associated with another (those are drawn
	 * by their parent)
	 */
	public Overlay getOverlay() {
		Overlay overlay = new Overlay();
		for (ListOfParticle list : lists)
			if (list != null && !list.isAssociated())
				ListOfRoi.copyOverlay(overlay, list.getOverlay());
		return overlay;
	}

	public void setProperty(String key, Object value) {
		for (ListOfParticle list : lists)
			if (list != null)
				list.setProperty(key, value);
	}

	/**
	 * Result holding the result of each list under its title
	 */
	public Result getResult() {
		Result result = new Result();
		for (ListOfParticle list : lists)
			if (list != null) {
				Result listResult = list.getResult();
				result.put(listResult.getName(), listResult);
			}
		return result;
	}

	private void set(int index, ListOfParticle list) {
		while (lists.size() <= index)
			lists.add(null);
		lists.set(index, list);
	}
}
