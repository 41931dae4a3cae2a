package iu.ducret.MicrobeJ;

/**
 * The editor of a particle list (ListOfParticle.edit): the tree of the list, its sub-lists and
 * time particles, with the panel of the selected node.
 */
public class EditTreeFrame extends PanelTreeFrame {

	public EditTreeFrame(ListOfParticle list) {
		super("Edit " + list.getTitle(), list);
	}
}
