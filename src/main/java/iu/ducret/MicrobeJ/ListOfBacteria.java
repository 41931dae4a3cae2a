package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ListOfBacteria extends ListOfParticle {

	public ListOfBacteria() {
	}

	public ListOfBacteria(Property p0) {
	}

	public static ArrayList<Particle> get(ImMask p0, int p1, int p2, Parameter p3) {
		return null;
	}
}
