package iu.ducret.MicrobeJ;

public interface ListListener {

	void listChanged();

	void listOverlayChanged();

	void listUpdated();
}
