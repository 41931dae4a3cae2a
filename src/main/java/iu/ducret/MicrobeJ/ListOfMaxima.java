package iu.ducret.MicrobeJ;

/**
 * Maxima (foci): local maxima more prominent than TOLERANCE when the key is
 * there, else the spots of the thresholded mask
 */
public class ListOfMaxima extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfMaxima(Property p) {
		super(p);
	}

	@Override
	public String getLabel() {
		return "Maxima";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfMaxima(null);
	}
}
