package ch.soltarex.util;

import ch.soltarex.ProtocolConstants;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 ======================================================================
 <B>mcUtilLocale</B> helper class for formating.
 Format receive and send information for the format conventions in the
 Transferprotocol. this convertion is only for display or text entry
 on the display.
 <BR><BR>
 Transfer numbers use the point as decimal separator.
 Transfer dates are yyyyMMdd.<BR>
 Transfer times are HHmmss.<BR><BR>
 The decimal digits are specified on each conversion.
 ======================================================================
 */
public class mcUtilLocale {
    /**
     * The symbols come from the default locale. The static block forces the decimal separator to
     * '.', so transfer output never depends on the locale.
     */
    private static DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    /**
     * nfLocale parses locale-formatted input in getLocale2Number and getLocale2Num.
     */
    private static NumberFormat nfLocale = NumberFormat.getNumberInstance();
    private static DateFormat dfLocale;
    private static DateFormat tfLocale;
    /**
     * Fixed patterns, so transfer dates and times are the same in every locale.
     */
    private static final SimpleDateFormat dfTransfer = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat tfTransfer = new SimpleDateFormat("HHmmss");
    private static final SimpleDateFormat tsTransfer = new SimpleDateFormat("yyyyMMddHHmmss");
    
    static{
    	dfLocale = DateFormat.getDateInstance( DateFormat.SHORT );
    	tfLocale = DateFormat.getTimeInstance( DateFormat.SHORT );
    	dfs.setDecimalSeparator('.');
    }
    
    /**
     * Sets the locale for this object. All number an date transformations
     * are done with the locale values. Typicaly from an local to transfer 
     * format and otherway around. The default locale is used; the arguments
     * are not evaluated.
     */
    public static void setLocale(String language, String country) {
      // Rebuilds the formats from the default locale. country and language are ignored, so this
      // only picks up a changed default.
      nfLocale = NumberFormat.getNumberInstance( Locale.getDefault() );
      dfLocale = DateFormat.getDateInstance( DateFormat.SHORT, Locale.getDefault() );
      tfLocale = DateFormat.getTimeInstance( DateFormat.SHORT, Locale.getDefault() );
    }
    /**
     * Returns the locale format of a number in transfer format
     */
    public static String getNumber2Locale(String numStr,int decimal) {
        String s = "";
        long l;
        if (numStr.length() > 0) {
        	try {
	            // A fresh instance is made on each call, so the fraction digits set below do not
	            // carry over to other calls.
	            NumberFormat nf = NumberFormat.getNumberInstance();
	            if (decimal > 0) {
	                nf.setMaximumFractionDigits(decimal);
	                nf.setMinimumFractionDigits(decimal);
	                // new Double reads the '.' transfer form whatever the locale. With decimal 2,
	                // "1234.5" becomes "1,234.50" in an English locale.
	                s = nf.format(new Double(numStr).doubleValue());
	            } else {
	                // With decimal 0 or less the input must be an integer. "12.5" throws here, and
	                // the method returns "".
	                l = Long.parseLong(numStr);
	                s = nf.format(l);
	            }
	        }
	        catch(NumberFormatException ex) {} // not formated
        }
        return s;
    }

    /**
     * Returns the transfer format of a number in locale format
     */
    public static String getLocale2Number(String numStr,int decimal) {
        String s = "";
        if (numStr.length() > 0) {
        	try {
	            StringBuffer sb = new StringBuffer(4+decimal);
	            // The pattern has no grouping; decimal 2 gives "###.##". So "1,234.5" in an
	            // English locale becomes "1234.5", with trailing zeros dropped and extra digits
	            // rounded.
	            sb.append("###");
	            if (decimal>0) {
	                int endix = decimal;
	                sb.append(".");
	                for(int ix=0; ix<endix; ix++) {
	                    sb.append("#");
	                }
	            }
	            DecimalFormat df = new DecimalFormat(sb.toString());
	            df.setDecimalFormatSymbols(dfs);
	            s = df.format(nfLocale.parse(numStr));
	        }  
	        catch(ParseException ex) {
    	        // A parse failure is printed to System.out, and "" is returned.
    	        System.out.println("mcUtilLocale fatal exception "+ex.getMessage());
	        }
        }
        return s;
    }

    /**
     * Returns the number parsed from a string in locale format
     */
    public static Number getLocale2Num(String numStr,int decimal) {
        // Empty or unparseable input returns ProtocolConstants.ZeroNumber rather than null.
        Number s = ProtocolConstants.ZeroNumber;
        if (numStr.length() > 0) {
        	try {
	            StringBuffer sb = new StringBuffer(4+decimal);
	            sb.append("###");
	            if (decimal>0) {
	                int endix = decimal;
	                sb.append(".");
	                for(int ix=0; ix<endix; ix++) {
	                    sb.append("#");
	                }
	            }
	            DecimalFormat df = new DecimalFormat(sb.toString());
	            df.setDecimalFormatSymbols(dfs);
	            s = nfLocale.parse(numStr);
	        }  
	        catch(ParseException ex) {
    	        System.out.println("mcUtilLocale fatal exception "+ex.getMessage());
	        }
        }
        return s;
    }
 
    public static void setCurrentTimeStamp(String ts) {
        cdcUtil.getInstance().setCurrTimeStamp(ts);
    }

