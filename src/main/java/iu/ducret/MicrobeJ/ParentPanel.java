package iu.ducret.MicrobeJ;

import java.awt.Color;

/**
 * The window that holds particle panels; a TypePanel hands it the colour of its first type.
 */
public interface ParentPanel {

	void updateColor(Color color);
}
