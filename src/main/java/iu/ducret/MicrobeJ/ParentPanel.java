package iu.ducret.MicrobeJ;

import java.awt.Color;

public interface ParentPanel {

	void updateColor(Color p0);
}
