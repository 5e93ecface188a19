/*
 * A thread that keeps its ticket list page as owner; its run method does nothing.
 */
package de.fendelix.jkh.ticket.input;

class IdleThread extends Thread
{
    final TicketListPage owner;

    IdleThread(TicketListPage owner)
    {
        super();
        this.owner= owner;
    }

	@Override
	public void run()
	{
    }
}
