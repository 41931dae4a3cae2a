package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class Sector extends Particle {

	public Sector(String p0, Contour p1, Parameter p2) {
		super(p0, p1, p2);
	}

	public ArrayList<Particle> getSector() {
		return null;
	}
}
