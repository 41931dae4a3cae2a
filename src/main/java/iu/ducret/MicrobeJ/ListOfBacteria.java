package iu.ducret.MicrobeJ;

/**
 * Bacteria (MODE_DETECTION 2): the particles outlined by the contours of the
 * bacteria channel's mask
 */
public class ListOfBacteria extends ListOfParticle {

	private static final long serialVersionUID = 1L;

	public ListOfBacteria() {
		this(null);
	}

	public ListOfBacteria(Property p) {
		super(p);
		if (!parameters.contains("MODE_DETECTION"))
			parameters.set("MODE_DETECTION", 2);
	}

	@Override
	public String getLabel() {
		return "Bacteria";
	}

	@Override
	public ListOfParticle newList() {
		return new ListOfBacteria();
	}
}
