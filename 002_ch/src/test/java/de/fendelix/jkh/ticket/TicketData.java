/*
 * Static helpers for the ticket tests that write ticket tables into the data folder the way a
 * server response leaves them. ticket() adds or creates the overview row for a key, then writes
 * that key's detail tables. This includes a history row whose own key, the ticket key plus -1,
 * keys the history details. clear() discards all six tables, so a test can start with none.
 */
package de.fendelix.jkh.ticket;

import static ch.soltarex.gui.RunningProgram.table;

import ch.soltarex.data.TableHandle;

/**
 * Seeds ticket tables as a server response leaves them in the data folder (shared by the ticket tests).
 */
public final class TicketData {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private TicketData() {
	}

	/** Drops every ticket table again. */
	public static void clear() {
		// The same six tables that ticket() writes; add any new ticket table to both lists.
		String[] names = {"TicketOverview", "Ticket", "TicketMaterial", "TicketDocuments", "TicketHistory", "TicketHistoryDetails"};
		for (String name : names) {
			// Each table is discarded with an empty key, the same key ticket() uses for
			// TicketOverview.
			TableHandle.discard(name, "");
		}
	}

	/** One ticket with its overview row, record, material, document and history tables. */
	public static void ticket(String key, String status) throws Exception {
		// ids and values are parallel arrays: value i belongs to column i, and the last pair
		// stores the ticket number as the row key.
		String[] ids = {"TioTicketNo", "TioStatus", "TioStatusTxt", "TioCustomer", "TioCity", "TioServGroup", "TioDesc", "__key__"};
		String[] values = {key, status, "open", "Miller Ltd", "Bern", "S", "Pump leaks", key};
		TableHandle overview = TableHandle.open("TicketOverview");
		overview.activate();
		// The current row count is also the index the appended row gets; with two tickets stored,
		// the new one goes to row 2.
		int row = overview.getRowCount();
		if (row == 0) {
			// When the table is empty, the handle is closed first and table() writes the overview
			// with these columns and the single row.
			overview.close();
			table("TicketOverview", "", ids, values);
		} else {
			// Otherwise the row is appended and filled column by column, so the tickets already
			// stored stay.
			overview.appendRow();
			for (int i = 0; i < ids.length; i++) {
				overview.setField(row, ids[i], values[i]);
			}
			overview.write();
			overview.close();
		}
		table("Ticket", key, new String[] {"TidMaiPrio", "TidMaiDesc", "TidMaiCaller", "TidEqaName1", "TidEqaCity", "TidEqaCountry", "TidEqdEqNo",
				"TidEqdEqTxt", "TidNocText", "TidTxtText", "TidParCusName1", "TidParCusCity", "StaIntStatus", "TidIntOrderTyp", "__key__"},
				new String[] {"1", "Pump leaks", "Mr Caller", "Miller & Sons", "Bern", "CH", "EQ-77", "Pump P3", "Seal worn", "Ring first", "Miller Ltd",
						"Thun", status, "S", key});
		table("TicketMaterial", key, new String[] {"TidMatMatNo", "TidMatDesc", "TidMatQuan", "TidMatUnit", "__key__"},
				new String[] {"100-1", "Pump seal", "2", "PC", "1"});
		table("TicketDocuments", key, new String[] {"TidDocName", "TidDocPath", "__key__"}, new String[] {"plan.pdf", "", "1"});
		// The history row is keyed key-1 so that TicketHistoryDetails below can be keyed by the
		// same value.
		table("TicketHistory", key, new String[] {"TidHisDay", "TidHisTicketNo", "TidHisText", "TidHisTechnician", "TidHidTxtCode", "TidHidTxtConf", "__key__"},
				new String[] {"20240105", "4700", "Seal changed", "Tom", "R1", "Seal changed twice", key + "-1"});
		table("TicketHistoryDetails", key + "-1", new String[] {"TidHidMatMatno", "TidHidMatDesc", "TidHidMatQuan", "__key__"},
				new String[] {"100-1", "Pump seal", "1", "1"});
	}
}
