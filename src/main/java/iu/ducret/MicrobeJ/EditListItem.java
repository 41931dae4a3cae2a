package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import java.util.Set;

public interface EditListItem {

	void set(String p0, Object p1);

	boolean fitCriteria(String p0);

	boolean isItemActive();

	boolean setItemActive(boolean p0);

	void setItemVisible(boolean p0);

	boolean isItemVisible();

	boolean isChildOf(String p0);

	Set<String> keys();

	void setValueAt(int p0, Object p1);

	Object getValueAt(int p0, Heading p1);

	Overlay getItemOverlay();

	Overlay setItemToOverlay(Overlay p0);

	Overlay setSelectedItemToOverlay(Overlay p0);

	boolean isItemSelected(int p0, int p1, int p2, DoublePolygon p3);

	boolean isItemSelected(int p0, int p1, int p2, double p3, double p4);

	boolean contains(ImPlus p0);

	boolean contains(ImagePlus p0);
}
