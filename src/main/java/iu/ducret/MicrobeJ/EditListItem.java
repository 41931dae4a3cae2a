package iu.ducret.MicrobeJ;

import ij.ImagePlus;
import ij.gui.Overlay;
import java.util.Set;

/**
 * An item of an EditList: a row of its table (one value per Heading) and its shapes on the images.
 */
public interface EditListItem {

	void set(String key, Object value);

	boolean fitCriteria(String criteria);

	boolean isItemActive();

	boolean setItemActive(boolean active);

	void setItemVisible(boolean visible);

	boolean isItemVisible();

	boolean isChildOf(String parentId);

	Set<String> keys();

	void setValueAt(int column, Object value);

	Object getValueAt(int column, Heading heading);

	Overlay getItemOverlay();

	Overlay setItemToOverlay(Overlay overlay);

	Overlay setSelectedItemToOverlay(Overlay overlay);

	boolean isItemSelected(int channel, int slice, int frame, DoublePolygon polygon);

	boolean isItemSelected(int channel, int slice, int frame, double x, double y);

	boolean contains(ImPlus image);

	boolean contains(ImagePlus image);
}
