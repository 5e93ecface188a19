/*
 * A record panel whose logon state decides its commands. setLoggedOn swaps the single command it
 * offers, and handleCommand hands every command to the main frame. Whether a logon is required is
 * read from the project config once, in the constructor, and never changes. layoutControl must run
 * after the contents exist; it uses the tree when createTree has run, and otherwise a centred
 * splash image.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.layout.GridData;

/**
 * The home page. It keeps the logon state: with project key "user-logon" above 0 a logon is
 * required, the page starts logged off and its command bar offers CmdLon, after a logon CmdLof.
 * Without required logon the page counts as logged on and has no commands. On CE it also holds
 * the tree. The theme's splash image, if any, is its background.
 */
class LogonItem extends RecordPanel {
	private boolean logonRequired;
	private boolean loggedOn;
	private TreeField treeView;

	LogonItem() {
		// The home page is shared and never disposed.
		disposed = true;
		title = ConfigBundle.getGuiConfig().getString("HomTitle");
		// Example: user-logon 1 requires a logon, while 0 or any negative value does not; the
		// default value applies when the key is absent.
		logonRequired = ConfigBundle.getProjectConfig().getInt("user-logon", ConfigKeys.UserLogonDefaultValue) > 0;
		// Starting logged on exactly when no logon is required also sets the commands for the
		// first time.
		setLoggedOn(!logonRequired);
	}

	/**
	 * Builds the tree in the page (CE only; the desktop tree sits beside the pages).
	 */
	TreeField createTree() {
		treeView = new TreeField(this);
		return treeView;
	}

	/**
	 * Lays out the page once its contents exist.
	 */
	void layoutControl() {
		if (treeView != null) {
			// The tree fills both directions. Over a splash image its text switches to the colour
			// meant for text on the image.
			treeView.tree.setLayoutData(new GridData(GridData.FILL_BOTH));
			if (Colors.splashImage != null) {
				treeView.tree.setBackgroundImage(Colors.splashImage);
				treeView.tree.setForeground(Colors.treeOnImageForeColor);
			}
		} else if (Colors.splashImage != null) {
			ImageWidget splash = new ImageWidget(content, Colors.splashImage);
			// Without a tree the splash is centred in the content and grabs the spare space.
			splash.canvas.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		}
		// The layout is redone after the children are added, so their new layout data take effect.
		content.layout();
	}

	boolean isLoggedOn() {
		return loggedOn;
	}

	/**
	 * Records the logon state and offers the matching command (CmdLof when logged on, CmdLon
	 * when not) if a logon is required.
	 */
	void setLoggedOn(boolean value) {
		loggedOn = value;
		if (logonRequired) {
			commandNames = new String[] {value ? "CmdLof" : "CmdLon"};
		} else {
			// Without a required logon the page offers no commands, whatever the state.
			commandNames = ProtocolConstants.EmptyStringArray;
		}
	}

	boolean isLogonRequired() {
		return logonRequired;
	}

	boolean requiresLogon() {
		return isLogonRequired();
	}

	/**
	 * The page's commands (CmdLon, CmdLof) are frame commands.
	 */
	public int handleCommand(String id) {
		// The frame's return value is passed through unchanged.
		return MainFrame.instance.handleCommand(id);
	}
}
