package iu.ducret.MicrobeJ;

/**
 * Bacteria detection: the label its tester shows
 */
public class Bacteria {

	/**
	 * @param mode detection mode (MODE_DETECTION numbering: 2 bacteria, 3 filaments)
	 */
	public static String getTestLabel(int mode) {
		return Particle.getTestLabel(mode);
	}
}
