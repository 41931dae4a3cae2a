package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Pole implements Serializable {

	public FloatPoint center;

	public FloatPoint tip;

	public double getCenterDistWith(Pole p0) {
		return 0;
	}
}
