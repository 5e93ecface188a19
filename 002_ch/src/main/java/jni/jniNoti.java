/*
 * Declares native create, dispose, init and stop calls. Init also takes an int, and Init and Stop
 * both return success as a boolean.
 */
package jni;

public class jniNoti extends JNI {

    // construct/destruct/assign
    protected native long Create(boolean forJavaWhichInitiatesNotifications);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichInitiatesNotifications);
    // init
    protected native boolean Init(long nativeHandle, boolean forJavaWhichInitiatesNotifications, int timout);
    // shutdown
    protected native boolean Stop(long nativeHandle, boolean forJavaWhichInitiatesNotifications);

}
