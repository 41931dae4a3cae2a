package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * The plain look of text fields: what BasicTextFieldUI paints.
 */
public class MicrobeJTextUI extends BasicTextFieldUI {
}
