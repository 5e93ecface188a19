/*
 * Canvas-based form control that holds a monochrome signature image and exchanges it as a string
 * of hex digits laid out as a .bmp file: a 124-digit header followed by pixel rows bottom-up, four
 * pixels per digit. setStringValue draws such a string into a new image, and getStringValue
 * encodes the image back and, at standard trace level, also writes it to a .bmp file. On
 * non-compact devices a static block looks up an optional add-on class by reflection, and
 * readSignaturePad uses its popup method to capture a signature, scaling it to fit the canvas.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;

import java.io.ByteArrayInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

class ppGuiSignature extends FormControl {

    /**
     * Eight zero hex digits, one four-byte header field left as zero or filled in later.
     */
    private static final String ZERO_WORD = "00000000";

    /**
     * Set by the static block; popupMethod stays null when the add-on class or its methods are
     * missing or it reports not loaded, which disables readSignaturePad.
     */
    private static Class signatureClass;
    private static Method isLoadedMethod;
    private static Method popupMethod;
    /**
     * Cached String class for the reflective method lookup, loaded on first use through loadClass.
     */
    static Class stringClass;

    Canvas canvas;
    Image image;
    boolean editable;
    Menu contextMenu;
    Listener listener;

    static {
        // Each checked reflection failure is swallowed, leaving the control usable without the
        // add-on.
        if (!app.isCompactDevice()) {
            try {
                signatureClass = Class.forName("addon.melrobex.mcMelrobex");
                isLoadedMethod = signatureClass.getMethod("isLoaded");
                Boolean ltOk = (Boolean) isLoadedMethod.invoke(null);
                if (ltOk == Boolean.TRUE) {
                    popupMethod = signatureClass.getMethod("popupSignature", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
                }
            } catch (ClassNotFoundException ex) {
            } catch (NoSuchMethodException ex) {
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
        }
    }

    public ppGuiSignature(RecordPanel aParent) {
        this(aParent.content, SWT.BORDER);
    }

    /**
     * One SketchListener handles traversal, focus, key, mouse, paint and dispose events as well as
     * the context menu command.
     */
    ppGuiSignature(Composite aParent, int aStyle) {
        super();
        control = canvas = new Canvas(aParent, aStyle);
        canvas.setData("CONTROL", this);
        setFont(Colors.editFont);
        canvas.setForeground(app.display.getSystemColor(SWT.COLOR_BLACK));
        canvas.setBackground(app.display.getSystemColor(SWT.COLOR_WHITE));
        listener = new SketchListener(this);
        canvas.addListener(SWT.Traverse, listener);
        canvas.addListener(SWT.FocusIn, listener);
        canvas.addListener(SWT.FocusOut, listener);
        canvas.addListener(SWT.KeyDown, listener);
        canvas.addListener(SWT.MouseDoubleClick, listener);
        canvas.addListener(SWT.MouseDown, listener);
        canvas.addListener(SWT.MouseMove, listener);
        canvas.addListener(SWT.Paint, listener);
        canvas.addListener(SWT.Dispose, listener);
        // editable starts false, so this call takes the true branch and builds the context menu.
        setEditable(true);
    }

    /**
     * Does nothing when the flag is unchanged. Turning it on adds a one-item "CmdDel" popup menu,
     * only on non-compact devices; turning it off removes and disposes the menu.
     */
    public void setEditable(boolean aEditable) {
        if (editable != aEditable) {
            editable = aEditable;
            if (editable) {
                if (!app.isCompactDevice()) {
                    contextMenu = new Menu(canvas.getShell(), SWT.POP_UP);
                    MenuItem ltDel = new MenuItem(contextMenu, SWT.CASCADE);
                    ltDel.setText(ConfigBundle.getGuiConfig().getString("CmdDel"));
                    ltDel.setData("CmdDel");
                    ltDel.addListener(SWT.Selection, listener);
                    canvas.setMenu(contextMenu);
                }
            } else {
                canvas.setMenu(null);
                if (contextMenu != null && !contextMenu.isDisposed()) {
                    contextMenu.dispose();
                }
                contextMenu = null;
            }
        }
    }

    public boolean isEditable() {
        return editable;
    }

    public void setStringValue(String aValue) {
        // Strings of 124 digits or fewer hold no pixel data and only drop the current image;
        // afterwards getStringValue returns "" because it checks isDisposed.
        if (aValue.length() > 124) {
            StringBuffer ltS4Len = new StringBuffer(8);
            StringBuffer ltS4Width = new StringBuffer(8);
            StringBuffer ltS4Height = new StringBuffer(8);

            // Header fields are little-endian byte pairs, so the pairs are read in reverse: width
            // digits "64000000" at positions 36 to 43 become "00000064", which is 100.
            for (int i = 0; i < 8; i += 2) {
                ltS4Len.append(aValue.charAt(11 - i - 1));
                ltS4Len.append(aValue.charAt(11 - i));
                ltS4Width.append(aValue.charAt(43 - i - 1));
                ltS4Width.append(aValue.charAt(43 - i));
                ltS4Height.append(aValue.charAt(51 - i - 1));
                ltS4Height.append(aValue.charAt(51 - i));
            }

            Integer.parseInt(ltS4Len.toString(), 16);
            int ltWidth = Integer.parseInt(ltS4Width.toString(), 16);
            int ltHeight = Integer.parseInt(ltS4Height.toString(), 16);

            if (image != null && !image.isDisposed()) {
                image.dispose();
            }
            image = new Image(app.display, ltWidth, ltHeight);
            GC ltGC = new GC(image);
            // Rows are padded to a multiple of 32 pixels, for example width 100 gives 128, so each
            // row uses 32 digits although only 100 pixels are inside the image.
            int ltRasterW = ltWidth % 32 != 0 ? ((ltWidth / 32) + 1) * 32 : ltWidth;
            // pixel data follows the 124 hex digit header: one hex digit per 4 pixels, rows bottom-up
            int ltPos = 124;
            for (int ltRY = ltHeight - 1; ltRY >= 0; ltRY--) {
                for (int ltRX = 0; ltRX < ltRasterW - 3; ltRX += 4) {
                    // A point is drawn for each clear bit and set bits are left untouched; mask 8
                    // is the leftmost of the four pixels.
                    int ltPix = Character.digit(aValue.charAt(ltPos++), 16);
                    if ((ltPix & 8) == 0) {
                        ltGC.drawPoint(ltRX, ltRY);
                    }
                    if ((ltPix & 4) == 0) {
                        ltGC.drawPoint(ltRX + 1, ltRY);
                    }
                    if ((ltPix & 2) == 0) {
                        ltGC.drawPoint(ltRX + 2, ltRY);
                    }
                    if ((ltPix & 1) == 0) {
                        ltGC.drawPoint(ltRX + 3, ltRY);
                    }
                }
            }
            ltGC.dispose();
            canvas.redraw();
        } else if (image != null && !image.isDisposed()) {
            image.dispose();
            canvas.redraw();
        }
    }

    /**
     * Returns "" when there is no live image; otherwise encodes the image in the layout
     * setStringValue reads and fills the size, width and height fields afterwards.
     */
    public String getStringValue() {
        if (image != null && !image.isDisposed()) {
            ImageData ltData = image.getImageData();
            int ltWidth = ltData.width;
            int ltHeight = ltData.height;
            int ltRasterW = ltWidth % 32 != 0 ? ((ltWidth / 32) + 1) * 32 : ltWidth;
            StringBuffer ltValue = createBmpHeader(ltHeight * ltRasterW);
            int ltPix, ltRX = 0, ltRY = ltHeight - 1;
            while (ltRY >= 0) {
                while (ltRX < ltRasterW - 3) {
                    ltPix = 0;
                    for (int i = 0; i < 4; i++) {
                        // A bit is set for any nonzero pixel and for padding past the real width,
                        // so padding reads back as undrawn; only the third pixel nonzero gives
                        // 0010, digit '2'.
                        if ((ltRX + i) >= ltData.width || (ltData.getPixel(ltRX + i, ltRY) != 0)) {
                            ltPix |= 1 << (3 - i);
                        }
                    }
                    // Turns 0 to 15 into an uppercase hex digit: adding 0x30 gives '0' to '9',
                    // adding 0x37 gives 'A' to 'F' for 10 to 15.
                    ltPix += ltPix > 9 ? 0X37 : 0X30;
                    ltValue.append((char) ltPix);
                    ltRX += 4;
                }
                ltRX = 0;
                ltRY--;
            }
            // The byte size is the pixel bits over 8 plus the 62-byte header, for example height
            // 50 and row width 128 give 800 + 62 = 862.
            int ltS = ltHeight * ltRasterW / 8 + 62;
            String ltW = padLeft(8, Integer.toHexString(ltWidth)).toUpperCase();
            String ltH = padLeft(8, Integer.toHexString(ltHeight)).toUpperCase();
            String ltL = padLeft(8, Integer.toHexString(ltS)).toUpperCase();
            // header fields are little-endian: file size, width, height
            for (int ltI = 0; ltI < 8; ltI += 2) {
                ltValue.setCharAt(11 - ltI - 1, ltL.charAt(ltI));
                ltValue.setCharAt(11 - ltI, ltL.charAt(ltI + 1));
                ltValue.setCharAt(43 - ltI - 1, ltW.charAt(ltI));
                ltValue.setCharAt(43 - ltI, ltW.charAt(ltI + 1));
                ltValue.setCharAt(51 - ltI - 1, ltH.charAt(ltI));
                ltValue.setCharAt(51 - ltI, ltH.charAt(ltI + 1));
            }
            // At standard trace level each digit pair becomes one char written to a file named
            // from the current day and time; write failures are ignored and the returned string is
            // unaffected.
            if (mcUtilTrace.getInstance().isStandard()) {
                char[] ltChars = new char[ltValue.length() >> 1];
                for (int i = 0; i < ltChars.length; i++) {
                    ltChars[i] = (char) ((Character.digit(ltValue.charAt(i << 1), 16) << 4) + Character.digit(ltValue.charAt((i << 1) + 1), 16));
                }
                FileWriter ltFileWriter = null;
                try {
                    Date ltDate = mcUtilLocale.getCurrentDate();
                    ltFileWriter = new FileWriter("/signature_" + mcUtilLocale.getDayDate2Transfer(ltDate) + mcUtilLocale.getTimeDate2Transfer(ltDate) + ".bmp");
                    ltFileWriter.write(ltChars);
                } catch (IOException ex) {
                } finally {
                    if (ltFileWriter != null) {
                        try {
                            ltFileWriter.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
            return ltValue.toString();
        }
        return "";
    }

    /**
     * Returns the 124-digit header with zero words where size, width and height go; the buffer
     * capacity is sized from aDataLen.
     */
    private static StringBuffer createBmpHeader(int aDataLen) {
        StringBuffer ltValue = new StringBuffer(124 + aDataLen);
        ltValue.
                append("424D").
                append(ZERO_WORD).
                append(ZERO_WORD).
                append("3E000000").
                append("28000000").
                append(ZERO_WORD).
                append(ZERO_WORD).
                append("0100").
                append("0100").
                append(ZERO_WORD).
                append(ZERO_WORD).
                append("120B0000").
                append("120B0000").
                append("02000000").
                append(ZERO_WORD).
                append(ZERO_WORD).
                append("FFFFFF00");
        return ltValue;
    }

    /**
     * Left-pads with '0' to aLen digits; a longer string is returned unchanged because the pad
     * count is then negative.
     */
    private static String padLeft(int aLen, String aOriginal) {
        if (aOriginal.length() == aLen) {
            return aOriginal;
        }
        int ltPadCount = aLen - aOriginal.length();
        StringBuffer ltValue = new StringBuffer(0);
        for (int ltIndex = 0; ltIndex < ltPadCount; ltIndex++) {
            ltValue.append('0');
        }
        ltValue.append(aOriginal);
        return ltValue.toString();
    }

    /**
     * Runs only while editable and when the add-on popup was found; a failed or empty result
     * leaves the current image as it is.
     */
    private void readSignaturePad() {
        if (editable && popupMethod != null) {
            byte[] ltImageData = null;
            try {
                ltImageData = (byte[]) popupMethod.invoke(null, ConfigBundle.getGuiConfig().getString("SigPadSignNow"));
            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
            if (ltImageData != null && ltImageData.length > 0) {
                ByteArrayInputStream ltStream = new ByteArrayInputStream(ltImageData);
                Rectangle canvasBounds = canvas.getClientArea();
                ImageData aImageData = new ImageData(ltStream);
                // h1 and h2 are the canvas-to-image ratios per axis; a value below 1 means the
                // image is too large on that axis.
                double h1 = (double)canvasBounds.width / aImageData.width;
                double h2 = (double)canvasBounds.height / aImageData.height;
                int r1, r2;
                // A fitting image keeps its size; otherwise the smaller ratio scales both axes.
                // Example: canvas 300x100 and image 600x100 give h1 0.5 and h2 1, so a 300x50
                // image is drawn at offset 0,25.
                if (h1 >= 1 && h2 >= 1) {
                    r1 = aImageData.width;
                    r2 = aImageData.height;
                } else
                if (h1>=1 && h2<1) {
                    r1 = (int)(h2 * aImageData.width);
                    r2 = canvasBounds.height;
                } else
                if (h1<1 && h2>=1) {
                    r1 = canvasBounds.width;
                    r2 = (int)(h1 * aImageData.height);
                } else
                if (h1<h2) {
                    r1 = canvasBounds.width;
                    r2 = (int)(h1 * aImageData.height);
                } else {
                    r2 = canvasBounds.height;
                    r1 = (int)(h2 * aImageData.width);
                }
                // l and o centre the image on the canvas.
                int l = (canvasBounds.width - r1) / 2;
                int o = (canvasBounds.height - r2) / 2;
                if (h1 < 1 || h2 < 1) {
                    aImageData = aImageData.scaledTo(r1, r2);
                }
                if (image != null && !image.isDisposed()) {
                    image.dispose();
                }
                // The stored image always has the full canvas size, so getStringValue encodes the
                // margins too.
                image = new Image(app.display, canvasBounds.width, canvasBounds.height);
                GC ltGC = new GC(image);
                Image ltImage = new Image(app.display, aImageData);
                ltGC.drawImage(ltImage, l, o);
                ltImage.dispose();
                ltGC.dispose();
                ((Control) canvas).redraw();
            }
        }
    }

    static void requestSignature(ppGuiSignature aCanvas) {
        aCanvas.readSignaturePad();
    }

    static Method getPopupMethod() {
        return popupMethod;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so such a failure surfaces as an Error
     * rather than as one of the exceptions the static block catches.
     */
    static Class loadClass(String aLoadClass) {
        try {
            return Class.forName(aLoadClass);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
