/*
 * Declares the native signature pad calls and loads their library once when the class initializes,
 * recording success in a static flag.
 */
package com.melrobex;

public class STPadApi {

  private static boolean loaded;

  static {
    // A security or link failure is swallowed, leaving loaded false.
    try {
      System.loadLibrary("STPadJava");
      loaded = true;
    } catch (SecurityException ex) {
      ;
    } catch (UnsatisfiedLinkError ex) {
      ;
    }
  }

  public static boolean isLoaded() {
    return loaded;
  }

  public native int initialize(int mode, int options);

  public native int release();

  public native int launchSignatureWindow(String title);

  public native String getSignatureImage(int imageType);

  public native String getSignatureData();

  public native String getImage(String filename, int imageType);

}
