package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * The plain look of buttons: what BasicButtonUI paints.
 */
public class MicrobeJButtonUI extends BasicButtonUI {
}
