package iu.ducret.MicrobeJ;

/**
 * Receives the paths of the files dropped on a component that has a FileDropper.
 */
public interface DropperListener {

	void loadFile(String[] paths);

	void setStatus(String message);
}
