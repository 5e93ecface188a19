package ch.soltarex.util;

import static org.junit.Assert.assertEquals;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Catalogue search without the device library (M5, T16, M8, T32): cdcUtilFile.queryText picks the
 * matching rows of the SpareParts table into Query2, convertText2Utf8 makes them the QueryConvert
 * table, called as SparePartsList does.
 */
public class CatalogueQueryTest {
	private char F;
	private char V;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String oldDataPath;
	private String data;

	@Before
	public void setUp() throws Exception {
		// the separators are known once AppPaths has read the project settings
		oldDataPath = AppPaths.dataPath;
		F = ConfigBundle.getDeleteColumnChar();
		V = ConfigBundle.getDeleteRowChar();
		data = folder.getRoot().getPath() + File.separator;
		AppPaths.dataPath = data;
		TableHandle.init(0);
		String table = "" + F + V + "SpaMatNbr" + F + "SpaMatDesc" + F + "SpaUnit" + F + "__key__"
				+ V + "100-1" + F + "Pump seal" + F + "PC" + F + "1"
				+ V + "200-7" + F + "Filter" + F + "PC" + F + "2"
				+ V + "300-2" + F + "Seal kit" + F + "SET" + F + "3";
		Files.write(new File(data + "SpareParts").toPath(), table.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() {
		AppPaths.dataPath = oldDataPath;
	}

	private int query(String search, int column, int max) {
		return cdcUtilFile.getInstance().queryText(data + "SpareParts", data + "Query2", search, column, F, false, F, V, max);
	}

	@Test
	public void searchByDescriptionFillsQueryConvert() {
		assertEquals(0, query("SEAL", 1, 999));
		assertEquals(0, cdcUtilFile.getInstance().convertText2Utf8(data + "Query2", data + "QueryConvert",
				"SpaMatNbr" + F + "SpaMatDesc" + F + "SpaUnit" + F + "__key__", F, F, V));

		TableHandle result = TableHandle.open("QueryConvert");
		result.activate();
		assertEquals(2, result.getRowCount());
		assertEquals("100-1", result.getField(0, "SpaMatNbr"));
		assertEquals("Seal kit", result.getField(1, "SpaMatDesc"));
		assertEquals("SET", result.getField(1, "SpaUnit"));
		result.close();
	}

	@Test
	public void noneOrTooManyMatchesAreReported() {
		assertEquals(13, query("999", 0, 999));
		assertEquals(14, query("0", 0, 2));
	}
}
