/*
 * A Property that stands for one row of a Result. It keeps its parent both as a transient object
 * and as the parent's id, so isChildOf and isParentOf still work after the row is read back. Its
 * shapes are ImageJ Rois, turned into .roi bytes just before default serialisation and rebuilt
 * just after it. get reaches beyond the row's own keys: the prefix of a dotted key names a result
 * in which this row's parent row, or the statistic of its child rows, is looked up. The
 * EditListItem methods map list activity, visibility, table cells and overlay hits onto these
 * values.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.RoiDecoder;
import ij.io.RoiEncoder;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A row of a Result: its values, its shapes on the images and the id of its parent row.
 */
public class Data extends Property implements EditListItem {

	/**
	 * Empty when no parent is set; it is never null, so the equals calls in isParentOf and
	 * isChildOf need no null check.
	 */
	private String idParent;
	/**
	 * Left to writeObject and readObject, which carry them as roiBytes and selectedRoiBytes.
	 */
	private transient Roi[] rois, selectedRois;
	private byte[][] roiBytes, selectedRoiBytes; // the shapes in ImageJ's .roi format, only used for serialisation
	private transient Data parent;
	/**
	 * Null after deserialisation until setResult is called; until then, get resolves only the
	 * row's own keys and setValueAt does nothing.
	 */
	private transient Result result;
	private transient boolean hidden;
	private static final long serialVersionUID = 1L;

	public Data() {
		this(null);
	}

	public Data(Property property) {
		super(property);
		idParent = "";
	}

	public void setOverlay(Overlay overlay) {
		// A null overlay stores null, and getOverlay then returns an empty Overlay.
		rois = overlay != null ? overlay.toArray() : null;
	}

	public void setOverlaySelected(Overlay overlay) {
		selectedRois = overlay != null ? overlay.toArray() : null;
	}

	public Overlay getOverlay() {
		return toOverlay(rois);
	}

	private static Overlay toOverlay(Roi[] array) {
		Overlay overlay = new Overlay();
		if (array != null) {
			for (Roi roi : array) {
				overlay.add(roi);
			}
		}
		return overlay;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		// Must run before defaultWriteObject, which writes these byte fields.
		roiBytes = encode(rois);
		selectedRoiBytes = encode(selectedRois);
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Fills roiBytes first, so that decode has input.
		in.defaultReadObject();
		rois = decode(roiBytes);
		selectedRois = decode(selectedRoiBytes);
	}

