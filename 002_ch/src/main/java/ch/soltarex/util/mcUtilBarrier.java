/*
 * A reentrant lock built on this object's monitor, with the owning thread and a hold count.
 * getBarrier waits until tryGetBarrier succeeds. freeBarrier, called by the owner, decrements the
 * count and at zero frees the barrier and wakes one waiter.
 */
package ch.soltarex.util;

public class mcUtilBarrier {
	synchronized
	public void getBarrier() {
		while (!tryGetBarrier()) {
			try {
				wait();
			} catch (InterruptedException ex) {}
		}
	}

	synchronized
	public boolean tryGetBarrier() {
		if (this.owner == null) {
			this.owner = Thread.currentThread();
			this.holdCount = 1;

			return true;
		} else if (this.owner == Thread.currentThread()) {
			this.holdCount++;

			return true;
		}

		return false;
	}

	synchronized
	public void freeBarrier() {
		// Calls from a thread that does not own the barrier are ignored.
		if (getBarrierOwner() == Thread.currentThread()) {
			this.holdCount--;

			if (this.holdCount == 0) {
				this.owner = null;

				notify();
			}
		}
	}

	synchronized
	public Thread getBarrierOwner() {
		return this.owner;
	}
	
	private Thread owner;
	private int holdCount;
}
