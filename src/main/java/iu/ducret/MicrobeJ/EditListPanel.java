package iu.ducret.MicrobeJ;

import javax.swing.JPanel;

public class EditListPanel extends JPanel implements PanelTree {

	public void setList(ListOfParticle p0) {
	}
}
