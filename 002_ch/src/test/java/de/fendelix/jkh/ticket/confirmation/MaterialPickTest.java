/*
 * Drives the confirmation's material tab from start to end. pick opens the confirmation that
 * ConfirmationData selects, switches to detail tab 1 and sends a page command that brings up a
 * material list. choose selects a row there and answers the question about the replaced part.
 * materials then reads the material table after checking that tab 1 is selected again. Each test
 * seeds its source table with table before picking, and the After method returns home so the next
 * test starts from the same page.
 */
package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static ch.soltarex.gui.RunningProgram.part;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import ch.soltarex.gui.CollapsibleGroup;
import ch.soltarex.gui.FormItem;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.MessageDialog;
import ch.soltarex.gui.TableControl;
import de.fendelix.jkh.mat.SparePartsList;

/**
 * Material from the technician's stock (CmdTechStock) or the catalogue (CmdSpareParts), with the
 * part it replaces, handed over to the confirmation's material tab.
 */
public class MaterialPickTest {

	/**
	 * Sends CmdHom after every test, whether it passed or failed, so the next pick starts from the
	 * home page.
	 */
	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/** Opens 4711's material tab and sends the page command; returns the material list shown. */
	private static CollapsibleGroup pick(String command) throws Exception {
		ConfirmationPanel p = ConfirmationData.openList();
		ConfirmationData.selectKey(p);
		// Tab index 1 is the material tab; materials later asserts that the same index is selected
		// when the confirmation comes back.
		ConfirmationData.tab(p.detailTab, 1);
		ui(() -> p.handleCommand(command));
		// The cast assumes the page command replaced the frame's model with a list page; any other
		// model fails the test with a ClassCastException.
		return (CollapsibleGroup) ui(() -> MainFrame.getInstance().getModel());
	}

	/** Selects a row and answers the question about the replaced part; returns the page shown then. */
	private static Object choose(CollapsibleGroup list, int row, String answer) throws Exception {
		// Column 1 of the row is selected; the lambda returns null only because ui expects a
		// value.
		ui(() -> {
			list.getTable().setSelectedCell(row, 1);
			return null;
		});
		// CmdOkx is sent through later so that the question dialog it raises can be fetched and
		// answered below while the command is still running.
		later(() -> list.handleCommand("CmdOkx"));
		// A null answer is for lists that ask nothing, such as the second list in the catalogue
		// test.
		if (answer != null) {
			MessageDialog question = dialog(MessageDialog.class);
			ui(() -> question.handleCommand(answer));
		}
		// Waits until the model is no longer the list, so the page returned is the one the choice
		// led to.
		waitFor(() -> ui(() -> MainFrame.getInstance().getModel() != list));
		return ui(() -> MainFrame.getInstance().getModel());
	}

	private static TableControl materials() throws Exception {
		ConfirmationPanel p = (ConfirmationPanel) ui(() -> MainFrame.getInstance().getModel());
		assertEquals(1, (int) ui(() -> p.detailTab.getSelectedIndex()));
		return ((MaterialConfirmationTab) part(p.detailTab, "materialsPanel")).getTable();
	}

	@Test
	public void stockPartReplacesTheSamePart() throws Exception {
		// One stock row, 100-1, whose return flag X decides the icon of the replaced row.
		table("TechStock", "", new String[] {"TecMatNbr", "TecMatDesc", "TecQuantity", "TecUnit", "TecBatchNbr",
				"TecReturnFlag"}, new String[] {"100-1", "Filter", "4", "PC", "", "X"});
		// Answering CmdOkx makes the picked stock part also the part it replaces.
		choose(pick("CmdTechStock"), 0, "CmdOkx");
		TableControl t = materials();
		// Two rows are expected: row 0 is the used part and row 1 is the replaced one.
		assertEquals(2, (int) ui(() -> t.getRowCount()));
		assertEquals("100-1 X X MaterialUsed.png", ui(() -> t.getCellByKey("CodMatMatNo", 0) + " " + t.getCellByKey("CodMatUsedFlag", 0)
				+ " " + t.getCellByKey("CodMatStorageFlag", 0) + " " + t.getCellByKey("CodMatIcon", 0)));
		// The replaced row keeps the same number and gets the return icon, because the stock row's
		// return flag is X.
		assertEquals("100-1 MaterialRetoure.png", ui(() -> t.getCellByKey("CodMatMatNo", 1) + " " + t.getCellByKey("CodMatIcon", 1)));
	}

	@Test
	public void cataloguePartReplacesAnotherPart() throws Exception {
		// Two catalogue rows: 200-7 with return flag X and 300-2 without one.
		table("SpareParts", "", new String[] {"SpaMatNbr", "SpaMatDesc", "SpaUnit", "SpaReturnFlag"}, new String[] {"200-7",
				"PUMP", "PC", "X"}, new String[] {"300-2", "VALVE", "PC", ""});
		CollapsibleGroup used = pick("CmdSpareParts");
		search(used, "200-7");
		// This answer opens a second list, in which the replaced part is chosen.
		CollapsibleGroup replaced = (CollapsibleGroup) choose(used, 0, "CmdSparePartsOtherSpare");
		search(replaced, "300-2");
		choose(replaced, 0, null);
		TableControl t = materials();
		assertEquals("200-7 X", ui(() -> t.getCellByKey("CodMatMatNo", 0) + " " + t.getCellByKey("CodMatUsedFlag", 0)));
		// the replaced part goes to the trash: it has no return flag
		assertEquals("300-2 MaterialTrash.png", ui(() -> t.getCellByKey("CodMatMatNo", 1) + " " + t.getCellByKey("CodMatIcon", 1)));
	}

	private static void search(CollapsibleGroup list, String matNo) throws Exception {
		FormItem field = part((SparePartsList) list, "matNbrField");
		ui(() -> {
			field.setStringValue(matNo);
			return list.handleCommand("CmdSlc");
		});
		// The search must leave the sought number in the first row, otherwise choose would pick
		// the wrong part.
		assertEquals(matNo, ui(() -> list.getTable().getCellByKey("SpaMatNbr", 0)));
	}
}
