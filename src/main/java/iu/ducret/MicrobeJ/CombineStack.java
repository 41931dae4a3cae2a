package iu.ducret.MicrobeJ;

/**
 * Named by MJ's static field cStack; the first commit calls nothing on it.
 */
public class CombineStack {
}
