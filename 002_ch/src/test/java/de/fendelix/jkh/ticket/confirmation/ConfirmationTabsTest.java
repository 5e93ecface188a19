/*
 * Exercises the detail tabs of a confirmation. Each test opens the list with fresh seeded data and
 * selects the confirmation. Edits go through the panels' own commands and cellChanged handlers on
 * the display thread. CmdSav is then run on the page, and field re-opens the stored tables to show
 * what was written. Some tests overwrite a seeded table after the list is open but before the
 * selection, so the detail loads the changed rows. The document test drives a native file dialog
 * with xdotool, so it needs an X display with that tool installed.
 */
package de.fendelix.jkh.ticket.confirmation;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.KEY;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.field;
import static ch.soltarex.gui.RunningProgram.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.eclipse.swt.widgets.Control;
import org.junit.After;
import org.junit.Test;

import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.util.mcUtilLocale;

/**
 * The tabs of a confirmation: times, material flags, costs, the record forms, documents, each saved
 * with CmdSav.
 */
public class ConfirmationTabsTest {

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/**
	 * Opens the list and selects KEY, for tests that change no table before the selection.
	 */
	private static ConfirmationPanel open() throws Exception {
		ConfirmationPanel p = ConfirmationData.openList();
		ConfirmationData.selectKey(p);
		return p;
	}

	@Test
	public void timeAndCostRowsAreAddedAndSaved() throws Exception {
		ConfirmationPanel p = open();
		TablePanel times = part(p.detailTab, "timesPanel");
		// CmdTad on the times tab: the new row takes the day of the one before
		ui(() -> times.handleCommand("CmdTad"));
		TableControl t = times.getTable();
		// Row 1 is the added row, after the seeded row 0.
		assertEquals("20261201", ui(() -> t.getCellByKey("CodTimDay", 1)));
		ui(() -> {
			// 10:00 to 11:30 starts where the seeded row ends, so the two rows do not overlap.
			t.setCellByKey("CodTimFrom", "100000", 1);
			t.setCellByKey("CodTimTo", "113000", 1);
			return null;
		});
		// CmdTad on the costs tab: the new row takes the last working day; a cost code brings its unit
		ConfirmationData.tab(p.detailTab, 2);
		ConfirmationCostTab costs = part(p.detailTab, "costsPanel");
		ui(() -> costs.handleCommand("CmdTad"));
		assertEquals("20261201", ui(() -> costs.getTable().getCellByKey("CodCosDay", 1)));
		// The known code K1 makes cellChanged return true and fills the unit KM from the cost code
		// table.
		assertTrue(ui(() -> costs.cellChanged("CodCosCode", 1, 1, "", "K1")));
		assertEquals("KM", ui(() -> costs.getTable().getCellByKey("CodCosUnit", 1)));
		// The code K9 is in no code table, and cellChanged returns false for it.
		assertFalse(ui(() -> costs.cellChanged("CodCosCode", 1, 1, "K1", "K9")));

		// The test expects CmdSav to return 0; the reads that follow take row 1, the added rows,
		// from the stored tables.
		assertEquals(0, (int) ui(() -> p.handleCommand("CmdSav")));
		assertEquals("113000", field("ConfirmationTime", KEY, 1, "CodTimTo"));
		assertEquals("KM", field("ConfirmationCost", KEY, 1, "CodCosUnit"));
	}

	@Test
	public void firstCostRowTakesTheKeys() throws Exception {
		ConfirmationPanel p = ConfirmationData.openList();
		// Both tables are emptied after the list opens but before the selection, so the detail
		// loads with no time or cost rows.
		table("ConfirmationCost", KEY);
		table("ConfirmationTime", KEY);
		ConfirmationData.selectKey(p);
		ConfirmationData.tab(p.detailTab, 2);
		ConfirmationCostTab costs = part(p.detailTab, "costsPanel");
		// the tab was clicked, so the keys (F4, typing) go to the folder until the new row takes them
		ui(() -> ((Control) part(p.detailTab, "tabFolder")).setFocus());
		ui(() -> costs.handleCommand("CmdTad"));
		// The new row must take keyboard focus away from the folder.
		assertTrue(ui(() -> ((Control) part(costs.getTable(), "table")).isFocusControl()));
		// no time row: the day falls back to today
		assertEquals(mcUtilLocale.getCurrentDay(), ui(() -> costs.getTable().getCellByKey("CodCosDay", 0)));
	}

