package iu.ducret.MicrobeJ;

/**
 * Filaments (MODE_DETECTION 3): elongated particles outlined by the contours of
 * the mask, measured along their skeleton
 */
public class ListOfFilament extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfFilament(Property p) {
		super(p);
	}

	@Override
	public String getLabel() {
		return "Filament";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfFilament(null);
	}
}
