package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ResultModel extends EditListTableModel {

	public ResultModel(Result p0) {
		super(p0);
	}

	public ArrayList<Data> getActiveData() {
		return null;
	}

	public ImPlus[] getActiveImages() {
		return null;
	}

	public Object[][] getValues(String[] p0, String p1) {
		return null;
	}

	public String[] getObjectLabel(boolean p0) {
		return null;
	}

	public String[] getImageLabel() {
		return null;
	}

	public boolean isAssociationActive() {
		return false;
	}

	public boolean isShapeActive() {
		return false;
	}

	public boolean isProfileActive() {
		return false;
	}

	public Object getRawHeading() {
		return null;
	}

	public Object getTypeCriteria() {
		return null;
	}

	public Object getActiveHeading() {
		return null;
	}

	public void setRawHeading(Object p0) {
	}

	public void setCategory(Object p0) {
	}

	public void setActiveHeading(Object p0) {
	}

	public void setFormat(FormatTable p0) {
	}
}
