/*
 * Stand-in for pv.awt.PVButton of the third-party pv AWT calendar library, which no registry serves:
 * an AWT push button showing an image (or its label when it has none) that sends an ActionEvent
 * with its action command when clicked. Only the members ch.soltarex.gui.CalendarDialog uses.
 */
package pv.awt;

import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

public class PVButton extends Canvas
{
	private String				label;
	private String				actionCommand;
	private Vector				images = new Vector ();
	/** width of the raised border in pixels */
	private int					shadow = 2;
	private boolean				pressed;
	private ActionListener		actionListener;

	public PVButton (String label)
	{
		this.label = label;
		actionCommand = label;
		addMouseListener (new MouseAdapter ()
		{
			public void mousePressed (MouseEvent e)
			{
				pressed = true;
				repaint ();
			}

			public void mouseReleased (MouseEvent e)
			{
				boolean inside = pressed && contains (e.getPoint ());

				pressed = false;
				repaint ();
				if (inside && actionListener != null)
					actionListener.actionPerformed (new ActionEvent (PVButton.this, ActionEvent.ACTION_PERFORMED, actionCommand));
			}
		});
	}

	/**
	 * Loads the image at index from a class-path resource or, failing that, from a file; the image
	 * stays unset when neither exists.
	 */
	public void setFileImageAt (String path, int index)
	{
		Image image = null;

		try
		{
			URL url = PVButton.class.getResource (path);
			if (url != null)
				image = ImageIO.read (url);
			else if (new File (path).exists ())
				image = ImageIO.read (new File (path));
		}
		catch (IOException e)
		{
			image = null;
		}
		if (images.size () <= index)
			images.setSize (index + 1);
		images.setElementAt (image, index);
		repaint ();
	}

	public Image getImageAt (int index)
	{
		return index < images.size () ? (Image) images.elementAt (index) : null;
	}

	public void setCanGetFocus (boolean canGetFocus)
	{
		setFocusable (canGetFocus);
	}

	public void setShadow (int width)
	{
		shadow = width;
		repaint ();
	}

	public void setActionCommand (String command)
	{
		actionCommand = command;
	}

	public void addActionListener (ActionListener listener)
	{
		actionListener = AWTEventMulticaster.add (actionListener, listener);
	}

	/** the size set by setSize, else that of the image (or label) and border */
	public Dimension getPreferredSize ()
	{
		Image image = getImageAt (0);
		FontMetrics fm;

		if (getWidth () > 0 && getHeight () > 0)
			return getSize ();
		if (image != null)
			return new Dimension (image.getWidth (null) + 2 + 2 * shadow, image.getHeight (null) + 2 + 2 * shadow);
		fm = getFontMetrics (getFont ());
		return new Dimension (fm.stringWidth (label) + 8 + 2 * shadow, fm.getHeight () + 4 + 2 * shadow);
	}

	public void paint (Graphics g)
	{
		Image image = getImageAt (0);
		int w = getWidth ();
		int h = getHeight ();
		int off = pressed ? 1 : 0;

		for (int i = 0; i < shadow; i++)
			g.draw3DRect (i, i, w - 1 - 2 * i, h - 1 - 2 * i, !pressed);
		if (image != null)
			g.drawImage (image, (w - image.getWidth (null)) / 2 + off, (h - image.getHeight (null)) / 2 + off, this);
		else
		{
			FontMetrics fm = g.getFontMetrics ();
			g.setColor (getForeground ());
			g.drawString (label, (w - fm.stringWidth (label)) / 2 + off, (h + fm.getAscent () - fm.getDescent ()) / 2 + off);
		}
	}
}
