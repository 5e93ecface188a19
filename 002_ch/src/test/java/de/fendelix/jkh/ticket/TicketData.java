package de.fendelix.jkh.ticket;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

/**
 * Seeds ticket tables as a server response leaves them in the data folder, through TableHandle
 * (shared by the ticket tests).
 */
public final class TicketData {

	private TicketData() {
	}

	/** Writes table name+key: the first row holds the column ids, the others the values. */
	public static void write(String name, String key, String[]... rows) {
		StringBuilder text = new StringBuilder();
		for (String[] row : rows) {
			if (text.length() > 0) {
				text.append(ConfigBundle.getDeleteRowChar());
			}
			text.append(String.join(String.valueOf(ConfigBundle.getDeleteColumnChar()), row));
		}
		char[] chars = text.toString().toCharArray();
		TableHandle table = TableHandle.openKeyed(name, key);
		table.activate();
		table.load('O', chars, 0, chars.length);
		table.write();
		table.close();
	}

	/** Drops every ticket table again. */
	public static void clear() {
		String[] names = {"TicketOverview", "Ticket", "TicketMaterial", "TicketDocuments", "TicketHistory", "TicketHistoryDetails"};
		for (String name : names) {
			TableHandle.discard(name, "");
		}
	}

	/** One ticket with its overview row, record, material, document and history tables. */
	public static void ticket(String key, String status) {
		String[] ids = {"TioTicketNo", "TioStatus", "TioStatusTxt", "TioCustomer", "TioCity", "TioServGroup", "TioDesc", "__key__"};
		String[] values = {key, status, "open", "Miller Ltd", "Bern", "S", "Pump leaks", key};
		TableHandle overview = TableHandle.open("TicketOverview");
		overview.activate();
		int row = overview.getRowCount();
		if (row == 0) {
			overview.close();
			write("TicketOverview", "", ids, values);
		} else {
			overview.appendRow();
			for (int i = 0; i < ids.length; i++) {
				overview.setField(row, ids[i], values[i]);
			}
			overview.write();
			overview.close();
		}
		write("Ticket", key, new String[] {"TidMaiPrio", "TidMaiDesc", "TidMaiCaller", "TidEqaName1", "TidEqaCity", "TidEqaCountry", "TidEqdEqNo",
				"TidEqdEqTxt", "TidNocText", "TidTxtText", "TidParCusName1", "TidParCusCity", "StaIntStatus", "TidIntOrderTyp", "__key__"},
				new String[] {"1", "Pump leaks", "Mr Caller", "Miller & Sons", "Bern", "CH", "EQ-77", "Pump P3", "Seal worn", "Ring first", "Miller Ltd",
						"Thun", status, "S", key});
		write("TicketMaterial", key, new String[] {"TidMatMatNo", "TidMatDesc", "TidMatQuan", "TidMatUnit", "__key__"},
				new String[] {"100-1", "Pump seal", "2", "PC", "1"});
		write("TicketDocuments", key, new String[] {"TidDocName", "TidDocPath", "__key__"}, new String[] {"plan.pdf", "", "1"});
		write("TicketHistory", key, new String[] {"TidHisDay", "TidHisTicketNo", "TidHisText", "TidHisTechnician", "TidHidTxtCode", "TidHidTxtConf", "__key__"},
				new String[] {"20240105", "4700", "Seal changed", "Tom", "R1", "Seal changed twice", key + "-1"});
		write("TicketHistoryDetails", key + "-1", new String[] {"TidHidMatMatno", "TidHidMatDesc", "TidHidMatQuan", "__key__"},
				new String[] {"100-1", "Pump seal", "1", "1"});
	}
}
