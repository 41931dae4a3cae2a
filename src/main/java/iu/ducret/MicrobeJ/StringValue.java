package iu.ducret.MicrobeJ;

/**
 * A text with details, e.g. the behaviour of a trajectory with its "index" and flags.
 */
public class StringValue extends TextValue {

	public StringValue(String text) {
		super(text);
	}
}
