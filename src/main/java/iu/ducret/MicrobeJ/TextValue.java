package iu.ducret.MicrobeJ;

/**
 * A text with details.
 */
public class TextValue extends AbstractValue {

	private final String text;

	public TextValue(String text) {
		this.text = text;
	}

	public String getS() {
		return text;
	}

	/** identifies the value apart from its text (the experiment's or the particle's id) */
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public Object get() {
		return text;
	}
}
