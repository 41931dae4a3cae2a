package iu.ducret.MicrobeJ;

/**
 * Named by MJ's static field sSot; the first commit calls nothing on it.
 */
public class Snapshot {
}
