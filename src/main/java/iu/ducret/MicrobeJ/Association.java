package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Association implements Serializable {

	public double dist;

	public double distT;

	public double getDist(Association p0, boolean p1) {
		return 0;
	}
}
