package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class RelativePosition implements Serializable {

	public double distPole1;
}
