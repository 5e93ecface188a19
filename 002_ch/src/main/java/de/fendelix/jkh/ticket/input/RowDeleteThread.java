/*
 * A thread that, when run, activates the ticket table's handle and reselects the row whose key
 * matches the page owner's key.
 */
package de.fendelix.jkh.ticket.input;

class RowDeleteThread extends Thread
{
    final TicketListPage owner;

    RowDeleteThread(TicketListPage owner)
    {
        super();
        this.owner= owner;
    }

	@Override
	public void run()
	{
	    owner.ticketTable.getTableHandle().activate();

	    int selectedRow= owner.ticketTable.getTable().findRow2("__key__", 0,
	    	owner.owner.getKey(), true);

	    // A result of -1 or lower leaves the selection unchanged.
	    if(selectedRow > -1)
	    {
	    	owner.ticketTable.getTable().setSelectedCell(selectedRow, 0);
		}

	}
}
