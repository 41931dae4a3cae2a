package iu.ducret.MicrobeJ;

public class Status {

	public Status(int p0, String p1) {
	}
}
