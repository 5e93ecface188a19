package jni;

import ch.soltarex.util.mcDeviceInfo;
import ch.soltarex.util.mcUtilLedSetting;
import ch.soltarex.util.mcUtilLedSupport;

/**
 * Abstract, so only a subclass can be instantiated.
 */
public abstract class jniUtil extends JNI {	

	/**
	 * Same value as jniRas.PHONEBOOK_FILE_ERROR.
	 */
	public static final int     UTIL_ERROR = 301;

	// construct/destruct/assign
	protected native long Create(boolean forJavaWhichExecutesUtilityOperations);
	protected native void Dispose(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // start preventing the device from going into standby (sleep mode)
	protected native void StartPreventSleep(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // stop preventing the device from going into standby (sleep mode)
	protected native void StopPreventSleep(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // time stamp, e.g. 200505051545
	protected native void SetCurrTimeStamp(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String currTime);
   // get current short date, e.g. 200505051545 ==> 20050505
	protected native String GetCurrDate(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // get current short time, e.g. 200505051545 ==> 1545
	protected native String GetCurrTime(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // play a sound
	protected native void PlaySound(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String vfsSoundFile);
   // show/hide virtual keyboard
	protected native void ShowKeyboard(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, boolean enable);
   // show/hide wait cursor
	protected native void ShowWaitCursor(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, boolean enable);
   // put something in notify mc device icon (like PIM reminder etc)
	protected native void ShowNotification(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String category, String msg, int iconIndex);
	// launch an executable
	protected native int Launch(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String command);
   // command-response method for executing server-side commands
	protected native String ProcessConfigXml(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String commandXml);
   // take a picture, either with the backside camera or frontside in handheld or mobile gripper
	protected native int StartCamera(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, String path, String prefix, String suffix, int pixelHeight, int pixelWidth, int jpgQuality, int iFlags, int iTimeOut);
   // get Number of LEDs
   protected native int GetLedCount(long nativeHandle,boolean forJavaWhichExecutesUtilityOperations);
   // set LED status
	protected native boolean SetLedStatus(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, int ledIndex, int bLEDStatus);
	/**
	 * SetLedStatus is overloaded, so each version needs its own native function. JNI tells them
	 * apart by the long name, which appends the argument signature, so adding or removing an
	 * overload changes the name the native side must export.
	 */
	protected native boolean SetLedStatus(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, int ledIndex, int bLEDStatus,  int onR, int onG, int onB, int DimmFactor);
	// get LED setting
	protected native mcUtilLedSetting GetLedSetting(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, int ledIndex);
   // get LED support available
	protected native mcUtilLedSupport GetLedSupport(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, int ledIndex);
   protected native mcDeviceInfo GetDeviceInfo(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
   // set WAG support for MC6-device
	protected native boolean SetWagSupport(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations, boolean enable);
   // check if gesture support is active
	protected native boolean IsGestureActive(long nativeHandle, boolean forJavaWhichExecutesUtilityOperations);
	

}
