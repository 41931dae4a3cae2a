package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ListOfFilament extends ListOfParticle {

	public ListOfFilament(Property p0) {
	}

	public static ArrayList<Particle> get(ImMask p0, int p1, int p2, Parameter p3) {
		return null;
	}
}
