package iu.ducret.MicrobeJ;

import ij.Prefs;

/** Threads, one per processor, that are started and joined together */
public class MultiThread {

	public Thread[] threads = new Thread[Prefs.getThreads()];

	private volatile boolean interrupted;

	/** Marks the run as aborted and interrupts the other threads */
	public void interrupt() {
		interrupted = true;
		for (Thread thread : threads)
			if (thread != null && thread != Thread.currentThread())
				thread.interrupt();
	}

	/** Starts the threads and waits until all of them end */
	public void startAndJoin() {
		for (Thread thread : threads)
			if (thread != null)
				thread.start();
		try {
			for (Thread thread : threads)
				if (thread != null)
					thread.join();
		} catch (InterruptedException e) {
			interrupt();
		}
	}

	public boolean isInterrupted() {
		return interrupted;
	}
}
