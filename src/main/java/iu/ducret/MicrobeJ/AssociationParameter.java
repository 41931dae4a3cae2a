package iu.ducret.MicrobeJ;

import java.io.Serializable;

/**
 * The association of a particle list with another (ASSOCIATION, ASSOCIATION_INDEX).
 */
public class AssociationParameter implements Serializable {

	private final boolean associated;

	public AssociationParameter(Parameter parameter) {
		associated = parameter.getB("ASSOCIATION", false);
	}

	/** @return true when the list is associated, so its panel shows the association */
	public boolean isDisplayed() {
		return associated;
	}
}