	@Test
	public void recordTabsAreSavedIntoTheConfirmation() throws Exception {
		ConfirmationPanel p = open();
		AddressCodeForm address = part(p.detailTab, "addressPanel");
		CommentForm comments = part(p.detailTab, "commentsPanel");
		CodeMaintenanceForm maintenance = part(p.detailTab, "mailPanel");
		InstallationForm installation = part(p.detailTab, "installationPanel");
		// One field on each record form; all four are saved into the single Confirmation row.
		ui(() -> {
			address.roomField.setStringValue("R2");
			comments.internalCommentField.setStringValue("Leiter mitbringen");
			maintenance.serviceHourCounter.setStringValue("130");
			installation.tensionL2.setStringValue("235");
			return null;
		});
		ui(() -> p.handleCommand("CmdSav"));
		assertEquals("R2", field("Confirmation", KEY, 0, "CodAdrRoom"));
		assertEquals("Leiter mitbringen", field("Confirmation", KEY, 0, "CodComIntText"));
		assertEquals("130", field("Confirmation", KEY, 0, "CodMaiServHourCounter"));
		assertEquals("235", field("Confirmation", KEY, 0, "CodInsTensionL2"));

		// another cause group: the cause is cleared and chosen from that group's codes
		table("CodeCause1G2", "", new String[] {"Cod1"}, new String[] {"C7"});
		// G2 gets one cause code, C7. handle runs the form's reaction to the group field change,
		// after which CodeCause1, the table the cause is chosen from, holds C7 in its first row.
		ui(() -> {
			maintenance.causeGroupField.setStringValue("G2");
			maintenance.handle(maintenance.causeGroupField);
			return null;
		});
		assertEquals("", ui(() -> maintenance.causeField.getStringValue()));
		assertEquals("C7", field("CodeCause1", "", 0, "Cod1"));
	}

	@Test
	public void serviceOrderWithoutHeaderDataLocksAddressAndInstallation() throws Exception {
		ConfirmationData.openList();
		// Rewritten as a service order with no CodHeaderData before the selection, so the detail
		// loads this version.
		table("Confirmation", KEY, new String[] {"__key__", "CodIntOrderTyp"}, new String[] {KEY, "TioService"});
		ConfirmationPanel p = (ConfirmationPanel) ui(() -> ch.soltarex.gui.MainFrame.getInstance().getModel());
		ConfirmationData.selectKey(p);
		assertFalse(ui(() -> ((AddressCodeForm) part(p.detailTab, "addressPanel")).isEditable()));
		assertFalse(ui(() -> ((InstallationForm) part(p.detailTab, "installationPanel")).isEditable()));
		// The comments tab stays editable; only address and installation are locked.
		assertTrue(ui(() -> ((CommentForm) part(p.detailTab, "commentsPanel")).isEditable()));
	}

