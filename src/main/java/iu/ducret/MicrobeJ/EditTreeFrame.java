package iu.ducret.MicrobeJ;

public class EditTreeFrame extends PanelTreeFrame {

	public EditTreeFrame(ListOfParticle p0) {
	}
}
