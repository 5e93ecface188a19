/*
 * Holds the names of the program's settings and the values that go with them as static constants,
 * and has no behaviour of its own. Many settings come as a pair: a String ending in Key that gives
 * the setting's name, followed by a constant ending in Value, Code, Styles, Path or Name that
 * holds the value matched to it. Every field is a static final String, int or char set from a
 * literal or a cast literal, so each is a compile-time constant. Java copies such constants into
 * the classes that use them, so a changed value reaches only classes recompiled against this one.
 */
package ch.soltarex;

/**
 * Every member is static, so callers read ConfigKeys.Name directly and need no instance.
 */
public class ConfigKeys
{

  // Major.Minor.Service Numbers MUST be numeric (with storable representation)
  public static final String ProjectKey             = "project";
  /**
   * Split at the dots, this gives the three numeric parts 1, 2 and 36.
   */
  public static final String BUILD_VERSION          = "1.2.36";
  public static final String CopyrightYearText      = "\u00A9 02/2011";
  public static final String BuildDateText          = "Build 2011-02-17";

  /**
   * Key text is lower-case with hyphens and differs from the field name; for example
   * ProgramNameKey holds "program-name". String comparison is case-sensitive, so code or stored
   * settings that match on the text must use exactly that spelling.
   */
  public static final String CompanyKey             = "company";
  public static final String VendorNameValue        = "acme-soft";
  public static final String ProgramNameKey         = "program-name";
  public static final String ProgramNameValue       = "mCompanion";
  public static final String ProgramAbbrKey         = "program-abbr";
  public static final String ReleaseVersionKey      = "release-version";
  public static final String ReleaseDateKey         = "release-date";
  public static final String ErpSystemKey           = "erp-system";
  static final public String ErpValue              = "ERP";
  public static final String TimeDeltaKey           = "timedelta";
  public static final int    TimeDeltaValue         = 1;
  public static final String DayDeltaKey            = "daydelta";
  public static final int    DayDeltaValue          = 1;
  public static final String CalendarStartKey       = "calendar-start";
  public static final int    CalendarStartValue     = 6;

  // global data communication services
  public static final String HttpKey                = "http";
  /**
   * On/off settings in this and the following groups are held as int 0 or 1, not boolean. In this
   * group only HttpEnabledValue is 1, while the SMS and mail values are 0.
   */
  public static final int    HttpEnabledValue       = 1;
  public static final String SmsKey                 = "sms";
  public static final int    SmsEnabledValue        = 0;
  public static final String MailKey                = "mail";
  public static final int    MailEnabledValue       = 0;

  // batch processing
  public static final String QueueDeleteKey              = "queue-delete"; 
  public static final int    QueueDeleteValue             = 1;            
  public static final String BatchConnInitialDelayKey    = "batch-conn-initial-delay";
  /**
   * The numbers 45, 900, 240 and 3 carry no unit in this class, so before scaling one, check how
   * the code that reads it interprets it.
   */
  public static final int    BatchConnInitialDelayValue  = 45;           
  public static final String BatchConnDelayKey           = "batch-conn-delay";
  public static final int    BatchConnDelayValue         = 900;           
  public static final String BatchConnTimeoutKey         = "batch-conn-timeout";
  public static final int    BatchConnTimeoutValue       = 240;           
  public static final String BatchDialogTimeoutKey       = "batch-dialog-timeout";
  public static final int    BatchDialogTimeoutValue     = 3;            

  // phone connection
  public static final String PhoneConnEnableKey         = "phone-conn-enable";
  public static final int    PhoneConnEnableValue       = 0;
  public static final String PhoneBatchOffDisableKey    = "phone-batch-off-disable";
  public static final int    PhoneBatchOffDisableValue  = 0;

  // hostcode format
  public static final String HostcodeCaseSensitiveKey = "hostcode-case-sensitive";

  // product environment
  public static final String DemoKey                = "demo";
  public static final int    DemoValue              = 0;

  // trace use case
  public static final String CommLogKey             = "comm-log";
  public static final int    CommLogValue           = 0;
  public static final String TraceStandardKey       = "trace-standard";
  public static final int    TraceStandardValue     = 0;
  public static final String TraceCommKey           = "trace-comm";
  public static final int    TraceCommValue         = 0;
  public static final String TraceErrorKey          = "trace-error";
  /**
   * Of the four log and trace values, only TraceErrorValue is 1; the other three are 0.
   */
  public static final int    TraceErrorValue        = 1;

