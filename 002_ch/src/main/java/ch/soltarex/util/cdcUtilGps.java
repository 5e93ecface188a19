/*
 * A single shared instance forwards GPS queries to the native jniGps methods, using the handle
 * created when the class is initialised. Without the native library no device is reported and the
 * getters return fixed defaults: 1.0 for latitude and longitude, 1.0F for speed, 0 valid fields
 * and a null position. hasGpsDevice returning false is what separates those defaults from a real
 * reading of the same value.
 */
package ch.soltarex.util;

import ch.soltarex.gps.mcGpsPosition;

import jni.JNI;
import jni.jniGps;

public class cdcUtilGps extends jniGps {
	/****************************************************************/
	// Instance Attributes
	/****************************************************************/
	static private cdcUtilGps instance = new cdcUtilGps();

	static public cdcUtilGps getInstance() {
		return instance;
	}

	private cdcUtilGps() {
		if (JNI.isLoaded()) {
			this.nativeHandle = Create(JNI.trace);
		}
	}

	public boolean hasGpsDevice() {
		boolean hasGpsDevice = false;

		if (JNI.isLoaded()) {
			hasGpsDevice = HasGpsDevice(this.nativeHandle, JNI.trace);
		}

		return hasGpsDevice;
	}

	public double getLatitude() {
		double latitude = 1.0;

		if (JNI.isLoaded()) {
			latitude = GetLatitude(this.nativeHandle, JNI.trace);
		}

		return latitude;
	}

	public double getLongitude() {
		double longitude = 1.0;

		if (JNI.isLoaded()) {
			longitude = GetLongitude(this.nativeHandle, JNI.trace);
		}

		return longitude;
	}

	public float getSpeed() {
		float speed = 1.0F;

		if (JNI.isLoaded()) {
			speed = GetSpeed(this.nativeHandle, JNI.trace);
		}

		return speed;
	}
	
	public int getValidFields() {
		int validFields = 0;

		if (JNI.isLoaded()) {
			validFields = GetValidFields(this.nativeHandle, JNI.trace);
		}

		return validFields;
	}

	public mcGpsPosition getGpsPosition() {
		mcGpsPosition position = null;

		if (JNI.isLoaded()) {
			position = GetGpsPosition(this.nativeHandle, JNI.trace);
		}

		return position;
	}

	/**
	 * Releases the native side; getInstance keeps returning this same instance afterwards.
	 */
	public void dispose() {
		if (JNI.isLoaded()) {
			Dispose(this.nativeHandle, JNI.trace);
		}
	}
}
