/*
 * Opens a signature capture window through the native pad API and returns the captured image as
 * decoded bytes. A shared pad instance exists only if the native library loaded at class load;
 * each call initializes it, launches the window, reads the image, then releases it.
 */
package addon.melrobex;

import java.util.Base64;
import com.melrobex.STPadApi;

public class mcMelrobex {

  public final static byte[] BYTEARRAY_EMPTY = new byte[0];
  private static boolean loaded = STPadApi.isLoaded();
  private static STPadApi pad;

  static {
    if (loaded) {
      pad = new STPadApi();
    }
  }

  public static Boolean isLoaded() {
    return loaded ? Boolean.TRUE : Boolean.FALSE;
  }

  public static byte[] popupSignature(String title) {
    if (STPadApi.isLoaded()) {
      int rc = -1;
      try {
        rc = pad.initialize(8, 0);
      } catch (Exception ex) {
        System.err.println(ex);
        return null;
      }
      try {
        rc = -1;
        rc = pad.launchSignatureWindow(title);
      } catch (Exception ex) {
        System.err.println(ex);
      }

      byte[] raw = null;
      // Any nonzero code, including the -1 left when launching throws, yields an empty array
      // rather than null.
      if (rc == 0) {
        try {
          raw = Base64.getMimeDecoder().decode(pad.getSignatureImage(1));
        } catch (Exception ex) {
          System.err.println(ex);
        }
      } else {
        raw = BYTEARRAY_EMPTY;
      }
      try {
        pad.release();
      } catch (Exception ex) {
        System.err.println(ex);
      }
      return raw;
    }
    return null;
  }
}
