package jni;

/**
 * Abstract; subclasses must provide setProgress, receiveSms and onNewSms.
 */
public abstract class jniSms extends JNI {

    /**
     * Success codes run from 11 to 18. Errors use 101 to 110 and then 1101 to 1218, with gaps
     * between the groups. META_NONE through META_ALL are all 0, so a flag compared against any of
     * them cannot tell which was meant; META_IGNORE is the first distinct value. In the user data
     * flags, UD_UNUSED, UD_IRRELEVANT and UD_SENT are all 0, while UD_INVALID_HEADER and
     * UD_RECEIVED are both 1. These flags are only meaningful alongside the context they were read
     * from.
     */
    public static final int     READY_TO_SEND =   11, // ready for sending
								 SEND_OK =   12, // send moved OK to ISP
								 URL_REQUEST_OK =   13, // URL request OK, and data received
								 VFS_OPEN_OK =   14, // open VFS file ok
								 VFS_READ_OK =   15, // read VFS file ok
								 CREATE_OK =   16, // create ok
								 RESPONSE_OK =   17, // retrieve a response ok
								 NEW_SMS_RECEIVED =   18, // here new sms are received (sms user writes)
								 // error events
	  							 ERR_SEND_FAILED =  101, // error: send failed
								 ERR_SEND_TIMEOUT =  102, // error: send timeout
								 ERR_SEND_ISP =  103, // error: send error ISP
								 ERR_URL_REQUEST_FAILED =  104, // error: URL Request failed
								 ERR_URL_REQUEST_TIMEOUT =  105, // error: URL Request timeout
								 ERR_URL_REQUEST_ISP =  106, // error: URL Request error ISP
								 ERR_VFS_OPEN_FAILED =  107, // error: open VFS file failed
								 ERR_VFS_READ_FAILED =  108, // error: read VFS file failed
								 ERR_CREATE_FAILED =  109, // error: create failed
								 ERR_RESPONSE_FAILED =  110, // error: retrieve a response failed

								 ERR_FUNCTION_NOT_AVAILABLE = 1101, // error: external function not available!
								 ERR_DECODE_FAILED = 1102, // error: decode failed
								 ERR_SMSC_NOT_SUPPORTED = 1103, // error: smsc ISP does not support requested smsc
								 ERR_UNEXPECTED_INPUT_FORMAT = 1104, // error: unexpected input format received (phone number is not in international format)
								 ERR_COM_RX = 1105, // error: COM RX error
								 ERR_TX_OVERFLOW = 1106, // error: TX overflow
								 ERR_RX_OVERFLOW = 1107, // error: RX overflow
								 ERR_PARITY = 1108, // error: parity error
								 ERR_FRAMING = 1109, // error: framing error
								 ERR_BREAK = 1110, // error: break
								 ERR_TIMEOUT = 1111, // error: timeout
								 ERR_RX_BUFFER_TOO_LONG = 1112, // error: RX buffer too long
								 ERR_WRITE_BEFORE_OPEN = 1113, // error: write before open
								 ERR_WRONG_RESPONSE = 1114, // error: wrong response (e.g. not '+CMS Error '
								 ERR_PIN_REQUIRED = 1121, // error: PIN required
								 ERR_PUK_REQUIRED = 1122, // error: PUK required
								 ERR_PHONE_NOT_READY = 1123, // error: phone not ready
								 ERR_IN_SMSC_LENGTH = 1131, // error: smsc length > 12 or no token found
								 ERR_IN_TOO_SHORT = 1132, // error: incomming sms < 15 bytes
								 ERR_IN_MISSING_OA_LENGTH = 1133, // error: missing originating address length
								 ERR_IN_MISSING_OA_TYPE = 1134, // error: missing originating address type
								 ERR_IN_MISSING_OA_DIGITS = 1135, // error: missing originating address digits
								 ERR_IN_MISSING_TIME_STAMP = 1136, // error: missing time stamp
								 ERR_IN_UDH_MISSING_UDH_LENGTH = 1137, // error: missing user data header length
								 ERR_IN_UDH_WRONG_UDH_LENGTH = 1138, // error: wrong udh length
								 ERR_IN_UDH_SPLIT_FORMAT = 1139, // error: unexpected split sms format UDH
								 ERR_IN_PDU_MISSING_UDH_LENGTH = 1140, // error: missing user data header length
								 ERR_IN_PDU_WRONG_UDH_LENGTH = 1141, // error: wrong udh length
								 ERR_IN_PDU_SPLIT_FORMAT = 1142, // error: unexpected split sms format PDU
								 ERR_IN_SMS_TOO_LONG = 1143, // error: len(sms) > 160
								 ERR_IN_USER_DATA_LENGTH = 1144, // error: len(user data) from tp-udl
								 ERR_IN_DATA_MISSING_UDH_LENGTH = 1145, // error: missing user data header length
								 ERR_IN_DATA_USER_DATA_LENGTH = 1146, // error: len(user data) from tp-udl
								 ERR_MISSING_TP_SCTS = 1201, // error: missing tp-scts
								 ERR_MISSING_ORIGINATOR_LENGTH = 1202, // error: missing originating address length
								 ERR_MISSING_ORIGINATOR_TYPE = 1203, // error: missing originating address type
								 ERR_OUT_MISSING_MR_LENGTH = 1211, // error: missing ms message reference length
								 ERR_OUT_MISSING_RA_LENGTH = 1212, // error: missing recipient address length
								 ERR_OUT_MISSING_RA_TYPE = 1213, // error: missing recipient address type
								 ERR_OUT_MISSING_UDH_LENGTH = 1214, // error: missing udh length (szUDH > 0)
								 ERR_OUT_USER_DATA_LENGTH = 1215, // error: len(user data) from tp-udl
								 ERR_OUT_DATA_MISSING_UDH_LENGTH = 1216, // error: missing udh length (szUDH > 0)
								 ERR_OUT_DATA_USER_DATA_LENGTH = 1217, // error: len(user data) from tp-udl
								 ERR_OUT_MISSING_MSG_REF = 1218, // error: missing msg ref (8 bit for javaMC)

