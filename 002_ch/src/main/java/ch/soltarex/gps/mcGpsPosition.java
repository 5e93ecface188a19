/*
 * Holds one GPS fix as a mutable record of time, coordinates, speed, heading, satellite count and
 * a bit mask of valid fields; callers set the fields through the constructors or setters and test
 * validity with isValidFields.
 */
package ch.soltarex.gps;

public class mcGpsPosition {
	
	private int version;
	/**
	 * Bit mask in which each set bit marks one field as holding a real value.
	 */
	private int	validFields;
	
	private String time;
	
	private double latitude;
	private double longitude;
	
	private float speed;
	private float heading;
	private float precision;
	private int sateliteCount;
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getTime() {
		return time;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLongitude() {
		return longitude;
	} 
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	
	public float getSpeed() {
		return speed;
	} 
	
	public void setHeading(float heading) {
		this.heading = heading;
	}
	
	public float getHeading() {
		return heading;
	} 
	
	public void setSateliteCount(int sateliteCount) {
		this.sateliteCount = sateliteCount;
	}
	
	public int getSateliteCount() {
		return sateliteCount;
	} 
	
	public void setValidFields(int validFields) {
		this.validFields = validFields;
	}
	
	public int getValidFields() {
		return validFields;
	} 
	
	/**
	 * Returns true only if every bit of the argument is also set in the stored mask; for example,
	 * stored 0b101 with query 0b100 gives true, query 0b110 gives false, and query 0 always gives
	 * true.
	 */
	public boolean isValidFields(int validFields) {
		return ((this.validFields & validFields) == validFields);
	} 
	
	/**
	 * Uses only latitude and longitude, for example "47.5 / 8.7".
	 */
	public String toString() {
		return "" + getLatitude() + " / " + getLongitude();
	}
	
	public mcGpsPosition() {
		this(0, 0, "", 0.0D, 0.0D, 0.0F, 0.0F, 0, 0.0F);
	}
	
	/**
	 * Chains to the full constructor with version 0, empty time and precision 0.
	 */
	public mcGpsPosition(int validFields, double latitude, double longitude, float speed, float heading, int sateliteCount) {
		this(0, validFields, "", latitude, longitude, speed, heading, sateliteCount, 0.0F);
	}
	
	public mcGpsPosition(int version, int validFields, String time, double latitude, double longitude, float speed, float heading, int sateliteCount, float precision) { 
		this.version = version;
		this.validFields = validFields;		
		this.time = time;
		this.latitude = latitude; 
		this.longitude = longitude;
		this.speed = speed;
		this.heading = heading;
		this.sateliteCount = sateliteCount;

		this.precision = precision;
	}
  
}
