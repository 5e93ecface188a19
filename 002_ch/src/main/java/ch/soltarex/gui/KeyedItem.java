/*
 * Base FieldDescriptor with do-nothing defaults: no abbreviation or options, init returning 0 and
 * handleCommand returning -2. setValue stores the value as the key, and reset clears it and
 * disposes any view. reload also replaces the resource bundle with a fresh one of the same name,
 * but only when a bundle is set.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.MessageParser;

public class KeyedItem implements FieldDescriptor {
	protected EditorPanel view;
	protected String caption;
	protected MessageParser store;
	protected ConfigBundle source;
	protected String key;

	public String getAbbr() {
		return "";
	}

	public int init() {
		return 0;
	}

	public String[] getOptions() {
		return null;
	}

	public MessageParser getFormat() {
		return store;
	}

	public ConfigBundle getResources() {
		return source;
	}

	public void setValue(String value) {
		key = value;
	}

	public String getKey() {
		return key;
	}

	public void reset() {
		key = null;
		if (view != null) {
			view.dispose();
			view = null;
		}
	}

	public void reload() {
		reset();
		if (source != null)
			source = new ConfigBundle(source.getName());
	}

	public int handleCommand(String id) {
		return -2;
	}
}
