package iu.ducret.MicrobeJ;

public interface SwitchPanelListener {

	void selectPanel(int p0);

	void addPanel(int p0);

	void removePanel(int p0);

	void updatePanel();
}
