package ch.soltarex.gui;

/**
 * Advances the selection of the progress control by one step, starting again 
 * at zero after the maximum.
 * @see ProgressControl
 */

class IndexCycler implements Runnable {
	private final ProgressControl owner;
	
	IndexCycler(ProgressControl owner) {
		this.owner = owner;
	}
	
	/**
	 * The selection wraps to 0 after the maximum; with maximum 3 it runs 0, 1, 2, 3, 0. Nothing
	 * happens once the control is disposed.
	 */
	public void run() {
		if(!owner.control.isDisposed()) {
			int selection = ProgressControl.getSelectionOf(owner);
			if(selection < ProgressControl.getMaximumOf(owner)) {
				ProgressControl.setSelectionOf(owner,selection+1);
			}
			else {
				ProgressControl.setSelectionOf(owner,0);
			}
		}
	}
}
