package iu.ducret.MicrobeJ;

public interface DropperListener {

	void loadFile(String[] p0);

	void setStatus(String p0);
}
