/*
 * Tests that switch the running program's table store by replacing the project settings and
 * calling TableHandle.init. Type 1 reads tables from an in-memory H2 database set up through JDBC,
 * and type 2 has no store. Screens are then opened with menu commands, and their visible SWT
 * tables or record fields are read on the UI thread. After each test, the program goes back to its
 * home screen and the default file store.
 */
package ch.soltarex.data;

import static ch.soltarex.gui.RunningProgram.click;
import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.part;
import static ch.soltarex.gui.RunningProgram.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.util.mcUtilLocale;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.junit.After;
import org.junit.Test;

/**
 * Table stores of the project setting recordstore-type, chosen as the program's start does, in the
 * running program: 1 reads the tables from a JDBC database (embedded H2 here), 2 keeps none.
 */
public class SqlStoreTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, and
	 * DATABASE_TO_UPPER=FALSE keeps the case of table and column names as written.
	 */
	private static final String URL = "jdbc:h2:mem:sqlstore;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

	/** a project.properties first on the class path: the shipped settings plus these */
	public static class SqlSettings extends ListResourceBundle {
		public SqlSettings() {
			// Keys not set below are looked up in the shipped project bundle.
			setParent(ResourceBundle.getBundle("project"));
		}

		protected Object[][] getContents() {
			return new Object[][] { { "recordstore-type", "1" }, { "sql-driver", "org.h2.Driver" }, { "sql-connect", URL } };
		}
	}

	/**
	 * Inherits the parent from SqlSettings, so only the store type changes to 2.
	 */
	public static class NullSettings extends SqlSettings {
		protected Object[][] getContents() {
			return new Object[][] { { "recordstore-type", "2" } };
		}
	}

	/** The project settings (ConfigBundle.init is package-private), then the store as MainFrame picks it. */
	private static void startWith(ConfigBundle config) throws Exception {
		ui(() -> {
			// The old store is shut down before the settings change, so a new store is made from
			// them.
			TableHandle.shutdown();
			Method init = ConfigBundle.class.getDeclaredMethod("init", ConfigBundle.class);
			init.setAccessible(true);
			init.invoke(null, config);
			// When the setting is absent, 0 is passed.
			TableHandle.init(ConfigBundle.getProjectConfig().getInt("recordstore-type", 0));
			return null;
		});
	}

	@After
	public void backToFileStore() throws Exception {
		// Leaving the current screen first lets it release its tables before the store is
		// replaced.
		command("CmdHom");
		startWith(AppPaths.config);
	}

	/** the rows of the visible tables below the control, cells joined by | */
	private static List<String> rows(Control control) {
		// Collects rows depth-first over the child controls, so tables come in widget order.
		List<String> rows = new ArrayList<>();
		// Hidden tables are skipped, so only the visible screen is counted.
		if (control instanceof Table && control.isVisible()) {
			Table table = (Table) control;
			for (int i = 0; i < table.getItemCount(); i++) {
				String[] cells = new String[table.getColumnCount()];
				for (int c = 0; c < cells.length; c++) {
					cells[c] = table.getItem(i).getText(c);
				}
				rows.add(String.join("|", cells));
			}
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				rows.addAll(rows(child));
			}
		}
		return rows;
	}

	@Test
	public void ticketListShowsRowsOfDatabaseTable() throws Exception {
		MainFrame frame = RunningProgram.start();
		// The tables are created before the store starts; the closed connection leaves the
		// database in place.
		try (Connection c = DriverManager.getConnection(URL)) {
			c.createStatement().execute("CREATE TABLE TicketOverview (TioTicketNo VARCHAR(20), TioStartDate DATE,"
					+ " TioCustomer VARCHAR(60), __key__ VARCHAR(20))");
			// The second ticket's date is NULL, so its row is checked only for number and
			// customer.
			c.createStatement().execute("INSERT INTO TicketOverview VALUES ('4711', DATE '2027-01-15', 'Miller Ltd', '9101'),"
					+ " ('4712', NULL, 'Rossi AG', '9102')");
			// The detail table name is the overview table name without its suffix plus the
			// ticket's __key__ value.
			c.createStatement().execute("CREATE TABLE Ticket9101 (TidMaiCaller VARCHAR(60))");
			c.createStatement().execute("INSERT INTO Ticket9101 VALUES ('Mr Sql')");
		}
		startWith(new ConfigBundle(SqlSettings.class.getName()));

		command("MenuTicketList");
		List<String> rows = ui(() -> rows(Display.getCurrent().getShells()[0]));
		assertTrue(rows.toString(), rows.size() == 2);
		// The transfer date is turned into the display format that the list shows.
		String date = mcUtilLocale.getDayTransfer2Locale("20270115");
		assertTrue(rows.get(0), Arrays.asList(rows.get(0).split("\\|")).containsAll(Arrays.asList("4711", date, "Miller Ltd")));
		assertTrue(rows.get(1), Arrays.asList(rows.get(1).split("\\|")).containsAll(Arrays.asList("4712", "Rossi AG")));
		// the selected ticket's record comes from its table of name + key
		Object detail = part(ui(frame::getModel), "historyPanel");
		assertEquals("Mr Sql", ui(() -> ((RecordPanel) part(detail, "maintenanceData")).getField(0, "TidMaiCaller")));
		// a ticket whose table the database lacks shows an empty record, as a missing file does
		click(part(ui(frame::getModel), "ticketTable"), 1, false);
		assertEquals("", ui(() -> ((RecordPanel) part(detail, "maintenanceData")).getField(0, "TidMaiCaller")));
	}

	@Test
	public void moduleScreensOpenWithoutStore() throws Exception {
		MainFrame frame = RunningProgram.start();
		// Started with type 2, so every screen below runs without a table store.
		startWith(new ConfigBundle(NullSettings.class.getName()));

		// every screen of the three modules but MenuRefreshData, which queues requests
		for (String menu : new String[] { "MenuTicketList", "MenuConfirmationList", "MenuTicketOnTheFlyService",
				"MenuTicketOnTheFlyInstall", "MenuCashSales", "MenuTechStock", "MenuReturnStock", "MenuSpareParts",
				"MenuMatOrder", "MenuStockReceipt", "MenuStockConfirm", "MenuReturnMat", "MenuSap", "MenuSapCode",
				"MenuComm", "MenuTrace" }) {
			Object before = ui(frame::getModel);
			command(menu);
			// Each command must install a new model, which shows that the screen opened.
			assertNotSame(menu, before, ui(frame::getModel));
		}
	}
}