								 //  read from sms metaFlags
								 META_NONE = 0, // can be ignored
								 META_UNREAD = 0, // can be ignored
								 META_READ = 0, // can be ignored
								 META_UNSENT = 0, // can be ignored
								 META_SENT = 0, // can be ignored
								 META_ALL = 0, // can be ignored
								 META_IGNORE = 1, // can be ignored
								 META_DISPLAY = 2, // can be displayed to the user
								 META_PROCESS = 3, // can be processed further
								 META_OBSOLETE = 4, // will be obsolete in next version

								//  read from user data metaFlags
								 UD_INVALID_HEADER = 1, // invalid mc6 header
								 UD_UNUSED = 0, // not used now
								 UD_IRRELEVANT = 0, // now irrelevant
								 UD_SENT = 0, // header relates to sent sms
								 UD_RECEIVED = 1, // header relates to received sms
								 UD_PROCESSED = 2, // processed

								//  modes
								 MODE_DEFAULT = 0;

	//  prefix for faults
	public static final String	FAULT_PREFIX = "SMS";

    // construct/destruct/assign
    protected native long Create(boolean forJavaWhichSendsSms);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichSendsSms);
    // send sms
    protected native int Send(long nativeHandle, boolean forJavaWhichSendsSms, String body2, int type, int length, int unicodeOffset, String body, String format, String to, String smsc);
    // receive sms
    protected native int Receive(long nativeHandle, boolean forJavaWhichSendsSms, String format, int to, int type, int taskId, String[] vfs, boolean deleteActiveSms);
    // advise sms
    protected native int Advise(long nativeHandle, boolean forJavaWhichSendsSms, String smsc);
    // unadvise sms
    protected native int Unadvise(long nativeHandle, boolean forJavaWhichSendsSms, String smsc);

    //callBack for ProgressUpdate
    protected abstract void setProgress(int nextProgress, String nextMsg);
    //callBack for receiving new SMS
    protected abstract void receiveSms(String sms, String sender, String smsCenter, String smsCenterDeliveryDate, String smsTimeStamp);
    //getting call back if new sms is received
    protected abstract void onNewSms();

}
