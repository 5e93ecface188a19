/*
 * Takes a test user through the logon dialog. Adding the user writes an encoded password to the
 * User table, and setting the private type field to 1 enables the password change. Logging on
 * points AppPaths.dataPath and newly opened tables at the user's folder until logoff restores the
 * base path, and deleting asks first, then removes the row and the folder. The second test enables
 * strongPasswords by reflection and checks the message for each weak password. Helpers open the
 * dialog through CmdLon, fill fields on the display thread and share one User table.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Control;
import org.junit.Test;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.util.mcUtilUser;

/**
 * Add a user, change its password, log on, log off, delete the user; the strong password
 * rules. The dialog runs in its default mode 2 (normal passwords), the password change in mode 1;
 * the User table is opened as mcUtilUser.init does for "user-logon" above 0.
 */
public class LogonTest {

	@Test
	public void addChangeLogOnLogOffDelete() throws Exception {
		MainFrame frame = RunningProgram.start();
		TableHandle table = openUsers();

		LogonUserDialog d = openLogon();
		ui(() -> d.handleCommand("CmdUsa"));
		fill(d, "UsrNewName", "h9user", "UsrNewPassword", "Pw1", "UsrRetypePassword", "Pw1");
		ui(() -> d.handleCommand("CmdOkx"));
		// The expected value weighs the character codes of Pw1 by 49, 7 and 1: 80·49 + 119·7 + 49
		// = 4802. The row is found by the name in the __key__ column.
		assertEquals(Long.toString('P' * 49 + 'w' * 7 + '1'), table.getField(table.findRow("__key__", 0, "h9user", true), "UsrPassword"));

		// change password, in mode 1: a new one that differs from the retyped one is refused
		Field mode = LogonUserDialog.class.getDeclaredField("type");
		mode.setAccessible(true);
		// The mode is changed on the open dialog before CmdUsr, so the change form comes up in
		// mode 1.
		mode.set(d, 1);
		ui(() -> d.handleCommand("CmdUsr"));
		fill(d, "UsrPassword", "Pw1", "UsrNewPassword", "Pw2", "UsrRetypePassword", "Pw3");
		// The mismatched retype is refused without a message page, so the same form is filled
		// again.
		ui(() -> d.handleCommand("CmdOkx"));
		fill(d, "UsrPassword", "Pw1", "UsrNewPassword", "Pw2", "UsrRetypePassword", "Pw2");
		// The accepted change opens a modal confirmation, so the command runs later and the test
		// answers it from its own thread.
		later(() -> d.handleCommand("CmdOkx"));
		MessageDialog changed = dialog(MessageDialog.class);
		ui(() -> changed.handleCommand("CmdOkx"));

		// log on: the old password is refused, the new one accepted
		fill(d, "UsrName", "h9user", "UsrPassword", "Pw1");
		// The old password leaves the logon dialog as the current page, which the next line
		// checks.
		ui(() -> d.handleCommand("CmdOkx"));
		assertTrue(ui(() -> Dialog2.getCurrentDialog(Dialog2.getDefault()) == d));
		fill(d, "UsrPassword", "Pw2");
		ui(() -> d.handleCommand("CmdOkx"));
		// Logon ends asynchronously: both the home page's flag and the closed dialog are awaited.
		waitFor(() -> ui(() -> MainFrame.getHomePage(frame).isLoggedOn() && Dialog2.getCurrentDialog(Dialog2.getDefault()) == null));
		assertEquals("h9user", mcUtilUser.getCurrentUser());
		assertTrue(AppPaths.dataPath.endsWith("h9user/"));
		// the user's tables, also one the menus read at start, come from the user's folder
		TableHandle personal = ui(() -> TableHandle.open("Personal"));
		ui(() -> {
			personal.activate();
			personal.close();
			return null;
		});
		// path is private in TableHandle and is read through part().
		assertTrue(RunningProgram.<String>part(personal, "path").endsWith("h9user/"));

		RunningProgram.command("CmdLof");
		assertFalse(ui(() -> MainFrame.getHomePage(frame).isLoggedOn()));
		// After logoff the data path is the base path again.
		assertEquals(AppPaths.baseDataPath, AppPaths.dataPath);

		// delete the user (with its folder), then leave as found: logged on without a user
		LogonUserDialog d2 = openLogon();
		fill(d2, "UsrName", "h9user");
		// CmdUsd asks for confirmation modally, so it runs later and the test answers OK.
		later(() -> d2.handleCommand("CmdUsd"));
		MessageDialog query = dialog(MessageDialog.class);
		ui(() -> query.handleCommand("CmdOkx"));
		waitFor(() -> table.findRow("__key__", 0, "h9user", true) == -1);
		// dataPath is back at the base path, so this is the user's folder under it.
		assertFalse(new File(AppPaths.dataPath + "h9user").exists());
		ui(() -> d2.handleCommand("CmdCan"));
		// Restores the logged-on state without a user that the other tests in this JVM expect.
		ui(() -> {
			MainFrame.getHomePage(frame).setLoggedOn(true);
			HttpConnection2.getInstance().setLogon(true);
			return null;
		});
	}

