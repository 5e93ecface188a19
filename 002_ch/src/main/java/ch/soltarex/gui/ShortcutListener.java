/*
 * Maps function keys and CTRL letters to command strings. Most commands go through handleCommand,
 * which fires them only when the active shell's data is a live CommandBar that reports them
 * enabled. F1, F9 and F12 go straight to the main frame, but only while it is the active shell. A
 * key counted as handled gets event type None and doit false, so it goes no further.
 */
package ch.soltarex.gui;

import ch.soltarex.ConfigKeys;
import ch.soltarex.http.HttpConnection2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class ShortcutListener implements Listener {
	private final MainFrame mainWindow;
	
	ShortcutListener(MainFrame mainFrame) {
		mainWindow = mainFrame;
	}

	// fires the command on the active shell's command bar if it is enabled there
	public boolean handleCommand(String command) {
		boolean performed = false;
		// The method returns false without firing when the shell holds no command bar or the bar
		// is disposed, which lets callers fall through to another command.
		Widget origin = (Widget)mainWindow.display.getActiveShell();
		CommandBar commandBar = (CommandBar)origin.getData();
		if (commandBar!=null && !commandBar.isDisposed()){
			performed = commandBar.isCommandEnabled(command);
			if (performed) {
				commandBar.fireCommand(command);
			}
		}
		return performed;
	}
	
	// function keys and CTRL shortcuts
	public void handleEvent(Event event) {
		boolean handled = false;
		switch (event.keyCode) {
		
		case SWT.F1:
			// Help
			if (mainWindow.shell == mainWindow.display.getActiveShell()) {
				mainWindow.handleCommand("CmdHlp");
				
				handled = true;
			} 
			break;
			
		case SWT.F9:
			// Connection
			if (mainWindow.shell == mainWindow.display.getActiveShell()) {
					// F9 works only when the http setting is above zero; it disconnects if a
					// connection is up and connects otherwise. With http off, the key is not
					// consumed.
					int http = MainFrame.config.getInt("http", ConfigKeys.HttpEnabledValue);
					if (http > 0) {
						if (HttpConnection2.getInstance().isConnected()) {
								mainWindow.handleCommand("CmdDis");
						}
						else {
								mainWindow.handleCommand("CmdCon");
						}
						handled = true;
					}
				} 
			break;

		case SWT.F3:
			// Cancel
			if (!(handled = handleCommand("CmdBck"))) {
				if (!(handled = handleCommand("CmdZou"))) {
					handled = handleCommand("CmdEsc");
				}
			}
			break;
			
		case SWT.F5:
			handled = handleCommand("CmdSnd");
			
			break;
			
		case SWT.F8:
			// Refresh
			handled = handleCommand("CmdRfr");
			
			break;
			
		case SWT.F7:
			// Select
			handled = handleCommand("CmdSlc");
			
			break;
			
		case SWT.F6:
			// Seek
			handled = handleCommand("CmdSea");
			
			break;
			
		case SWT.F11:
			// Save
			handled = handleCommand("CmdSav");

			break;

		case SWT.F12:
			if (mainWindow.shell == mainWindow.display.getActiveShell()) {
				mainWindow.handleCommand("CmdHom");
				handled = true;
			}
			break;

		case SWT.KEYPAD_CR:
			// keypad Enter is treated as Enter
			event.keyCode = SWT.CR;
			break;
			
		default:
			// CTRL+a..z is passed to the command bar as "\" followed by the letter
			if ((event.stateMask & SWT.CTRL)!=0 && event.character>'\0' && event.character<'\u001b') {
				char keyValue = (char)('a'+event.character-1);
				// CTRL+C, V, X, Y and Z are not passed on
				switch (keyValue) {
				case 'c':
				case 'v':
				case 'x':
				case 'y':
				case 'z':

					break;
				default:
				    Widget origin = (Widget)mainWindow.display.getActiveShell();
				    CommandBar commandBar = (CommandBar)origin.getData();
						// This path skips the enabled and disposed checks that handleCommand
						// makes. Because handled stays false, the key event still propagates.
						if (commandBar!=null) {
							commandBar.fireCommand("\\"+keyValue);
						}
				}
			}
			
			break;
		}
		if (handled) {
			event.type = SWT.None;
			event.doit = false;
		}
	}
}
