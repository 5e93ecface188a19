/*
 * A plain mutable holder for the device description that cdcUtil.getDeviceInfo returns: maker,
 * model, firmware, serial, subscriber and phone numbers, OS version parts and two screen values.
 * Fields are only set through the constructors and setters, none of which check their input.
 */
package ch.soltarex.util;

public class mcDeviceInfo {

	public mcDeviceInfo() {
		// Defaults are empty strings and zeros, so the String getters return "" rather than null
		// on a default object.
		this("", "", "", "", "", "", 0L, 0L, 0L, 0, 0);
	}

	/**
	 * Assigns every field exactly as passed; null strings are kept as null.
	 */
	public mcDeviceInfo(String manufacturer, String model, String firmware, String serialNumber, String subscriberNumber, String phoneNumber, long osVersionMajor, long osVersionMinor, long osBuildNumber, int screenX, int screenY) {
		this.manufacturer = manufacturer;
		this.model = model;
		this.firmware = firmware;
		this.serialNumber = serialNumber;
		this.subscriberNumber = subscriberNumber;
		this.phoneNumber = phoneNumber;
		this.osVersionMajor = osVersionMajor;
		this.osVersionMinor = osVersionMinor;
		this.osBuildNumber = osBuildNumber;
		this.screenX = screenX;
		this.screenY = screenY;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getManufacturer() {
		return this.manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getModel() {
		return this.model;
	}

	public void setFirmware(String firmware) {
		this.firmware = firmware;
	}

	public String getFirmware() {
		return this.firmware;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSubscriberNumber(String subscriberNumber) {
		this.subscriberNumber = subscriberNumber;
	}

	public String getSubscriberNumber() {
		return this.subscriberNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	/**
	 * The OS version is held as three separate long parts: major, minor and build number.
	 */
	public void setOSVersionMajor(long osVersionMajor) {
		this.osVersionMajor = osVersionMajor;
	}

	public long getOSVersionMajor() {
		return this.osVersionMajor;
	}

	public void setOSVersionMinor(long osVersionMinor) {
		this.osVersionMinor = osVersionMinor;
	}

	public long getOSVersionMinor() {
		return this.osVersionMinor;
	}

	public void setOSBuildNumber(long osBuildNumber) {
		this.osBuildNumber = osBuildNumber;
	}

	public long getOSBuildNumber() {
		return this.osBuildNumber;
	}

	public void setScreenX(int screenX) {
		this.screenX = screenX;
	}

	public int getScreenX() {
		return this.screenX;
	}

	public void setScreenY(int screenY) {
		this.screenY = screenY;
	}

	public int getScreenY() {
		return this.screenY;
	}

	/**
	 * The fields are declared after the methods; the string fields start as "" only through the
	 * no-argument constructor.
	 */
	private String	manufacturer;
	private String	model;
	private String	firmware;
	private String	serialNumber;
	private String	subscriberNumber;
	private String	phoneNumber;
	private long	osVersionMajor;
	private long	osVersionMinor;
	private long	osBuildNumber;
	private int		screenX;
	private int		screenY;
}
