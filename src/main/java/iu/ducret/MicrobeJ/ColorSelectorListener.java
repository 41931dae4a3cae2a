/*
 * Called by ColorSelector with each colour chosen in its dialog, never on cancel.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;

public interface ColorSelectorListener {

	void selectColor(Color color);
}
