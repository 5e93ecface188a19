/*
 * Builds a message box on the default dialog host. show sets the title, commands, kind and
 * starting result, adds an icon above the text when one can be loaded, and waits in host.open.
 * handleCommand then records the command, takes the edited text for an OK in TextEnter, and closes
 * the host, which lets show return.
 */
package ch.soltarex.gui;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;

/**
 * Modal message box shown in the shared dialog. The kind names the box and its icon:
 * "TextQuery" asks with OK and Cancel, "TextInfo" and "TextPlain" (no icon) inform with OK,
 * "TextEnter" lets the user edit the text. show returns when the box is closed; getCommand then
 * holds the pressed command and getResult the text (the edited one only after OK).
 */
public class MessageDialog extends RecordPanel {
	/**
	 * Icons are cached per kind and never released.
	 */
	private static Hashtable imageCache = new Hashtable(4);

	private Dialog2 host = Dialog2.getDefault();
	private TabEncodedTextField textField;
	private String kind;

	/**
	 * Each call makes a new box; the caller disposes it.
	 */
	public static MessageDialog create() {
		return new MessageDialog();
	}

	private MessageDialog() {
		// Multi-line with wrap and a scroll bar, so long texts fit; Enter in a multi-line text
		// stays a line break and does not press OK.
		textField = new TabEncodedTextField(content, SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.MULTI);
		textField.setFont(Colors.longTextFont);
		textField.text.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Limits the length of the text entered in a "TextEnter" box.
	 */
	public void setMaximum(int max) {
		textField.setMaximum(max);
	}

	public void show(String kind, String title, String text) {
		// Only TextQuery gets OK and Cancel; every other kind, including unknown ones, gets OK
		// alone.
		show("TextQuery".equals(kind) ? Dialog2.okCancelCommands : Dialog2.okOnlyCommands, kind, title, text);
	}

	/**
	 * Shows the box with the given commands and waits until one of them closes it.
	 */
	public void show(String[] commands, String kind, String title, String text) {
		this.kind = kind;
		this.title = title;
		this.commandNames = commands;
		// The command is cleared so a value from an earlier show of this box does not remain, and
		// the result starts as the given text.
		this.command = "";
		this.result = text;
		if (!"TextPlain".equals(kind)) {
			// The kind is also the image name, so each kind's icon is loaded once and then taken
			// from the cache; a failed load is retried next time.
			Image image = (Image) imageCache.get(kind);
			if (image == null) {
				image = ImageWidget.loadImage(kind, Colors.bodyBackColor);
				if (image != null) {
					imageCache.put(kind, image);
				}
			}
			// A box whose icon cannot be loaded is shown without one.
			if (image != null) {
				ImageWidget icon = new ImageWidget(content, image);
				icon.applyBackground(Colors.bodyBackColor);
				icon.canvas.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
				// moveAbove(null) makes the icon the first child of the content, so it appears
				// above the text.
				icon.canvas.moveAbove(null);
			}
		}
		textField.setStringValue(text);
		textField.setEditable("TextEnter".equals(kind));
		host.open(this);
	}

	public int handleCommand(String id) {
		command = id;
		if (id.equals("CmdOkx") && "TextEnter".equals(kind)) {
			// The text is read only for OK in a TextEnter box, so Cancel keeps the original text
			// as the result.
			result = textField.getStringValue();
		}
		host.close();
		return 0;
	}
}
