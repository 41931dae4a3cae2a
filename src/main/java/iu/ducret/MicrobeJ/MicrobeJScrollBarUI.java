package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicScrollBarUI;

public class MicrobeJScrollBarUI extends BasicScrollBarUI {

	public MicrobeJScrollBarUI() {
	}
}
