package iu.ducret.MicrobeJ;

/**
 * A panel that a PanelTreeNode holds and a PanelTreeFrame shows when the node is selected.
 */
public interface PanelTree {
}
