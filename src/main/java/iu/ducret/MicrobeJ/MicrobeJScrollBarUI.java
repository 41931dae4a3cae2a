package iu.ducret.MicrobeJ;

import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The plain look of scroll bars: what BasicScrollBarUI paints.
 */
public class MicrobeJScrollBarUI extends BasicScrollBarUI {
}
