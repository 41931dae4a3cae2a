package iu.ducret.MicrobeJ;

import java.awt.Color;

/**
 * An entry of a front end's warnings and errors list: the type that MJ.show passes (0 status, 1
 * warning, 2 error) and its text.
 */
public class Status {

	public static final String[] TYPE_NAME = {"Status", "Warning", "Error"};
	public static final Color[] TYPE_COLOR = {Color.DARK_GRAY, new Color(204, 102, 0), Color.RED};
	private final int type;
	private final String text;

	public Status(int type, String text) {
		this.type = type < 0 || type >= TYPE_NAME.length ? 0 : type;
		this.text = text;
	}

	public Color getColor() {
		return TYPE_COLOR[type];
	}

	@Override
	public String toString() {
		return TYPE_NAME[type] + ": " + text;
	}
}
