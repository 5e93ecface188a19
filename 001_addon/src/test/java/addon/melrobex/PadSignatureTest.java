/*
 * Checks that the pad signature pop-up returns exactly the bytes of the image file named by
 * STPAD_IMAGE, and returns an empty array once that file is gone. The library must report itself
 * loaded before either call.
 */
package addon.melrobex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Signature pad pop-up (A1) through the pad library stand-in stubs/stpad, whose signature window
 * takes the image from the file STPAD_IMAGE names (set with java.library.path by the pom).
 */
public class PadSignatureTest {

  @Test
  public void popupSignatureReturnsPadImageOrEmptyWhenCancelled() throws Exception {
    Path file = Paths.get(System.getenv("STPAD_IMAGE"));
    // A 200-byte pattern where byte i is i*7 cut to a byte, so index 40 holds 280 & 0xFF = 24. Any
    // byte that is lost or moved breaks the array comparison.
    byte[] image = new byte[200];
    for (int i = 0; i < image.length; i++) {
      image[i] = (byte) (i * 7);
    }
    Files.write(file, image);

    assertEquals(Boolean.TRUE, mcMelrobex.isLoaded());
    assertArrayEquals(image, mcMelrobex.popupSignature("Signature"));

    // With the file deleted the pop-up has no image, and the test expects BYTEARRAY_EMPTY back.
    Files.delete(file);
    assertArrayEquals(mcMelrobex.BYTEARRAY_EMPTY, mcMelrobex.popupSignature("Signature"));
  }
}
