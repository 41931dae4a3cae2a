package iu.ducret.MicrobeJ;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

public class ResultTemplate implements Serializable {

	public ResultTemplate() {
	}

	public String getName() {
		return null;
	}

	public void setName(String p0) {
	}

	public String getShortName() {
		return null;
	}

	public FormatTable getFormat() {
		return null;
	}

	public void removeNotShowing() {
	}

	public void add(ResultTemplate p0) {
	}

	public void add(ResultSubPanel p0) {
	}

	public void addAndShow(ResultSubPanel p0) {
	}

	public void remove(ResultSubPanel p0) {
	}

	public void setResult(Result p0) throws IOException {
	}

	public void setResult(Result p0, boolean p1) {
	}

	public void show() {
	}

	public ArrayList<File> savePanel(String p0, String p1) {
		return null;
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

	public void setTypeCriteria(Object p0) {
	}

	public void setActiveHeading(Object p0) {
	}
}
