package iu.ducret.MicrobeJ;

/**
 * Receives the SwitchPanel header's commands; indices are 0-based.
 */
public interface SwitchPanelListener {

	void selectPanel(int index);

	void addPanel(int index);

	void removePanel(int index);

	void updatePanel();
}
