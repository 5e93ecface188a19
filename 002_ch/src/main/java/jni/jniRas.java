package jni;

/**
 * Abstract, so only a subclass can be instantiated.
 */
public abstract class jniRas extends JNI
{
	/**
	 * Only COMMAND_FAILED (-16), PREPARED_COMMAND_FAILED (-28) and RAW_CONFIDENCE_FAILED (-29) are
	 * negative. Codes marked ERROR such as NETWORK_CONNECTION_NULL (15), and the whole RAS and
	 * TAPI error blocks from 121 up, are positive, so the sign alone does not tell an error from
	 * information. The numbering has gaps, for example 139 to 141, 159 to 161 and 179 to 181, so a
	 * numeric range check can miss or include codes unexpectedly. Values also collide with other
	 * wrappers: 11 to 14 with jniFile, jniPim and jniSms, 32 to 36 with the jniHttp PROGRESS_*
	 * codes, and PHONEBOOK_FILE_ERROR (301) with jniUtil.UTIL_ERROR.
	 */
	public static final int CLIENT_CONNECTED = 11, // INFO      : RCM CLient is connected to Server
									 CLIENT_READ_REQUEST = 12, // INFO      : Rcm Client has received a read request from Server
									 CLIENT_BLOCKS_SENT = 13, // INFO      : Rcm Client has sent Blocks with Data to Server
									 CLIENT_WRITE_REQUEST = 14, // INFO      : Rcm Client has received a write request from Server
									 NETWORK_CONNECTION_NULL = 15, // ERROR     : Network is connection null
									 COMMAND_FAILED = -16, // ERROR     : Command execution failed
									 IP_CONFIG_CHANGED = 17, // INFO      : IP config is changed
									 ABSOLUTE_COMMAND = 21, // INFO      : Absolut commando received
									 MANUAL_COMMAND = 22, // INFO      : Manual commando received
									 PREPARED_COMMAND_FAILED = -28, // ERROR     : Prepared command failed
									 RAW_CONFIDENCE_FAILED = -29, // ERROR     : RAW-Confidence failed
									 SETUP_CHANGED = 31, // INFO      : Setup changed (manual)
									 FREE_RANGE = 32, // INFO      : Free Bluetooth range
									 HYSTERESIS_EXCEEDED = 33, // INFO      : Hysteresis exceeded
									 OUT_OF_RANGE = 34, // INFO      : Outside Bluetooth range
									 GATE_CONNECTED = 35, // INFO      : Gate has connection
									 ACTIVITY_TIME_CHANGED = 36, // INFO      : Activity time changed
									 ENERGY_POLICY = 37, // INFO      : Energy management policy
									 BATTERY_SAVE_OFF = 39, // INFO      : Set OFF battery save
									 NETWORK_PHONE_ON = 101, // INFO      : Network Phone On
									 NETWORK_PHONE_OFF = 102, // INFO      : Network Phone Off
									 NETWORK_EXIT = 103, // INFO      : Network Exit
									 NETWORK_AUTH_REQUIRED = 104, // INFO      : Network Authorization required
									 NETWORK_AUTH_OK = 105, // INFO      : Network Authorization ok
									 NETWORK_SWAP_PARTIES = 106, // INFO      : Network Swap parties happened (Fax)
									 NETWORK_CONNECT = 107, // INFO      : Network Connect performed
									 INBOUND_CALL = 119, // INFO      : Inbound call
	
