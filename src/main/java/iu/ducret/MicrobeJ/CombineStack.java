package iu.ducret.MicrobeJ;

/**
 * Held by MJ's static field cStack; nothing calls it yet.
 */
public class CombineStack {
}
