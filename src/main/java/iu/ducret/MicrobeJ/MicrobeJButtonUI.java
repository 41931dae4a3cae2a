package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

public class MicrobeJButtonUI extends BasicButtonUI {

	public MicrobeJButtonUI() {
	}
}
