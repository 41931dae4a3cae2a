package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import java.util.ArrayList;

/**
 * A list that an edit panel shows and changes: its items, its table model and format, its overlay.
 */
public interface EditList {

	void updateParametersPanel();

	ParameterPanel getParametersPanel(ParentPanel parent);

	Overlay getImOverlay(ImPlus image, boolean showChilds);

	void reset();

	ArrayList<? extends EditListItem> getListItem();

	void updateChildList();

	void addObject(Object object);

	void removeObject(ArrayList<Object> list);

	EditListTableModel getModel();

	FormatTable getFormat();
}