	private static byte[][] encode(Roi[] array) {
		// A null array stays null, so readObject restores null rather than an empty array.
		byte[][] bytes = array != null ? new byte[array.length][] : null;
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			bytes[i] = RoiEncoder.saveAsByteArray(array[i]);
		}
		return bytes;
	}

	private static Roi[] decode(byte[][] bytes) {
		Roi[] array = bytes != null ? new Roi[bytes.length] : null;
		for (int i = 0; array != null && i < array.length; i++) {
			array[i] = RoiDecoder.openFromByteArray(bytes[i]);
		}
		return array;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void addChilds(ArrayList<Data> childs) {
		for (Data child : childs) {
			if (child != null) {
				child.setParent(this);
			}
		}
	}

	public void setParent(Data parent) {
		// A null parent clears the reference but leaves idParent as it was.
		this.parent = parent;
		if (parent != null) {
			idParent = parent.id;
		}
	}

	public Data getParent() {
		return parent;
	}

	public String getIdParent() {
		return idParent;
	}

	/**
	 * The value of a key, a dotted key of a value's entry or an expression (Property.get), else of a key of
	 * a parent row ("Bacteria.LENGTH") or of a statistic of the child rows ("Maxima.mean(INTENSITY)"), in
	 * the parent and sub-results or in a result beside this row's (the lists of an experiment).
	 */
	@Override
	public Object get(String key, Object defaultValue) {
		// A null default keeps a missing key apart from a stored value.
		Object value = super.get(key, null);
		int dot = key.indexOf('.');
		// Only a dotted key with a non-empty prefix, in a row that knows its result, is looked up
		// beyond the row.
		if (value == null && dot > 0 && result != null) {
			String name = key.substring(0, dot);
			// When the result has a parent, the prefix names one of that parent's sub-results, a
			// sibling list; otherwise result.getParentData resolves the prefix.
			Result list = result.getParent() != null ? result.getParent().getSubResult(name) : null;
			Data parentData = list != null ? getParentIn(list) : result.getParentData(this, name);
			// "Bacteria.LENGTH" gives LENGTH of the Bacteria row that isParentOf this row. With no
			// such row, "Maxima.mean(INTENSITY)" is taken as a statistic over this row's children,
			// using the sibling list or else this result's own sub-result of that name.
			value = parentData != null ? parentData.get(key.substring(dot + 1)) : getChildStatistic(list != null ? list : result.getSubResult(name), key.substring(dot + 1));
		}
		return value != null ? value : defaultValue;
	}

	private Data getParentIn(Result list) {
		// The first matching row wins.
		for (Data data : list.toList()) {
			if (data != null && data.isParentOf(this)) {
				return data;
			}
		}
		return null;
	}

	/** Linked to this row, or beside it under the same parent row and naming it as its PARENT. */
	private boolean isParentOf(Data data) {
		// && binds before ||: the rows match either when this row's id is the other's idParent, or
		// when both share an idParent and the other's PARENT equals this row's NAME.
		return id.equals(data.idParent) || idParent.equals(data.idParent) && getS("NAME").equals(data.getS("PARENT"));
	}

	private Object getChildStatistic(Result child, String function) {
		int open = function.indexOf('(');
		// Text that is not in the form name(key), or no list, gives null, so get falls back to its
		// default.
		if (child == null || open <= 0 || !function.endsWith(")")) {
			return null;
		}
		String key = function.substring(open + 1, function.length() - 1);
		// Sized for every row in the list, then trimmed to the count of children that were found.
		double[] values = new double[child.size()];
		int count = 0;
		for (Data data : child.toList()) {
			if (data != null && isParentOf(data)) {
				values[count++] = data.getD(key);
			}
		}
		int stat = Result.getStatIndex(function.substring(0, open));
		// Only a positive stat index gives a value; any other name gives null.
		return stat > 0 ? Result.getStatO(stat, Arrays.copyOf(values, count)) : null;
	}

	@Override
	public boolean isItemActive() {
		return isActive();
	}

	@Override
	public boolean setItemActive(boolean active) {
		// Reports whether the state actually changed.
		boolean changed = isActive() != active;
		setActive(active);
		return changed;
	}

	@Override
	public void setItemVisible(boolean visible) {
		hidden = !visible;
	}

	@Override
	public boolean isItemVisible() {
		return !hidden;
	}

	@Override
	public boolean isChildOf(String parentId) {
		return idParent.equals(parentId);
	}

	@Override
	public void setValueAt(int column, Object value) {
		if (result != null) {
			set(result.getModel().getColumnName(column), value);
		}
	}

	@Override
	public Object getValueAt(int column, Heading heading) {
		// The column index is not used; the heading label goes through get, so dotted keys resolve
		// here too.
		return get(heading.getLabel());
	}

	@Override
	public Overlay getItemOverlay() {
		return getOverlay();
	}

	@Override
	public Overlay setItemToOverlay(Overlay overlay) {
		ListOfRoi.copyOverlay(overlay, getOverlay());
		return overlay;
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay overlay) {
		// Falls back to the row's normal shapes when no selected shapes were set.
		ListOfRoi.copyOverlay(overlay, toOverlay(selectedRois != null ? selectedRois : rois));
		return overlay;
	}

	@Override
	public boolean isItemSelected(int channel, int slice, int frame, DoublePolygon polygon) {
		for (Roi roi : getOverlay().toArray()) {
			// True when a point of polygon lies inside the Roi's polygon or one of its segments
			// crosses that polygon's edges.
			if (isAt(roi, channel, slice, frame) && new DoublePolygon(roi).overlaps(polygon)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isItemSelected(int channel, int slice, int frame, double x, double y) {
		for (Roi roi : getOverlay().toArray()) {
			if (isAt(roi, channel, slice, frame) && roi.containsPoint(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A position of 0 on an axis matches every channel, slice or frame on that axis.
	 */
	private static boolean isAt(Roi roi, int channel, int slice, int frame) {
		return (roi.getCPosition() == 0 || roi.getCPosition() == channel) && (roi.getZPosition() == 0 || roi.getZPosition() == slice) && (roi.getTPosition() == 0 || roi.getTPosition() == frame);
	}
}
