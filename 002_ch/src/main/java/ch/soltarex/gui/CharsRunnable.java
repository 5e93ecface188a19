/*
 * Captures an offset and a char array and, when run, passes both to the frame's processData, so
 * that call can be queued as a Runnable.
 */
package ch.soltarex.gui;

class CharsRunnable implements Runnable {
	private final MainFrame mainWindow;
	private final char[] chars;
	private final int offset;
	
	CharsRunnable(MainFrame mainFrame, int index, char[] characters) {
		mainWindow = mainFrame;
		offset = index;
		chars = characters;
	}

	public void run() {
		mainWindow.processData(offset, chars);
	}
}
