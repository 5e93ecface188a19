/*
 * Stand-in for pv.awt.PVEdit of the third-party pv AWT calendar library, which no registry serves:
 * a one-line AWT edit field (text listeners are those of java.awt.TextField) whose value the Up and
 * Down keys step. Only what ch.soltarex.gui.CalendarPanel2 (through PVTime) uses.
 */
package pv.awt;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class PVEdit extends TextField
{
	public PVEdit (int columns)
	{
		super (columns);
		addKeyListener (new KeyAdapter ()
		{
			public void keyPressed (KeyEvent e)
			{
				if (e.getKeyCode () == KeyEvent.VK_UP || e.getKeyCode () == KeyEvent.VK_DOWN)
				{
					spin (e.getKeyCode () == KeyEvent.VK_UP ? 1 : -1);
					e.consume ();
				}
			}
		});
	}

	/**
	 * Steps the value by the given number of steps; here a whole number, which subclasses replace
	 * with their own kind of value.
	 */
	protected void spin (int steps)
	{
		try
		{
			setText (String.valueOf (Long.parseLong (getText ().trim ()) + steps));
		}
		catch (NumberFormatException e)
		{
			// not a number: nothing to step
		}
	}
}
