/*
 * Test harness for the GUI tests. start() boots the program once per JVM on a daemon thread and
 * clicks past the licence page. ui() and later() run code on the SWT display thread, waiting or
 * not, and waitFor() polls from the test thread. A modal page is opened with later() and picked up
 * with dialog(), which waits for that page type in a Dialog2. part() reads private fields by
 * reflection, and table(), click() and messageBar() fill a data table, click a row and read the
 * bar.
 */
package ch.soltarex.gui;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;


import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import unnamed.ModuleLauncher;

/**
 * Starts the program once per test JVM, as unnamed.mcMain does, on a thread of its own, and runs
 * code on its display thread. The working directory (surefire's) gets a link to Templates/.
 */
public final class RunningProgram {

	/**
	 * Set once start() has reached the home page; later calls return it without booting again.
	 */
	private static MainFrame frame;

	/**
	 * synchronized, so two callers can't both see null and start a second program.
	 */
	public static synchronized MainFrame start() throws Exception {
		if (frame == null) {
			File templates = new File("Templates");
			if (!templates.exists()) {
				// The link target is relative: Templates two folders above the working directory.
				Files.createSymbolicLink(templates.toPath(), new File("../../Templates").toPath());
			}
			// mcMain's static initializer hands the modules to its inherited main
			Class.forName("unnamed.mcMain");
			// Daemon, so the program's thread doesn't keep the JVM alive after the tests end.
			Thread main = new Thread(() -> ModuleLauncher.main(new String[0]), "mcMain");
			main.setDaemon(true);
			main.start();
			// instance and shell appear some time after the thread starts; a NullPointerException
			// meanwhile counts as not ready in waitFor.
			waitFor(() -> MainFrame.instance != null && MainFrame.instance.shell != null
					&& ui(() -> MainFrame.instance.getModel() instanceof LicenseDialog));
			frame = MainFrame.instance;
			// the licence page's OK ends the splash wait
			command("CmdOkx");
			waitFor(() -> ui(() -> frame.getModel() == MainFrame.getHomePage(frame)));
		}
		return frame;
	}

	/**
	 * Replaces table name+key in the data folder as a server response leaves it, through TableHandle:
	 * the first row holds the column ids, the others the values.
	 */
	public static void table(String name, String key, String[]... rows) throws Exception {
		StringBuilder text = new StringBuilder();
		for (String[] row : rows) {
			// Rows are joined by the row character and columns by the column character, with none
			// before the first row: rows {a,b},{1,2} become a, column char, b, row char, 1, column
			// char, 2.
			text.append(text.length() > 0 ? String.valueOf(ConfigBundle.getDeleteRowChar()) : "");
			text.append(String.join(String.valueOf(ConfigBundle.getDeleteColumnChar()), row));
		}
		char[] chars = text.toString().toCharArray();
		ui(() -> {
			TableHandle table = TableHandle.openKeyed(name, key);
			table.activate();
			table.load('O', chars, 0, chars.length);
			table.write();
			table.close();
			return null;
		});
	}

	/** Runs on the display thread and returns its result. */
	public static <T> T ui(Callable<T> call) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which can only
		// capture effectively final locals.
		Object[] result = new Object[1];
		Exception[] fault = new Exception[1];
		MainFrame.instance.display.syncExec(() -> {
			try {
				result[0] = call.call();
			} catch (Exception ex) {
				fault[0] = ex;
			}
		});
		if (fault[0] != null) {
			// An Exception from the call is rethrown on the test thread, so failures show in the
			// test rather than on the display thread.
			throw fault[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** A mouse click (or double click) on the first column of a table row. */
	public static void click(TablePanel panel, int row, boolean twice) throws Exception {
		ui(() -> {
			Table table = part(panel.getTable(), "table");
			int col = 1;
			// Starts at column 1 and skips zero-width columns, so the event lands in the first
			// visible column from there.
			while (table.getColumn(col).getWidth() == 0) {
				col++;
			}
			Rectangle cell = table.getItem(row).getBounds(col);
			Event event = new Event();
			event.button = 1;
			event.x = cell.x + 2;
			event.y = cell.y + 2;
			table.notifyListeners(SWT.MouseDown, event);
			if (twice) {
				table.notifyListeners(SWT.MouseDoubleClick, event);
			}
			return null;
		});
	}

	/** A menu click: handleCommand on the display thread. */
	public static int command(String id) throws Exception {
		return ui(() -> MainFrame.instance.handleCommand(id));
	}

	/** Runs later on the display thread: for code that opens a modal page, answered from the test thread. */
	public static void later(Runnable run) {
		// Returns at once, leaving the test thread free to wait for and answer a modal page that
		// the runnable opens.
		MainFrame.instance.display.asyncExec(run);
	}

	/** Waits until the shared dialog shows a page of this type and returns it. */
	public static <T> T dialog(Class<T> type) throws Exception {
		return dialog(type, Dialog2::getDefault);
	}

	/** The same for another dialog, e.g. Dialog2::getInstance (asked on the display thread). */
	public static <T> T dialog(Class<T> type, Callable<Dialog2> manager) throws Exception {
		// Each poll asks the manager again on the display thread, where the pages live.
		waitFor(() -> ui(() -> type.isInstance(Dialog2.getCurrentDialog(manager.call()))));
		return type.cast(ui(() -> Dialog2.getCurrentDialog(manager.call())));
	}

	/** The text of the main window's message bar. */
	public static String messageBar(MainFrame frame) throws Exception {
		return ui(() -> {
			for (org.eclipse.swt.widgets.Control c : MainFrame.getViewArea(frame).getChildren()) {
				if (c instanceof MessagePanel) {
					return MessagePanel.getLabel((MessagePanel) c).getText();
				}
			}
			return null;
		});
	}

	/** Polls up to 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is checked after each try, so the condition is tried at least once, about
		// every 50 ms.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (NullPointerException ex) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/** A private field of a page or control that the tests can't reach otherwise. */
	public static <T> T part(Object owner, String name) throws Exception {
		// Walks up from the runtime class to the first class declaring the name; past Object, c
		// becomes null and the lookup throws NullPointerException.
		for (Class<?> c = owner.getClass();; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				@SuppressWarnings("unchecked")
				T t = (T) field.get(owner);
				return t;
			} catch (NoSuchFieldException e) {
				// declared higher up
			}
		}
	}
}
