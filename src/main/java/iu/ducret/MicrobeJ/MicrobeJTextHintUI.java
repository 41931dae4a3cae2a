package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

public class MicrobeJTextHintUI extends BasicTextFieldUI {

	public MicrobeJTextHintUI(String p0) {
	}
}