  // runtime environment
  public static final String LanguagePrefixKey         = "language-";
  /**
   * Both prefixes end in a hyphen, so a full key is this text with a suffix appended rather than
   * the text on its own.
   */
  public static final String CountryPrefixKey         = "country-";
  public static final String PathHomeKey            = "path-home";
  /**
   * Every directory constant here ends in '/', so another directory or a file name can be appended
   * without adding a separator; for example, "./" + "Database/" gives "./Database/".
   */
  public static final String CurrentDirPath         = "./";
  public static final String PathDataKey            = "path-data";
  public static final String DatabaseDirPath        = "Database/";
  public static final String DemoDirPath            = "Demo/";
  public static final String SoundDirPath           = "Sound/";
  public static final String HelpDirPath            = "Help/";

  // database
  public static final String RecordStoreTypeKey     = "recordstore-type";
  public static final int    RecordStoreTypeValue   = 0;
  public static final String SqlDriverKey           = "sql-driver";
  public static final String SqlConnectKey          = "sql-connect";
  public static final String SqlUserKey             = "sql-user";
  public static final String SqlPasswordKey         = "sql-password";

  // main window size
  public static final String WIDTH                  = "width";
  public static final String HEIGHT                 = "height";
  public static final String MaximizedKey           = "maximized";

  // main window layout 
  public static final String UserLogonKey           = "user-logon";
  /**
   * UserLogonDefaultValue is 0, the same number as UserLogonModeZero, and it has to stay within
   * the four mode numbers 0 to 3 defined here.
   */
  public static final int    UserLogonModeZero      = 0;
  public static final int    UserLogonModeOne       = 1;
  public static final int    UserLogonModeTwo       = 2;
  public static final int    UserLogonModeThree     = 3;
  public static final int    UserLogonDefaultValue  = 0;
  public static final String UserOsKey              = "user-os";
  public static final String UserStrongPasswordKey  = "user-strong-password";
  public static final String UserEncryptedPasswordKey = "user-encrypted-password";
  public static final String UserServerPasswordKey  = "user-server-password";
  public static final String InboxSelectKey         = "inbox-select";
  public static final String ToolbarHeightKey       = "toolbar-height";
  public static final String CmdbarHeightKey        = "cmdbar-height";

   // command bar and menubar
  public static final String MenuKey                = "menu";
  public static final int    MenuValue              = 0;
  public static final String PopupKey               = "popup";
  public static final int    PopupValue             = 0;
  public static final String TreeKey                = "tree";
  public static final int    TreeValue             = 1;

  public static final String TabStyleKey            = "tab-style";
  public static final String TabHeightKey           = "tab-height";

  // tables
  public static final String TableClick2DialogKey   = "table-click2-dialog";
  public static final int    TableClick2DialogValue = 1;
  public static final String TableRowHeightKey      = "table-row-height";
  /**
   * At -1, this is the only negative value in the class, since every other int here is zero or
   * more, so code that reads it cannot assume a usable height.
   */
  public static final int    TableRowHeightValue    = -1;
  public static final String UEncodingKey           = "u-encoding";
  public static final int    UEncodingValue         = 0;
  public static final String DelColumnKey           = "del-column";
  /**
   * The three delimiters are chars 255, 254 and 253, each distinct and at the top of the 0 to 255
   * range, so the column, row and table delimiters never stand in for one another.
   */
  public static final char   DelColumnChar          = (char) 255;
  public static final String DelRowKey              = "del-row"; 
  public static final char   DelRowChar             = (char) 254;  
  public static final String DelTableKey            = "del-table";  
  public static final char   DelTableChar           = (char) 253;

  // sounds
  public static final String WavExtension          = ".wav";
  public static final String IntroSoundName        = "Intro";
  public static final String ConnectSoundName      = "Connect";
  public static final String DisconnectSoundName   = "Disconnect";
  public static final String NewMailSoundName      = "NewMail";
  public static final String FaultSoundName        = "Fault";

  // app font face and size
  public static final String FontFaceSysKey         = "font-face-sys";
  /**
   * The face codes reuse letters from the size codes below: 's' is also FontSizeSmallCode and 'm'
   * is also FontSizeMediumCode. A letter on its own therefore does not tell face from size; only
   * its place in a Styles string separates them.
   */
  public static final char   FontFaceSysCode        = 's';
  public static final String DialogFontKey          = "Dialog";
  public static final String FontFacePropKey        = "font-face-prop";
  public static final char   FontFacePropCode       = 'p';
  public static final String SansSerifFaceName     = "SansSerif";
  public static final String FontFaceMonoKey        = "font-face-mono";
  public static final char   FontFaceMonoCode       = 'm';
  public static final String CourierFaceName        = "Courier";
  public static final char   FontStyleBoldCode       = 'b';
  public static final char   FontStyleItalicCode     = 'i';
  public static final char   FontStyleCenterCode     = 'c';
  /**
   * FontFaceCodeP holds the same char, 'p', as FontFacePropCode.
   */
  public static final char   FontFaceCodeP          = 'p';
  /**
   * Each size has a key, a one-letter code and an int: 'l' is 16, 'm' is 8 and 's' is 6.
   */
  public static final String FontSizeLargeKey        = "font-size-large";
  public static final char   FontSizeLargeCode       = 'l';
  public static final int    FontSizeLargeValue      = 16;
  public static final String FontSizeMediumKey       = "font-size-medium";
  public static final char   FontSizeMediumCode      = 'm';
  public static final int    FontSizeMediumValue     = 8;
  public static final String FontSizeSmallKey        = "font-size-small";
  public static final char   FontSizeSmallCode       = 's';
  public static final int    FontSizeSmallValue      = 6;

