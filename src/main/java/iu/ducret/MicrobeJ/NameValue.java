package iu.ducret.MicrobeJ;

/**
 * The name of a particle, identified by the particle's id.
 */
public class NameValue extends StringValue {

	public NameValue(String name) {
		super(name);
	}
}
