package iu.ducret.MicrobeJ;

/**
 * What a PanelTreeFrame shows: a tree of panels, a result, and the files it is opened from and saved to.
 */
public interface PanelTreeList {

	String getPath();

	Result getResult();

	Runnable getSerializer(String path);

	PanelTreeNode getPanelTree();

	ImPlus[] getImages();

	PanelTreeList open(String path);

	void save(String path);

	String[] getFilters();

	String getListName();
}
