/*
 * Checks CmdConfirmationCheck rule by rule. Before each test the confirmation list is opened with
 * fresh seeded data and confirmation KEY is selected. A test rewrites one detail table on the
 * display thread, runs the check, and asserts both the start of the message bar text and the
 * detail tab the check left selected. The seeded confirmation passes as it is, so each rule is
 * triggered by breaking one thing. The stock rules open a question dialog, so there the check is
 * started with later and the dialog is answered from the test.
 */
package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.KEY;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.RunningProgram;

/** CmdConfirmationCheck, and the rules it checks tab by tab. */
public class ConfirmationCheckTest {
	/**
	 * Message texts come from the ticket bundle, so the asserts follow the configured texts rather
	 * than fixed strings.
	 */
	private static final ConfigBundle TEXT = new ConfigBundle("ticket");
	/**
	 * Set anew before every test by open().
	 */
	private ConfirmationPanel page;

	@Before
	public void open() throws Exception {
		page = ConfirmationData.openList();
		ConfirmationData.selectKey(page);
	}

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/** Runs the check; returns the tab it stopped on (-1: passed) and asserts the message. */
	private int check(String messageKey) throws Exception {
		// The check reports through the message bar; the assert prints the actual message when it
		// fails.
		ui(() -> page.handleCommand("CmdConfirmationCheck"));
		assertTrue(message(), message().startsWith(TEXT.getString(messageKey)));
		// The okay key gives -1 without reading the tab. Any other key returns the selected tab
		// index. The tests below expect 0 for the time rules, 2 for costs, 3 for the postcode and
		// 4 for the comment.
		return messageKey == "MsgConfirmationOkay" ? -1 : ui(() -> page.detailTab.getSelectedIndex());
	}

	/** Replaces the working times (day, from, to, technician per row) in the open tab. */
	private static void times(String... rows) throws Exception {
		// Four values make one row plus the header row. Eight arguments give 8/4+1 = 3 table rows;
		// values left over past a multiple of four are ignored.
		String[][] table = new String[rows.length / 4 + 1][];
		table[0] = new String[] { "CodTimDay", "CodTimFrom", "CodTimTo", "CodTimTechnicians", "CodTimCode" };
		for (int i = 1; i < table.length; i++) {
			// Row i takes values 4i-4 to 4i-1. Every row gets work code W1, which the seeded work
			// code table contains.
			table[i] = new String[] { rows[4 * i - 4], rows[4 * i - 3], rows[4 * i - 2], rows[4 * i - 1], "W1" };
		}
		ui(() -> {
			table("ConfirmationTime", KEY, table);
			return null;
		});
	}

	@Test
	public void completeConfirmationPasses() throws Exception {
		assertEquals(-1, check("MsgConfirmationOkay"));
	}

	@Test
	public void workingTimeRules() throws Exception {
		// The end lies before the start on the same day.
		times("20261201", "100000", "090000", "77");
		assertEquals(0, check("MsgEndBeforeStart"));
		times("20261201", "080000", "080000", "77");
		assertEquals(0, check("MsgEndEqualStart"));
		// Tomorrow in basic ISO form, so the future-date rule fires on whatever day the test runs.
		times(java.time.LocalDate.now().plusDays(1).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), "080000", "090000", "77");
		assertEquals(0, check("MsgDateInFuture"));
		// The same technician, with 09:30 falling inside the 08:00 to 10:00 row.
		times("20261201", "080000", "100000", "77", "20261201", "093000", "110000", "77");
		assertEquals(0, check("MsgTimeOverlap"));
		// other technician at the same time, and an end at midnight: fine
		times("20261201", "080000", "100000", "77", "20261201", "093000", "110000", "78", "20261202", "220000", "000000", "77");
		assertEquals(-1, check("MsgConfirmationOkay"));
	}

	@Test
	public void costsAddressAndCommentRules() throws Exception {
		ui(() -> {
			// Called with no rows, which empties the cost table, so the check stops on tab 2.
			table("ConfirmationCost", KEY);
			return null;
		});
		assertEquals(2, check("MsgNoCost"));
		ui(() -> {
			// A row with a quantity but no cost code gives the missing-field message on the same
			// tab.
			table("ConfirmationCost", KEY, new String[] {"CodCosQuan"}, new String[] {"1"});
			return null;
		});
		assertEquals(2, check("MsgEnterValueForField"));
		// A full cost row passes the costs tab. The four-digit postcode then fails the address
		// pattern on tab 3.
		ui(() -> {
			table("ConfirmationCost", KEY, new String[] {"CodCosCode", "CodCosQuan"}, new String[] {"K1", "1"});
			((AddressCodeForm) RunningProgram.part(page.detailTab, "addressPanel")).postcodeField.setStringValue("1234");
			return null;
		});
		assertEquals(3, check("MsgPLZMustFitPattern"));
		// Five digits pass the postcode rule. The emptied external comment then stops the check on
		// tab 4.
		ui(() -> {
			((AddressCodeForm) RunningProgram.part(page.detailTab, "addressPanel")).postcodeField.setStringValue("12345");
			((CommentForm) RunningProgram.part(page.detailTab, "commentsPanel")).externalCommentField.setStringValue("");
			return null;
		});
		assertEquals(4, check("MsgEnterValueForField"));
	}

	/** Stock 4 of 100-1, a used row of it from the stock with the quantity; the check asks. */
	private MessageDialog stockQuestion(String quantity) throws Exception {
		// Only 4 pieces of 100-1 are in stock, so a used quantity above 4 should raise the
		// question.
		table("TechStock", "", new String[] {"TecMatNbr", "TecQuantity"}, new String[] {"100-1", "4"});
		ui(() -> {
			table("ConfirmationMaterial", KEY, new String[] {"CodMatMatNo", "CodMatQuan", "CodMatStorageFlag",
					"CodMatUsedFlag"}, new String[] {"100-1", quantity, "X", "X"});
			return null;
		});
		// later starts the check without waiting for it, so the test can take the question dialog
		// it opens.
		later(() -> page.handleCommand("CmdConfirmationCheck"));
		return dialog(MessageDialog.class);
	}

	@Test
	public void usingMoreThanTheStockAsks() throws Exception {
		MessageDialog ask = stockQuestion("5");
		// Cancel stops the check on the material tab, index 1. The wait allows for the tab switch
		// coming after the dialog closes.
		ui(() -> ask.handleCommand("CmdCan"));
		waitFor(() -> ui(() -> page.detailTab.getSelectedIndex() == 1));
		later(() -> page.handleCommand("CmdConfirmationCheck"));
		MessageDialog ask2 = dialog(MessageDialog.class);
		// Confirming accepts the larger amount, and the check then runs through to the okay
		// message.
		ui(() -> ask2.handleCommand("CmdOkx"));
		waitFor(() -> message().startsWith(TEXT.getString("MsgConfirmationOkay")));
	}

	@Test
	public void decimalQuantityAboveTheStockAsks() throws Exception {
		// A fractional amount above the stock also raises the question; cancelling closes it
		// before the page is left.
		MessageDialog ask = stockQuestion("4.5");
		ui(() -> ask.handleCommand("CmdCan"));
	}
}