									// RAS ERRORS
									 RAS_DNS_UNREACHABLE = 121, // inform that the DNS is unreachable 
									 RAS_LOGIN_DENIED = 122, // inform that the RAS - LOGIN is denied
									 RAS_UNAVAILABLE = 123, // inform that the RAS is unavailable
									 RAS_PPP_DOWN = 124, // inform that the RAS - PPP is down 
									 RAS_LINE_BUSY = 125, // inform that the RAS - line is busy 
									 RAS_SERVICE_NOT_SUPPORTED = 126, // inform that the RAS - Service is not supported 
									 RAS_LINE_NOT_ACCEPTABLE = 127, // inform that the RAS - Line is not acceptable 
									 RAS_HIGH_SECURITY_REQUIRED = 128, // inform that the RAS - High Security is required 
									 RAS_NOT_DISCONNECTED = 129, // inform that the RAS - The remote system has not disconnected the session (DIAL UP ONLY) 
									 RAS_ADAPTER_INFO_MISSING = 130, // inform that the RAS - The dialer cannot find the adapter-specific information in the registry (DIAL UP ONLY) 
									 RAS_NO_ACKNOWLEDGMENT = 131, // inform that the RAS - There was no acknowledgment for the last sent frame (DIAL UP ONLY) 
									 RAS_AUTH_PROTOCOL_UNSUPPORTED = 139, // inform that the RAS - The client computer cannot process the available authentication protocol 
									 RAS_ENCRYPTION_UNSUPPORTED = 141, // inform that the RAS - The local computer does not support the required encryption type (VPN ONLY) 
									 RAS_INVALID_RESPONSE = 142, // inform that the RAS - The remote computer's response is invalid 
									 RAS_INVALID_PHONE_NUMBER = 143, // inform that the RAS - The phone number is not in a valid format for this type of device 
									 RAS_INVALID_INIT_DATA = 144, // inform that the RAS - The necessary data fields of the Initializer have an unknown value 
									 RAS_X25_LOCAL_ERROR = 145, // inform that the RAS - There is an error in X.25 negotiation with the local host 
									 RAS_X25_REMOTE_ERROR = 146, // inform that the RAS - There is an error in X.25 negotiation with the remote host 
									 RAS_NETWORK_CARD_ERROR = 147, // inform that the RAS - There is a problem with the network card 
									 RAS_MODEM_RESPONSE_UNRECOGNIZED = 148, // inform that the RAS - The device does not recognize the response from the modem 
									 RAS_ERROR_CONTROL_OUT_OF_SYNC = 149, // inform that the RAS - The error control protocol is out of synchronization (DIAL UP ONLY) 
									 RAS_CONTROL_CHAR_OVERLAP = 150, // inform that the RAS - The control character format overlaps a data character pattern 
									 RAS_CALLBACK_NUMBER_REQUIRED = 151, // inform that the RAS - The Remote Access Server requires callback numbers 
									 RAS_WRONG_INTERFACE_VERSION = 152, // inform that the RAS - The wrong version of the Dial-Up Networking interface was discovered 
									 RAS_MPPE_40_BIT_ONLY = 153, // inform that the RAS - The remote RAS component only supports Microsoft Point-to-Point Encryption (MPPE) with 40-bit keys 
									 RAS_CALLBACK_NOT_SUPPORTED = 159, // inform that the RAS - The callback Memory Control Unit (MCU) service of a multilink connection reported that the Remote Access Server does not support callback
									
