package de.fendelix.jkh.mat;

/**
 * Runs the MenuMatOrder command of the parent's module on its own thread.
 *
 */
class MatOrderMenuThread extends Thread {
	/**
	 * Only the parent's owner is used, and only when run.
	 */
	final MatOrderOverview parent;
	MatOrderMenuThread(MatOrderOverview parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.owner.handleCommand("MenuMatOrder");
	}
}