	@Test
	public void materialFlagsKeepIconAndStorageFlag() throws Exception {
		ConfirmationData.openList();
		// One material row that is both used and returned, shown with the used icon.
		table("ConfirmationMaterial", KEY, new String[] {"CodMatMatNo", "CodMatUnit", "CodMatUsedFlag", "CodMatReturnFlag",
				"CodMatIcon"}, new String[] {"100-1", "PC", "X", "X", "MaterialUsed.png"});
		ConfirmationPanel p = (ConfirmationPanel) ui(() -> ch.soltarex.gui.MainFrame.getInstance().getModel());
		ConfirmationData.selectKey(p);
		ConfirmationData.tab(p.detailTab, 1);
		MaterialConfirmationTab mat = part(p.detailTab, "materialsPanel");
		TableControl t = mat.getTable();
		// the storage flag can't change while the part is used
		assertFalse(ui(() -> mat.cellChanged("CodMatStorageFlag", 0, 0, "", "X")));
		// not used any more: a returned part, back into the technician's stock
		ui(() -> {
			t.setCellByKey("CodMatUsedFlag", "", 0);
			return mat.cellChanged("CodMatUsedFlag", 0, 0, "X", "");
		});
		assertEquals("MaterialRetoure.png", ui(() -> t.getCellByKey("CodMatIcon", 0)));
		assertEquals("X", ui(() -> t.getCellByKey("CodMatStorageFlag", 0)));
		// defect and returned: to the trash
		ui(() -> mat.cellChanged("CodMatDefectFlag", 0, 0, "", "X"));
		assertEquals("MaterialTrash.png", ui(() -> t.getCellByKey("CodMatIcon", 0)));
	}

	@Test
	public void documentsAreAddedFromUploadFolderAndFileChooser() throws Exception {
		// The folder is relative to the working directory. It is made absolute so it can be stored
		// as PerUploadPath with a trailing slash.
		File up = new File("upload").getAbsoluteFile();
		up.mkdirs();
		// A one-byte file, so the picker has plan.pdf to list.
		new FileWriter(new File(up, "plan.pdf")).append("x").close();
		ConfirmationPanel p = open();
		// The upload path is set after the page has opened, so CmdNew must read it when it runs
		// for the pick below to succeed.
		table("Personal", "", new String[] {"PerNo", "PerUploadPath"}, new String[] {"77", up + "/"});
		// Tab 7 is the documents tab.
		ConfirmationData.tab(p.detailTab, 7);
		TablePanel docs = part(p.detailTab, "documentsPanel");

		// CmdNew: pick from the upload folder
		later(() -> p.handleCommand("CmdNew"));
		// CmdNew opens a modal picker, which is why it was started with later; dialog waits for
		// the picker through Dialog2.getInstance.
		DocumentPicker picker = dialog(DocumentPicker.class, Dialog2::getInstance);
		ui(() -> {
			// The plan.pdf row is selected by name and confirmed. The document row is added later,
			// hence the wait below.
			picker.getTable().setSelectedCell(picker.getTable().findRow2("CodDocName", 0, "plan.pdf", true), 0);
			return picker.handleCommand("CmdOkx");
		});
		waitFor(() -> ui(() -> docs.getTable().getRowCount() == 1));
		assertEquals("plan.pdf", ui(() -> docs.getTable().getCellByKey("CodDocName", 0)));

		// CmdOpn: the file dialog, a path typed into its location field
		File other = new File(up, "foto.jpg");
		new FileWriter(other).append("x").close();
		later(() -> p.handleCommand("CmdOpn"));
		String title = new ch.soltarex.config2.ConfigBundle("ticket").getString("CodDocFileDialogTitle");
		// Waits up to 20 seconds for a window with the dialog's configured title, so the keys
		// below go to that dialog.
		new ProcessBuilder("timeout", "20", "xdotool", "search", "--sync", "--name", title).start().waitFor();
		// Ctrl+L opens the dialog's location field, into which the full path is typed next.
		new ProcessBuilder("xdotool", "key", "ctrl+l").start().waitFor();
		new ProcessBuilder("xdotool", "type", other.getPath()).start().waitFor();
		// A short pause lets the dialog take the typed path before Return confirms it.
		Thread.sleep(300);
		new ProcessBuilder("xdotool", "key", "Return").start().waitFor();
		// plan.pdf is row 0, so the chosen file lands at row 1, which the stored read checks after
		// the save.
		waitFor(() -> ui(() -> docs.getTable().getRowCount() == 2));
		ui(() -> p.handleCommand("CmdSav"));
		assertEquals("foto.jpg", field("ConfirmationDocuments", KEY, 1, "CodDocName"));
	}
}
