package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class MicrobeJComboBoxUI extends BasicComboBoxUI {

	public MicrobeJComboBoxUI() {
	}
}
