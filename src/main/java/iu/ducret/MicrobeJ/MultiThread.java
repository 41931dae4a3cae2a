package iu.ducret.MicrobeJ;

public class MultiThread {

	public MultiThread() {
	}

	public Thread[] threads;

	public void interrupt() {
	}

	public void startAndJoin() {
	}

	public boolean isInterrupted() {
		return false;
	}
}
