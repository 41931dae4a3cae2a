package iu.ducret.MicrobeJ;

import java.util.ArrayList;

/**
 * Filaments (MODE_DETECTION 3): elongated particles outlined by the contours of
 * the mask, measured along their skeleton
 */
public class ListOfFilament extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfFilament(Property p) {
		super(p);
	}

	public static ArrayList<Particle> get(ImMask mask, int channel, int position, Parameter p) {
		return ListOfParticle.get(mask, channel, position, p, null);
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
