/*
 * Runs a fixed sequence of sync requests: tickets first, then a confirmation refresh when one is
 * needed, then technician stock, then receipt stock. The counter field holds the current step;
 * start sets it to 1 and sends the first request, and onProgress moves it on. Without a
 * connection, each step calls onProgress itself so the sequence still runs to its end.
 */
package de.fendelix.jkh.system;

import ch.soltarex.data.TableHandle;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilTrace;

import de.fendelix.jkh.mat.ReturnStockResponses;
import de.fendelix.jkh.ticket.TicketXmlBuilder;

public class TicketSync implements ProgressListener
	{
	private int	counter;

	public void reset()
		{
		counter = 0;
		}

	public void start()
		{
		//in demo mode, tickets and confirmations are discarded before starting
		if (mcUtilTrace.getInstance().isDemoMode())
			{
			TableHandle.discard("Ticket", "");
			TableHandle.discard("Confirmation", "");
			}
		counter = 1;
		HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildGetTicketsRequest(), null, "responseGetTickets100");
		if (!HttpConnection2.getInstance().isConnected())
			{
			onProgress(0);
			}
		}

	//sends the requests one after another; without a connection the next step follows at once
	@Override
	public void onProgress(int iProgress)
		{
		// The checks are separate ifs, not else-ifs, so a call that finds counter 1 also runs the
		// steps for 2, 3 and 4 and ends at 5; later calls, and calls after reset, do nothing.
		if (counter == 1)
			{
			TableHandle	hndConfs;
			
			hndConfs = TableHandle.open("ConfirmationOverview");
			hndConfs.activate();
			counter = 2;
			// A refresh is sent only if some confirmation row has __stat__ '2' or '4'; in demo
			// mode the expected response is first written as a demo file.
			if (	(hndConfs.findRow("__stat__", 0, "2", true) != -1) ||
					(hndConfs.findRow("__stat__", 0, "4", true) != -1))
				{
				if (mcUtilTrace.getInstance().isDemoMode())
					{
					SyncMessageHandler.writeDemoFile(	"responseRefreshConfirmation100",
														TicketXmlBuilder.buildRefreshConfirmationResponse());
					}
				HttpConnection2.getInstance().sendMessage(	this,
															TicketXmlBuilder.buildRefreshConfirmationRequest(hndConfs),
															"requestRefreshConfirmation100",
															"responseRefreshConfirmation100");
				}
			if (!HttpConnection2.getInstance().isConnected())
				{
				onProgress(0);
				}
			}
		if (counter == 2)
			{
			counter = 3;
			HttpConnection2.getInstance().sendMessage(this, ReturnStockResponses.buildTechStockRequest(), null, "responseTechStock100");
			if (!HttpConnection2.getInstance().isConnected())
				{
				onProgress(0);
				}
			}
		if (counter == 3)
			{
			counter = 4;
			}
		if (counter == 4)
			{
			counter = 5;
			HttpConnection2.getInstance().sendMessage(	this,
														ReturnStockResponses.buildReceiptStockRequest(),
														"requestReceiptStock100",
														"responseReceiptStock100");
			}
		}
	}
