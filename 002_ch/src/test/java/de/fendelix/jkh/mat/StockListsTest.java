/*
 * Tests the three stock lists on seeded local tables. Each test writes a table with a header row,
 * opens its menu, and checks what the list shows after typing into the search fields and searching
 * with Enter or CmdSlc. The field indices given to type count the visible search fields from 0.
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

/** M1 technician stock, M3 return stock (view, search, reset), M14 confirmed material. */
public class StockListsTest {

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	@Test
	public void techStockSearchByDescriptionWithEnter() throws Exception {
		RunningProgram.start();
		table("TechStock", "", new String[] {"TecMatNbr", "TecMatDesc", "TecBatchNbr", "TecQuantity", "TecUnit", "TecReturnFlag", "__key__"},
				new String[] {"100-1", "PUMP SEAL", "B1", "2", "PC", "X", "1"}, new String[] {"200-7", "FILTER", "", "5", "PC", "", "2"},
				new String[] {"300-2", "Seal kit", "B9", "1", "SET", "", "3"});
		command("MenuTechStock");
		TablePanel list = (TablePanel) page();
		// With no search, all three seeded rows show in stored order.
		assertEquals("100-1,200-7,300-2", column(list.getTable(), "TecMatNbr"));
		// fields: material no., description, batch; the description is searched case-blind
		type(1, "seal", true);
		assertEquals("PUMP SEAL,Seal kit", column(list.getTable(), "TecMatDesc"));
		// CmdUnd undoes the search, bringing back all three rows.
		ui(() -> list.handleCommand("CmdUnd"));
		assertEquals(3, (int) ui(() -> list.getTable().getRowCount()));
	}

	@Test
	public void returnStockShowsReturnFlagAndIsSearched() throws Exception {
		MainFrame frame = RunningProgram.start();
		// The return stock's flag column keeps the TecReturnFlag name of the technician stock.
		table("ReturnStock", "", new String[] {"RecMatNbr", "RecMatDesc", "RecBatchNbr", "RecQuantity", "RecUnit", "TecReturnFlag", "__key__"},
				new String[] {"500-1", "OLD PUMP", "R1", "1", "PC", "X", "1"}, new String[] {"600-2", "Broken valve", "", "2", "PC", "", "2"});
		command("MenuReturnStock");
		TablePanel list = (TablePanel) page();
		// The empty flag of the second row gives an empty item after the comma.
		assertEquals("X,", column(list.getTable(), "TecReturnFlag"));
		// Field 2 is the batch number, and R1 finds only 500-1.
		type(2, "R1", false);
		ui(() -> list.handleCommand("CmdSlc"));
		assertEquals("500-1", column(list.getTable(), "RecMatNbr"));
		type(2, "R7", false);
		ui(() -> list.handleCommand("CmdSlc"));
		// A batch with no match empties the list and shows the no-entries message, unlike the
		// catalogue search, which keeps its last result.
		assertEquals(0, (int) ui(() -> list.getTable().getRowCount()));
		assertEquals(new ConfigBundle("material").getString("MsgNoEntries"), messageBar(frame));
		// the description, case-blind
		type(1, "valve", false);
		ui(() -> list.handleCommand("CmdSlc"));
		assertEquals("600-2", column(list.getTable(), "RecMatNbr"));
	}

	@Test
	public void confirmedMaterialShowsReceiptsWithTheirFaults() throws Exception {
		RunningProgram.start();
		// Rows with status 3 and 4 are both listed; only the second carries an error text.
		table("ConfirmedMat", "", new String[] {"__stat__", "ConDate", "ConMatNbr", "ConMatDesc", "ConQuantity", "ConUnit", "ConErrorText", "__key__"},
				new String[] {"3", "20261201", "100-1", "PUMP SEAL", "2", "PC", "", "1"},
				new String[] {"4", "20261202", "200-7", "FILTER", "1", "PC", "Not booked", "2"});
		command("MenuStockConfirm");
		TablePanel list = (TablePanel) page();
		assertEquals("100-1,200-7", column(list.getTable(), "ConMatNbr"));
		// The first row's empty error text gives an empty item before the comma.
		assertEquals(",Not booked", column(list.getTable(), "ConErrorText"));
	}
}
