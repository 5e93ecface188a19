package ch.soltarex.data;

import static org.junit.Assert.assertEquals;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ListResourceBundle;

import org.junit.After;
import org.junit.Test;

/**
 * Table store types of the project setting recordstore-type: 1 reads tables from a JDBC
 * database (embedded H2 here), 2 stores nothing.
 */
public class SqlStoreTest {
	private static final String URL = "jdbc:h2:mem:sqlstore;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE";

	/** the sql-* settings SqlStore reads from the project configuration */
	public static class Settings extends ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "sql-driver", "org.h2.Driver" }, { "sql-connect", URL } };
		}
	}

	@After
	public void tearDown() throws Exception {
		TableHandle.reset();
		TableHandle.init(0);
		setProjectConfig(AppPaths.config);
	}

	/** ConfigBundle.init is package-private (AppPaths calls it); the test swaps the settings. */
	private static void setProjectConfig(ConfigBundle config) throws Exception {
		Method init = ConfigBundle.class.getDeclaredMethod("init", ConfigBundle.class);
		init.setAccessible(true);
		init.invoke(null, config);
	}

	@Test
	public void sqlStoreReadsTableFromDatabase() throws Exception {
		AppPaths.dataPath.length();
		try (Connection c = DriverManager.getConnection(URL)) {
			c.createStatement().execute("CREATE TABLE TechStock (TecMatNbr VARCHAR(20), TecQuantity INTEGER,"
					+ " TecReturnFlag BOOLEAN, TecUnit VARCHAR(5))");
			c.createStatement().execute("INSERT INTO TechStock VALUES ('100-1', 4, TRUE, 'PC'), ('200-7', 1, FALSE, NULL)");
		}
		setProjectConfig(new ConfigBundle(Settings.class.getName()));
		TableHandle.init(1);

		TableHandle stock = TableHandle.open("TechStock");
		stock.activate();
		assertEquals(2, stock.getRowCount());
		assertEquals("100-1", stock.getField(0, "TecMatNbr"));
		assertEquals("4", stock.getField(0, "TecQuantity"));
		assertEquals("X", stock.getField(0, "TecReturnFlag"));
		assertEquals("", stock.getField(1, "TecUnit"));
		assertEquals(1, TableHandle.list("Tech", "").length);
		stock.close();
	}

	@Test
	public void nullStoreListsNoTables() {
		TableHandle.init(2);
		assertEquals(0, TableHandle.list("Server", null).length);
	}
}
