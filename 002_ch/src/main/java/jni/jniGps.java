/*
 * Declares native position queries: whether a GPS device exists, latitude and longitude as
 * doubles, speed as a float, an int of valid fields, and a whole mcGpsPosition. Every query takes
 * the long handle and the boolean flag.
 */
package jni;

import ch.soltarex.gps.mcGpsPosition;

public class jniGps extends JNI {

    public static final int     GPS_AVAILABLE = 11,
									  GPS_UNAVAILABLE = 12;
	

    protected native long Create(boolean ForJavaWhichIsSentGPSData);
    protected native void Dispose(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    //  indicate, that the device has a gps device
    protected native boolean HasGpsDevice(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    // get latitude
    protected native double GetLatitude(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    // get longitude
    protected native double GetLongitude(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    // get speed
    protected native float GetSpeed(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    //get validFields
    protected native int GetValidFields(long nativeHandle, boolean ForJavaWhichIsSentGPSData);
    /**
     * Returns one mcGpsPosition object instead of the separate scalar getters above.
     */
    protected native mcGpsPosition GetGpsPosition(long nativeHandle, boolean ForJavaWhichIsSentGPSData);


}
