package iu.ducret.MicrobeJ;

public class EditListOfParticlePanel extends EditListPanel {

	public EditListOfParticlePanel(ListOfParticle p0, boolean p1) {
	}
}
