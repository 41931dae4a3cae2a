package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class ImSignal implements Serializable {

	public ImSignal(int p0, ImPlus p1, ImMask p2) {
	}
}
