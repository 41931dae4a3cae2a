package iu.ducret.MicrobeJ;

import java.util.ArrayList;

public class PositionList extends ArrayList<Particle> {

	public PositionList() {
	}

	public void setImSignal(ImSignal p0) {
	}

	public ImSignal getImSignal() {
		return null;
	}
}