  /**
   * Each Styles string is three code letters separated by commas. The first letter matches a face
   * code, the middle one is 'b' (FontStyleBoldCode) or 'p', and the last matches a size code. In
   * "s,b,m", for example, 's' is FontFaceSysCode, 'b' is bold and 'm' is FontSizeMediumCode, which
   * is 8.
   */
  public static final String FontTitleKey           = "font-title";
  public static final String FontTitleStyles         = "s,b,m";
  public static final String FontViewFormKey        = "font-view-form";
  public static final String FontViewFormStyles       = "s,p,m";
  public static final String FontMessageKey         = "font-message";
  public static final String FontMessageStyles        = "s,b,m";

  public static final String FontLabel1Key          = "font-label-1";
  public static final String FontLabel1Styles         = "s,b,m";
  public static final String FontLabel2Key          = "font-label-2";
  public static final String FontLabel2Styles        = "s,p,m";
  public static final String FontEditKey            = "font-edit";
  public static final String FontEditStyles           = "s,p,m";

  public static final String FontPopupKey           = "font-popup";
  public static final String FontPopupStyles          = "s,b,m";

  public static final String FontTreeKey            = "font-tree";
  public static final String FontTreeStyles           = "s,p,l";
  public static final String FontTableHeaderKey     = "font-table-header";
  public static final String FontTableHeaderStyles    = "s,b,m";
  public static final String FontTableBodyKey       = "font-table-body";
  public static final String FontTableBodyStyles      = "s,p,m";

  /**
   * This is the only Styles string that starts with 'm', which is FontFaceMonoCode; every other
   * one starts with 's'. Its last letter is 'l', FontSizeLargeCode, which is 16.
   */
  public static final String FontNumberKey          = "font-number";
  public static final String FontNumberStyles         = "m,b,l";

  public static final String FontLongTextKey        = "font-longtext"; 
  public static final String FontLongTextStyles        = "s,b,l";

// page and dialog layout
  public static final String LayoutMaxFormWidthKey      = "layout-max-form-width";
  public static final int LayoutMaxFormWidthValue    = 350;
  public static final String LayoutMarginWidthKey       = "layout-margin-width";
  public static final int LayoutMarginWidthValue    = 2;
  public static final String LayoutMarginHeightKey      = "layout-margin-height";
  public static final int LayoutMarginHeightValue   = 2;
  public static final String LayoutHorizontalSpacingKey = "layout-horizontal-spacing";
  public static final int LayoutHorizontalSpacingValue =  2;
  public static final String LayoutVerticalSpacingKey   = "layout-vertical-spacing";
  public static final int LayoutVerticalSpacingValue = 2;
  public static final String LayoutRowHeightKey         = "layout-row-height";
  public static final int LayoutRowHeightValue = 23;

  public static final String LayoutLabelWidthKey       = "layout-label-width";
  public static final int LayoutLabelWidthValue = 65;
  public static final String LayoutDateWidthKey        = "layout-date-width";
  public static final int LayoutDateWidthValue = 65;
  /**
   * The stored key text is "layout-sprinner-width-extra", which is not the field name, so settings
   * written by hand have to use that exact text to be matched.
   */
  public static final String LayoutSpinnerWidthExtraKey = "layout-sprinner-width-extra";
  public static final int LayoutSpinnerWidthExtraValue = 0;
  public static final String LayoutCode1WidthKey       = "layout-code1-width";
  public static final String LayoutCode2WidthKey       = "layout-code2-width";
  public static final String LayoutTimeWidthKey        = "layout-time-width";
  public static final int LayoutTimeWidthValue = 55;
  public static final String LayoutTabHeightKey        = "layout-tab-height";
  public static final int LayoutTabHeightValue = 20;
  public static final String LayoutScrollbarWidthKey   = "layout-scrollbar-width";
  public static final int LayoutScrollbarWidthValue = 24;
}
