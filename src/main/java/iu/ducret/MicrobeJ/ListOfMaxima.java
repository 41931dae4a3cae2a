package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ListOfMaxima extends ListOfParticle {

	public ListOfMaxima(Property p0) {
	}

	public static ArrayList<Particle> get(ImMask p0, int p1, int p2, Parameter p3) {
		return null;
	}
}
