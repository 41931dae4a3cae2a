package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

public class MicrobeJMenuRightButtonUI extends BasicButtonUI {

	public MicrobeJMenuRightButtonUI() {
	}
}
