/*
 * Clears the row selection of the holder's list-tab grid when the thread runs.
 */
package de.fendelix.jkh.ticket.confirmation;

class RedrawGridThread extends Thread {
	final ConfirmationPanel listHolder;

    RedrawGridThread(ConfirmationPanel holder) {
    	listHolder = holder;
    }
    
    @Override
    public void run() {
    	listHolder.listTab.getTable().clearSelection();
    }
}
