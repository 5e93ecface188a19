/*
 * Enters an on-the-fly ticket through OnTheFlyTicketDialog and checks what CmdSav writes to the
 * OnTheFlyTicket file under AppPaths.dataPath. open starts the program and runs a menu command,
 * fill types the FORM values panel by panel, and saved reads the stored file as UTF-8. The After
 * method goes home and discards the OnTheFlyTicket table so that each test starts without a saved
 * ticket.
 */
package de.fendelix.jkh.ticket.input;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;

/** Offline part: enter an on-the-fly ticket and save it (the send is a server job). */
public class OnTheFlyTicketTest {

	/**
	 * Each row holds a panel name followed by field and value pairs, so odd indices are field
	 * names and the next index is the value; devicePanel, with length 7, has pairs at 1, 3 and 5.
	 */
	private static final String[][] FORM = {
			{"equipmentAddressPanel", "TidEqaName1", "Miller Ltd", "TidEqaStreet", "Main St 1", "TidEqaCity", "Bern", "TidEqaCountry", "CH", "TidEqaPostcode", "3000"},
			{"devicePanel", "TidEqdEqNo", "EQ-9", "TidEqdEqTxt", "Boiler", "TidEqdRoom", "Cellar"},
			{"serviceAddressPanel", "TidMaiPrio", "1", "TidMaiDesc", "No heat", "TidMaiStartDate", "20250110", "TidMaiStartTime", "080000", "TidMaiEndDate", "20250110",
					"TidMaiEndTime", "100000", "TidMaiCaller", "Mrs Caller"},
			{"partyPanel", "TidParCusName1", "Miller Ltd", "TidParCusStreet", "Main St 1", "TidParCusCity", "Bern", "TidParCusPostcode", "3000", "TidParCusCountry", "CH"},
			{"maintenancePanel", "TofMaiDeviceGrp", "B", "TofMaiDevice", "B1", "TofMaiProblemGrp", "P", "TofMaiProblem", "P1", "TofMaiDesc", "Burner off"}};

	@After
	public void home() throws Exception {
		command("CmdHom");
		ui(() -> {
			TableHandle.discard("OnTheFlyTicket", "");
			return null;
		});
	}

	private static OnTheFlyTicketDialog open(String menu) throws Exception {
		MainFrame frame = RunningProgram.start();
		command(menu);
		return ui(() -> (OnTheFlyTicketDialog) frame.getModel());
	}

	/** Types the values of the form's tabs, leaving out the last field of the last tab if asked. */
	private static void fill(OnTheFlyTicketDialog form, boolean all) throws Exception {
		for (String[] tab : FORM) {
			RecordPanel panel = part(form, tab[0]);
			// The comparison is by reference to FORM[4]. For maintenancePanel, of length 11, a
			// partial fill ends at 9, so TofMaiDesc and its value at 9 and 10 are left out.
			int end = all || tab != FORM[4] ? tab.length : tab.length - 2;
			// A null panel skips its pairs; the install dialog has no serviceAddressPanel.
			for (int i = 1; panel != null && i < end; i += 2) {
				// The copy k is needed because the lambda may only capture an effectively final
				// variable.
				final int k = i;
				ui(() -> { panel.setField(0, tab[k], tab[k + 1]); return null; });
			}
		}
	}

	private static String saved() throws Exception {
		return new String(Files.readAllBytes(new File(AppPaths.dataPath + "OnTheFlyTicket").toPath()), "UTF-8");
	}

	@Test
	public void serviceTicketIsCheckedAndSaved() throws Exception {
		OnTheFlyTicketDialog form = open("MenuTicketOnTheFlyService");
		fill(form, false);
		// a required field left empty: its tab is shown and nothing is saved
		ui(() -> form.handleCommand("CmdSav"));
		// Tab 4, the maintenance panel holding the empty required field, must be selected.
		assertEquals(4, form.getSelectedIndex());
		// The file may be missing or left from another ticket; it only must not contain this
		// ticket's caller.
		assertFalse(new File(AppPaths.dataPath + "OnTheFlyTicket").exists() && saved().contains("Mrs Caller"));
		fill(form, true);
		ui(() -> form.handleCommand("CmdSav"));
		assertTrue(saved().contains("Mrs Caller") && saved().contains("Burner off") && saved().contains("Cellar"));
	}

	@Test
	public void installTicketHasNoServiceAddress() throws Exception {
		OnTheFlyTicketDialog form = open("MenuTicketOnTheFlyInstall");
		assertEquals(null, part(form, "serviceAddressPanel"));
		fill(form, true);
		ui(() -> form.handleCommand("CmdSav"));
		// The caller was typed only into serviceAddressPanel, which the install dialog lacks, so
		// it must not be saved.
		assertTrue(saved().contains("Burner off") && !saved().contains("Mrs Caller"));
	}
}
