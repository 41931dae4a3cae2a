package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class AssociationParameter implements Serializable {

	public AssociationParameter(Parameter p0) {
	}

	public boolean isDisplayed() {
		return false;
	}
}