									// TAPI ERRORS
									 TAPI_UNINITIALIZED = 161, // inform that the Uninitialized (TAPI)
									 TAPI_NAMESPACE = 162, // inform that the otAvmkit (TAPI namespace)
									 TAPI_CONTACT_GENERAL = 163, // inform that the eGeneral (TAPI Contact)
									 TAPI_PHONE_CARDS = 164, // inform that the Uses phone cards (TAPI Call)
	                                 TAPI_CONSULT_DIALER = 165, // inform that the consults with the dialer while a call is in progress (TAPI Call)
	                                 TAPI_NO_NETWORK_NUMBERS = 166, // inform that the No network numbers in ($#-) (TAPI Speed Dial)
	                                 TAPI_LOCAL_CALL = 167, // inform that the Local call (TAPI Speed Dial)
	                                 TAPI_LONG_DISTANCE_CALL = 168, // inform that the LongDistance call (TAPI Speed Dial)
	                                 TAPI_NO_OUTSIDE_LINE_NUMBERS = 169, // inform that the No outside line numbers in W, $ (TAPI Speed Dial)
	                                 TAPI_MIN_DIGITS = 170, // inform that the Min digits < 7 (TAPI Speed Dial)
	                                 TAPI_NO_9_DIGIT = 171, // inform that the No 9 digit in 01213, L&, etc. (TAPI Speed Dial)
	                                 TAPI_NO_PAUSE_DIGIT = 172, // inform that the No Pause Digit is W@, (,,) (TAPI Speed Dial)
	                                 TAPI_NO_COMMA_DIGIT = 173, // inform that the No , digit in 02312 etc. (TAPI Serial)
	                                 TAPI_NO_TONE_PULSE = 174, // inform that the No T or P in ($#-) (TAPI Carrier)
	                                 TAPI_INVALID_CARRIER = 175, // inform that the Invalid carrier string (TAPI Carrier)
	                                 TAPI_INVALID_FDI_KEY = 176, // inform that the Invalid FDI Key (TAPI Fdi)
	                                 TAPI_NO_FDI_PARAMETERS = 177, // inform that the No Parameters in FDI (TAPI Fdi)
	                                 TAPI_NO_ES_NUMBER = 178, // inform that the No ES Number (TAPI Phone)
	                                 TAPI_NO_STICKY_BUSY_INIT = 179, // inform that the No Sticky Busy Init string (TAPI Phone)
	                                 TAPI_MISSING_EXTENSION = 181, // inform that the Missig Extension (TAPI Phone)
	                                 TAPI_INVALID_ACCESS_CODES = 182, // inform that the Invalid Access Codes (TAPI Phone)
	                                 TAPI_NUMBER_TOO_LONG = 183, // inform that the New Number String is too Long (TAPI Phone)
	                                 TAPI_NUMBER_TOO_SHORT = 184, // inform that the Too short number ($#-) (TAPI Phone)
	                                 TAPI_INVALID_DIRECT_DIAL = 185, // inform that the Invalid Direct Dial code (TAPI Phone)
	                                 TAPI_STANDARD_DIALING = 186, // inform that the Standard Dialing in Calling Location (TAPI Phone)
	                                 TAPI_MISSING_CREDIT_CARD = 187, // inform that the Missing Credit Card Field (TAPI Phone)
	                                 TAPI_INVALID_CREDIT_CARD_CHAR = 188, // inform that the Invalid Char in Credit Card Field (TAPI Phone)
	                                 TAPI_INVALID_PHONE_CHAR = 199, // inform that the Invalid Char in a Phone Number Field (TAPI Phone)
	                               	 TAPI_MISSING_CALL_PATTERN = 201, // inform that the Call pattern is missing (TAPI Phone)
	                                 TAPI_CHARGE_CODE_OLS = 202, // inform that the Charge code present for OLS (TAPI Phone)
	                                 TAPI_MISSING_CONFERENCE_PATTERN = 203, // inform that the Conference pattern is missing (TAPI Phone)
	                                 TAPI_MISSING_HOLD_PATTERN = 204, // inform that the Hold pattern is missing (TAPI Phone)
	                                 TAPI_MISSING_OFFICE_PATTERN = 205, // inform that the Office dialing pattern is missing (TAPI Phone)
	                                 SEQUENCE_BRACKETS = 206, // inform that the Sequence brackets 'ds' in phone number 
	                                 LOCATION_INVALID_CHARGES = 207, // inform that the The dialing location has invalid charges string 
	                                 LOCATION_INVALID_CHARGES_CHARS = 208, // inform that the The dialing location has invalid characters in the Charges string 
	                                 ENTRY_INVALID_DISCONNECT = 219, // inform that the Existing entry contains invalid disconnect 
	                                 UNSPECIFIED_ERROR = 221, // inform that the An unknown error occured
	                                 INVALID_CALLBACK_NUMBER = 222, // inform that the The callback number is invalid
	                                 SPEED_DIAL_NOT_ALLOWED = 223, // inform that the Speed dial locations are not allowed with TAPI
	                                 INVALID_TAPI_NAMESPACE = 224, // inform that the The TAPI name space is invalid
	                                 ENTRY_IN_USE = 225, // inform that the The phonebook entry is currently in use
	                                 TAPI_LOCATION_REQUIRED = 226, // inform that the A TAPI location must be selected before saving a phonebook entry
	                                 SAVE_ENTRY_FAILED = 239, // inform that the An unknown error occurred while saving the phonebook entry. (IP Display)
	                                 ENTRY_NAME_TOO_LONG = 241, // inform that the The entry name is too long
	                                 TAPI_NUMERIC_ONLY = 242, // inform that the Only numeric phone numbers can be used with TAPI (IP Display)
	                                 NUMERIC_WITH_DIAL_CHARS_ONLY = 243, // inform that the Only numeric phone numbers including ',', 'T', 'P', ..., and '@' 
	                                 RAS_NUMERIC_ONLY = 244, // inform that the Only numeric phone numbers or '*' or '->' can be used with RAS (IP Display)
	                                 MULTIPLE_STICKY_BUSY_RULES = 245, // inform that the The phone number contains more than one sticky busy temporary dialing rule (IP Display)
	                                 CONTRADICTING_DIALING_RULES = 246, // inform that the The phone number has temporary dialing rules that contradict each other (IP Display)
	                                 DUPLICATE_PHONE_NUMBERS = 247, // inform that the Duplicate phone numbers are not allowed in a single phone book entry (IP Display)
	                                 PREVIEW_DIALOG_FAILED = 248, // inform that the Opening the entry's preview dialog Box failed (IP Display)
	                                 ALTERNATE_NUMBERS_TOO_LONG = 259, // inform that the The specified alternate phone numbers are too long for the buffer provided (IP Display)
	                                 INVALID_ALTERNATE_NUMBER = 261, // inform that the The specified alternate phone number is not valid (IP Display)
	                                 ALTERNATE_PREVIEW_DIALOG_FAILED = 262, // inform that the Opening the entry's preview dialog box failed (IP Display)
	                                 DUPLICATE_ALTERNATE_NUMBERS = 263, // inform that the Duplicate alternate phone numbers are not allowed in a single phone book entry (IP Display)
	                                 INVALID_ENTRY_NAME = 264, // inform that the The specified entry name is not valid (IP Display)
	                                 EDIT_PHONE_NUMBER_BY_HAND = 265, // inform that the When RAS_MaxEntryName and UNLEN are equal you must edit the phone number by hand (IP Display)
	                                 DOMAIN_MUST_BE_AT_END = 266, // inform that the If you edit the user name and domain as a single string, the domain must be at the end (IP Display)
	                                 RESERVED_FIRST_OCTET = 279, // inform that the If you edit the entry as an IP address, the first octet must not be designated reserved (IP Display)
	                                 PHONEBOOK_FILE_ERROR = 301; // inform that the There is a problem with the phonebook file
	
    // construct/destruct/assign
    protected native long Create(boolean forJavaWhichInitiatesRasActions);
    protected native void Dispose(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // initialize rAccessPoint
    protected native void Init(long nativeHandle, boolean forJavaWhichInitiatesRasActions, boolean isVPN, boolean isDialing, String apn, int formatedData2, String userName, String password, String phone, boolean domainName);
    // dial
    protected native int Dial(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // hang up
    protected native int HangUp(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // test rAccessPoint settings
    protected native int Test(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // check if phone is available
    protected native int HasPhone(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // set phone flight mode/aeroplane mode state
    protected native int SetPhoneOn(long nativeHandle, boolean forJavaWhichInitiatesRasActions, boolean on);
    // check if phone is switched on
    protected native int IsPhoneOn(long nativeHandle, boolean forJavaWhichInitiatesRasActions);
    // make a phone call
    protected native int MakePhoneCall(long nativeHandle, boolean forJavaWhichInitiatesRasActions, String nextNumber,String personName);
}
