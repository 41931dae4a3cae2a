package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Skeleton implements Serializable {

	public Pole[] getAllPoles() {
		return null;
	}

	public Pole getPole(int p0) {
		return null;
	}

	public Pole getPole(double p0, double p1) {
		return null;
	}
}
