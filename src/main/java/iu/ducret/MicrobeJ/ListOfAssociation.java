package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class ListOfAssociation {

	public static void setAssociation(int p0, String p1, ArrayList<Particle> p2, ArrayList<Particle> p3, Parameter p4, Parameter p5) {
	}
}
