package ch.soltarex.gui;

import static ch.soltarex.gui.RunningProgram.later;
import static ch.soltarex.gui.RunningProgram.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

/** F10: the document chooser returns directory, name and path of the file the user types. */
public class FileChooserTest {

	@Test
	public void typedFileIsReturned() throws Exception {
		MainFrame frame = RunningProgram.start();
		File file = File.createTempFile("h9doc", ".txt");
		file.deleteOnExit();
		FileChooser[] chooser = new FileChooser[1];
		later(() -> {
			chooser[0] = new FileChooser(0);
			chooser[0].open("Document");
		});
		Thread.sleep(1500);
		// Ctrl+L opens the location entry of the GTK chooser; then the path and Enter
		post(frame, SWT.KeyDown, SWT.CTRL, '\0');
		type(frame, 'l');
		post(frame, SWT.KeyUp, SWT.CTRL, '\0');
		Thread.sleep(300);
		for (char c : file.getPath().toCharArray()) {
			type(frame, c);
		}
		Thread.sleep(300);
		post(frame, SWT.KeyDown, SWT.CR, '\r');
		post(frame, SWT.KeyUp, SWT.CR, '\r');
		waitFor(() -> chooser[0] != null && chooser[0].getFilePath().length() > 0);
		assertEquals(file.getParent() + File.separator, chooser[0].getDirectory());
		assertEquals(file.getName(), chooser[0].getFileName());
		assertEquals(file.getPath(), chooser[0].getFilePath());
	}

	private static void type(MainFrame frame, char c) throws Exception {
		post(frame, SWT.KeyDown, 0, c);
		post(frame, SWT.KeyUp, 0, c);
		Thread.sleep(20);
	}

	private static void post(MainFrame frame, int type, int keyCode, char c) {
		Event key = new Event();
		key.type = type;
		key.keyCode = keyCode;
		key.character = c;
		frame.display.post(key);
	}
}
