package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import java.util.TreeSet;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The table of an EditList: a row per item, a column per key of the items (a Heading); it follows the
 * list's changes.
 */
public class EditListTableModel extends AbstractTableModel implements ListListener {

	protected final EditList list;
	protected ArrayList<? extends EditListItem> items;
	protected ArrayList<Heading> headings;
	protected FormatTable format;
	private Class<?>[] columnClasses;

	public EditListTableModel(EditList list) {
		this.list = list;
		format = list.getFormat();
		update();
	}

	/** The items shown as rows. */
	protected ArrayList<? extends EditListItem> getItems() {
		ArrayList<EditListItem> rows = new ArrayList<>();
		for (EditListItem item : list.getListItem()) {
			if (item != null) {
				rows.add(item);
			}
		}
		return rows;
	}

	/** The labels of the columns. */
	protected String[] getLabels() {
		TreeSet<String> set = new TreeSet<>();
		for (EditListItem item : items) {
			set.addAll(item.keys());
		}
		return set.toArray(new String[0]);
	}

	protected final void update() {
		items = getItems();
		headings = new ArrayList<>();
		for (String label : getLabels()) {
			headings.add(new Heading(label));
		}
	}

	public EditListItem getItem(int row) {
		return items.get(row);
	}

	public FormatTable getFormat() {
		return format;
	}

	@Override
	public void listChanged() {
		update();
		fireTableStructureChanged();
	}

	@Override
	public void listOverlayChanged() {
		fireTableDataChanged();
	}

	@Override
	public void listUpdated() {
		items = getItems();
		fireTableDataChanged();
	}

	@Override
	public int getRowCount() {
		return items.size();
	}

	@Override
	public int getColumnCount() {
		return headings.size();
	}

	@Override
	public String getColumnName(int column) {
		return headings.get(column).getLabel();
	}

	/** Forgets the column classes, which the changed rows or columns may change. */
	@Override
	public void fireTableChanged(TableModelEvent event) {
		columnClasses = null;
		super.fireTableChanged(event);
	}

	/**
	 * Comparable for a column of numbers of one class, that the row sorter then compares by value;
	 * the table still shows it as an Object column. Kept until the table changes, as the table asks
	 * for it at each cell it draws.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		if (columnClasses == null)
			columnClasses = new Class<?>[getColumnCount()];
		if (columnClasses[column] == null)
			columnClasses[column] = getValueClass(column);
		return columnClasses[column];
	}

	private Class<?> getValueClass(int column) {
		Class<?> type = null;
		for (int row = 0; row < items.size(); row++) {
			Object value = getValueAt(row, column);
			if (value instanceof Number && (type == null || type == value.getClass()))
				type = value.getClass();
			else if (value != null)
				return Object.class;
		}
		return type != null ? Comparable.class : Object.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return items.get(row).getValueAt(column, headings.get(column));
	}
}
