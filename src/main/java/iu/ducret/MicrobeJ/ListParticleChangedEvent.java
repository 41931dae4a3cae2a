package iu.ducret.MicrobeJ;

/**
 * Change of a list of particles, handed to its listeners and time particles.
 * Types: 1 added, 2 removed, 3 accepted or rejected, 4 detected, 5 cleared, 0
 * other; the position is -1 when the particles may lie at several positions.
 */
public class ListParticleChangedEvent {

	private final int type;
	private final Particle[] particles;
	private final int position;

	public ListParticleChangedEvent() {
		this(0);
	}

	public ListParticleChangedEvent(int type) {
		this(type, new Particle[0]);
	}

	public ListParticleChangedEvent(int type, Particle[] particles) {
		this(type, particles, -1);
	}

	public ListParticleChangedEvent(int type, Particle particle, int position) {
		this(type, new Particle[] { particle }, position);
	}

	public ListParticleChangedEvent(int type, Particle[] particles, int position) {
		this.type = type;
		this.particles = particles;
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public int getType() {
		return type;
	}

	public Particle[] getParticles() {
		return particles;
	}
}
