/*
 * Declares what the frame and the panels call on a module besides command handling. The interface
 * holds no state, so each implementation decides how init, reset and reload behave.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;

/**
 * A module as the main frame and the panels see it: its abbreviation, commands, message store,
 * resource bundle and the key of the record it currently shows. KeyedItem is the base of all modules.
 */
public interface FieldDescriptor extends CommandHandler {
	String getAbbr();

	int init();

	String[] getOptions();

	MessageParser getFormat();

	ConfigBundle getResources();

	void setValue(String value);

	String getKey();

	void reset();

	void reload();
}
