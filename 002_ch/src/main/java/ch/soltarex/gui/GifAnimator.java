/*
 * Runs on its own thread. Each frame is drawn into an off-screen image sized to the logical
 * screen, and the whole image is then copied through the widget's GC. The repeat count goes down
 * once per full pass over the frames.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * Plays the frames of an animated image on the widget's canvas through the given GC, each frame
 * for its own delay, as often as the image asks (0 = endlessly). Stops when interrupted or when the
 * canvas is disposed, and then releases the GC and its images.
 */
class GifAnimator extends Thread {
	private final ImageWidget widget;
	private final ImageLoader loader;
	private final ImageData[] frames;
	private final GC gc;

	GifAnimator(ImageWidget widget, ImageLoader loader, ImageData[] frames, GC gc) {
		this.widget = widget;
		this.loader = loader;
		this.frames = frames;
		this.gc = gc;
	}

	public void run() {
		// A logical screen size of 0 or less falls back to the first frame's size, so frames must
		// not be empty.
		int width = loader.logicalScreenWidth > 0 ? loader.logicalScreenWidth : frames[0].width;
		int height = loader.logicalScreenHeight > 0 ? loader.logicalScreenHeight : frames[0].height;
		// Frames are composed off screen, so partial frames build on the previous ones.
		Image offScreen = new Image(ImageWidget.getDisplay(), width, height);
		GC offScreenGC = new GC(offScreen);
		offScreenGC.setBackground(widget.background);
		offScreenGC.fillRectangle(0, 0, width, height);
		Image image = null;
		int index = 0;
		int repeat = loader.repeatCount;
		try {
			// repeatCount 0 loops forever; repeatCount 2 with 3 frames stops after 6 frames have
			// been drawn.
			while (!widget.canvas.isDisposed() && (loader.repeatCount == 0 || repeat > 0)) {
				ImageData data = frames[index];
				image = new Image(ImageWidget.getDisplay(), data);
				offScreenGC.drawImage(image, 0, 0, data.width, data.height, data.x, data.y, data.width, data.height);
				// Checking again right before drawing keeps the thread from painting through the
				// GC after the canvas was disposed during decoding.
				if (widget.canvas.isDisposed()) {
					break;
				}
				gc.drawImage(offScreen, 0, 0);
				// GIF delays are in hundredths of a second, so a delay of 5 sleeps 50 ms; a delay
				// of 0 falls back to 100 ms.
				Thread.sleep(data.delayTime > 0 ? data.delayTime * 10 : 100);
				// Background disposal clears the frame's rectangle after its delay, so the next
				// frame is drawn over background instead of over this frame.
				if (data.disposalMethod == SWT.DM_FILL_BACKGROUND) {
					offScreenGC.fillRectangle(data.x, data.y, data.width, data.height);
				}
				image.dispose();
				image = null;
				index = (index + 1) % frames.length;
				if (index == 0 && loader.repeatCount > 0) {
					repeat--;
				}
			}
		} catch (InterruptedException ie) {
		} finally {
			if (image != null) {
				image.dispose();
			}
			offScreenGC.dispose();
			offScreen.dispose();
			// The GC passed in is disposed here as well, so the caller must not use it after
			// starting the thread.
			gc.dispose();
		}
	}
}
