/*
 * Keeps one fault record per thread: a static Hashtable maps each Thread to its own mcUtilFault,
 * created on the first getFault call from that thread and dropped by deleteFault from the same
 * thread. A record holds a code, a lower-cased copy of the code, a text and a detail, and reset
 * and the setters turn null into an empty string. The predicates classify a record by these
 * lengths: no code and no text is ok, text without a code is a warning, and any code is a fault. A
 * code starting with Server or Client marks a system fault.
 */
package ch.soltarex.util;

import java.util.Hashtable;

public class mcUtilFault {
    /* ****************************************************
     * STATIC
     *****************************************************/
    private static Hashtable faultsByThread = new Hashtable();
    
    /**
     * Return the current Fault of an Application Thread
     */
    public static mcUtilFault getFault() {
        mcUtilFault fault = null;
        Thread thread = Thread.currentThread();
        if (faultsByThread.containsKey(thread)) {
            fault = (mcUtilFault) faultsByThread.get(thread);
        } else {
            fault = new mcUtilFault();
            faultsByThread.put(thread, fault);
        }
        return fault;
     }
    
    public static void deleteFault() {
        Thread thread = Thread.currentThread();
        faultsByThread.remove(thread);
     }

    /**
     * retreive an Exception Text 
     * @param e
     * @return string of the exception or exception class
     */
    public static String getExceptionText(Exception e) {
        String txt = null;
        txt = e.getMessage();
        // Falls back to toString when the exception has no message, and to the class name only if
        // that is null too. The leading space lets the text follow a message: "Read failed" plus
        // an exception with message "disk full" gives "Read failed disk full".
        if (txt == null ) txt = e.toString();
        return (txt!=null?" "+txt:" "+e.getClass().getName());
     }
    
    /* ****************************************************
     * MEMBERS
     *****************************************************/
    private String faultCode;
    /**
     * Only setFaultCode, reset and copy keep this in step with faultCode, so isClientFault and
     * isServerFault match the prefix in any letter case.
     */
    private String lowerFaultCode;
    private String faultString;
    private String faultDetail;
    
    /* ****************************************************
     * Get Methods
     *****************************************************/
    
    /** 
     * Is no Fault.
     * @return true if neither a fault code nor a fault string is set.
     */
     
     public boolean isOk() {
        return faultCode.length() == 0 && faultString.length() == 0 ;
    }
     
     /** 
      * Is not a fatal Fault
      * @return true if no fault code but a fault string is set.
      */
     
    public boolean isWarning() {
        return faultCode.length() == 0 && faultString.length() > 0;
    }
    
    /** Is Fault.
     * @return true if a fault code is set.
     */
    public boolean isFault() {
        return faultCode.length() > 0;
    }
    /** 
     * @return true if it is a Server or Client Fault
     */
    public boolean isSystemFault() {
        // regionMatches with ignoreCase false compares the first six characters case-sensitively,
        // so a code such as "server.busy" is not a system fault here although isServerFault
        // accepts it.
        return isFault() && faultCode.regionMatches(false, 0, "Server", 0, 6) ||
                faultCode.regionMatches(false, 0, "Client", 0, 6);
    }
    /** 
     * A User Fault is a Fault but not a System Fault.
     */
    public boolean isUserFault() {
        return isFault() && !isSystemFault();
    }
    public boolean isClientFault() {
        return faultCode.length() > 0 && lowerFaultCode.startsWith("client");
     }
    public boolean isServerFault() {
        return faultCode.length() > 0 && lowerFaultCode.startsWith("server");
     }
    public void setFaultCode(String code) {
        // A null code becomes the empty string, which the length checks in isOk, isWarning and
        // isFault rely on.
        faultCode = code!=null?code:"";
        if (faultCode.length() > 0) {
            lowerFaultCode = faultCode.toLowerCase();
        } else {
            lowerFaultCode = "";
        }
    }
    public String getFaultCode() {
        return faultCode;
     }
    public void setFaultString(String text) {
        faultString = text!=null?text:"";
    }
    public void setFaultString(Exception e) {
        faultString = getExceptionText(e);
     }
    public void setFaultString(String msg, Exception e) {
        faultString = new String(msg + getExceptionText(e));
     }
    public void setFaultDetail(String detail) {
        faultDetail = detail!=null?detail:"";
     }
    public String getFaultString() {
        return faultString;
     }
    public String getFaultDetail() {
        return faultDetail;
     }
    
    /* ****************************************************
     * Set Methods
     *****************************************************/
    public void setFault(String code, String text) {
        setFault(code, text, "");
    }
    
    public void setFault(String code, String text, String detail) {
        setFaultCode(code);
        setFaultString(text);
        setFaultDetail(detail);
    }
    
    public void setFault(String code, String msg, Exception e) {
        setFaultCode(code);
        setFaultString(msg, e);
        setFaultDetail("");
    }
    
    /* ****************************************************
     * Constructors
     *****************************************************/
    public mcUtilFault() {
        reset();
     }

    public mcUtilFault(String code, String text) {
        setFault(code, text, "");
    }
    
    public mcUtilFault(String code, String text, String detail) {
        setFault(code, text, detail);
    }
    
    
    /* ****************************************************
     * Public Methods
     *****************************************************/
    public void reset() {
        faultCode = "";
        lowerFaultCode = "";
        faultString = "";
        faultDetail = "";
    }
    
    /**
     * Copies this record into otherFault and overwrites all four of its fields; this object stays
     * unchanged.
     */
    public void copy(mcUtilFault otherFault) {
        otherFault.faultCode = faultCode;
        otherFault.lowerFaultCode = lowerFaultCode;
        otherFault.faultString = faultString;
        otherFault.faultDetail = faultDetail;
     }
}
