package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * The plain look of combo boxes: what BasicComboBoxUI paints.
 */
public class MicrobeJComboBoxUI extends BasicComboBoxUI {
}
