/*
 * A single shared instance forwards device services to the native methods inherited from jniUtil,
 * passing the handle made in the constructor and JNI.trace. Those services cover sleep prevention,
 * the clock, sound, the on-screen keyboard, the wait cursor, notifications, program launch, the
 * camera, LEDs, device info and gestures. Each native call is guarded by JNI.isLoaded(). Without
 * the library most methods do nothing or return a fixed default (null, 0, false or UTIL_ERROR).
 * The date and time getters instead format the Java clock through mcUtilLocale, so getDate works
 * either way.
 */
package ch.soltarex.util;

import ch.soltarex.config2.AppPaths;

import java.util.Date;

import jni.JNI;
import jni.jniUtil;

public class cdcUtil extends jniUtil {

	/**
	 * Created eagerly when the class is initialised, so the constructor and its native Create call
	 * run once per process.
	 */
	static private cdcUtil instance = new cdcUtil();

	static public cdcUtil getInstance() {
		return instance;
	}

	private cdcUtil() {
		if (JNI.isLoaded()) {
			// The handle is only created if the library is already loaded when this class is
			// initialised; otherwise nativeHandle keeps its inherited default.
			this.nativeHandle = Create(JNI.trace);
		}
	}

	public void startPreventSleep() {
		if (JNI.isLoaded()) {
			StartPreventSleep(this.nativeHandle, JNI.trace);
		}
	}

	public void stopPreventSleep() {
		if (JNI.isLoaded()) {
			StopPreventSleep(this.nativeHandle, JNI.trace);
		}
	}

	public synchronized void setCurrTimeStamp(String timeStamp) {
		if (JNI.isLoaded()) {
			SetCurrTimeStamp(this.nativeHandle, JNI.trace, timeStamp);
		}
	}

	public String getCurrDate() {
		String date = null;

		if (JNI.isLoaded()) {
			date = GetCurrDate(this.nativeHandle, JNI.trace);
		} else {
			// Java fallback: the current system time is formatted by mcUtilLocale into the same
			// transfer text the native call returns.
			date = mcUtilLocale.getDayDate2Transfer(new Date());
		}

		return date;
	}

	public String getCurrTime() {
		String time = null;

		if (JNI.isLoaded()) {
			time = GetCurrTime(this.nativeHandle, JNI.trace);
		} else {
			time = mcUtilLocale.getTimeDate2Transfer(new Date());
		}

		return time;
	}

	public Date getDate() {
		// The timestamp is the date text followed directly by the time text, parsed back by
		// mcUtilLocale; the two parts come from two separate clock reads.
		StringBuffer date = new StringBuffer().append(getCurrDate());
		date.append(getCurrTime());

		return mcUtilLocale.getTimestampTransfer2Date(date.toString());
	}

	public void playSound(String sound) {
		if (JNI.isLoaded()) {
			// The file name is soundPath + sound + ".wav", so "beep" becomes soundPath followed by
			// "beep.wav"; the name is only built when the native side can play it.
			StringBuffer soundFile = new StringBuffer().append(AppPaths.soundPath);
			soundFile.append(sound);
			soundFile.append(".wav");

			PlaySound(this.nativeHandle, JNI.trace, soundFile.toString());
		}
	}

	public void showKeyboard(boolean show) {
		if (JNI.isLoaded()) {
			ShowKeyboard(this.nativeHandle, JNI.trace, show);
		}
	}

	/**
	 * Counts nested showWaitCursor calls; it is changed even without the native library, so
	 * nesting stays balanced.
	 */
	private int waitCursorDepth = 0;

