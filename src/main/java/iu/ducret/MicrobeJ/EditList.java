package iu.ducret.MicrobeJ;

import ij.gui.Overlay;
import java.util.ArrayList;

public interface EditList {

	void updateParametersPanel();

	ParameterPanel getParametersPanel(ParentPanel p0);

	Overlay getImOverlay(ImPlus p0, boolean p1);

	void reset();

	ArrayList<? extends EditListItem> getListItem();

	void updateChildList();

	void addObject(Object p0);

	void removeObject(ArrayList<Object> p0);

	EditListTableModel getModel();

	FormatTable getFormat();
}
