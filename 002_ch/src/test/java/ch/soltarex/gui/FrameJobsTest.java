/*
 * Drives the main frame's commands and keys and checks the page, query or message-bar text that
 * results. Each test starts from the shared program and goes back to the home page, because the
 * program's state lives on for the rest of the JVM. Keys go through key(), which hands a synthetic
 * KeyDown to a fresh ShortcutListener and reports whether the event was let through.
 */
package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.dialog;
import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.ui;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

import ch.soltarex.config2.ConfigBundle;

/** About page, exit confirmation, message bar, function keys, help. */
public class FrameJobsTest {

	@Test
	public void aboutPage() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("CmdAbt");
		assertTrue(ui(() -> frame.getModel() instanceof AboutDialog));
		assertEquals("v1.0.0 - 2011-02-17", ui(() -> RunningProgram.<LabelItem>part(frame.getModel(), "versionLabel").label.getText()));
		command("CmdHom");
	}

	@Test
	public void exitAsksAndCancelKeepsRunning() throws Exception {
		MainFrame frame = RunningProgram.start();
		// the window's close button asks as the toolbar's CmdExi does; cancel vetoes the close
		Event close = new Event();
		close.doit = true;
		later(() -> frame.shell.notifyListeners(SWT.Close, close));
		MessageDialog query = dialog(MessageDialog.class);
		assertEquals(ConfigBundle.getGuiConfig().getString("MsgReallyExit"), ui(() -> query.getResult()));
		ui(() -> query.handleCommand("CmdCan"));
		// Cancel must both remove the query page and leave the close vetoed; each is awaited on
		// its own.
		waitFor(() -> ui(() -> Dialog2.getCurrentDialog(Dialog2.getDefault()) == null));
		waitFor(() -> !close.doit);
		assertTrue(ui(() -> frame.shell.isVisible() && frame.getModel() == MainFrame.getHomePage(frame)));
	}

	@Test
	public void functionKeysFireCommands() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("CmdAbt");
		// F12: home page
		assertFalse(ui(() -> key(frame, SWT.F12).doit));
		assertTrue(ui(() -> frame.getModel() == MainFrame.getHomePage(frame)));
		// F11 is not offered on the home page: the key goes on unchanged
		assertTrue(ui(() -> key(frame, SWT.F11).doit));
	}

	@Test
	public void helpKeyOnTicketListLeavesPage() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("MenuTicketList");
		EditorPanel page = ui(() -> frame.getModel());
		// without the device launch (native library) the help request shows nothing
		assertFalse(ui(() -> key(frame, SWT.F1).doit));
		assertTrue(ui(() -> frame.getModel() == page));
		command("CmdHom");
	}

	@Test
	public void messageStaysAboveANewCommandBar() throws Exception {
		MainFrame frame = RunningProgram.start();
		command("MenuTicketList");
		// offline, Refresh tells to connect first; the list then puts up its new command bar
		ui(() -> ((BasePanel) frame.getModel()).handleCommand("CmdRfr"));
		// messageBar reads the first MessagePanel among the view area's children.
		assertEquals(ConfigBundle.getGuiConfig().getString("MsgConnectFirst"), RunningProgram.messageBar(frame));
		// The message panel is on top right after the command; the list's own view replaces it
		// later, hence the wait below.
		assertTrue(ui(() -> MainFrame.getViewLayout(frame).topControl instanceof MessagePanel));
		waitFor(() -> ui(() -> MainFrame.getViewLayout(frame).topControl == MainFrame.getCurrentView(frame)));
		command("CmdHom");
	}

	/**
	 * Builds a KeyDown with doit true and runs it through a new ShortcutListener on the caller's
	 * thread, so callers wrap it in ui(); the returned event tells whether the key was consumed.
	 */
	private static Event key(MainFrame frame, int code) {
		Event event = new Event();
		event.type = SWT.KeyDown;
		event.keyCode = code;
		event.doit = true;
		new ShortcutListener(frame).handleEvent(event);
		return event;
	}
}
