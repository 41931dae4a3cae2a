package iu.ducret.MicrobeJ;

import javax.swing.table.AbstractTableModel;

public class EditListTableModel extends AbstractTableModel implements ListListener {

	public EditListTableModel(EditList p0) {
	}

	@Override
	public void listChanged() {
	}

	@Override
	public void listOverlayChanged() {
	}

	@Override
	public void listUpdated() {
	}
	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public int getColumnCount() {
		return 0;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return null;
	}

}