	@Test
	public void strongPasswordNeedsEightCharsAndEachClass() throws Exception {
		RunningProgram.start();
		TableHandle table = openUsers();
		LogonUserDialog d = openLogon();
		Field strong = LogonUserDialog.class.getDeclaredField("strongPasswords");
		strong.setAccessible(true);
		strong.set(d, true);
		ui(() -> d.handleCommand("CmdUsa"));
		// Each weak password breaks one rule and is paired with the message id it should produce:
		// too short, no lower case, no upper case, no digit, no special character.
		String[][] refused = {{"Ab1!", "MsgLogonPasswordMin8"}, {"ABCDEFG1!", "MsgLogonPasswordMin1Low"},
				{"abcdefg1!", "MsgLogonPasswordMin1Upper"}, {"Abcdefgh!", "MsgLogonPasswordMin1Number"},
				{"Abcdefgh1", "MsgLogonPasswordMin1Special"}};
		for (String[] pw : refused) {
			fill(d, "UsrNewName", "h9strong", "UsrNewPassword", pw[0], "UsrRetypePassword", pw[0]);
			ui(() -> d.handleCommand("CmdOkx"));
			assertEquals(ConfigBundle.getGuiConfig().getString(pw[1]), ui(() -> {
				// The refusal shows as a MessagePanel inside the dialog holder, not in the main
				// window's bar.
				for (Control c : Dialog2.getDialogHolder(Dialog2.getDefault()).getChildren()) {
					if (c instanceof MessagePanel) {
						return MessagePanel.getLabel((MessagePanel) c).getText();
					}
				}
				return null;
			}));
		}
		// The name from the last fill stays; Abcdefg1! has nine characters and every class.
		fill(d, "UsrNewPassword", "Abcdefg1!", "UsrRetypePassword", "Abcdefg1!");
		ui(() -> d.handleCommand("CmdOkx"));
		int row = table.findRow("__key__", 0, "h9strong", true);
		assertTrue(row > -1);
		// The row is removed and the table written, so a later run can add the same name again.
		ui(() -> {
			table.removeRow(row);
			table.write();
			return d.handleCommand("CmdCan");
		});
	}

	/** The User table, opened as mcUtilUser.init does with "user-logon" above 0. */
	private static TableHandle openUsers() throws Exception {
		// recordUser is mcUtilUser's private static table; it is opened here only while it is
		// still null, so both tests share one table.
		Field users = mcUtilUser.class.getDeclaredField("recordUser");
		users.setAccessible(true);
		if (users.get(null) == null) {
			TableHandle table = TableHandle.open("User");
			table.activate();
			users.set(null, table);
		}
		return (TableHandle) users.get(null);
	}

	private static LogonUserDialog openLogon() throws Exception {
		// CmdLon opens the dialog modally, so it runs later and dialog() waits for the page on the
		// test thread.
		later(() -> MainFrame.instance.handleCommand("CmdLon"));
		return dialog(LogonUserDialog.class);
	}

	/**
	 * Takes id and value pairs, so it needs an even count; every value goes to record 0.
	 */
	private static void fill(LogonUserDialog d, String... idsAndValues) throws Exception {
		ui(() -> {
			for (int i = 0; i < idsAndValues.length; i += 2) {
				d.setField(0, idsAndValues[i], idsAndValues[i + 1]);
			}
			return null;
		});
	}
}
