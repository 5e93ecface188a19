/*
 * Declares the Java side of native file and record operations: creating and disposing a native
 * object, updating, querying and changing rows of a large database, finding records, converting
 * text between charsets, and reading and writing bytes, strings and UTF-8 characters. Every method
 * is protected and native, so only subclasses and the package call them. Create takes just the
 * boolean, and every other method takes a long handle and that boolean as its first two arguments.
 * Loading this class first runs the JNI static block that loads the native library, and if that
 * load failed, any call here throws UnsatisfiedLinkError.
 */
package jni;

public class jniFile extends JNI {

    /**
     * Status codes run from 11 through 17, and their values overlap the codes of sibling classes
     * (jniGps.GPS_AVAILABLE is also 11), so a code has to be read against the class that defined
     * it.
     */
    public static final int     STATUS_OPENED  = 11,
                                STATUS_READ  = 12,
                                STATUS_WRITTEN  = 13,
									  STATUS_CLOSED  = 14,
									  STATUS_CREATED  = 15,
									  STATUS_DELETED  = 16,
									  STATUS_CONVERTED  = 17;

    /**
     * Returns a long, the same type that every other method here takes as its nativeHandle
     * argument and that the inherited JNI.nativeHandle field holds.
     */
    protected native long Create(boolean forJavaWhichCreatesFile);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichCreatesFile);
    // update large database
    protected native int UpdateLargeDatabase(long nativeHandle, boolean forJavaWhichCreatesFile, String program, String user, boolean nextOrFirstRecord, int updateDelta, char progressEvery);
    // change large database data row
    protected native int ChangeLargeDatabaseRow(long nativeHandle, boolean forJavaWhichCreatesFile, String path, String method, char flags, int higerStatus, String data);
    // query large database
    protected native int QueryLargeDatabase(long nativeHandle, boolean forJavaWhichCreatesFile, String program, String user, String query, int requestedRecord, boolean nextOrFirstRecord, char querySubType, boolean ignoreCache, char progressStepsInPercent, char recordsPerUpdater,
                                     int updatersToStart);
    // find record
    protected native int FindRecordRow(long nativeHandle, boolean forJavaWhichCreatesFile, String classification, String queryKey, String queryValue, String orderKey, String orderValue, char from, char to);
    // get column without row
    protected native String GetRecordValue(
        long nativeHandle, boolean forJavaWhichCreatesFile, 
        String path, String validateColumn, String validateValue, 
        String orderKey, String orderValue, 
        String returnColumn, char offsetOrRow, char returnColumnLength);
    // convert text to utf8
    protected native int ConvertText2Utf8(long nativeHandle, boolean forJavaWhichCreatesFile, String charsetFrom,String charsetTo,String text, char validate, char defaultval, char malformed);
   // write bytes
   protected native int WriteBytes(long nativeHandle, boolean forJavaWhichCreatesFile, String vfs,byte[] data, boolean directoryStructure);
   // read bytes
   protected native byte[] ReadBytes (long nativeHandle, boolean forJavaWhichCreatesFile,String fileName);
   // write string to file
   protected native int WriteString (long nativeHandle, boolean forJavaWhichCreatesFile,String fileName,String data, boolean directoryStructure,boolean useSigned);
   // write characters as utf8 to file
   protected native int WriteCharsUtf8 (long nativeHandle, boolean forJavaWhichCreatesFile,String fileName,char[] data,int unicodeOffset,int length,boolean directoryStructure);
   // read characters from utf8 file
   protected native char[] ReadCharsUtf8 (long nativeHandle, boolean forJavaWhichCreatesFile,String fileName);
}
