package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.Serializable;

public class Flag implements Serializable {

	public Flag(String p0, Color p1) {
	}
}
