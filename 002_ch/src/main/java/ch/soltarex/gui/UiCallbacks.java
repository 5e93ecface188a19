package ch.soltarex.gui;

/**
 * Hooks a UI implementation supplies. handleKey and matchCommand report their outcome as a
 * boolean.
 */
public abstract interface UiCallbacks {
	public abstract boolean handleKey(
			String keyName,
			int keyType,
			int keyState,
			String keyHint,
			String keyBinding);

	public abstract void cellSelected(int row, int col);

	public abstract boolean matchCommand(String command, int row, int col);

	public abstract int confirmDeleteRow(int row);

	public abstract int confirmDeleteRows(int[] rows);

	public abstract int confirmDeleteAll();

	public abstract String lookupLabel(String text, String disabledText);

	public abstract void updateLayout(int col, boolean visible, int size, boolean separate);
}
