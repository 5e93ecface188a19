/*
 * Reactivates the holder's list and detail tables, restores the list row selected before, and
 * replays cellSelected for it so listeners follow that row.
 */
package de.fendelix.jkh.ticket.confirmation;

class RefreshOverviewThread extends Thread {
	final ConfirmationPanel listHolder;

    RefreshOverviewThread(ConfirmationPanel parameter) {
    	listHolder = parameter;
    }
    
    @Override
    public void run() {
    	
    	int selectedRow = listHolder.listTab.getTable().getSelectedRow();
    	listHolder.listTab.getTableHandle().activate();
    	listHolder.detailTab.getTableHandle().activate();
    	listHolder.listTab.getTable().setSelectedRow(selectedRow);
    	listHolder.listTab.cellSelected(selectedRow, 0);

    }
}