	// Can be called nested - will only show/hide the cursor if show=true
	// and the current depth of the waitCursor property is one. And if
	// show=false and the current depth is zero.
	// All others are simply ignored.
	public void showWaitCursor(boolean show) {
		if (show == true) {
			waitCursorDepth++;
		} else {
			waitCursorDepth--;
		}

		if (JNI.isLoaded()) {
			// Example: show(true), show(true), show(false), show(false) gives depths 1, 2, 1, 0,
			// so only the first show and the last hide reach the native side. An extra hide takes
			// the depth below zero, and the next show then reaches 0 instead of 1 and is not
			// passed on.
			if (show && (waitCursorDepth == 1) || (show == false && (waitCursorDepth == 0))) {
				ShowWaitCursor(this.nativeHandle, JNI.trace, show);
			}
		}
	}

	public void showNotification(String title, String message, int type) {
		if (JNI.isLoaded()) {
			ShowNotification(this.nativeHandle, JNI.trace, title, message, type);
		}
	}

	public void launch(String program) {
		if (JNI.isLoaded()) {
			Launch(this.nativeHandle, JNI.trace, program);
		}
	}

	public String processConfigXml(String firstLaunch) {
		String response = null;

		if (JNI.isLoaded()) {
			response = ProcessConfigXml(this.nativeHandle, JNI.trace, firstLaunch);
		}

		return response;
	}

	public int startCamera(String productId, String outFileName, String projectName, int modelId, int screenId, int widgetType, int displayNumber, int ambiguity) {
		// Without the native library the result is UTIL_ERROR, the inherited error constant.
		int error = UTIL_ERROR;

		if (JNI.isLoaded()) {
			error = StartCamera(this.nativeHandle, JNI.trace, productId, outFileName, projectName, modelId, screenId, widgetType, displayNumber, ambiguity);
		}

		return error;
	}

	public int getLedCount() {
		int ledCount = 0;

		if (JNI.isLoaded()) {
			ledCount = GetLedCount(this.nativeHandle, JNI.trace);
		}

		return ledCount;
	}

	public boolean setLedOn(int led) {
		boolean on = false;

		if (JNI.isLoaded()) {
			// setLedOn, setLedOff and setLedBlink pass status 1, 0 and 2 to the same native call;
			// the six-argument overload also passes the on and off times.
			on = SetLedStatus(this.nativeHandle, JNI.trace, led, 1);
		}

		return on;
	}

	public boolean setLedOff(int led) {
		boolean off = false;

		if (JNI.isLoaded()) {
			off = SetLedStatus(this.nativeHandle, JNI.trace, led, 0);
		}

		return off;
	}

	public boolean setLedBlink(int led) {
		boolean blink = false;

		if (JNI.isLoaded()) {
			blink = SetLedStatus(this.nativeHandle, JNI.trace, led, 2);
		}

		return blink;
	}

	public boolean setLedStatus(int led, int status, int startOn, int startOff, int endOn, int endOff) {
		boolean ret = false;

		if (JNI.isLoaded()) {
			ret = SetLedStatus(this.nativeHandle, JNI.trace, led, status, startOn, startOff, endOn, endOff);
		}

		return ret;
	}

	public mcUtilLedSetting getLedSetting(int led) {
		mcUtilLedSetting setting = null;

		if (JNI.isLoaded()) {
			setting = GetLedSetting(this.nativeHandle, JNI.trace, led);
		}

		return setting;
	}

	public mcUtilLedSupport getLedSupport(int led) {
		mcUtilLedSupport support = null;

		if (JNI.isLoaded()) {
			support = GetLedSupport(this.nativeHandle, JNI.trace, led);
		}

		return support;
	}

	public mcDeviceInfo getDeviceInfo() {
		mcDeviceInfo info = null;

		if (JNI.isLoaded()) {
			info = GetDeviceInfo(this.nativeHandle, JNI.trace);
		}

		return info;
	}

	public boolean setWagSupport(boolean enable) {
		boolean support = false;

		if (JNI.isLoaded()) {
			support = SetWagSupport(this.nativeHandle, JNI.trace, enable);
		}

		return support;
	}

	public boolean isGestureActive() {
		boolean active = false;

		if (JNI.isLoaded()) {
			active = IsGestureActive(this.nativeHandle, JNI.trace);
		}

		return active;
	}

}
