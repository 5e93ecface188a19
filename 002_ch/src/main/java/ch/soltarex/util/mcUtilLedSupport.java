/*
 * Plain value holder describing how one LED's timing may be adjusted: an LED number, a cycle
 * adjustment amount and five flags. Three flags name which time (total cycle, on, off) to adjust
 * and two concern the meta cycles. Setters store values unchecked, and toString lists the fields
 * one per line.
 */
package ch.soltarex.util;

/**
 ======================================================================
 <b>mcUtilLedSupport</b> struct of the led support
 ======================================================================
 */
public class mcUtilLedSupport{
	private int ledNum;				//Here we store the led number (0,1,2,..)
	private long cycleAdjust;		//the cycle adjustment
	/**
	 * The three adjust flags are independent; nothing here stops several being true at once.
	 */
	private boolean adjustTotalCycleTime;	//this attribut holds informations about adjusting
	private boolean adjustOnTime;  //this attribut holds informations about adjusting
	private boolean adjustOffTime; //this attribut holds informations about adjusting
	/**
	 * metaCycleOn and metaCycleOff are booleans here, while mcUtilLedSetting keeps fields of the
	 * same names as int values.
	 */
	private boolean metaCycleOn;
	private boolean metaCycleOff;

	public void setLedNum( int ledNum ){
		this.ledNum = ledNum;
	}

	public int getLedNum(){
		return ledNum;
	}

	public void setCycleAdjust( long cycleAdjust ){
		this.cycleAdjust = cycleAdjust;
	}

	public long getCycleAdjust(){
		return cycleAdjust;
	}

	public void setAdjustTotalCycleTime( boolean adjustTotalCycleTime ){
		this.adjustTotalCycleTime = adjustTotalCycleTime;
	}

	public boolean getAdjustTotalCycleTime(){
		return adjustTotalCycleTime;
	}

	public void setAdjustOnTime( boolean adjustOnTime ){
		this.adjustOnTime = adjustOnTime;
	}

	public boolean getAdjustOnTime(){
		return adjustOnTime;
	}

	public void setAdjustOffTime( boolean adjustOffTime ){
		this.adjustOffTime = adjustOffTime;
	}

	public boolean getAdjustOffTime(){
		return adjustOffTime;
	}

	public void setMetaCycleOn( boolean metaCycleOn ){
		this.metaCycleOn = metaCycleOn;
	}

	public boolean getMetaCycleOn(){
		return metaCycleOn;
	}

	public void setMetaCycleOff( boolean metaCycleOff ){
		this.metaCycleOff = metaCycleOff;
	}

	public boolean getMetaCycleOff(){
		return metaCycleOff;
	}

	/** 
	 * Returns the string representation of the object
	 * @return String 
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nLedNum : \t"); sb.append(this.ledNum);
		// The labels differ from the field names by an l or f prefix, so text output reads
		// lCycleAdjust and fAdjustTotalCycleTime, not the getter names.
		sb.append("\nlCycleAdjust : \t"); sb.append(this.cycleAdjust); 
		sb.append("\nfAdjustTotalCycleTime : \t"); sb.append(this.adjustTotalCycleTime); 
		sb.append("\nfAdjustOnTime : \t"); sb.append(this.adjustOnTime); 
		sb.append("\nfAdjustOffTime : \t"); sb.append(this.adjustOffTime); 
		sb.append("\nfMetaCycleOn : \t"); sb.append(this.metaCycleOn); 
		sb.append("\nfMetaCycleOff : \t"); sb.append(this.metaCycleOff); 
		return sb.toString();
	}

	public mcUtilLedSupport() { 
		// Defaults are LED 0, zero adjustment and all flags false.
		this( 0, 0, false, false, false, false,false );
	}
	public mcUtilLedSupport( int ledNum, long cycleAdjust, 
		boolean adjustTotalCycleTime, boolean adjustOnTime, 
		boolean adjustOffTime, boolean metaCycleOn,
		boolean metaCycleOff ) {
		// Assigns each argument unchanged; cycleAdjust is a long and no check limits its sign or
		// size.
		this.ledNum = ledNum;				
		this.cycleAdjust = cycleAdjust;		
		this.adjustTotalCycleTime = adjustTotalCycleTime;	
		this.adjustOnTime = adjustOnTime; 
		this.adjustOffTime = adjustOffTime; 
		this.metaCycleOn = metaCycleOn; 
		this.metaCycleOff = metaCycleOff; 
	}
}
