package unnamed;

import ch.soltarex.gui.KeyedItem;

import de.fendelix.jkh.mat.jkhMatModule;
import de.fendelix.jkh.system.jkhSystemModule;
import de.fendelix.jkh.ticket.jkhTicketModule;

public class mcMain extends ModuleLauncher {

	// Modules handed to the main frame on start
	static {
		// Runs when mcMain is launched as the main class, before its inherited main.
		modules = new KeyedItem[] { new jkhTicketModule(), new jkhMatModule(),
				new jkhSystemModule() };
	}

}
