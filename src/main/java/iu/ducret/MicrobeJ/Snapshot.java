package iu.ducret.MicrobeJ;

/**
 * Held by MJ's static field snapshot; nothing calls it yet.
 */
public class Snapshot {
}
