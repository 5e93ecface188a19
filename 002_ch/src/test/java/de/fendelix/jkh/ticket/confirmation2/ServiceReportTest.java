/*
 * Checks the service report dialog that CmdSummary opens from the confirmation list. The Before
 * method opens the list, selects the key, sends CmdSummary and keeps the resulting dialog in
 * report; the After method sends CmdHom. Tests collect the texts of the summary page, tick
 * acceptance on the acceptance page, feed the signature pad a BMP written to the path in
 * STPAD_IMAGE, and print an HTML report to Templates before going back to the list.
 */
package de.fendelix.jkh.ticket.confirmation2;

import static ch.soltarex.gui.RunningProgram.command;
import static ch.soltarex.gui.RunningProgram.table;
import static ch.soltarex.gui.RunningProgram.ui;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.KEY;
import static de.fendelix.jkh.ticket.confirmation.ConfirmationData.field;
import static ch.soltarex.gui.RunningProgram.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import ch.soltarex.gui.FormItem;
import ch.soltarex.gui.MainFrame;
import de.fendelix.jkh.ticket.confirmation.ConfirmationData;
import de.fendelix.jkh.ticket.confirmation.ConfirmationPanel;

/**
 * Service report of a checked confirmation (CmdSummary): summary, acceptance, signature, printing
 * (CmdPri), back to the list (CmdBck).
 */
public class ServiceReportTest {
	private ServiceReportDialog report;

	@Before
	public void open() throws Exception {
		ConfirmationPanel p = ConfirmationData.openList();
		ConfirmationData.selectKey(p);
		ui(() -> p.handleCommand("CmdSummary"));
		// The model after CmdSummary is expected to be the report dialog; every test uses this
		// field.
		report = (ServiceReportDialog) ui(() -> MainFrame.getInstance().getModel());
	}

	@After
	public void home() throws Exception {
		command("CmdHom");
	}

	/**
	 * Collects the contents of every Text widget in the tree, depth first; controls that are
	 * neither Text nor Composite are skipped.
	 */
	private static void texts(Control c, List<String> into) {
		if (c instanceof Text) {
			into.add(((Text) c).getText());
		} else if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				texts(child, into);
			}
		}
	}

	@Test
	public void summaryShowsTheConfirmation() throws Exception {
		List<String> shown = new ArrayList<>();
		Composite content = part(report.getSummaryPage(), "content");
		ui(() -> {
			// The walk runs inside ui because it reads widget state.
			texts(content, shown);
			return null;
		});
		// The collected list is the failure message, so a failing check shows every text that was
		// found.
		assertTrue(shown.toString(), shown.contains("T-4711"));
		assertTrue(shown.toString(), shown.contains("02:00"));
		assertTrue(shown.toString(), shown.contains("3 KM - Fahrt"));
		assertTrue(shown.toString(), shown.contains("Filter getauscht"));
	}

	/** The customer's name, then a tick on "accepted"; returns whether it stays ticked. */
	private boolean accept(String signer) throws Exception {
		AcceptancePage page = report.getAcceptPage();
		ui(() -> {
			((FormItem) part(page, "signerField")).setStringValue(signer);
			page.acceptedBox.setStringValue("X");
			page.handle(page.acceptedBox);
			return null;
		});
		return ui(() -> report.isAccepted());
	}

	@Test
	public void acceptanceNeedsSignerAndPadSignature() throws Exception {
		// With an empty signer the tick does not hold.
		assertFalse(accept(""));
		// with a signature pad the customer must sign first
		table("Personal", "", new String[] {"PerNo", "PerSignPad"}, new String[] {"77", "X"});
		assertFalse(accept("Herr Muster"));
		table("Personal", "", new String[] {"PerNo", "PerSignPad"}, new String[] {"77", ""});
		assertTrue(accept("Herr Muster"));
		// Acceptance is also stored: SerAddAccepted of row 0 of the Confirmation table for KEY is
		// X.
		assertEquals("X", field("Confirmation", KEY, 0, "SerAddAccepted"));
		// accepted: the signature can't change any more
		assertFalse(ui(() -> report.getServiceForm().signaturePage.signature.isEditable()));
	}

	@Test
	public void signatureComesFromThePad() throws Exception {
		Object pad = part(report.getServiceForm().signaturePage.signature, "signature");
		Canvas canvas = part(pad, "canvas");
		// When STPAD_IMAGE is unset, no image is written and the pad is expected to leave the
		// field empty.
		String path = System.getenv("STPAD_IMAGE");
		Event enter = new Event();
		// TRAVERSE_RETURN makes the Traverse event act as Enter pressed on the canvas.
		enter.detail = SWT.TRAVERSE_RETURN;
		if (path != null) {
			// the pad's image: one line across
			ImageData image = new ImageData(60, 30, 1, new PaletteData(new RGB[] { new RGB(0, 0, 0), new RGB(255, 255, 255) }));
			for (int x = 0; x < 60; x++) {
				image.setPixel(x, 15, 1);
			}
			ImageLoader loader = new ImageLoader();
			loader.data = new ImageData[] { image };
			loader.save(path, SWT.IMAGE_BMP);
		}
		ui(() -> {
			canvas.notifyListeners(SWT.Traverse, enter);
			return null;
		});
		String signed = ui(() -> report.getServiceForm().signaturePage.signature.getStringValue());
		// The field has a value exactly when an image path was given.
		assertEquals(path != null, signed.length() > 0);
		// without an image the pad is cancelled: the field stays as it was
		if (path != null) {
			// The image is removed before the second Enter, which must then leave the signature
			// unchanged.
			new File(path).delete();
		}
		ui(() -> {
			canvas.notifyListeners(SWT.Traverse, enter);
			return null;
		});
		assertEquals(signed, ui(() -> report.getServiceForm().signaturePage.signature.getStringValue()));
	}

	@Test
	public void acceptedReportIsPrintedThenBackToList() throws Exception {
		// The file name is built from KEY; it is deleted first so that a file left from an earlier
		// run cannot pass the check below.
		File file = new File("Templates/report_" + KEY + ".html");
		file.delete();
		ui(() -> report.handleCommand("CmdPri"));
		// Before acceptance, CmdPri writes no report.
		assertFalse(file.exists());
		accept("Herr Muster");
		ui(() -> report.handleCommand("CmdPri"));
		String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		file.delete();
		// Each value must appear in the printed HTML; the value itself is the failure message.
		for (String value : new String[] { "T-4711", "Muster AG", "Weg 1", "12345 Ort", "Filter verstopft", "02:00", "Arbeit", "Fahrt",
				"Filter getauscht", "Herr Muster" }) {
			assertTrue(value, html.contains(value));
		}
		ui(() -> report.handleCommand("CmdBck"));
		// CmdBck must put the confirmation list back as the frame's model.
		assertTrue(ui(() -> MainFrame.getInstance().getModel() instanceof ConfirmationPanel));
	}
}
