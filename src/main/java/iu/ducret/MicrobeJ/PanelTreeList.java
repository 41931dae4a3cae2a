package iu.ducret.MicrobeJ;

public interface PanelTreeList {

	String getPath();

	Result getResult();

	Runnable getSerializer(String p0);

	PanelTreeNode getPanelTree();

	ImPlus[] getImages();

	PanelTreeList open(String p0);

	void save(String p0);

	String[] getFilters();

	String getListName();
}
