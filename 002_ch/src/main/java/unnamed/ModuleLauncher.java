/*
 * Opens the main frame with the program arguments and the modules a subclass set.
 */
package unnamed;

import ch.soltarex.gui.MainFrame;
import ch.soltarex.gui.KeyedItem;

public class ModuleLauncher {

	/**
	 * Stays null unless a subclass's static block assigns it before main runs.
	 */
	protected static KeyedItem[] modules;

	public static void main(String[] args) {
		new MainFrame(args, modules);
	}
}
