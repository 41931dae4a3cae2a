package iu.ducret.MicrobeJ;

public class ListValue extends TextValue {

	public ListValue(int p0, int p1) {
	}

	public ListValue(int p0, int p1, int p2) {
	}

	public ListValue(String[] p0, int[] p1, int[] p2) {
	}

	public ListValue(String[] p0, int[] p1, int[] p2, int[] p3) {
	}
}
