/*
 * Plain value holder for one LED's settings: a number, an off/on/blink mode, cycle, on and off
 * times, and two meta cycle values. Each field has a getter and a setter that store values without
 * checking them.
 */
package ch.soltarex.util;

/**
 ======================================================================
 <b>mcUtilLedSetting</b> struct of the led setting
 ======================================================================
 */
public class mcUtilLedSetting{
	private int ledNum;				//Here we store the led number (0,1,2,..)
	private int offOnBlink;         //the off, on or blink mode
	private long totalCycleTime;	//the cycle time in the blinking case 
	private long onTime;			//the on time delay
	private long offTime;			//the off time delay
	private int metaCycleOn;
	private int metaCycleOff;

	public void setLedNum( int ledNum ){
		this.ledNum = ledNum;
	}

	public int getLedNum(){
		return ledNum;
	}

	public void setOffOnBlink( int offOnBlink ){
		this.offOnBlink = offOnBlink;
	}

	public int getOffOnBlink(){
		return offOnBlink;
	}

	public void setTotalCycleTime( long totalCycleTime ){
		this.totalCycleTime = totalCycleTime;
	}

	public long getTotalCycleTime(){
		return totalCycleTime;
	}

	public void setOnTime( long onTime ){
		this.onTime = onTime;
	}

	public long getOnTime(){
		return onTime;
	}

	public void setOffTime( long offTime ){
		this.offTime = offTime;
	}

	public long getOffTime(){
		return offTime;
	}

	public void setMetaCycleOn( int metaCycleOn ){
		this.metaCycleOn = metaCycleOn;
	}

	public int getMetaCycleOn(){
		return metaCycleOn;
	}

	public void setMetaCycleOff( int metaCycleOff ){
		this.metaCycleOff = metaCycleOff;
	}

	/**
	 * Returns the value set by setMetaCycleOff or the constructor; the accessor is named
	 * getMetaCycleOffm, so callers must use that name.
	 */
	public int getMetaCycleOffm(){
		return metaCycleOff;
	}

	/** 
	 * Returns the string representation of the object
	 * @return String 
	 */
	public String toString() {
		// Each field goes on its own line as label, tab and value, so the result begins with a
		// newline, e.g. "\nLedNum : \t2" for LED 2.
		StringBuffer sb = new StringBuffer();
		sb.append("\nLedNum : \t"); sb.append(this.ledNum);
		sb.append("\nOffOnBlink : \t"); sb.append(this.offOnBlink); 
		sb.append("\nTotalCycleTime : \t"); sb.append(this.totalCycleTime); 
		sb.append("\nOnTime : \t"); sb.append(this.onTime); 
		sb.append("\nOffTime : \t"); sb.append(this.offTime); 
		sb.append("\nMetaCycleOn : \t"); sb.append(this.metaCycleOn); 
		sb.append("\nMetaCycleOff : \t"); sb.append(this.metaCycleOff); 
		return sb.toString();
	}

	public mcUtilLedSetting() { 
		// Delegates to the full constructor with every value zero.
		this( 0, 0, 0L, 0L, 0L, 0, 0 );
	}
	public mcUtilLedSetting( int ledNum, int offOnBlink, long totalCycleTime,
		long onTime, long offTime, int metaCycleOn, int metaCycleOff ) {
		// Stores all seven arguments as given; no range or consistency check ties the on, off and
		// total cycle times together.
		this.ledNum = ledNum;				        
		this.offOnBlink = offOnBlink;         
		this.totalCycleTime = totalCycleTime;	
		this.onTime = onTime;			    
		this.offTime = offTime;			    
		this.metaCycleOn = metaCycleOn;        
		this.metaCycleOff = metaCycleOff;      
	}
}
