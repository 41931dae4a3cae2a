package iu.ducret.MicrobeJ;

import java.util.ArrayList;
import javax.swing.JTextField;

public class AutoTextField extends JTextField {

	public AutoTextField() {
	}

	public void set(ArrayList<String> p0, Character[] p1) {
	}
}
