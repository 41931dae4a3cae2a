/*
 * Holds a flat list of Data records together with named child results that form a tree, plus the
 * images those records refer to, a display template and a lazily built ResultModel. Records enter
 * through the add overloads, which bind each record to this result, collect its images and notify
 * listeners. Children are linked back through parentResult, so dotted full names, root lookup and
 * parent-record searches walk upward. Table reads go through the model returned by getModel, which
 * is created on first use and registered as a listener. Serialization copies the transient record
 * list into an array on write and rebuilds and relinks it on read.
 */
package iu.ducret.MicrobeJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.Overlay;
import ij.gui.YesNoCancelDialog;
import ij.measure.ResultsTable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.Icon;

/**
 * Result class contains the various properties and measures of interest of segmented individuals.
 *
 */
public class Result implements Serializable, PanelTreeList, EditList {

	/**
	 * name is the key under the parent; loadingPath is set by load; savingPath is the absolute
	 * directory of the last store and is compared on load to rewrite image directories; nullValue
	 * replaces null cells in getDataS.
	 */
	private String name, id, loadingPath, savingPath, nullValue;
	/**
	 * Transient: written and read through listDataTemp in writeObject and readObject.
	 */
	private transient ArrayList<Data> listData;
	private ListOfImage listImg;
	/**
	 * Children keyed by name; put renames each child to its key so full names follow the tree.
	 */
	private Map<String, Result> aResult;
	/**
	 * Transient, so readObject restores it on every direct child after deserialization.
	 */
	private transient Result parentResult;
	private transient ArrayList<ListListener> listListener;
	private Property settings;
	private Template template;
	private ResultTemplate resultTemplate;
	/**
	 * Transient and created on demand by getModel(true), so a loaded result rebuilds it on first
	 * access.
	 */
	private transient ResultModel model;
	/**
	 * Positions in this array are the codes used by getStatIndex and getStatO; code 11 is produced
	 * by getStatO from codes 1 and 2.
	 */
	public static final String[] STATISTIC_NAME = new String[]{"*none*", "mean", "stdv", "max", "Q3", "median", "Q1", "min", "sum", "count", "percentage", "mean±stdv", "*all*"};
	public static final String[] STATISTIC_NAME_DEFAULT = new String[]{"default", "mean", "stdv", "max", "Q3", "median", "Q1", "min", "sum", "count", "percentage", "mean±stdv"};
	/**
	 * Offered as "child.function(" completions for each sub-result in getAutoTextList.
	 */
	public static final String[] STATISTIC_FUNCTION = new String[]{"mean", "median", "min", "max", "count"};
	public static final int MIN_CAPACITY = 10000;
	/**
	 * Filled only while serializing; readObject empties it after rebuilding listData.
	 */
	private Data[] listDataTemp;
	private Icon icon;
	/**
	 * While true, fireListChanged and fireListUpdated do nothing, which lets bulk operations
	 * notify once at the end.
	 */
	private transient boolean isSilent;
	/**
	 * Set by show; updateListTemplate reads it only on the root result.
	 */
	public transient PanelTreeFrame resultFrame;
	public transient ResultPanel resultPanel;
	private static final String[] EXTENSIONS = {"res"};
	private static final long serialVersionUID = 1L;

	/**
	 * The default name "Result" is treated by add(Result) as a placeholder that a merged result's
	 * name replaces.
	 */
	public Result() {
		this("Result");
	}

	/**
	 * Create a new Result object.
	 *
	 * @param name
	 *            The name of the result set
	 */
	public Result(String name) {
		this(name, null);
	}

	/**
	 * Each instance gets a random UUID id, and the template is bound to this result before
	 * anything else uses it.
	 */
	public Result(String name, Icon icon) {
		this.name = name;
		id = UUID.randomUUID().toString();
		listData = new ArrayList();
		listData.ensureCapacity(MIN_CAPACITY);
		listImg = new ListOfImage();
		nullValue = "";
		aResult = new HashMap();
		parentResult = null;
		resultTemplate = new ResultTemplate();
		resultTemplate.setResult(this);
		this.icon = icon;
		listListener = new ArrayList();
	}

	/**
	 * Counts list entries, including any null ones.
	 */
	public int size() {
		return listData.size();
	}

	/**
	 * Add a Data or Property object to the Result.
	 *
	 */
	@Override
	public void addObject(Object o) {
		// Objects that are neither Data nor Property are ignored.
		if (o instanceof Data) {
			add((Data) o);
		} else if (o instanceof Property) {
			add(new Data((Property) o));
		}
	}

	public void add(Property property) {
		add(new Data(property));
	}

	/**
	 * Null is ignored; otherwise the record is bound to this result before it is stored, its
	 * images join listImg, and listeners are notified unless silent.
	 */
	public void add(Data data) {
		if (data != null) {
			data.setResult(this);
			listData.add(data);
			addImages(data.getImages());
			fireListChanged();
		}
	}

	/**
	 * Attaches result's records as children of data and files result under its own name, merging
	 * if that key exists. If result has no records of its own but has sub-results, each of those
	 * is attached instead, skipping the empty level; result must not be null.
	 */
	public void add(Data data, Result result) {
		add(data);
		if (result.size() > 0) {
			data.addChilds(result.toList());
			add(result.name, result);
		} else if (!result.aResult.isEmpty()) {
			for (Result subResult : result.getSubResult()) {
				data.addChilds(subResult.toList());
				add(subResult.name, subResult);
			}
		}
	}

	/**
	 * Sets the same parent on every non-null record, overwriting any previous parent.
	 */
	public void setIdParent(Data parent) {
		for (Data data : listData) {
			if (data != null) {
				data.setParent(parent);
			}
		}
	}

	/**
	 * Merges another result into this one. Silencing first stops each add(Data) from notifying,
	 * and the prior silent state is restored before a single change event.
	 */
	public void add(Result result) {
		if (result != null) {
			boolean wasSilent = setSilent(true);
			// Parsed as (name non-null and empty) or name equals "Result": in either case the
			// merged result's name is taken, while a null name stays null.
			name = name != null && name.length() == 0 || "Result".equals(name) ? result.name : name;
			icon = icon != null ? icon : result.icon;
			for (Data data : result.listData) {
				if (data != null) {
					add(data);
				}
			}
			addImages(result.listImg);
			for (Result subResult : result.getSubResult()) {
				add(subResult.name, subResult);
			}
			setSilent(wasSilent);
			fireListChanged();
		}
	}

	/**
	 * If a non-null child already sits under key, the new result's content is merged into it via
	 * add(Result); otherwise put stores it, so loading two files with matching child names yields
	 * one combined child.
	 */
	public void add(String key, Result result) {
		if (result != null) {
			if (aResult.containsKey(key) && aResult.get(key) != null) {
				aResult.get(key).add(result);
			} else {
				put(key, result);
			}
		}
	}

