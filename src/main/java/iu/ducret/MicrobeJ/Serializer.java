package iu.ducret.MicrobeJ;

import java.io.Serializable;

public class Serializer implements Runnable {

	public Serializer(Serializable p0, String p1) {
	}

	public Serializer(Serializable p0, String p1, long p2) {
	}

	public static void writeObject(Serializable p0, String p1) {
	}

	public static void writeObject(Serializable p0, String p1, long p2) {
	}

	public static Object readObject(String p0) {
		return null;
	}

	public static Object readObject(String p0, boolean p1) {
		return null;
	}

	@Override
	public void run() {
	}
}
