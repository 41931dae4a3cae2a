package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Heading implements Serializable {

	public String getLabel() {
		return null;
	}
}
