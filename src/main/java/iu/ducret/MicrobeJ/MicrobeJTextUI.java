package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

public class MicrobeJTextUI extends BasicTextFieldUI {

	public MicrobeJTextUI() {
	}
}
