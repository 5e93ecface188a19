/*
 * Shows a message by running StatusLabelUpdater at once and starting a daemon
 * DelayedSyncExecThread, which later runs the done task. Any timer still alive is interrupted
 * first, so only the newest message ends on its own. The static accessors let the helper classes
 * reach the label, the stack, the parent and the timer. Icons are loaded lazily per type, each on
 * its type's background colour, and kept in static fields.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

/**
 * Message bar of a window. It shares a stack with the window's command bar: a message is put on
 * top, and after 3 seconds, or when the user clicks it, the done task puts the command bar back.
 * Types: 0 info, 1 warning, 2 error, 3 fatal; a fatal message stays until it is clicked.
 */
class MessagePanel extends Composite {
	private static Image infoIcon;
	private static Image warningIcon;
	private static Image errorIcon;
	private static Image fatalIcon;

	private final Composite parentPanel;
	private final StackLayout stackLayout;
	private final CLabel label;
	private DelayedSyncExecThread timer;

	/**
	 * The parent must have a StackLayout.
	 */
	MessagePanel(Composite parent) {
		super(parent, SWT.NONE);
		parentPanel = parent;
		// The cast throws ClassCastException when the parent has any other layout.
		stackLayout = (StackLayout) parent.getLayout();
		setLayout(new FillLayout());
		label = new CLabel(this, SWT.LEFT);
		label.setFont(Colors.messageFont);
		// Only the label listens for clicks; the FillLayout makes it cover the whole panel.
		Listener listener = new DialogNotifyListener(this);
		label.addListener(SWT.MouseDown, listener);
	}

	/**
	 * Shows the text on top of the stack; done runs on the UI thread when the message ends. A
	 * message still showing is replaced.
	 */
	void show(Runnable done, String text, int type) {
		interrupt();
		// The second argument is 1 only for fatal messages (type 3) and 0 for every other type.
		timer = new DelayedSyncExecThread(this, type == 3 ? 1 : 0, done);
		// The label is updated synchronously, before the timer starts, so the message is visible
		// when the delay begins.
		new StatusLabelUpdater(this, text, type).run();
		// As a daemon the timer does not keep the program running at exit.
		timer.setDaemon(true);
		timer.start();
	}

	/**
	 * Cancels the running message: its done task does not run.
	 */
	void interrupt() {
		if (timer != null && timer.isAlive()) {
			timer.interrupt();
		}
	}

	static CLabel getLabel(MessagePanel panel) {
		return panel.label;
	}

	static StackLayout getStackLayout(MessagePanel panel) {
		return panel.stackLayout;
	}

	static Composite getParentPanel(MessagePanel panel) {
		return panel.parentPanel;
	}

	static Object getTimer(MessagePanel panel) {
		return panel.timer;
	}

	static Image getInfoIcon() {
		// A null result from loadImage is not cached, so loading is tried again on the next call.
		if (infoIcon == null) {
			infoIcon = ImageWidget.loadImage("TextInfo", Colors.messageBackColor);
		}
		return infoIcon;
	}

	static Image getWarningIcon() {
		if (warningIcon == null) {
			warningIcon = ImageWidget.loadImage("FaultWarning", Colors.warningBackColor);
		}
		return warningIcon;
	}

	static Image getErrorIcon() {
		if (errorIcon == null) {
			errorIcon = ImageWidget.loadImage("FaultError", Colors.errorBackColor);
		}
		return errorIcon;
	}

	static Image getFatalIcon() {
		if (fatalIcon == null) {
			fatalIcon = ImageWidget.loadImage("FaultFatal", Colors.fatalBackColor);
		}
		return fatalIcon;
	}
}
