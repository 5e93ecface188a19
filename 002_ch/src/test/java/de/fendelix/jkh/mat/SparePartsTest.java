/*
 * Tests the spare-parts catalogue search on locally seeded tables. part() builds a full catalogue
 * row, and catalogue() seeds three parts and is reused by MatOrderTest. The tests type into the
 * search fields and compare the shown columns and the message bar.
 */
package de.fendelix.jkh.mat;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.messageBar;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static de.fendelix.jkh.mat.MatData.column;
import static de.fendelix.jkh.mat.MatData.page;
import static de.fendelix.jkh.mat.MatData.type;
import static org.junit.Assert.assertEquals;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TablePanel;

import org.junit.After;
import org.junit.Test;

/** M5: searching the spare-parts catalogue by material number and by description; none and too many found. */
public class SparePartsTest {

	/** The catalogue's columns in the order the search result is read back. */
	static final String[] COLUMNS = {"SpaMatNbr", "SpaMatDesc", "SpaUnit", "SpaReturnFlag", "SpaBatchFlag", "SpaFlagChange", "SpaFlagDiscount",
			"SpaCurrency", "SpaListPrice", "SpaFuturePrice", "SpaFuturePriceValFrom", "SpaFollowUpArticle", "SpaMatStatus", "SpaMatStatusTxt", "__key__"};

	static String[] part(String number, String desc, String unit) {
		// Every row gets EUR 12.50 as its list price, and the number doubles as __key__, so keys
		// are unique as long as the numbers are.
		return new String[] {number, desc, unit, "", "", "", "", "EUR", "12.50", "", "", "", "", "", number};
	}

	static void catalogue() throws Exception {
		table("SpareParts", "", COLUMNS, part("100-1", "Pump seal", "PC"), part("200-7", "Filter", "PC"), part("300-2", "Seal kit", "SET"));
	}

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	@Test
	public void searchByNumberAndByDescription() throws Exception {
		MainFrame frame = RunningProgram.start();
		catalogue();
		command("MenuSpareParts");
		TablePanel list = (TablePanel) page();
		// fields: material no., description
		type(0, "200", true);
		// Enter in the number field started the search, and 200 matched only 200-7.
		assertEquals("200-7", column(list.getTable(), "SpaMatNbr"));
		type(1, "seal", false);
		// CmdSlc runs the search for the typed description; seal matches Pump seal and Seal kit
		// regardless of case.
		ui(() -> list.handleCommand("CmdSlc"));
		assertEquals("Pump seal,Seal kit", column(list.getTable(), "SpaMatDesc"));
		assertEquals("12.50,12.50", column(list.getTable(), "SpaListPrice"));
		// no match: the caller's message, the last result stays
		type(0, "999", false);
		ui(() -> list.handleCommand("CmdSlc"));
		assertEquals(new ConfigBundle("material").getString("MsgNoEntries"), messageBar(frame));
		assertEquals("100-1,300-2", column(list.getTable(), "SpaMatNbr"));
	}

	@Test
	public void tooManyMatchesAskToNarrowTheSearch() throws Exception {
		MainFrame frame = RunningProgram.start();
		// 1000 parts plus the header row; all of them match screw, so the search is refused with
		// the too-many message.
		String[][] rows = new String[1001][];
		rows[0] = COLUMNS;
		for (int i = 1; i < rows.length; i++) {
			rows[i] = part("4-" + i, "Screw", "PC");
		}
		table("SpareParts", "", rows);
		command("MenuSpareParts");
		type(1, "screw", true);
		assertEquals(new ConfigBundle("material").getString("MsgTooManyEntries"), messageBar(frame));
		// The three-part catalogue is restored, so later tests in the JVM see the usual data.
		catalogue();
	}
}
