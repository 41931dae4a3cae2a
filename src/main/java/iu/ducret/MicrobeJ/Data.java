package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import java.util.ArrayList;

public class Data extends Property implements EditListItem {

	public Data() {
	}

	public Data(Property p0) {
	}

	public void setOverlay(Overlay p0) {
	}

	public void setOverlaySelected(Overlay p0) {
	}

	public void setResult(Result p0) {
	}

	public void addChilds(ArrayList<Data> p0) {
	}

	public void setParent(Data p0) {
	}

	public Data getParent() {
		return null;
	}

	public String getIdParent() {
		return null;
	}

	public Overlay getOverlay() {
		return null;
	}

	@Override
	public boolean isItemActive() {
		return false;
	}

	@Override
	public boolean setItemActive(boolean p0) {
		return false;
	}

	@Override
	public void setItemVisible(boolean p0) {
	}

	@Override
	public boolean isItemVisible() {
		return false;
	}

	@Override
	public boolean isChildOf(String p0) {
		return false;
	}

	@Override
	public void setValueAt(int p0, Object p1) {
	}

	@Override
	public Object getValueAt(int p0, Heading p1) {
		return null;
	}

	@Override
	public Overlay getItemOverlay() {
		return null;
	}

	@Override
	public Overlay setItemToOverlay(Overlay p0) {
		return null;
	}

	@Override
	public Overlay setSelectedItemToOverlay(Overlay p0) {
		return null;
	}

	@Override
	public boolean isItemSelected(int p0, int p1, int p2, DoublePolygon p3) {
		return false;
	}

	@Override
	public boolean isItemSelected(int p0, int p1, int p2, double p3, double p4) {
		return false;
	}
}
