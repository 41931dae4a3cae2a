package iu.ducret.MicrobeJ;

/**
 * Told when a list changes: its items (listChanged), their shapes (listOverlayChanged) or their values (listUpdated).
 */
public interface ListListener {

	void listChanged();

	void listOverlayChanged();

	void listUpdated();
}
