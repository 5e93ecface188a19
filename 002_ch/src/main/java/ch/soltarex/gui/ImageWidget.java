package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Lightweight widget to display an Image, preserving its original size
 */
class ImageWidget extends FormControl implements DisposeListener, PaintListener{

	/**
	 * Read once when the class is initialized, so MainFrame.instance must already hold its display
	 * by then.
	 */
	private static Display display = MainFrame.instance.display;
	Color background = Colors.bodyBackColor;
	Canvas canvas;
	private Image image;
	private Point size;

	private Thread loaderThread;

	//Helper methods - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Converts a name into a valid resource path
	 */
	public static String toResourcePath(String name)
	{
		// Example: "icons/ok" becomes "/icons/ok.png", while "/a.gif" stays as it is. An empty
		// name gives an empty path.
		int length = name.length();
		StringBuffer result = new StringBuffer(length);

		if (length > 0) {
			if (name.charAt(0) != '/') result.append("/");
			result.append(name);
			if (name.indexOf('.') == -1) result.append(".png");
		}

		return result.toString();
	}//end toResourcePath


	/**
	 * Loads an image resource; on SWT versions before 3.1 the image is drawn
	 * onto the given background. Returns null if the image cannot be loaded.
	 * NOTE: the returned Image should be disposed when not used any more!
	 */
	public static Image loadImage(String resourcePath, Color background)
	{
		Image image, copy = null;

		try {
			image = new Image(display, display.getClass().getResourceAsStream(toResourcePath(resourcePath)));

			// On older SWT versions the image is drawn onto a filled copy. The loaded original is
			// disposed, and only the copy is returned to the caller.
			if (SWT.getVersion() < 3100) {
				Rectangle r = image.getBounds();
				copy = new Image(display, r.width, r.height);
				GC gc = new GC(copy);
				if (background != null) {
					gc.setBackground(background);
					gc.fillRectangle(0, 0, r.width, r.height);
				}
				gc.drawImage(image, 0, 0);
				gc.dispose();
				image.dispose();
			}
		} catch (Exception e) {
			// Any failure, including a missing resource, is reported and yields null.
			System.err.println("Cannot load image " + resourcePath);
			return null;
		}

		return (copy == null) ? image : copy;
	}//end loadImage

	//- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

	public int getWidth() {
		return size.x;
	}

	public int getHeight() {
		return size.y;
	}

	/**
	 * NOTE: this actually applies the background directly to the canvas !
	 */
	void applyBackground(Color color) {
		background = color;
		canvas.setBackground(color);
	}

	/**
	 * Loads the image from the given resource path
	 */
	public ImageWidget(Composite parent, String resourcePath) {
		this(parent, (Image)null, resourcePath);
	}

	/**
	 * Note: the given image is not disposed, since the caller is also responsible
	 * for loading the image, not only for providing it ...
	 */
	public ImageWidget(Composite parent, Image image) {
		this(parent, image, (String)null);
	}

	/**
	 * Shows the given image or loads a static or animated image
	 */
	private ImageWidget(Composite parent, Image image, String resourcePath) {
		super.control = canvas = new SizedCanvas(this, parent, SWT.NONE);

		// When no image is given, resourcePath must not be null.
		if (image != null) {
			this.image = image;
			ImageData data = image.getImageData();
			size = new Point(data.width, data.height);
			canvas.addPaintListener(this);
		} else if (resourcePath.length() > 0) {
			//several frames are animated, a single frame is painted as a static image
			ImageLoader imageLoader = new ImageLoader();
			// All frames are read, and the widget size is taken from the first frame.
			ImageData[] data = imageLoader.load(display.getClass().getResourceAsStream(toResourcePath(resourcePath)));
			size = new Point(data[0].width, data[0].height);
			// Only images loaded here are disposed by this widget; a caller-supplied image is not.
			canvas.addDisposeListener(this);

			// With more than one frame, a daemon thread paints through its own GC instead of the
			// paint listener.
			if (data.length > 1) startAnimation(imageLoader, data, resourcePath);
			else {
				this.image = new Image(display, data[0]);
				canvas.addPaintListener(this);
			}
		}
		canvas.setBackground(background);
	}//end <init>

	public void setImage(Image image)
	{
		// The previous image is not disposed, and no redraw is requested here.
		this.image = image;
		ImageData data = image.getImageData();
		size = new Point(data.width, data.height);
	}

	private void startAnimation(ImageLoader imageLoader, ImageData[] data, String resourcePath) {
		GC gc = new GC(canvas);
		loaderThread = new GifAnimator(this, imageLoader, data, gc);
		// A daemon thread does not keep the application alive on exit.
		loaderThread.setDaemon(true);
		loaderThread.start();
	}//end startAnimation

	public void widgetDisposed(DisposeEvent e) {
		// A running animation is only interrupted; otherwise a static image loaded here is
		// disposed.
		if ((loaderThread != null) && loaderThread.isAlive()) loaderThread.interrupt();
		else if ((image != null) && !image.isDisposed()) image.dispose();
	}

	//PaintListener
	public void paintControl(PaintEvent e) {
		e.gc.drawImage(image, 0, 0);
	}

	//friendly access methods - - - - - - - - - - - - - - - - - - - - - - - - - -

	static Point getSize(ImageWidget image) {
		return image.size;
	}

	static Display getDisplay() {
		return display;
	}

}//end ImageWidget
