package iu.ducret.MicrobeJ;

import java.util.ArrayList;

/**
 * Association of the particles of a sub-list with the particles of their
 * parent list
 */
public class ListOfAssociation {

	/**
	 * Associates each relevant particle of a sub-list with the relevant parent
	 * that contains its centre (the closest when several do); each parent counts
	 * its sub-particles, as MAXIMA and under the sub-list's name
	 */
	public static void setAssociation(int index, String name, ArrayList<Particle> parents,
			ArrayList<Particle> children, Parameter childParameters, Parameter parentParameters) {
		String key = name.toUpperCase().replaceAll("\\W", "_");
		for (Particle parent : parents)
			if (parent != null)
				parent.aSubParticle.clear(index);
		for (Particle child : children)
			if (child != null)
				child.setAssociation(child.isRelevant() ? getParent(child, parents) : null, index, key);
		for (Particle parent : parents)
			if (parent != null)
				parent.setSubParticleCount(index, key);
		ListOfParticle.setType(children);
	}

	private static Particle getParent(Particle child, ArrayList<Particle> parents) {
		Particle parent = null;
		for (Particle p : parents)
			if (p != null && p.isRelevant() && p.contains(child.getX(), child.getY())
					&& (parent == null || p.getDistWith(child) < parent.getDistWith(child)))
				parent = p;
		return parent;
	}
}
