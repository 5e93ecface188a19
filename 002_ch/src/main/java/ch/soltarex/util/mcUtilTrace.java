/*
 * Keeps trace settings in row 0 of the "Trace" table and appends XML-style entries to separate
 * standard, communication and error trace files. getInstance opens and activates the table before
 * the private constructor calls refresh. refresh either reads row 0 or, when the table is empty,
 * creates the row from config values and writes it back. Each synchronized write method opens its
 * file in append mode for every entry and passes the stream to writeTrace, which writes one
 * timestamped log element and closes the stream. reset deletes the configured files.
 */
package ch.soltarex.util;

import ch.soltarex.ConfigKeys;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.TableHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class mcUtilTrace {
    private static final String LOG_OPEN_TAG = "<log ts=\"";
    private static final String LOG_TS_END = "\">";
    private static final String CATEGORY_OPEN_TAG = "<c>";
    private static final String CATEGORY_CLOSE_TAG = "</c>";
    private static final String MESSAGE_OPEN_TAG = "<m>";
    private static final String MESSAGE_CLOSE_TAG = "</m>";
    private static final String DETAIL_OPEN_TAG = "<d>";
    private static final String DETAIL_CLOSE_TAG = "</d>";
    private static final String LOG_CLOSE_TAG = "</log>\r\n";

    /**
     * Opened once by getInstance. refresh reads row 0, and creates it first when the table is
     * empty.
     */
    private static TableHandle recordTable;
    private static mcUtilTrace instance;
    /**
     * Flags come from table fields, where any non-empty value such as "X" means on. The paths are
     * the target file names.
     */
    private boolean demoMode;
    private boolean commLog;
    private boolean standard;
    private String pathStandard;
    private boolean stdOutStandard;
    private boolean comm;
    private String pathComm;
    private boolean stdOutComm;
    private boolean error;
    private String pathError;

    public static mcUtilTrace getInstance() {
        if (instance == null) {
            // The table is opened before the constructor runs because the constructor's refresh
            // reads it.
            recordTable = TableHandle.open("Trace");
            recordTable.activate();
            instance = new mcUtilTrace();
        }
        return instance;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    public boolean isCommLog() {
        return commLog;
    }

    public boolean isStandard() {
        return standard;
    }

    public String getPathStandard() {
        return pathStandard;
    }

    public boolean isStdOutStandard() {
        return stdOutStandard;
    }

    public boolean isComm() {
        return comm;
    }

    public String getPathComm() {
        return pathComm;
    }

    public boolean isStdOutComm() {
        return stdOutComm;
    }

    public boolean isError() {
        return error;
    }

    public String getPathError() {
        return pathError;
    }

    private mcUtilTrace() {
        refresh();
    }

    /**
     * Deletes each configured trace file whose path is non-empty. The boolean result of
     * File.delete is ignored, so a missing file is not an error.
     */
    public void reset() {
        if (pathStandard.length() > 0) {
            (new File(pathStandard)).delete();
        }
        if (pathComm.length() > 0) {
            (new File(pathComm)).delete();
        }
        if (pathError.length() > 0) {
            (new File(pathError)).delete();
        }
    }

    public void refresh() {
        if (recordTable.getRowCount() > 0) {
            recordTable.setRow(0);
            // A field counts as set when it is non-empty, which matches the "X" or "" that the
            // default branch writes.
            demoMode = recordTable.getCurrentField("TrcDemoMode").length() > 0;
            commLog = recordTable.getCurrentField("TrcCommLog").length() > 0;
            standard = recordTable.getCurrentField("TrcStandard").length() > 0;
            pathStandard = recordTable.getCurrentField("TrcStandardTarget");
            stdOutStandard = recordTable.getCurrentField("TrcStandardStdOut").length() > 0;
            comm = recordTable.getCurrentField("TrcComm").length() > 0;
            pathComm = recordTable.getCurrentField("TrcCommTarget");
            stdOutComm = recordTable.getCurrentField("TrcCommStdOut").length() > 0;
            error = recordTable.getCurrentField("TrcError").length() > 0;
            pathError = recordTable.getCurrentField("TrcErrorTarget");
        }
        else {
            // set default trace settings
            recordTable.appendRow();
            recordTable.setRow(0);
            demoMode = AppPaths.config.getInt("demo", ConfigKeys.DemoValue) > 0;
            recordTable.setCurrentField("TrcDemoMode", demoMode ? "X" : "");
            commLog = AppPaths.config.getInt("comm-log", ConfigKeys.CommLogValue) > 0;
            recordTable.setCurrentField("TrcCommLog", commLog ? "X" : "");
            standard = AppPaths.config.getInt("trace-standard", ConfigKeys.TraceStandardValue) > 0;
            recordTable.setCurrentField("TrcStandard", standard ? "X" : "");
            pathStandard = "/mcTrace.txt";
            recordTable.setCurrentField("TrcStandardTarget", pathStandard);
            stdOutStandard = false;
            recordTable.setCurrentField("TrcStandardStdOut", "");
            comm = AppPaths.config.getInt("trace-comm", ConfigKeys.TraceCommValue) > 0;
            recordTable.setCurrentField("TrcComm", comm ? "X" : "");
            pathComm = "/mcTraceComm.txt";
            recordTable.setCurrentField("TrcCommTarget", pathComm);
            stdOutComm = false;
            recordTable.setCurrentField("TrcCommStdOut", "");
            error = AppPaths.config.getInt("trace-error", ConfigKeys.TraceErrorValue) > 0;
            recordTable.setCurrentField("TrcError", error ? "X" : "");
            pathError = "/mcTraceError.txt";
            recordTable.setCurrentField("TrcErrorTarget", pathError);
            recordTable.write();
        }
    }

    public void writeDemoFile(String filename, String data) {
        // filename is concatenated directly onto demoPath.
        cdcUtilFile.getInstance().writeString(AppPaths.demoPath + filename, data, false, false);
    }

    /**
     * Writes a trace line into the standard trace file
     * 
     * @param theCategory trace category
     * @param theMessage main message
     * @param theDetail detailed trace data
     */
    public synchronized void writeStandardTrace(String theCategory, String theMessage, String theDetail) {
        FileOutputStream traceFileStream;
        
        // Nothing is traced unless the standard flag is set. The file write also needs a non-empty
        // path, while the tab-separated stdout echo needs only stdOutStandard.
        if (standard) {
            if (pathStandard.length() > 0) {
                try {
                    traceFileStream = new FileOutputStream(pathStandard, true);
                    // writeTrace closes the stream
                    writeTrace(traceFileStream, theCategory, theMessage, theDetail);
                }
                catch (IOException ioEx) {
                    // I/O failures are reported on stderr rather than thrown to the caller.
                    System.err.println("\nError in standard trace\n" + ioEx.getMessage());
                }
            }
            
            if (stdOutStandard) {
                System.out.println(theCategory + "\t" + theMessage + "\t" + theDetail);
            }
        }
    }


    public synchronized void writeCommTrace(String theCategory, String theMessage, String theDetail) {
        FileOutputStream traceFileStream;
        
        // Same flow as writeStandardTrace, gated by comm, pathComm and stdOutComm.
        if (comm) {
            if (pathComm.length() > 0) {
                try {
                    traceFileStream = new FileOutputStream(pathComm, true);
                    // writeTrace closes the stream
                    writeTrace(traceFileStream, theCategory, theMessage, theDetail);
                }
                catch (IOException ioEx) {
                    System.err.println("\nError in comm trace\n" + ioEx.getMessage());
                }
            }
            
            if (stdOutComm) {
                System.out.println(theCategory + "\t" + theMessage + "\t" + theDetail);
            }
        }
    }


    public synchronized void writeErrorTrace(String theCategory, String theMessage, String theDetail) {
        FileOutputStream traceFileStream;

        if (error) {
            if (pathError.length() > 0) {
                try {
                    traceFileStream = new FileOutputStream(pathError, true);
                    // writeTrace closes the stream
                    writeTrace(traceFileStream, theCategory, theMessage, theDetail);
                }
                catch (IOException ioEx) {
                    System.err.println("\nError in error trace\n" + ioEx.getMessage());
                }
            }
        }
        // Unlike the other two methods, every call echoes the entry to stderr, even when error
        // tracing is off.
        System.err.println(theCategory + "\t" + theMessage + "\t" + theDetail);
    }


    /*
        Standard trace xml format (one line per entry, timestamp yyyyMMddHHmmssSSS):
            <log ts="20011231123456789"><c>general</c><m>open log file</m><d>operation successful</d></log>
    */
    private void writeTrace(FileOutputStream traceFileStream, String theCategory, String theMessage, String theDetail) throws IOException {
        OutputStreamWriter traceNetOutput = null;
        // The instant is captured once, so all timestamp fields come from the same moment.
        Calendar curDateTime = Calendar.getInstance();

        try {
            // No charset is given, so the platform default encoding is used.
            traceNetOutput = new OutputStreamWriter(traceFileStream);

            // xml tag and time stamp
            traceNetOutput.write(LOG_OPEN_TAG);
            // The year is written unpadded; the fields after it are zero-padded to form
            // yyyyMMddHHmmssSSS.
            traceNetOutput.write(curDateTime.get(Calendar.YEAR) + "");
            // Calendar.MONTH is zero-based, so the test is against 9 before 1 is added: September
            // is 8 and gives "09", October is 9 and gives "10".
            if (curDateTime.get(Calendar.MONTH) < 9) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.MONTH) + 1 + "");
            if (curDateTime.get(Calendar.DATE) < 10) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.DATE) + "");
            if (curDateTime.get(Calendar.HOUR_OF_DAY) < 10) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.HOUR_OF_DAY) + "");
            if (curDateTime.get(Calendar.MINUTE) < 10) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.MINUTE) + "");
            if (curDateTime.get(Calendar.SECOND) < 10) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.SECOND) + "");
            // Milliseconds are padded to three digits: 7 passes both tests and gives "007", while
            // 45 passes only the second and gives "045".
            if (curDateTime.get(Calendar.MILLISECOND) < 10) {
                traceNetOutput.write('0');
            }
            if (curDateTime.get(Calendar.MILLISECOND) < 100) {
                traceNetOutput.write('0');
            }
            traceNetOutput.write(curDateTime.get(Calendar.MILLISECOND) + "");
            traceNetOutput.write(LOG_TS_END);

            traceNetOutput.write(CATEGORY_OPEN_TAG);
            // Category, message and detail are written verbatim without escaping. A null argument
            // makes Writer.write throw NullPointerException, which the callers' IOException
            // handlers do not catch.
            traceNetOutput.write(theCategory);
            traceNetOutput.write(CATEGORY_CLOSE_TAG);
            
            traceNetOutput.write(MESSAGE_OPEN_TAG);
            traceNetOutput.write(theMessage);
            traceNetOutput.write(MESSAGE_CLOSE_TAG);

            traceNetOutput.write(DETAIL_OPEN_TAG);
            traceNetOutput.write(theDetail);
            traceNetOutput.write(DETAIL_CLOSE_TAG);

            traceNetOutput.write(LOG_CLOSE_TAG);
            // LOG_CLOSE_TAG already ends with CR LF, so each entry ends with CR LF LF.
            traceNetOutput.write('\n');

            traceNetOutput.flush();
        }
        finally {
            // Closing the writer also closes the file stream. The stream is closed directly only
            // if the writer was never created.
            if (traceNetOutput != null) {
                traceNetOutput.close();
            }
            else if (traceFileStream != null) {
                traceFileStream.close();
            }
        }
    }
}