    public static Date getCurrentDate() {
        // Day and time are read in two calls and joined into one yyyyMMddHHmmss stamp for the
        // parser.
        return getTimestampTransfer2Date(getCurrentDay() + getCurrentTime());
    }
    /**
     * return the current day held by cdcUtil.
     * @return : the day date yyyyMMdd
     * @see mcUtilLocale.getDayLocale2Date
     */
     public static String getCurrentDay() {
        return cdcUtil.getInstance().getCurrDate();
    }
    /**
     * return the current time held by cdcUtil.
     * @return : the time date hhmmss
     * @see mcUtilLocale.getTimeLocale2Date
     */
    public static String getCurrentTime() {
        return cdcUtil.getInstance().getCurrTime();
    }
    /**
     * return the date from a transfer string "yyyyMMdd"
     * @return : the date
     * @see mcUtilLocale.getDayDate2Transfer
     */
    public static Date getDayTransfer2Date(String yyyyMMdd) {
        Date result = null;
        try { 
            if (yyyyMMdd != null && yyyyMMdd.length() > 0) {
                // A full 14-char timestamp is cut to its yyyyMMdd part. null, empty or unparseable
                // input gives null.
                if (yyyyMMdd.length() >= 14) {
                    yyyyMMdd = yyyyMMdd.substring(0, 8);
                }
                result = dfTransfer.parse(yyyyMMdd);
            }
        }  
        catch(ParseException ex) {}
        return result;
    }

    /**
     * return the date from a local string with default format "DateFormat.SHORT"
     * @return : the date
     * @see mcUtilLocale.getDayDate2Transfer
     */
    public static Date getDayLocale2Date(String yyyyMMdd) {
        Date result = null;
        try { 
            // Uses the short date style from the static block or setLocale. Parse failures give
            // null.
            result = dfLocale.parse(yyyyMMdd);
        }  
        catch(ParseException ex) {}
        return result;
    }

    /**
     * return the date from a transfer string "HHmmss"
     * @return : the date
     * @see mcUtilLocale.getTimeDate2Transfer
     */
    public static Date getTimeTransfer2Date(String HHmmss) {
        Date result = null;
        try { 
            if (HHmmss != null && HHmmss.length() > 0) {
                if (HHmmss.length() >= 14) {
                    // From a full timestamp, this takes the HHmmss part at chars 8 to 13.
                    HHmmss = HHmmss.substring(8, 14);
                }
                result = tfTransfer.parse(HHmmss);
            }
        }  
        catch(ParseException ex) {}
        return result;
    }

    /**
     * return the date from a local string with default format "DateFormat.SHORT"
     * @return : the date
     * @see mcUtilLocale.getTimeDate2Transfer
     */
    public static Date getTimeLocale2Date(String HHmmss) {
        Date result = null;
        try { 
            result = tfLocale.parse(HHmmss);
        }  
        catch(ParseException ex) {}
        return result;
    }

    /**
     * return a string from the given Day.
     * @return a string with format "DateFormat.SHORT"
     * @see mcUtilLocale.getDayDate2Transfer
     */
    public static String getDayDate2Locale(Date d) {
        String dateStr="";
        // A null date gives "" rather than an exception, so the Transfer2Locale helpers return ""
        // for input that does not parse.
        if (d!=null) {
            dateStr = dfLocale.format( d );
        }
        return dateStr;
    }
    
    /**
     * return a string "yyyyMMdd" from the given Day.
     * @return a 8 len string with "yyyyMMdd" format
     * @see mcUtilLocale.getDayLocale2Date
     */
    public static String getDayDate2Transfer(Date d) {
        String dateStr="";
        if (d!=null) {
            dateStr = dfTransfer.format( d );
        }
        return dateStr;
    }
    
    /**
     * return a string from the given Day.
     * @return a string with format "DateFormat.SHORT"
     * @see mcUtilLocale.getTimeDate2Transfer
     */
    public static String getTimeDate2Locale(Date d) {
        String timeStr = "";
        if (d!=null) {
            timeStr = tfLocale.format( d );
        }
        return timeStr;
    }

    /**
     * return a string "HHmmss" from the given date.
     * @return a 6 len string "HHmmss"
     * @see mcUtilLocale.getTimeLocale2Date
     */
    public static String getTimeDate2Transfer(Date d) {
        String timeStr="";
        if (d!=null) {
            timeStr = tfTransfer.format( d );
        }
        return timeStr;
    }

    /**
     * return a string "yyyyMMddHHmmss" from the given date.
     * @return a 14 len string "yyyyMMddHHmmss"
     * @see mcUtilLocale.getTimestampTransfer2Date
     */
    public static String getTimestampDate2Transfer(Date d) {
        String timestampStr="";
        if (d!=null) {
            timestampStr = tsTransfer.format( d );
        }
        return timestampStr;
    }

    public static String getDayTransfer2Locale(String yyyyMMdd) {
        // A transfer day that does not parse becomes "" through the null date.
        return getDayDate2Locale(getDayTransfer2Date(yyyyMMdd));
    }

    public static String getDayLocale2Transfer(String yyyyMMdd) {
        return getDayDate2Transfer(getDayLocale2Date(yyyyMMdd));
    }

    public static String getTimeTransfer2Locale(String hhmmss) {
        return getTimeDate2Locale(getTimeTransfer2Date(hhmmss));
    }

    public static String getTimeLocale2Transfer(String hhmmss) {
        return getTimeDate2Transfer(getTimeLocale2Date(hhmmss));
    }

    public static Date getTimestampTransfer2Date(String stamp) {
        Date result = null;
        try { 
            // stamp must not be null, because its length is read before any check. Longer input is
            // cut to 14 chars, and shorter input goes to the parser as is.
            if (stamp.length() > 14) {
                stamp = stamp.substring(0, 14);
            }
            result = tsTransfer.parse(stamp);
        }  
        catch(ParseException ex) {}
        return result;
    }
}
