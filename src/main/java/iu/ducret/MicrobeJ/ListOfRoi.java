package iu.ducret.MicrobeJ;

import ij.gui.Overlay;

public class ListOfRoi {

	public static void copyOverlay(Overlay p0, Overlay p1) {
	}

	public static void copyOverlay(Overlay p0, Overlay p1, int p2, int p3, int p4) {
	}
}
