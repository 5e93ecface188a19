/*
 * Declares only native create, dispose and valid-fields calls, each sharing one boolean flag.
 */
package jni;

public class jniLed extends JNI {

	  // construct/destruct/assign
    protected native long Create(boolean forJavaWhichDrawsLeds);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichDrawsLeds);
    // Get Valid Fields
    protected native int GetValidFields(long nativeHandle, boolean forJavaWhichDrawsLeds);
}