	/**
	 * Replaces any existing entry under key, and renames the child to key and sets its parent
	 * before storing it.
	 */
	public void put(String key, Result result) {
		if (result != null) {
			result.setName(key);
			result.setParent(this);
			aResult.put(key, result);
		}
	}

	/**
	 * Only the record list is reset; images and sub-results stay.
	 */
	public void clear() {
		listData = new ArrayList();
		listData.ensureCapacity(MIN_CAPACITY);
		fireListChanged();
	}

	/**
	 * Linear scan returning the first record whose id matches, or null when none does.
	 */
	public Data getDataById(String dataId) {
		for (Data data : listData) {
			if (data != null && data.id.equals(dataId)) {
				return data;
			}
		}
		return null;
	}

	/**
	 * When a model exists its notion of active records wins; otherwise the records are filtered by
	 * isActive.
	 */
	private ArrayList<Data> getActiveData() {
		if (model != null) {
			return model.getActiveData();
		}
		ArrayList<Data> list = new ArrayList();
		for (Data data : listData) {
			if (data != null && data.isActive()) {
				list.add(data);
			}
		}
		return list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(Result result) {
		parentResult = result;
	}

	public Result getParent() {
		return this.parentResult;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return getName(false);
	}

	/**
	 * With full set, names are joined upward with dots, e.g. child "Cells" under root "Result"
	 * gives "Result.Cells".
	 */
	public String getName(boolean full) {
		if (full && parentResult != null) {
			return parentResult.getName(true) + "." + name;
		}
		return name;
	}

	@Override
	public String getPath() {
		return loadingPath != null ? loadingPath : "";
	}

	public void setPath(String path) {
		loadingPath = path;
	}

	public Result getSubResult(String key) {
		return aResult.get(key);
	}

	public boolean containsSubResult(String key) {
		return aResult.containsKey(key);
	}

	/**
	 * Recursive search checks direct children first, then descends into each child in HashMap
	 * iteration order and returns the first match found, or null.
	 */
	public Result getSubResult(String key, boolean recursive) {
		if (recursive) {
			if (aResult.containsKey(key)) {
				return aResult.get(key);
			} else {
				for (Result subResult : getSubResult()) {
					if (subResult != null) {
						Result res = subResult.getSubResult(key, recursive);
						if (res != null) {
							return res;
						}
					}
				}
				return null;
			}
		} else {
			return getSubResult(key);
		}
	}

	public ArrayList<Result> getSubResult() {
		return getSubResult(false);
	}

	/**
	 * Pre-order list: each child precedes its own descendants when recursive.
	 */
	public ArrayList<Result> getSubResult(boolean recursive) {
		ArrayList<Result> list = new ArrayList();
		for (Result result : aResult.values()) {
			if (result != null) {
				list.add(result);
				if (recursive) {
					list.addAll(result.getSubResult(recursive));
				}
			}
		}
		return list;
	}

	/**
	 * Compares full dotted names of every descendant of the root; the root itself is not a
	 * candidate, and a null, empty or unmatched name returns this.
	 */
	public Result getResultByFullName(String fullname) {
		if (fullname != null && !fullname.isEmpty()) {
			for (Result res : getMainParentResult().getSubResult(true)) {
				if (res != null && fullname.equals(res.getName(true))) {
					return res;
				}
			}
		}
		return this;
	}

	public void addImages(ImPlus[] images) {
		if (images != null) {
			listImg.addAll(images);
		}
	}

	public void addImages(ListOfImage list) {
		if (list != null) {
			listImg.addAll(list);
		}
	}

	/**
	 * The image is registered here, on every record and, recursively, on every sub-result.
	 */
	public void addImage(ImPlus image) {
		listImg.add(image);
		for (Data data : listData) {
			if (data != null) {
				data.addImage(image);
			}
		}
		for (Result subResult : getSubResult()) {
			subResult.addImage(image);
		}
	}

	public void setOverlayTo(ImagePlus imp) {
		if (imp != null) {
			setOverlayTo(new ImPlus(imp));
		}
	}

	/**
	 * ImPlus.getImPlus wraps the argument; the image is registered first, then its overlay is
	 * replaced by this result's overlay including children.
	 */
	public void setOverlayTo(Object ob) {
		ImPlus imp = ImPlus.getImPlus(ob);
		if (imp != null) {
			addImage(imp);
			imp.setOverlay(getOverlay(imp, true));
		}
	}

	/**
	 * The overlay is cleared only when the image was registered here; the underlying ImagePlus is
	 * returned either way, or null for a null argument.
	 */
	public ImagePlus removeOverlayFrom(ImPlus image) {
		if (image != null && listImg.contains(image)) {
			listImg.remove(image);
			image.getImagePlus().setOverlay(new Overlay());
		}
		return image != null ? image.getImagePlus() : null;
	}

	/**
	 * Called on load with the directory of the .res file; when it differs from the directory
	 * recorded at store time, the old and new directories are passed to the image list so image
	 * references follow moved files.
	 */
	private void updateImageDirectory(String directory) {
		if (directory != null && !directory.isEmpty() && !directory.equals(savingPath)) {
			listImg.updateDirectory(savingPath, directory);
		}
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * Above 10 images the user is asked first; declining returns before the overlays are
	 * refreshed.
	 */
	public void reloadImg() {
		ListOfImage listImg = getAllImages();
		if (listImg.size() > 10) {
			if (new YesNoCancelDialog(IJ.getInstance(), "Open Images", "Are you sure you want to open " + listImg.size() + " images?").yesPressed()) {
				listImg.show();
			} else {
				return;
			}
		} else {
			listImg.show();
		}
		refreshOverlay();
	}

	/**
	 * This result's images followed by each sub-result's, gathered recursively.
	 */
	public ListOfImage getAllImages() {
		ListOfImage listImages = new ListOfImage();
		listImages.addAll(listImg);
		for (Result subResult : getSubResult()) {
			listImages.addAll(subResult.getAllImages());
		}
		return listImages;
	}

	/**
	 * The same Property object is shared by the whole subtree.
	 */
	public void setSettings(Property settings) {
		this.settings = settings;
		for (Result subResult : getSubResult()) {
			subResult.setSettings(settings);
		}
	}

	public Property getSettings() {
		return this.settings;
	}

	public boolean contains(Property property) {
		return listData.contains(property);
	}

	/**
	 * Each direct child drops records whose parent id matches; the removal cascades further
	 * through remove.
	 */
	public void removeChilds(Property property) {
		for (Result subResult : getSubResult()) {
			subResult.removePropertyParent(property);
		}
	}

	/**
	 * All children and their descendants are silenced while records are removed, remembering per
	 * child whether anything went. After restoring each child's previous state, only the changed
	 * children fire a recursive change, then this result fires once. Non-Property entries are
	 * ignored.
	 */
	@Override
	public void removeObject(ArrayList<Object> list) {
		Result[] aSubResult = getSubResult(false).toArray(new Result[0]);
		boolean[] aSilent = new boolean[aSubResult.length];
		boolean[] aChanged = new boolean[aSubResult.length];
		Arrays.fill(aChanged, false);
		for (int i = 0; i < aSubResult.length; i++) {
			aSilent[i] = aSubResult[i].setSilent(true, true);
		}
		for (Object ob : list) {
			if (ob instanceof Property) {
				for (int i = 0; i < aSubResult.length; i++) {
					// removePropertyParent uses remove, which cascades, so grandchildren of a
					// removed record are removed too.
					aChanged[i] |= aSubResult[i].removePropertyParent((Property) ob);
				}
				listData.remove((Property) ob);
			}
		}
		for (int i = 0; i < aSubResult.length; i++) {
			aSubResult[i].setSilent(aSilent[i], true);
			if (aChanged[i]) {
				aSubResult[i].fireListChanged(true);
			}
		}
		fireListChanged();
	}

	/**
	 * Returns false and does nothing more when the record is absent; otherwise cascades to
	 * children whose parent id matches, then notifies.
	 */
	public boolean remove(Property property) {
		if (listData.remove(property)) {
			removeChilds(property);
			fireListChanged();
			return true;
		}
		return false;
	}

	public boolean removePropertyParent(Property property) {
		boolean isRemoved = false;
		// Iterates over an array copy because remove modifies listData during the loop.
		for (Data data : toArray()) {
			if (data != null && data.getIdParent().equals(property.id)) {
				isRemoved |= remove(data);
			}
		}
		if (isRemoved) {
			fireListChanged();
		}
		return isRemoved;
	}

	/**
	 * Only images currently showing are updated; an array copy is iterated.
	 */
	public void refreshOverlay() {
		for (ImPlus image : listImg.toArray()) {
			if (image != null && image.isShowing()) {
				image.setOverlay(getOverlay(image, true));
			}
		}
	}

	public Overlay setToOverlay(Overlay overlay) {
		return setToOverlay(overlay, null);
	}

	public Overlay setToOverlay(Overlay overlay, ImPlus image) {
		return setToOverlay(overlay, image, false);
	}

	/**
	 * Appends this result's ROIs to the given overlay and returns that same object, so sub-results
	 * can accumulate into one overlay.
	 */
	public Overlay setToOverlay(Overlay overlay, ImPlus image, boolean showChilds) {
		ListOfRoi.copyOverlay(overlay, getOverlay(image, showChilds));
		return overlay;
	}

	/**
	 * A null image selects every active record; otherwise only records that contain the image.
	 * With showChilds each direct child appends its own overlay recursively, so parent shapes come
	 * before child shapes.
	 */
	public Overlay getOverlay(ImPlus image, boolean showChilds) {
		Overlay overlay = new Overlay();
		for (Data data : getActiveData()) {
			if (data != null && data.isActive() && (image == null || data.contains(image))) {
				ListOfRoi.copyOverlay(overlay, data.getOverlay());
			}
		}
		if (showChilds) {
			for (Result subResult : getSubResult()) {
				subResult.setToOverlay(overlay, image, showChilds);
			}
		}
		return overlay;
	}

	@Override
	public Overlay getImOverlay(ImPlus image, boolean showChilds) {
		return getOverlay(image, showChilds);
	}

	/**
	 * Moves colName to the front, e.g. [A, B, C] with "C" gives [C, A, B]; an empty or absent name
	 * returns the heading unchanged.
	 */
	private String[] getColNameFirst(String[] heading, String colName) {
		if (colName.length() > 0) {
			int colNameIndex = -1;
			for (int i = 0; i < heading.length; i++) {
				if (heading[i].equals(colName)) {
					colNameIndex = i;
					break;
				}
			}
			if (colNameIndex >= 0) {
				String[] cHeading = new String[heading.length];
				cHeading[0] = colName;
				int cIndex = 1;
				for (int i = 0; i < heading.length; i++) {
					if (i != colNameIndex) {
						cHeading[cIndex] = heading[i];
						cIndex++;
					}
				}
				heading = cHeading;
			}
		}
		return heading;
	}

	/**
	 * Data arrive column-major as o[column][row]; the row count comes from the first column.
	 * Strings and values that convert to NaN are written as text, everything else as numbers.
	 */
	public ResultsTable getResultTable(String colName) {
		ResultsTable rt = new ResultsTable();
		String[] heading = getColNameFirst(getObjectHeading(), colName);
		Object[][] o = getDataO(heading);
		for (int row = 0; o.length > 0 && row < o[0].length; row++) {
			rt.incrementCounter();
			for (int i = 0; i < heading.length; i++) {
				double d = Property.toDouble(o[i][row]);
				if (o[i][row] instanceof String || Double.isNaN(d)) {
					rt.addValue(heading[i], Property.toString(o[i][row]));
				} else {
					rt.addValue(heading[i], d);
				}
			}
		}
		return rt;
	}

	/**
	 * Return a list of unique Object from a Object array.
	 *
	 * @param object
	 *            The Object array
	 * @return a new Object array containing only unique element
	 */
	public static Object[] getUniqueObject(Object[] object) {
		// Keeps first-occurrence order; nulls become the text "null", so a null and the string
		// "null" collapse into one entry.
		ArrayList list = new ArrayList();
		if (object != null) {
			for (Object ob : object) {
				Object unique = ob != null ? ob : "null";
				if (!list.contains(unique)) {
					list.add(unique);
				}
			}
		}
		return list.toArray(new Object[0]);
	}

	/**
	 * i is a STATISTIC_NAME position; 11 builds text from codes 1 and 2 joined by "±", every other
	 * code returns Geometry.getStat's number.
	 */
	public static Object getStatO(int i, double[] d) {
		switch (i) {
			case 11:
				return Property.toString(Double.valueOf(Geometry.getStat(1, d))) + "±" + Property.toString(Double.valueOf(Geometry.getStat(2, d)));
			default:
				return Geometry.getStat(i, d);
		}
	}

	public double[] getDataD(String heading) {
		return getDataD(heading, null);
	}

	/**
	 * Returns the single column, or an empty array when the model returns nothing.
	 */
	public double[] getDataD(String heading, String group) {
		double[][] d = getDataD(new String[]{heading}, group);
		return d.length > 0 ? d[0] : new double[0];
	}

	public double[][] getDataD(String[] heading) {
		return getDataD(heading, null);
	}

	/**
	 * The result is column-major, d[column][row]; with no data each requested heading still gets a
	 * zero-length column.
	 */
	public double[][] getDataD(String[] heading, String group) {
		Object[][] o = getDataO(heading, group);
		if (o.length > 0) {
			return getDataD(o);
		}
		return new double[heading.length][0];
	}

	public double[][] getDataD(Object[][] o) {
		if (o.length > 0) {
			double[][] d = new double[o.length][o[0].length];
			for (int i = 0; i < o.length; i++) {
				for (int j = 0; j < o[i].length; j++) {
					d[i][j] = Property.toDouble(o[i][j]);
				}
			}
			return d;
		}
		return new double[0][0];
	}

	public String[][] getDataS(String[] heading) {
		return getDataS(heading, null);
	}

	public String[][] getDataS(String[] heading, String group) {
		Object[][] o = getDataO(heading, group);
		if (o.length > 0) {
			return getDataS(o);
		}
		return new String[heading.length][0];
	}

	/**
	 * Null cells become nullValue; other cells use toString.
	 */
	public String[][] getDataS(Object[][] o) {
		if (o.length > 0) {
			String[][] s = new String[o.length][o[0].length];
			for (int i = 0; i < o.length; i++) {
				for (int j = 0; j < o[i].length; j++) {
					s[i][j] = o[i][j] != null ? o[i][j].toString() : nullValue;
				}
			}
			return s;
		}
		return new String[0][0];
	}

	public Object[][] getDataO(String[] heading) {
		return getDataO(heading, null);
	}

	/**
	 * All table reads go through the model, created on demand; splitString is passed to it as the
	 * grouping column.
	 */
	public Object[][] getDataO(String[] heading, String splitString) {
		return getModel().getValues(heading, splitString);
	}

	/**
	 * A non-empty statString is appended as an extra last heading and the rows are grouped by its
	 * values. An empty statString gives a single map entry under the empty key; statString must
	 * not be null.
	 */
	public Map<String, Object[][]> getDataO(String[] heading, String splitString, String statString) {
		Map<String, Object[][]> map;
		if (statString.length() > 0) {
			String[] cHeading = Arrays.copyOf(heading, heading.length + 1);
			int sIndex = cHeading.length - 1;
			cHeading[sIndex] = statString;
			map = splitObjectArray(getDataO(cHeading, splitString), sIndex);
		} else {
			map = new HashMap();
			map.put("", getDataO(heading, splitString));
		}
		return map;
	}

	/**
	 * Groups rows by the text of one column, with null cells under "null". Each unvisited row
	 * opens a group, scans forward marking matching rows, and the group arrays are trimmed to
	 * their count. Column values [a, b, a] give "a" with rows 0 and 2 and "b" with row 1. The key
	 * column stays in each group, the TreeMap sorts keys, and an out-of-range column gives an
	 * empty map.
	 */
	public Map<String, Object[][]> splitObjectArray(Object[][] o, int column) {
		Map map = new HashMap();
		if (o.length > 0 && column >= 0 && column < o.length) {
			final int rows = o[0].length;
			final int cols = o.length;
			boolean[] set = new boolean[rows];
			Arrays.fill(set, true);
			for (int row = 0; row < rows; row++) {
				if (set[row]) {
					String id = o[column][row] != null ? o[column][row].toString() : "null";
					Object[][] split = new Object[cols][rows];
					int count = 0;
					for (int r = row; r < rows; r++) {
						String match = o[column][r] != null ? o[column][r].toString() : "null";
						if (set[r] && id.equals(match)) {
							for (int c = 0; c < cols; c++) {
								split[c][count] = o[c][r];
							}
							count++;
							set[r] = false;
						}
					}
					if (count > 0) {
						for (int c = 0; c < cols; c++) {
							split[c] = Arrays.copyOf(split[c], count);
						}
						map.put(id, split);
					}
				}
			}
		}
		return new TreeMap<>(map);
	}

	/**
	 * Because arrays are column-major, each ">>" line lists one column's values, not one row.
	 */
	public static void log(Map<String, Object[][]> map) {
		for (String key : map.keySet()) {
			IJ.log(">" + key);
			for (Object[] o : map.get(key)) {
				String line = "";
				for (Object ob : o) {
					line += " \t " + ob;
				}
				IJ.log(">>" + line);
			}
		}
	}

	/**
	 * Own headings in HashSet order, then the parent's alphanumeric headings prefixed with its
	 * name, then "child.function(" entries for each direct child from STATISTIC_FUNCTION and
	 * Fit.FIT_NAME.
	 */
	public ArrayList<String> getAutoTextList() {
		ArrayList<String> list = new ArrayList(getHeadingSet());
		if (parentResult != null) {
			for (String head : parentResult.getHeadingSet()) {
				if (Property.isAlphaNumeric(head)) {
					list.add(parentResult.name + "." + head);
				}
			}
		}
		for (Result subResult : getSubResult()) {
			for (String stat : STATISTIC_FUNCTION) {
				list.add(subResult.name + "." + stat + "(");
			}
			for (String stat : Fit.FIT_NAME) {
				list.add(subResult.name + "." + stat + "(");
			}
		}
		return list;
	}

	public Set<String> getHeadingSet() {
		return getHeadingSet(false);
	}

	/**
	 * Union of keys over all non-null records.
	 */
	public Set<String> getHeadingSet(boolean modelHeading) {
		Set<String> set = new HashSet();
		for (Data data : listData) {
			if (data != null) {
				for (String key : data.keys()) {
					set.add(key);
				}
			}
		}
		return set;
	}

	public String getHeading() {
		return getHeading(false);
	}

	/**
	 * Sorted and each followed by ";", e.g. {b, a} gives "a;b;".
	 */
	public String getHeading(boolean modelHeading) {
		Set<String> set = getHeadingSet(modelHeading);
		ArrayList<String> list = new ArrayList(set);
		Collections.sort(list);
		String s = "";
		for (String head : list) {
			s += head + ";";
		}
		return s;
	}

	public String[] getObjectHeading() {
		return getObjectHeading("");
	}

	public String[] getObjectHeading(String firstTitle) {
		return getObjectHeading(firstTitle, false);
	}

	/**
	 * Labels come from the model; a non-empty firstTitle is placed before them.
	 */
	public String[] getObjectHeading(String firstTitle, boolean silentAccess) {
		String[] s = getModel().getObjectLabel(silentAccess);
		if (firstTitle.length() > 0) {
			return addElementAtFirst(s, firstTitle);
		}
		return s;
	}

	public String[] getImageHeading() {
		return getImageHeading("");
	}

	public String[] getImageHeading(String firstTitle) {
		String[] s = getModel().getImageLabel();
		if (!firstTitle.isEmpty()) {
			return addElementAtFirst(s, firstTitle);
		}
		return s;
	}

	private String[] addElementAtFirst(String[] array, String first) {
		String[] copy = new String[array.length + 1];
		copy[0] = first;
		for (int i = 0; i < array.length; i++) {
			copy[(i + 1)] = array[i];
		}
		return copy;
	}

	/**
	 * Walks up one level at a time: the record's cached parent is used, or else it is found by id
	 * in the parent result and cached with setParent. It is returned when the parent result's name
	 * equals name ignoring case, otherwise the search continues from it. Null comes back at the
	 * root or when no parent record is found.
	 */
	public Data getParentData(Data data, String name) {
		if (parentResult != null) {
			Data parentData = data.getParent();
			if (parentData == null) {
				parentData = parentResult.getDataById(data.getIdParent());
				data.setParent(parentData);
			}
			if (parentData != null) {
				if (parentResult.name.toLowerCase().equals(name.toLowerCase())) {
					return parentData;
				}
				return parentResult.getParentData(parentData, name);
			}
		}
		return null;
	}

	/**
	 * Copy an array of String and suppress all the element where the String is
	 * null or zero length.
	 *
	 * @param array
	 *            The String array
	 * @return a String array
	 */
	public String[] removeEmptyString(String[] array) {
		// Null and zero-length entries are dropped; order is kept.
		ArrayList<String> list = new ArrayList();
		for (String s : array) {
			if (s != null && s.length() > 0) {
				list.add(s);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Copy two same size double array and suppress all the element where a
	 * single element of one of the two array is NaN.
	 *
	 * @param x
	 *            First double array
	 * @param y
	 *            Second double array
	 * @return double[2][] The two copied arrays
	 */
	public static double[][] removeEmptyRows(double[] x, double[] y) {
		// x sets the length; indices beyond y are dropped. Example: x [1, NaN, 3] and y [4, 5,
		// NaN] keep only the pair 1 and 4.
		double[][] d = new double[2][x.length];
		int index = 0;
		for (int i = 0; i < x.length; i++) {
			if ((i < y.length) && (!Double.isNaN(x[i])) && (!Double.isNaN(y[i]))) {
				d[0][index] = x[i];
				d[1][index] = y[i];
				index++;
			}
		}
		d[0] = Arrays.copyOf(d[0], index);
		d[1] = Arrays.copyOf(d[1], index);
		return d;
	}

	/**
	 * Tell if an array of String contains at least one non-numeric value.
	 *
	 * @param s
	 *            The String array
	 * @return a boolean
	 */
	public static boolean containsAlphaNumericValues(String[] s) {
		// True as soon as any entry converts to NaN; an empty array gives false.
		for (String string : s) {
			if (Double.isNaN(Property.toDouble(string))) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsNumericValues(double[] s) {
		for (double d : s) {
			if (!Double.isNaN(d)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Convert an array of String into an array of double.
	 *
	 * @param array
	 *            The String array
	 * @return a double array
	 */
	public static double[] toDouble(String[] array) {
		double[] d = new double[array.length];
		for (int i = 0; i < array.length; i++) {
			d[i] = toDouble(array[i]);
		}
		return d;
	}

	/**
	 * Only strings made solely of digits, dots and minus signs are parsed, so "1e5" or "+2" give
	 * NaN; "true" and "false" in any case give 1 and 0, and an empty string gives NaN.
	 */
	public static double toDouble(String s) {
		if (s.length() > 0) {
			if (s.matches("([0-9.-])+")) {
				return Double.parseDouble(s);
			}
			if (s.toLowerCase().matches("true")) {
				return 1d;
			}
			if (s.toLowerCase().matches("false")) {
				return 0d;
			}
		}
		return Double.NaN;
	}

	/**
	 * Convert an array of double into an array of String.
	 *
	 * @param array
	 *            The double array
	 * @return a String array
	 */
	public static String[] toString(double[] array) {
		String[] s = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			s[i] = Double.toString(array[i]);
		}
		return s;
	}

	public double getPercentage(String heading) {
		return getPercentage(heading, null);
	}

	/**
	 * Percentage of non-NaN values that are non-zero. Values [1, 0, NaN, 2] give 2 of 3, about
	 * 66.7; when every value is NaN the result is 0/0, which is NaN.
	 */
	public double getPercentage(String heading, String split) {
		double[][] d = getDataD(new String[]{heading}, split);
		double count = 0d;
		double total = 0d;
		for (int c = 0; c < d[0].length; c++) {
			if (!Double.isNaN(d[0][c])) {
				if (d[0][c] != 0d) {
					count++;
				}
				total++;
			}
		}
		return count / total * 100d;
	}

	/**
	 * Load and merge the Result objects from the specified paths.
	 *
	 * @param paths
	 *            The file paths
	 * @return the loaded Result object
	 */
	public static Result load(String[] paths) {
		File[] file = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			file[i] = new File(paths[i]);
		}
		return load(file);
	}

	/**
	 * The first file becomes the base and later ones are merged into it with add(Result); an empty
	 * array returns null.
	 */
	public static Result load(File[] file) {
		Result result = null;
		for (File f : file) {
			Result r = load(f.getPath(), false);
			if (result != null) {
				result.add(r);
			} else {
				result = r;
			}
		}
		return result;
	}

	public static Result load(String path) {
		return load(path, true);
	}

	/**
	 * save is passed through to Serializer.readObject. Anything other than a .res holding a
	 * Result, or a .csv, yields a new empty Result.
	 */
	public static Result load(String path, boolean save) {
		// Any dot in the path, including one in a directory name, suppresses the default
		// extension.
		path += path.contains(".") ? "" : ".res";
		if (path.endsWith(".res")) {
			Object ob = Serializer.readObject(path, save);
			if (ob instanceof Result) {
				final Result res = (Result) ob;
				res.setPath(path);
				res.updateImageDirectory(new File(path).getParent());
				return res;
			}
		} else if (path.endsWith(".csv")) {
			return csvToResult(path);
		}
		return new Result();
	}

	/**
	 * The first line is the header, with spaces turned into underscores; each following line
	 * becomes one record, numeric cells stored as numbers, text as strings, empty cells skipped.
	 * Lines are split on plain commas. An empty file makes readLine return null, the exception is
	 * reported, and an empty Result is returned.
	 */
	public static Result csvToResult(String path) {
		if (path != null && !path.isEmpty()) {
			File f = new File(path);
			try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
				Result result = new Result(f.getName());
				String line;
				String[] head = reader.readLine().split(",");
				String[] heading = new String[head.length];
				for (int i = 0; i < head.length; i++) {
					heading[i] = head[i].replace(" ", "_");
				}
				if (heading.length > 0) {
					while ((line = reader.readLine()) != null) {
						String[] aLine = line.split(",");
						Data property = new Data();
						for (int i = 0; i < heading.length; i++) {
							if (i < aLine.length && !aLine[i].isEmpty()) {
								if (Property.isNumeric(aLine[i])) {
									property.set(heading[i], Property.toDouble(aLine[i]));
								} else {
									property.set(heading[i], aLine[i]);
								}
							}
						}
						result.add(property);
					}
				}
				return result;
			} catch (Exception ex) {
				MJ.showError("Result.csvToResult: " + path + ": " + ex);
			}
		}
		return new Result();
	}

	/**
	 * Each file becomes a parent record whose FILE holds the file name without ".csv", and its
	 * rows become children placed under the child key "data". add(Data, Result) merges these, so
	 * all files' rows accumulate in one "data" child. Empty cells are not skipped here, and a
	 * failing file is reported while the others continue.
	 */
	public static Result csvToResult(String[] path) {
		if (path != null) {
			Result result = new Result("csv");
			for (String csvPath : path) {
				if (csvPath != null && !csvPath.isEmpty()) {
					File f = new File(csvPath);
					try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
						Result res = new Result("data");
						Data image = new Data();
						image.set("FILE", f.getName().replace(".csv", ""));
						String line;
						String[] head = reader.readLine().split(",");
						String[] heading = new String[head.length];
						for (int i = 0; i < head.length; i++) {
							heading[i] = head[i].replace(" ", "_");
						}
						if (heading.length > 0) {
							while ((line = reader.readLine()) != null) {
								String[] aLine = line.split(",");
								Data property = new Data();
								for (int i = 0; i < heading.length; i++) {
									if (i < aLine.length) {
										if (Property.isNumeric(aLine[i])) {
											property.set(heading[i], Property.toDouble(aLine[i]));
										} else {
											property.set(heading[i], aLine[i]);
										}
									}
								}
								res.add(property);
							}
						}
						result.add(image, res);
					} catch (Exception ex) {
						MJ.showError("Result.csvToResult: " + csvPath + ": " + ex);
					}
				}
			}
			return result;
		}
		return new Result();
	}

	/**
	 * Save the Result object into the specified path.
	 *
	 * @param path
	 *            The file path
	 */
	public void store(String path) {
		store(path, true);
	}

	/**
	 * savingPath is recorded so a later load can rewrite image directories, and templates across
	 * the tree are refreshed before writing; thread chooses the Serializer overload that also
	 * receives the size estimate.
	 */
	public void store(String path, boolean thread) {
		double startTime = System.currentTimeMillis();
		path += path.contains(".") ? "" : ".res";
		savingPath = new File(path).getAbsoluteFile().getParent();
		updateResultTemplate();
		MJ.showStatus("Saving Results");
		if (thread) {
			Serializer.writeObject(this, path, getWeight());
		} else {
			Serializer.writeObject(this, path);
		}
		// Whole seconds: 2400 ms rounds to 2 and shows "2.0 s", while 1400 ms rounds to 1 and
		// shows only "Results saved".
		final double timeElapsed = Math.round((System.currentTimeMillis() - startTime) / 1000d);
		if (timeElapsed > 1) {
			MJ.showStatus("Results saved in " + timeElapsed + " s");
		} else {
			MJ.showStatus("Results saved");
		}
	}

	@Override
	public Runnable getSerializer(String path) {
		path += path.contains(".") ? "" : ".res";
		savingPath = new File(path).getAbsoluteFile().getParent();
		updateResultTemplate();
		return new Serializer(this, path, getWeight());
	}

	/**
	 * Calculate the approximate size of the Result object.
	 *
	 * @return the size of object in bytes
	 */
	public long getWeight() {
		long size = 0;
		final int sData = size();
		if (sData > 2) {
			try {
				ArrayList listA = new ArrayList();
				ArrayList listB = new ArrayList();
				listA.add(listData.get(0));
				listB.add(listData.get(0));
				listB.add(listData.get(1));
				final double s0 = sizeof(listA);
				final double s1 = sizeof(listB);
				size += (int) (sData * ((s1 - s0) + (s1 - s0) * 0.1d));
			} catch (IOException ex) {
				MJ.showError("Result.weight: " + ex);
			}
		}
		return size;
	}

	/**
	 * Return the size of the specified Object.
	 *
	 * @param o
	 *            the Object
	 * @return the size of the Object in byte
	 */
	public static int sizeof(Object o) throws IOException {
		// Counts the bytes Java serialization produces for the object, stream header included.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(buffer);
		oos.writeObject(o);
		int s = buffer.size();
		oos.flush();
		oos.close();
		buffer.flush();
		buffer.close();
		return s;
	}

	/**
	 * Choice index 0 shows ImageJ tables, index 1 the tree frame; the checkbox sets whether
	 * children are included.
	 */
	public void open() {
		String[] o = new String[]{"ImageJ ResultTable", "MicrobeJ ResulTable"};
		GenericDialog gd = new GenericDialog("MicrobeJ Results");
		gd.addChoice("Output type:", o, o[1]);
		gd.addCheckbox("Display SubResults", false);
		gd.addMessage("    ");
		gd.showDialog();
		if (!gd.wasCanceled()) {
			final int type = gd.getNextChoiceIndex();
			final boolean deep = gd.getNextBoolean();
			show(deep, type == 0);
		}
	}

	public void show() {
		show(true, false);
	}

	public void show(boolean table) {
		show(true, table);
	}

	/**
	 * Nothing is shown only when there are neither records nor children. Table mode calls
	 * show(table) on each non-empty child, which is itself deep, so the whole non-empty subtree
	 * appears; otherwise a tree frame opens and is kept in resultFrame.
	 */
	public void show(boolean deep, boolean table) {
		if (listData.size() <= 0 && aResult.size() <= 0) {
			IJ.error("Result", "Sorry, but the Result is Empty!");
		} else if (table) {
			getResultTable("").show(name);
			if (deep) {
				for (Result subResult : getSubResult()) {
					if (subResult.size() > 0) {
						subResult.show(table);
					}
				}
			}
		} else {
			resultFrame = new ResultTreeFrame("Result", this);
			resultFrame.setVisible(true);
		}
	}

	public boolean isShowing() {
		if (resultFrame != null) {
			return resultFrame.isShowing();
		}
		return false;
	}

	public boolean isTemplateShowing() {
		// Builds a fresh Template from the whole subtree on each call.
		return getTemplate().isShowing();
	}

	public void updateFrame() {
		if (resultFrame != null && resultFrame.isShowing()) {
			resultFrame.setParameters();
		}
	}

	public void log() {
		for (Data data : listData) {
			data.log();
		}
	}

	public Result getMainParentResult() {
		if (parentResult != null) {
			return parentResult.getMainParentResult();
		}
		return this;
	}

	/**
	 * Each call creates a new panel and replaces the stored one.
	 */
	public PanelTree getResultPanel() {
		resultPanel = new ResultPanel(this);
		return resultPanel;
	}

	/**
	 * When a model exists its headings, criteria and active heading are copied in. Panels not
	 * showing are pruned, and the template takes the full dotted name so setTemplate can match it
	 * later.
	 */
	public ResultTemplate getResultTemplate() {
		if (model != null) {
			resultTemplate.setRawHeading(model.getRawHeading());
			resultTemplate.setTypeCriteria(model.getTypeCriteria());
			resultTemplate.setActiveHeading(model.getActiveHeading());
		}
		resultTemplate.removeNotShowing();
		resultTemplate.setName(getName(true));
		return resultTemplate;
	}

	/**
	 * Runs over the whole subtree; store calls it so saved templates reflect current state.
	 */
	public void updateResultTemplate() {
		getResultTemplate();
		for (Result subResult : getSubResult()) {
			subResult.updateResultTemplate();
		}
	}

	/**
	 * This result's template followed by every descendant's, gathered recursively.
	 */
	public Template getTemplate() {
		Template template = new Template();
		template.add(getResultTemplate());
		for (Result subResult : getSubResult()) {
			template.addAll(subResult.getTemplate());
		}
		return template;
	}

	public void addPanel(ResultSubPanel subPanel) {
		// Each template edit is followed by updateListTemplate so the root frame redraws.
		resultTemplate.addAndShow(subPanel);
		updateListTemplate();
	}

	public void removePanel(ResultSubPanel subPanel) {
		resultTemplate.remove(subPanel);
		updateListTemplate();
	}

	public void switchPanel(ResultSubPanel oldPanel, ResultSubPanel newPanel) {
		resultTemplate.remove(oldPanel);
		resultTemplate.add(newPanel);
		updateListTemplate();
	}

	/**
	 * Only the root's frame is refreshed, and only when it is a ResultTreeFrame.
	 */
	public void updateListTemplate() {
		Result mainResult = getMainParentResult();
		if (mainResult.resultFrame != null && mainResult.resultFrame instanceof ResultTreeFrame) {
			((ResultTreeFrame) mainResult.resultFrame).updateTemplate();
		}
	}

	public void setTemplate(String resultTemplatePath) {
		setTemplate(resultTemplatePath, true);
	}

	public void setTemplate(String resultTemplatePath, boolean show) {
		setTemplate(Template.load(resultTemplatePath), show);
	}

	public void setTemplate(Template template) {
		setTemplate(template, true);
	}

	/**
	 * Applies every entry whose name equals this result's full dotted name, so a template saved
	 * from a tree with the same names reattaches, then recurses into children. A null template is
	 * stored and nothing else happens.
	 */
	public void setTemplate(Template template, boolean show) {
		this.template = template;
		if (template != null) {
			String name = getName(true);
			for (ResultTemplate tmpl : template.toArray()) {
				if (tmpl != null && tmpl.getName().equals(name)) {
					setResultTemplate(tmpl, show);
				}
			}
			for (Result subResult : getSubResult()) {
				subResult.setTemplate(template, show);
			}
			updateListTemplate();
		}
	}

	/**
	 * Reapplies each result's own template down the subtree.
	 */
	public void setResultTemplate(boolean show) {
		setResultTemplate(resultTemplate, show);
		for (Result subResult : getSubResult()) {
			subResult.setResultTemplate(show);
		}
		updateListTemplate();
	}

	/**
	 * When a model exists it receives the template's headings, category, active heading and format
	 * before the template is merged into this result's own.
	 */
	public void setResultTemplate(ResultTemplate tmpl, boolean show) {
		if (tmpl != null) {
			if (model != null) {
				model.setRawHeading(tmpl.getRawHeading());
				model.setCategory(tmpl.getTypeCriteria());
				model.setActiveHeading(tmpl.getActiveHeading());
				model.setFormat(tmpl.getFormat());
			}
			resultTemplate.add(tmpl);
			resultTemplate.setResult(this, show);
			if (show) {
				resultTemplate.show();
			}
		}
	}

	public ArrayList<File> savePanel(String dir) {
		return savePanel(dir, "");
	}

	/**
	 * Files from this result first, then from each child recursively.
	 */
	public ArrayList<File> savePanel(String dir, String prefix) {
		ArrayList<File> arrayList = new ArrayList();
		arrayList.addAll(resultTemplate.savePanel(dir, prefix));
		for (Result subResult : getSubResult()) {
			arrayList.addAll(subResult.savePanel(dir, prefix));
		}
		return arrayList;
	}

	/**
	 * Each row is copied at its own length, so ragged arrays survive; the strings themselves are
	 * shared, and null gives null.
	 */
	public static String[][] copyOf(String[][] s) {
		if (s != null) {
			int count = s.length > 0 ? s[0].length : 0;
			String[][] copy = new String[s.length][count];
			for (int i = 0; i < s.length; i++) {
				copy[i] = Arrays.copyOf(s[i], s[i].length);
			}
			return copy;
		}
		return null;
	}

	/**
	 * Returns the live list, so changes made through it skip listener notification.
	 */
	public ArrayList<Data> toList() {
		return listData;
	}

	/**
	 * A snapshot array, safe to iterate while records are removed.
	 */
	public Data[] toArray() {
		return listData.toArray(new Data[0]);
	}

	/**
	 * Sorts in place and returns the same array, numerically only when every entry converts to a
	 * number, so "10" follows "9"; otherwise the order is left as given.
	 */
	public static String[] sortArray(String[] array) {
		if (!containsAlphaNumericValues(array)) {
			Arrays.sort(array, new Comparator<String>() {
				@Override
				public int compare(final String s1, final String s2) {
					return new Double(Property.toDouble(s1)).compareTo(Property.toDouble(s2));
				}
			});
		}
		return array;
	}

	public boolean isAssociationActive() {
		return getModel().isAssociationActive();
	}

	public boolean isShapeActive() {
		return getModel().isShapeActive();
	}

	public boolean isProfileActive() {
		return getModel().isProfileActive();
	}

	public boolean isImageProfilActive() {
		// True when the model reports at least one image label.
		return getImageHeading().length > 0;
	}

	/**
	 * listData is transient, so it is copied into listDataTemp before the default write.
	 */
	private void writeObject(java.io.ObjectOutputStream stream)
			throws IOException {
		listDataTemp = toArray();
		stream.defaultWriteObject();
	}

	/**
	 * After the default read the list is rebuilt, and the template, every record and each direct
	 * child are bound back to this result; each child's own readObject relinks its children.
	 * Transient listeners and model start null and are recreated on demand, and the temporary
	 * array is emptied so it is not retained.
	 */
	private void readObject(java.io.ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		listData = new ArrayList(Arrays.asList(listDataTemp));
		resultTemplate.setResult(this);
		for (Data data : listData) {
			if (data != null) {
				data.setResult(this);
			}
		}
		if (aResult != null) {
			for (Result subResult : aResult.values()) {
				if (subResult != null) {
					subResult.setParent(this);
				}
			}
		}
		listDataTemp = new Data[0];
	}

	@Override
	public PanelTreeList open(String file) {
		Result result = new Result();
		result.add(this);
		result.add(load(file));
		return result;
	}

	@Override
	public void save(String file) {
		store(file);
	}

	@Override
	public String[] getFilters() {
		return EXTENSIONS;
	}

	@Override
	public String getListName() {
		return "Result";
	}

	@Override
	public PanelTreeNode getPanelTree() {
		// A child with no records of its own is left out, together with all its descendants.
		PanelTreeNode node = new PanelTreeNode(name, getResultPanel(), icon);
		for (Result result : getSubResult()) {
			if (result != null && result.size() > 0) {
				node.add(result.getPanelTree());
			}
		}
		return node;
	}

	@Override
	public ImPlus[] getImages() {
		// With a model, only its active images; otherwise every registered image.
		if (model != null) {
			return model.getActiveImages();
		}
		return listImg != null ? listImg.toArray() : new ImPlus[0];
	}

	@Override
	public Result getResult() {
		return this;
	}

	@Override
	public ParameterPanel getParametersPanel(ParentPanel parent) {
		return null;
	}

	@Override
	public void updateParametersPanel() {
	}

	@Override
	public void reset() {
	}

	public void addListListener(ListListener listener) {
		// The list is transient and null after deserialization, so it is created lazily here.
		listListener = listListener != null ? listListener : new ArrayList();
		listListener.add(listener);
	}

	public void removeListListener(ListListener listener) {
		listListener = listListener != null ? listListener : new ArrayList();
		listListener.remove(listener);
	}

	public void fireListUpdated() {
		fireListUpdated(false);
	}

	/**
	 * A silent result also blocks the recursive notification of its children, even if they are not
	 * silent.
	 */
	public void fireListUpdated(boolean recursive) {
		if (!isSilent) {
			if (listListener != null) {
				for (ListListener listener : listListener) {
					listener.listUpdated();
				}
			}
			if (recursive) {
				for (Result ro : getSubResult(false)) {
					if (ro != null) {
						ro.fireListUpdated(recursive);
					}
				}
			}
		}
	}

	public void fireListChanged() {
		fireListChanged(false);
	}

	/**
	 * As with fireListUpdated, silence here stops propagation to every descendant.
	 */
	public void fireListChanged(boolean recursive) {
		if (!isSilent) {
			if (listListener != null) {
				for (ListListener listener : listListener) {
					listener.listChanged();
				}
			}
			if (recursive) {
				for (Result ro : getSubResult(false)) {
					if (ro != null) {
						ro.fireListChanged(recursive);
					}
				}
			}
		}
	}

	@Override
	public ArrayList<? extends EditListItem> getListItem() {
		return listData;
	}

	@Override
	public void updateChildList() {
		for (Result result : getSubResult()) {
			if (result != null) {
				result.fireListUpdated(true);
			}
		}
	}

	@Override
	public ResultModel getModel() {
		return getModel(true);
	}

	/**
	 * The model is created once and registered as a listener so it sees later changes; with
	 * createNew false this can return null.
	 */
	public ResultModel getModel(boolean createNew) {
		if (model == null && createNew) {
			model = new ResultModel(this);
			addListListener(model);
		}
		return model;
	}

	/**
	 * Compares two Object[] rows on one column through compareObject; descending order swaps the
	 * two sides.
	 */
	class DataComparator implements Comparator<Object> {

		private final int index;
		private final boolean ascendingOrder;

		public DataComparator(int index, boolean ascendingOrder) {
			this.index = index;
			this.ascendingOrder = ascendingOrder;
		}

		@Override
		public int compare(Object ob1, Object ob2) {
			if (ob1 != null && ob2 != null) {
				Object[] d1 = (Object[]) ob1;
				Object[] d2 = (Object[]) ob2;
				Object c1 = index > 0 && index < d1.length ? ascendingOrder ? d1[index] : d2[index] : null;
				Object c2 = index > 0 && index < d2.length ? ascendingOrder ? d2[index] : d1[index] : null;
				return compareObject(c1, c2);
			}
			return 0;
		}
	}

	/**
	 * A null sorts before a non-null and two nulls are equal. Same-type pairs use their natural
	 * order, ImProcessor by width and Color by its string form; mismatched or other types compare
	 * as 0.
	 */
	public static int compareObject(Object c1, Object c2) {
		if (c1 != null && c2 != null) {
			if (c1 instanceof ImProcessor && c2 instanceof ImProcessor) {
				return new Double(((ImProcessor) c1).width).compareTo(new Double(((ImProcessor) c2).width));
			} else if (c1 instanceof Color && c2 instanceof Color) {
				return c1.toString().compareTo(c2.toString());
			} else if (c1 instanceof Double && c2 instanceof Double) {
				return ((Double) c1).compareTo((Double) c2);
			} else if (c1 instanceof Float && c2 instanceof Float) {
				return ((Float) c1).compareTo((Float) c2);
			} else if (c1 instanceof Integer && c2 instanceof Integer) {
				return ((Integer) c1).compareTo((Integer) c2);
			} else if (c1 instanceof String && c2 instanceof String) {
				return ((String) c1).compareTo((String) c2);
			} else if (c1 instanceof ImProcessor && c2 instanceof ImProcessor) {
				return new Double(((ImProcessor) c1).width).compareTo(new Double(((ImProcessor) c2).width));
			} else if (c1 instanceof Color && c2 instanceof Color) {
				return c1.toString().compareTo(c2.toString());
			} else if (c1 instanceof Boolean && c2 instanceof Boolean) {
				return ((Boolean) c1).compareTo((Boolean) c2);
			} else if (c1 instanceof ColoredLabel && c2 instanceof ColoredLabel) {
				return ((ColoredLabel) c1).compareTo((ColoredLabel) c2);
			} else if (c1 instanceof Value && c2 instanceof Value) {
				return ((Value) c1).compareTo((Value) c2);
			} else if (c1 instanceof TextValue && c2 instanceof TextValue) {
				return ((TextValue) c1).compareTo((TextValue) c2);
			} else if (c1 instanceof Color && c2 instanceof Color) {
				return c1.toString().compareTo(c2.toString());
			} else if (c1 instanceof AbstractValue && c2 instanceof AbstractValue) {
				return ((AbstractValue) c1).compareTo((AbstractValue) c2);
			}
		} else {
			if (c1 == null && c2 != null) {
				return -1;
			} else if (c1 != null && c2 == null) {
				return 1;
			}
		}
		return 0;
	}

	public boolean setSilent(boolean silent) {
		return setSilent(silent, false);
	}

	/**
	 * Returns this result's previous state so callers can restore it; recursive sets the same flag
	 * on all descendants without saving theirs.
	 */
	public boolean setSilent(boolean silent, boolean recursive) {
		final boolean wasSilent = isSilent;
		isSilent = silent;
		if (recursive) {
			for (Result ro : getSubResult(false)) {
				if (ro != null) {
					ro.setSilent(silent, recursive);
				}
			}
		}
		return wasSilent;
	}

	public boolean isSilent() {
		return isSilent;
	}

	/**
	 * An unknown name returns 0, the "*none*" entry.
	 */
	public static int getStatIndex(String statString) {
		for (int i = 0; i < STATISTIC_NAME.length; i++) {
			if (STATISTIC_NAME[i].equals(statString)) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public FormatTable getFormat() {
		return resultTemplate.getFormat();
	}

}
