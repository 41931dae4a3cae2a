package iu.ducret.MicrobeJ;

public class ListParticleChangedEvent {

	public ListParticleChangedEvent() {
	}

	public ListParticleChangedEvent(int p0) {
	}

	public ListParticleChangedEvent(int p0, Particle[] p1) {
	}

	public ListParticleChangedEvent(int p0, Particle p1, int p2) {
	}

	public ListParticleChangedEvent(int p0, Particle[] p1, int p2) {
	}

	public int getPosition() {
		return 0;
	}

	public int getType() {
		return 0;
	}

	public Particle[] getParticles() {
		return null;
	}
}
