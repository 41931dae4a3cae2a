package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class FloatPoint implements Serializable {

	public FloatPoint(double p0, double p1) {
	}

	public float x;

	public float y;
}
