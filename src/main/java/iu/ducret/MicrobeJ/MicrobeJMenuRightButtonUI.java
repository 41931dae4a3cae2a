package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The plain look of the right-hand buttons of a header: what BasicButtonUI paints.
 */
public class MicrobeJMenuRightButtonUI extends BasicButtonUI {
}
