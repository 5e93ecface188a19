package de.fendelix.jkh.ticket.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;

import ch.soltarex.gui.RunningProgram;
import de.fendelix.jkh.ticket.TicketTemplate;

/** Rules the order sheet (T8) and the document launch (T5) rest on. */
public class TicketRulesTest {

	@Test
	public void everyTagIsReplacedOnceAndNullIsEmpty() {
		assertEquals("a%%X%%b%%X%%<br>c", TicketTemplate.replaceTags("a%%X%%b%%X%%\\nc%%Y%%",
				new String[] {"%%X%%", "\\n", "%%Y%%"}, new String[] {"%%X%%", "<br>", null}).toString());
	}

	@Test
	public void documentMustLieInDownloadFolder() throws Exception {
		RunningProgram.start();
		Method inside = TicketDocumentList.class.getDeclaredMethod("liesInFolder", String.class, String.class);
		inside.setAccessible(true);
		String folder = new File("dl").getAbsolutePath() + File.separator;
		assertTrue((Boolean) inside.invoke(null, folder, "plan.pdf"));
		assertFalse((Boolean) inside.invoke(null, folder, "../plan.pdf"));
	}
}
