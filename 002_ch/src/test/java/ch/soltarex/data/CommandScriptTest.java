/*
 * JUnit tests that send hand-built scripts to CommandProcessor.runScript in a started program.
 * They then read back the parsed result code and fault from MessageParser, the tables through
 * TableHandle and written files in the data folder. Scripts are joined from the field, row and
 * table separator characters taken from ConfigBundle. Tables and files named H9... are test data.
 */
package ch.soltarex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.gui.RunningProgram;
import ch.soltarex.util.cdcUtilFile;

/**
 * The command scripts of server responses (CommandProcessor): the header record carries fault and
 * result code, 'O' loads a table into its file, 'E' erases it, 'X' writes a file only inside the
 * data folder.
 */
public class CommandScriptTest {

	/** AppPaths reads the project settings, and with them the separators. */
	private static final String DATA = AppPaths.dataPath;
	/**
	 * Separator characters from the project settings, so the scripts match the parser's format; F
	 * divides fields, V divides rows and R ends a record.
	 */
	private static final char F = ConfigBundle.getDeleteColumnChar();
	private static final char V = ConfigBundle.getDeleteRowChar();
	private static final char R = ConfigBundle.getDeleteTableChar();

	@BeforeClass
	public static void startProgram() throws Exception {
		// the table store as the program sets it up
		RunningProgram.start();
	}

	private static void run(String script) {
		// An empty anonymous subclass makes a CommandProcessor instance for the script.
		new CommandProcessor() {
		}.runScript(script.toCharArray());
	}

	@Test
	public void headerLoadAndEraseTable() {
		// The fifth header field is the result code, 7 here; the table record holds the column
		// names Col1 and Col2 and one row with a and b.
		run("hdr" + F + "" + F + "" + F + "" + F + "7" + R
				+ "H9Script" + F + "O" + V + "Col1" + F + "Col2" + V + "a" + F + "b" + V + R);
		assertEquals(7, MessageParser.getResultCode());
		assertFalse(MessageParser.getFault().isFault());
		TableHandle table = TableHandle.open("H9Script");
		table.activate();
		assertEquals("b", table.getField(0, "Col2"));
		table.close();

		// A header with no fields followed by an E record for the same table leaves it with 0
		// rows.
		run("hdr" + R + "H9Script" + F + "E" + V + R);
		table = TableHandle.open("H9Script");
		table.activate();
		assertEquals(0, table.getRowCount());
		table.close();
	}

	@Test
	public void shortRowTakesItsMissingField() {
		// The first data row has only the value a, while the second row has c and d.
		run("hdr" + R + "H9Short" + F + "O" + V + "Col1" + F + "Col2" + V + "a" + V + "c" + F + "d" + V + R);
		TableHandle table = TableHandle.open("H9Short");
		table.activate();
		// The short row still has a Col2 field that can be set, and setting Col2 of row 1 to e
		// replaces d.
		table.setRow(1);
		table.setField(0, "Col2", "b");
		table.setField(1, "Col2", "e");
		assertEquals("a b c e", table.getField(0, "Col1") + " " + table.getField(0, "Col2") + " "
				+ table.getField(1, "Col1") + " " + table.getField(1, "Col2"));
		table.close();
	}

	@Test
	public void headerFaultIsReported() {
		// The second and third header fields become the fault, and the third is the fault string
		// that is checked.
		run("hdr" + F + "server.Busy" + F + "try later" + R);
		assertTrue(MessageParser.getFault().isFault());
		assertEquals("try later", MessageParser.getFault().getFaultString());
		// The parser's fault persists between scripts, so it is reset to keep it out of later
		// tests.
		MessageParser.getFault().reset();
	}

	@Test
	public void fileIsWrittenOnlyInsideDataFolder() {
		// Two X records: one named inside the data folder, and one whose relative name points
		// above it.
		run("hdr" + R + "H9Note" + F + "X" + V + "hello" + R + "../H9Escape" + F + "X" + V + "bad" + R);
		assertEquals("hello", new String(cdcUtilFile.getInstance().readChars(DATA + "H9Note", false)));
		// The record whose name leads out of the data folder must not create a file.
		assertFalse(new File(DATA + "../H9Escape").exists());
	}
}
