package iu.ducret.MicrobeJ;

import java.util.ArrayList;

/**
 * The particles of a list at one position, with the image signal they are
 * measured on
 */
public class PositionList extends ArrayList<Particle> {

	private static final long serialVersionUID = 1L;
	private transient ImSignal signal;

	public PositionList() {
	}

	public void setImSignal(ImSignal signal) {
		this.signal = signal;
	}

	public ImSignal getImSignal() {
		return signal;
	}
}
