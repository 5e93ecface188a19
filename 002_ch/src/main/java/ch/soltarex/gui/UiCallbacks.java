package ch.soltarex.gui;

/**
 * Hooks a UI implementation supplies. cellChanged and matchCommand report their outcome as a
 * boolean.
 */
public abstract interface UiCallbacks {
	public abstract boolean cellChanged(
			String columnId,
			int row,
			int col,
			String oldValue,
			String newValue);

	public abstract void cellSelected(int row, int col);

	public abstract boolean matchCommand(String command, int row, int col);

	public abstract int confirmDeleteRow(int row);

	public abstract int confirmDeleteRows(int[] rows);

	public abstract int confirmDeleteAll();

	public abstract String lookupLabel(String text, String disabledText);

	public abstract void updateLayout(int col, boolean visible, int size, boolean separate);
}
