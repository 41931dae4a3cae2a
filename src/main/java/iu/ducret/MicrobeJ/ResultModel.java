package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * The table of a Result: a row per active Data that fits the type criteria, a column per heading. The
 * headings are the keys of the rows and the raw headings (expressions added by the user), or the
 * active headings when they are set.
 */
public class ResultModel extends EditListTableModel {

	private String[] rawHeading, activeHeading;
	private String typeCriteria;

	public ResultModel(Result result) {
		super(result);
		ResultTemplate template = result.getResultTemplate();
		rawHeading = (String[]) template.getRawHeading();
		typeCriteria = (String) template.getTypeCriteria();
		activeHeading = (String[]) template.getActiveHeading();
		update();
	}

	private Result getResult() {
		return (Result) list;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Data> getRows() {
		return (ArrayList<Data>) items;
	}

	@Override
	protected ArrayList<Data> getItems() {
		return getActiveData();
	}

	@Override
	protected String[] getLabels() {
		if (activeHeading != null && activeHeading.length > 0) {
			return activeHeading;
		}
		TreeSet<String> set = new TreeSet<>(getResult().getHeadingSet(true));
		if (rawHeading != null) {
			set.addAll(Arrays.asList(rawHeading));
		}
		return set.toArray(new String[0]);
	}

	public String[] getLabels(boolean silentAccess) {
		if (!silentAccess) {
			listChanged();
		}
		String[] labels = new String[headings.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = headings.get(i).getLabel();
		}
		return labels;
	}

	public ArrayList<Data> getActiveData() {
		ArrayList<Data> rows = new ArrayList<>();
		for (Data data : getResult().toList()) {
			if (data != null && data.isActive() && (typeCriteria == null || data.fitCriteria(typeCriteria))) {
				rows.add(data);
			}
		}
		return rows;
	}

	public ImPlus[] getActiveImages() {
		ListOfImage images = new ListOfImage();
		for (Data data : getActiveData()) {
			images.addAll(data.getImages());
		}
		return images.toArray();
	}

	/**
	 * The values of the active rows that fit the split criteria (all rows when it is null or empty), one
	 * array per heading.
	 */
	public Object[][] getValues(String[] heading, String split) {
		ArrayList<Data> rows = new ArrayList<>();
		for (Data data : getActiveData()) {
			if (split == null || data.fitCriteria(split)) {
				rows.add(data);
			}
		}
		Object[][] values = new Object[heading.length][rows.size()];
		for (int i = 0; i < heading.length; i++) {
			for (int j = 0; j < rows.size(); j++) {
				values[i][j] = rows.get(j).get(heading[i]);
			}
		}
		return values;
	}

	/** The headings that hold numbers or text (not images). */
	public String[] getObjectLabel(boolean silentAccess) {
		return getLabels(silentAccess, false);
	}

	/** The headings that hold images. */
	public String[] getImageLabel() {
		return getLabels(true, true);
	}

	private String[] getLabels(boolean silentAccess, boolean image) {
		ArrayList<String> labels = new ArrayList<>();
		for (String label : getLabels(silentAccess)) {
			if (isImage(label) == image) {
				labels.add(label);
			}
		}
		return labels.toArray(new String[0]);
	}

	private boolean isImage(String heading) {
		for (Data data : getRows()) {
			Object value = data.get(heading);
			if (value != null) {
				return value instanceof ImProcessor || value instanceof ImPlus;
			}
		}
		return false;
	}

	/** Rows linked to rows of another result: the result has a parent or sub-results. */
	public boolean isAssociationActive() {
		return getResult().getParent() != null || !getResult().getSubResult().isEmpty();
	}

	/** Rows with shapes on the images. */
	public boolean isShapeActive() {
		for (Data data : getRows()) {
			if (data.getOverlay().size() > 0) {
				return true;
			}
		}
		return false;
	}

	/** Rows with profiles (arrays of values). */
	public boolean isProfileActive() {
		for (Data data : getRows()) {
			for (String key : data.keys()) {
				Object value = data.get(key);
				if (value instanceof FloatArrayValue || value instanceof float[] || value instanceof double[]) {
					return true;
				}
			}
		}
		return false;
	}

	public Object getRawHeading() {
		return rawHeading;
	}

	public Object getTypeCriteria() {
		return typeCriteria;
	}

	public Object getActiveHeading() {
		return activeHeading;
	}

	public void setRawHeading(Object rawHeading) {
		this.rawHeading = (String[]) rawHeading;
		listChanged();
	}

	public void setCategory(Object typeCriteria) {
		this.typeCriteria = (String) typeCriteria;
		listChanged();
	}

	public void setActiveHeading(Object activeHeading) {
		this.activeHeading = (String[]) activeHeading;
		listChanged();
	}

	public void setFormat(FormatTable format) {
		this.format = format;
		fireTableDataChanged();
	}
}
