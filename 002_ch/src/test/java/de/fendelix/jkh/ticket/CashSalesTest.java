/*
 * Walks through one cash sale. From the cash sales list the technician stock list is opened and a
 * stock row is picked. The list must come back with one more row, carrying the batch from stock
 * and the currency and list price from the spare parts catalogue. Before each test the Personal
 * row is pointed at stock T100 and the TechStock and SpareParts tables are seeded with the same
 * material 100-1. After each test the old stock value is written back and the tables the flow
 * touches are deleted.
 */
package de.fendelix.jkh.ticket;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.gui.TableControl;
import de.fendelix.jkh.mat.TechStockList;

/** Cash sale from own stock, the price looked up in the catalogue. */
public class CashSalesTest {

	/**
	 * Set in seed and read by the test to find the current page, since the frame's model changes
	 * as commands switch pages.
	 */
	private MainFrame frame;
	/**
	 * The Personal row's earlier PerTechStock value, written back in restore.
	 */
	private String techStock;

	/**
	 * Appends a first row when Personal is empty, so row 0 always exists before it is read or set.
	 * In that case the returned old value is that of the new row. Callers run it on the display
	 * thread through ui.
	 */
	private static String personal(String value) {
		TableHandle personal = TableHandle.open("Personal");
		personal.activate();
		if (personal.getRowCount() == 0) {
			personal.appendRow();
		}
		String old = personal.getField(0, "PerTechStock");
		personal.setField(0, "PerTechStock", value);
		personal.write();
		personal.close();
		return old;
	}

	@Before
	public void seed() throws Exception {
		frame = RunningProgram.start();
		techStock = ui(() -> personal("T100"));
		ui(() -> {
			// Batch B7 can only come from this stock row, because SpareParts has no batch column.
			// CHF and 12.50 can only come from the catalogue row. Both rows share material 100-1.
			table("TechStock", "", new String[] {"TecMatNbr", "TecMatDesc", "TecBatchNbr", "TecQuantity", "TecUnit", "TecReturnFlag", "__key__"},
					new String[] {"100-1", "Pump seal", "B7", "5", "PC", "", "1"});
			table("SpareParts", "", new String[] {"SpaMatNbr", "SpaMatDesc", "SpaUnit", "SpaReturnFlag", "SpaBatchFlag", "SpaFlagChange",
					"SpaFlagDiscount", "SpaCurrency", "SpaListPrice", "SpaFuturePrice", "SpaFuturePriceValFrom", "SpaFollowUpArticle", "SpaMatStatus",
					"SpaMatStatusTxt", "__key__"},
					new String[] {"100-1", "Pump seal", "PC", "", "X", "", "X", "CHF", "12.50", "13.00", "20250101", "", "", "", "1"});
			return null;
		});
	}

	@After
	public void restore() throws Exception {
		command("CmdHom");
		ui(() -> {
			personal(techStock);
			// Deletes the sale, stock, catalogue and query tables by name, so the next seed starts
			// with none of them.
			for (String name : new String[] {"CashSales", "TechStock", "TechStockQuery2", "SpareParts", "Query2", "QueryConvert"}) {
				TableHandle.delete(name);
			}
			return null;
		});
	}

	@Test
	public void pickFromStockTakesCataloguePrice() throws Exception {
		// The ticket module must offer the menu entry for the command below to be reachable.
		assertTrue(Arrays.asList(new jkhTicketModule().getOptions()).contains("MenuCashSales"));
		command("MenuCashSales");
		CashSalesList sales = ui(() -> (CashSalesList) frame.getModel());
		// The row count before the pick; the picked row is expected at exactly this index.
		int row = ui(() -> sales.getTable().getRowCount());
		// Switches the frame's model to the stock list; the command name is passed with its
		// leading slash as it stands.
		ui(() -> sales.handleCommand("/CmdTechStock"));
		TechStockList stock = ui(() -> (TechStockList) frame.getModel());
		ui(() -> {
			// Selects the first stock row, the only one seeded, and confirms it, which returns the
			// frame to the sales list.
			stock.getTable().setSelectedRow(0);
			return stock.handleCommand("CmdOkx");
		});
		CashSalesList back = ui(() -> (CashSalesList) frame.getModel());
		TableControl rows = back.getTable();
		assertEquals(row + 1, (int) ui(() -> rows.getRowCount()));
		assertEquals("B7", ui(() -> rows.getCellByKey("CasBatchNbr", row)));
		assertEquals("CHF", ui(() -> rows.getCellByKey("CasCurrency", row)));
		assertEquals("12.50", ui(() -> rows.getCellByKey("CasListPrice", row)));
		// amounts in pieces are rounded up
		assertFalse(ui(() -> back.cellChanged("CasAmount", row, 4, "", "2.3")));
		assertEquals("3", ui(() -> rows.getCellByKey("CasAmount", row)));
	}
}
