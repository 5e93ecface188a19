/*
 * Gathers shared literals of the program in one holder that has no methods: punctuation as both
 * String and char, element and field names, numeric codes, and a few preallocated objects and
 * empty arrays. Most fields are compile-time constants, so Java copies their values into each
 * class that reads them, and changing one means recompiling those readers. Fields built with new
 * or with a length() call are instead set once when the class is initialized. Several groups
 * repeat a value under a second name, so equal values here do not imply equal meaning.
 */
package ch.soltarex;

import java.util.Date;

/**
 * Declared final so it cannot be extended; with no constructor written, Java still supplies a
 * public no-argument one, so instances can be made though they carry no state.
 */
public final class ProtocolConstants {

    public static final String GuiFolderName = "gui";

    public static final String EmptyString = "";

    /**
     * The octal escape \000 is the char with code zero, not the digit character held in ZeroChar.
     */
    public static final char NulChar = '\000';

    public static final String SpaceString = " ";

    public static final char SpaceChar = ' ';

    public static final String ZeroString = "0";

    public static final char ZeroChar = '0';

    public static final String OneString = "1";

    public static final char OneChar = '1';

    public static final String TwoString = "2";

    public static final char TwoChar = '2';

    public static final String DotString = ".";

    public static final char DotChar = '.';

    public static final String ColonString = ":";

    public static final char ColonChar = ':';

    public static final String SemicolonString = ";";

    public static final char SemicolonChar = ';';

    public static final String CommaString = ",";

    public static final char CommaChar = ',';

    public static final String DashString = "-";

    public static final char DashChar = '-';

    public static final String PlusString = "+";

    public static final char PlusChar = '+';

    public static final String SlashString = "/";

    public static final char SlashChar = '/';

    public static final String BackslashString = "\\";

    public static final char BackslashChar = '\\';

    public static final String EqualsString = "=";

    public static final char EqualsChar = '=';

    public static final String QuestionString = "?";

    public static final char QuestionChar = '?';

    public static final String BangString = "!";

    public static final char BangChar = '!';

    public static final String AmpersandString = "&";

    public static final char AmpersandChar = '&';

    public static final String XString = "X";

    public static final char XChar = 'X';

    public static final String LessThanString = "<";

    public static final char LessThanChar = '<';

    public static final String GreaterThanString = ">";

    public static final char GreaterThanChar = '>';

    public static final String NewlineString = "\n";

    public static final char NewlineChar = '\n';

    public static final String CarriageReturnString = "\r";

    public static final char CarriageReturnChar = '\r';

    /**
     * Holds two characters, a carriage return followed by a line feed, which is why it has no char
     * counterpart like its neighbours.
     */
    public static final String CrLfString = "\r\n";

    public static final String TabString = "\t";

    public static final char TabChar = '\t';

    public static final String OkString = "ok";

    /**
     * Lowercase, so it equals the text String.valueOf(true) produces; FalseString likewise matches
     * String.valueOf(false).
     */
    public static final String TrueString = "true";

    public static final String FalseString = "false";

    /**
     * Built with new, so this Integer is a separate object from the one autoboxing or
     * Integer.valueOf(0) returns; compare it with equals or intValue, since == against a boxed
     * zero from elsewhere gives false.
     */
    public static final Integer ZeroInteger = new Integer(0);

    /**
     * Points at the very same object as ZeroInteger, so the two are equal even under ==.
     */
    public static final Number ZeroNumber = ZeroInteger;

    /**
     * Like ZeroInteger, a new object distinct from Boolean.FALSE; only equals or booleanValue give
     * a reliable match, and the same holds for TrueBoolean against Boolean.TRUE.
     */
    public static final Boolean FalseBoolean = new Boolean(false);

    public static final Boolean TrueBoolean = new Boolean(true);

    /**
     * Date of zero milliseconds after the epoch; unlike the primitive and String fields, this is
     * an object created when the class is initialized, not a compile-time constant.
     */
    public static final Date EpochDate = new Date(0L);

    /**
     * A zero-length array has no elements to overwrite, so one shared instance can stand for any
     * empty result; the other empty arrays below follow the same pattern.
     */
    public static final byte EmptyBytes[] = new byte[0];

    /**
     * getBytes() with no argument encodes with the platform default charset, so the bytes come
     * from that charset rather than being fixed here.
     */
    public static final byte SpaceBytes[] = " ".getBytes();

    public static final boolean EmptyBooleanArray[] = new boolean[0];

    public static final char EmptyCharArray[] = new char[0];

    /**
     * Unlike the empty arrays this one has an element, and final fixes only the reference, so a
     * write to XCharArray[0] would be seen by every reader.
     */
    public static final char XCharArray[] = { 'X' };

    public static final int EmptyIntArray[] = new int[0];

    public static final Object EmptyObjectArray[] = new Object[0];

    public static final String EmptyStringArray[] = new String[0];

    /**
     * new String[0][0] has zero rows, so a loop over it ends at once and no inner array is ever
     * reached.
     */
    public static final String EmptyStringMatrix[][] = new String[0][0];

    /**
     * 60 seconds times 1000 ms; the next two build on it as 60 × 60000 = 3600000 for an hour and
     * 24 × 3600000 = 86400000 for a day, written out as long literals rather than computed.
     */
    public static final long MillisPerMinute = 60000L;

    public static final long MillisPerHour = 3600000L;

    public static final long MillisPerDay = 86400000L;

    public static final int FirstOption = 1;

    /**
     * FifthOptionA, FifthOptionB and FifthOptionC all hold 5, as FirstOption and FirstOptionB both
     * hold 1, so callers cannot tell them apart by value, and Java rejects two of them as case
     * labels in one switch because the values duplicate.
     */
    public static final int FifthOptionA = 5;

    public static final int FifthOptionB = 5;

    public static final int FifthOptionC = 5;

    public static final int FirstOptionB = 1;

    public static final int ThirdOption = 3;

    public static final int SecondOption = 2;

    // ///////////////////////////////////////////////////////////////////////////
    // Faults
    // ///////////////////////////////////////////////////////////////////////////

    public static final String FaultName = "Fault";

    /**
     * faultcode, faultstring and detail are the child element names of a SOAP 1.1 Fault, and
     * Server and Client below are its two standard fault code values.
     */
    public static final String FaultCodeElement = "faultcode";

    public static final String FaultStringElement = "faultstring";

    public static final String FaultDetailElement = "detail";

    public static final String ServerFaultCode = "Server";

    /**
     * Written as the literal 6, which matches "Server".length(); unlike XmlDeclarationStartLength
     * it is not derived, so it must be edited by hand along with ServerFaultCode, and
     * ClientFaultCodeLength matches "Client" the same way.
     */
    public static final int ServerFaultCodeLength = 6;

    public static final String ClientFaultCode = "Client";

    public static final int ClientFaultCodeLength = 6;

    // ///////////////////////////////////////////////////////////////////////////
    // Error Codes
    // ///////////////////////////////////////////////////////////////////////////

    public static final int ErrorCodeMinusNine = -9;

    /**
     * The negative codes in this group are -9, -8 and -5 through -1, followed by 0 and the
     * positive codes 1 to 4.
     */
    public static final int ErrorCodeMinusEight = -8;

    public static final int ErrorCodeMinusFive = -5;

    public static final int ErrorCodeMinusFour = -4;

    public static final int ErrorCodeMinusThree = -3;

    public static final int ErrorCodeMinusTwo = -2;

    public static final int ErrorCodeMinusOne = -1;

    public static final int ZeroCode = 0;

    public static final int CodeOne = 1;

    public static final int CodeTwo = 2;

    public static final int CodeThree = 3;

    public static final int CodeFour = 4;

    // ///////////////////////////////////////////////////////////////////////////
    // XML
    // ///////////////////////////////////////////////////////////////////////////

    public static final String XmlDeclarationStart = "<?xml";

    /**
     * Calls length() on its string, so it is 5 for "<?xml" and is set at class initialization;
     * because a method call is not a constant expression, Java will not accept it as a switch case
     * label.
     */
    public static final int XmlDeclarationStartLength = XmlDeclarationStart.length();

    public static final String XmlDeclaration = "<?xml version=\"1.0\"?>";

    /**
     * Same header as XmlDeclaration plus an encoding pseudo-attribute whose value equals
     * Latin1CharsetName, so text written under it needs that charset for header and bytes to
     * agree.
     */
    public static final String XmlDeclarationLatin1 = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

    public static final String Latin1CharsetName = "ISO-8859-1";

    public static final String RequestElement = "request";

    public static final String ResponseElement = "response";

    public static final String RootElement = "root";

    /**
     * Derived like XmlDeclarationStartLength, giving 4 for "root".
     */
    public static final int RootElementLength = RootElement.length();

    public static final String ItemElement = "item";

    /**
     * Java accepts "UTF8" as an alias of the UTF-8 charset, so a charset lookup by this name
     * resolves even without the hyphen.
     */
    public static final String Utf8CharsetName = "UTF8";

    // ///////////////////////////////////////////////////////////////////////////
    // Host Status Codes
    // ///////////////////////////////////////////////////////////////////////////

    public static final int ZeroStatusCode = 0;

    /**
     * The host status codes are not in ascending order and include a negative value and gaps; only
     * the listed values have names.
     */
    public static final int StatusCodeMinusSeven = -7;

    public static final int StatusCodeFive = 5;

    public static final int StatusCodeFifteen = 15;

    public static final int StatusCodeEight = 8;

    public static final int StatusCodeEighteen = 18;

    public static final int StatusCodeNinetyOne = 91;

    public static final int StatusCodeNinetyTwo = 92;

    public static final int StatusCodeNinetyThree = 93;

    public static final int StatusCodeHundredOne = 101;

    public static final int StatusCodeHundredTwo = 102;

    public static final int StatusCodeHundredThree = 103;

    public static final int StatusCodeHundredNine = 109;

    public static final int ModeZero = 0;

    public static final int ModeOne = 1;

    public static final int ModeTwo = 2;
    
    public static final int KindZero = 0;

    public static final int KindOne = 1;

    public static final int KindTwo = 2;

    /**
     * Alias of KindTwo, so both are 2 and a change to KindTwo carries over; the same pattern
     * appears for ConnectionStateFourAlias, the ErrorCode aliases, SelectionOneAlias and the
     * Display aliases.
     */
    public static final int KindTwoAlias = KindTwo;
    
    public static final int LevelZero = 0;

    public static final int LevelOne = 1;
    
    /**
     * Eleven distinct uppercase single-letter codes; OperationCodeX has the same char value as
     * XChar, so the two compare equal.
     */
    public static final char OperationCodeI = 'I';

    public static final char OperationCodeO = 'O';

    public static final char OperationCodeA = 'A';

    public static final char OperationCodeD = 'D';

    public static final char OperationCodeU = 'U';

    public static final char OperationCodeY = 'Y';

    public static final char OperationCodeE = 'E';

    public static final char OperationCodeM = 'M';

    public static final char OperationCodeX = 'X';

    public static final char OperationCodeR = 'R';

    public static final char OperationCodeN = 'N';

    /**
     * Shares the value -2 with ErrorCodeMinusTwo and ErrorCodeMinusTwoAlias.
     */
    public static final int ReservedCodeMinusTwo = -2;

    // ///////////////////////////////////////////////////////////////////////////
    // Reserved Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String ReservedPrefix = "__";

    /**
     * Wraps the word in ReservedPrefix on both sides, so StatKey is "__stat__"; each key below is
     * built the same way and, being a constant expression, is computed by the compiler and
     * interned like a literal.
     */
    public static final String StatKey = ReservedPrefix + "stat" + ReservedPrefix;

    public static final String ReadOnlyKey = ReservedPrefix + "readonly" + ReservedPrefix;

    /**
     * "__faultcode__" differs from FaultCodeElement only by the wrapping underscores, so the two
     * are distinct strings.
     */
    public static final String FaultCodeKey = ReservedPrefix + "faultcode" + ReservedPrefix;

    public static final String FaultStringKey = ReservedPrefix + "faultstring" + ReservedPrefix;

    /**
     * Its word is "faultdetail", whereas FaultDetailElement is plain "detail", so this key does
     * not mirror the element name as the other two fault keys do.
     */
    public static final String FaultDetailKey = ReservedPrefix + "faultdetail" + ReservedPrefix;

    public static final String TimestampKey = ReservedPrefix + "timestamp" + ReservedPrefix;

    public static final String BinaryKey = ReservedPrefix + "bin" + ReservedPrefix;

    public static final String PrimaryKeyKey = ReservedPrefix + "key" + ReservedPrefix;

    public static final String RowKey = ReservedPrefix + "row" + ReservedPrefix;

    // ///////////////////////////////////////////////////////////////////////////
    // Internet
    // ///////////////////////////////////////////////////////////////////////////

    public static final String LoopbackAddress = "127.0.0.1";

    /**
     * Default port numbers for HTTP and, on the next constant, HTTPS.
     */
    public static final int HttpPort = 80;

    public static final int HttpsPort = 443;

    // ///////////////////////////////////////////////////////////////////////////
    // Connection
    // ///////////////////////////////////////////////////////////////////////////

    public static final int ConnectionStateOne = 1;

    public static final int ConnectionStateTwo = 2;

    public static final int ConnectionStateThree = 3;

    public static final int ConnectionStateFour = 4;

    public static final int ConnectionStateFourAlias = ConnectionStateFour;

    // ///////////////////////////////////////////////////////////////////////////
    // Actions Results
    // ///////////////////////////////////////////////////////////////////////////

    public static final int ResultZero = 0;

    public static final int ResultOne = 1;

    public static final int ResultTwo = 2;

    public static final int ResultThree = 3;

    public static final int ResultFour = 4;

    /**
     * -99 lies well outside the -12 to 11 span of the other codes in this group.
     */
    public static final int ErrorCodeMinusNinetyNine = -99;

    public static final int ErrorCodeMinusSix = -6;

    /**
     * These aliases repeat the Error Codes section, so -5 to -1 each have two names.
     */
    public static final int ErrorCodeMinusFiveAlias = ErrorCodeMinusFive;

    public static final int ErrorCodeMinusFourAlias = ErrorCodeMinusFour;

    public static final int ErrorCodeMinusThreeAlias = ErrorCodeMinusThree;

    public static final int ErrorCodeMinusTwoAlias = ErrorCodeMinusTwo;

    public static final int ErrorCodeMinusOneAlias = ErrorCodeMinusOne;

    public static final int ActionOne = 1;

    public static final int ActionZero = 0;

    public static final int ErrorCodeMinusEleven = -11;

    /**
     * ErrorCodeEleven and ErrorCodeMinusEleven differ only in sign.
     */
    public static final int ErrorCodeEleven = 11;

    public static final int ErrorCodeMinusTwelve = -12;

    // ///////////////////////////////////////////////////////////////////////////
    // Field Types
    // ///////////////////////////////////////////////////////////////////////////

    public static final int FieldTypeZero = 0;

    public static final int FieldTypeOne = 1;

    public static final int FieldTypeTwo = 2;

    // ///////////////////////////////////////////////////////////////////////////
    // Alignments
    // ///////////////////////////////////////////////////////////////////////////

    public static final int AlignmentZero = 0;

    public static final int AlignmentOne = 1;

    public static final int AlignmentTwo = 2;

    // ///////////////////////////////////////////////////////////////////////////
    // Selections
    // ///////////////////////////////////////////////////////////////////////////

    public static final int SelectionZero = 0;

    public static final int SelectionOne = 1;

    public static final int SelectionOneAlias = SelectionOne;

    public static final int SelectionTwo = 2;

    // ///////////////////////////////////////////////////////////////////////////
    // Control Types
    // ///////////////////////////////////////////////////////////////////////////

    public static final int CONTROL_TEXT = 11;

    // ///////////////////////////////////////////////////////////////////////////
    // Display
    // ///////////////////////////////////////////////////////////////////////////

    public static final int DisplayZero = 0;

    public static final int DisplayOne = 1;

    public static final int DisplayTwo = 2;

    public static final int DisplayOneAlias = DisplayOne;

    public static final int DisplayZeroAlias = DisplayZero;

    /**
     * The only negative display value, below the 0 to 2 range of the others; NoAlignment plays the
     * same role with -1 beside the 0 to 2 alignments.
     */
    public static final int DisplayMinusOne = -1;

    // ///////////////////////////////////////////////////////////////////////////
    // Paths
    // ///////////////////////////////////////////////////////////////////////////

    public static final String EmptyPath = EmptyString;

    /**
     * Always a forward slash taken from SlashString, independent of the host file system's
     * separator.
     */
    public static final String PathSeparator = SlashString;

    // ///////////////////////////////////////////////////////////////////////////
    // Extensions
    // ///////////////////////////////////////////////////////////////////////////

    public static final String GifExtension = DotString + "gif";

    /**
     * Built from DotString, so the value is ".png"; GifExtension gives ".gif" the same way.
     */
    public static final String PngExtension = DotString + "png";

    public static final String AppName = "soltarex";

    /**
     * Concatenates "Wait" and GifExtension into "Wait.gif"; the base word matches WaitState but is
     * a separate literal, so renaming one does not rename the other.
     */
    public static final String WaitImageFile = "Wait" + GifExtension;

    // ///////////////////////////////////////////////////////////////////////////
    // Visual States
    // ///////////////////////////////////////////////////////////////////////////

    public static final String WaitState = "Wait";

    public static final String BusyState = "Busy";

    public static final String FaultWarningLevel = "FaultWarning";

    public static final String FaultErrorLevel = "FaultError";

    public static final String FaultFatalLevel = "FaultFatal";

    /**
     * From here each status value repeats its constant's name, while the three fault level values
     * above drop the Level suffix.
     */
    public static final String StatusNew = "StatusNew";

    public static final String StatusQueued = "StatusQueued";

    public static final String StatusOk = "StatusOk";

    public static final String StatusOnTheAir = "StatusOnTheAir";

    public static final String StatusError = "StatusError";

    // ///////////////////////////////////////////////////////////////////////////
    // Text Types
    // ///////////////////////////////////////////////////////////////////////////

    public static final String TEXT_PLAIN = "TextPlain";

    /**
     * Each value below is the constant's name in CamelCase, matching TEXT_PLAIN's value
     * "TextPlain".
     */
    public static final String TextEdit = "TextEdit";

    public static final String TextEnter = "TextEnter";

    public static final String TextError = "TextError";

    public static final String TextSend = "TextSend";

    public static final String TextInfo = "TextInfo";

    public static final String TextQuery = "TextQuery";

    public static final String MsgInfo = "MsgInfo";

    public static final String MsgWarning = "MsgWarning";

    public static final String MsgError = "MsgError";

    public static final String MsgFatal = "MsgFatal";

    // ///////////////////////////////////////////////////////////////////////////
    // Alignment
    // ///////////////////////////////////////////////////////////////////////////

    public static final int NoAlignment = -1;

    /**
     * ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT carry 0, 1 and 2, the same numbers as AlignmentZero
     * to AlignmentTwo, so values from either group compare equal.
     */
    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    // Styles

    public static final int FlagThirtyTwo = 32;

    /**
     * The non-zero Style, Border and Wrap values are 1, 2, 4, 8, 16, 32 and 64, each a different
     * power of two, so OR-ing any of them sets separate bits; StyleZero, BorderZero and WrapZero
     * add no bit.
     */
    public static final int FlagSixtyFour = 64;

    public static final int StyleZero = 0;

    public static final int StyleSixteen = 16;

    // Borders

    public static final int BorderZero = 0;

    public static final int BorderEight = 8;

    public static final int BorderOne = 1;

    public static final int BorderTwo = 2;

    // Wraps

    public static final int WrapZero = 0;

    public static final int WrapFour = 4;

    // ///////////////////////////////////////////////////////////////////////////
    // Menus
    // ///////////////////////////////////////////////////////////////////////////

    public static final String MenuName = "Menu";

    /**
     * Menu indexes are digit Strings, not ints; because equal literals are interned, MenuIndexZero
     * to MenuIndexTwo are the same objects as ZeroString, OneString and TwoString.
     */
    public static final String MenuIndexZero = "0";

    public static final String MenuIndexOne = "1";

    public static final String MenuIndexTwo = "2";

    public static final String MenuIndexThree = "3";

    public static final String MenuIndexFour = "4";

    public static final int PriorityZero = 0;

    public static final int PriorityOne = 1;

    public static final int PriorityTwo = 2;

    public static final int PriorityThree = 3;

    // ///////////////////////////////////////////////////////////////////////////
    // Message Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String MsgSaved = "MsgSaved";

    public static final String MsgDone = "MsgDone";

    public static final String MsgReadonly = "MsgReadonly";

    public static final String MsgReadonlyRow = "MsgReadonlyRow";

    public static final String MsgReadonlyColumn = "MsgReadonlyColumn";

    // ///////////////////////////////////////////////////////////////////////////
    // Command Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String CmdBon = "CmdBon";

    /**
     * Each command value is "Cmd" followed by three letters and equals its constant's name, so
     * each is six characters long.
     */
    public static final String CmdBof = "CmdBof";

    public static final String CmdCon = "CmdCon";

    public static final String CmdDis = "CmdDis";

    public static final String CmdIbe = "CmdIbe";

    public static final String CmdIbx = "CmdIbx";

    public static final String CmdHlp = "CmdHlp";

    public static final String CmdAbt = "CmdAbt";

    public static final String CmdHom = "CmdHom";

    public static final String CmdExi = "CmdExi";

    public static final String CmdLon = "CmdLon";

    public static final String CmdLof = "CmdLof";

    public static final String CmdOkx = "CmdOkx";

    public static final String CmdCan = "CmdCan";

    public static final String CmdSav = "CmdSav";

    public static final String CmdQue = "CmdQue";

    public static final String CmdSea = "CmdSea";

    public static final String CmdSlc = "CmdSlc";

    public static final String CmdUnd = "CmdUnd";

    public static final String CmdNew = "CmdNew";

    public static final String CmdCpy = "CmdCpy";

    public static final String CmdDel = "CmdDel";

    public static final String CmdDef = "CmdDef";

    public static final String CmdUpx = "CmdUpx";

    public static final String CmdDwn = "CmdDwn";

    public static final String CmdBck = "CmdBck";

    public static final String CmdFwd = "CmdFwd";

    public static final String CmdRfr = "CmdRfr";

    public static final String CmdRel = "CmdRel";

    public static final String CmdSnd = "CmdSnd";

    public static final String CmdMsr = "CmdMsr";

    public static final String CmdMsy = "CmdMsy";

    public static final String CmdMss = "CmdMss";

    public static final String CmdTab = "CmdTab";

    public static final String CmdTus = "CmdTus";

    public static final String CmdTur = "CmdTur";

    public static final String CmdTuc = "CmdTuc";

    public static final String CmdTdt = "CmdTdt";

    public static final String CmdTda = "CmdTda";

    public static final String CmdTde = "CmdTde";

    public static final String CmdTcy = "CmdTcy";

    public static final String CmdTin = "CmdTin";

    public static final String CmdTad = "CmdTad";

    public static final String CmdTpu = "CmdTpu";

    public static final String CmdTpd = "CmdTpd";

    public static final String CmdWus = "CmdWus";

    public static final String CmdWur = "CmdWur";

    public static final String CmdCct = "CmdCct";

    public static final String CmdCcy = "CmdCcy";

    public static final String CmdCpa = "CmdCpa";

    public static final String CmdCcl = "CmdCcl";

    public static final String CmdOpn = "CmdOpn";

    public static final String CmdEdt = "CmdEdt";

    public static final String CmdZin = "CmdZin";

    public static final String CmdZou = "CmdZou";

    public static final String CmdSel = "CmdSel";

    public static final String CmdNav = "CmdNav";

    public static final String CmdPri = "CmdPri";

    public static final String CmdSep = "CmdSep";

    public static final String CmdEnt = "CmdEnt";

    public static final String CmdEsc = "CmdEsc";

    public static final String CmdDum = "CmdDum";

    // ///////////////////////////////////////////////////////////////////////////
    // User Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String UserElement = "User";

    /**
     * User field values use the prefix "Usr" rather than the constant's "User", so a search by
     * value needs the "Usr" spelling.
     */
    public static final String UserLocale = "UsrLocale";

    public static final String UserName = "UsrName";

    public static final String UserNewName = "UsrNewName";

    public static final String UserPassword = "UsrPassword";

    public static final String UserNewPassword = "UsrNewPassword";

    public static final String UserRetypePassword = "UsrRetypePassword";

    public static final String UserActive = "UsrActive";

    public static final String UserX = "UsrX";

    public static final String UserY = "UsrY";

    public static final String UserWidth = "UsrWidth";

    public static final String UserHeight = "UsrHeight";

    // ///////////////////////////////////////////////////////////////////////////
    // Transaction Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String TransactionElement = "Transaction";

    public static final String TraOs = "TraOs";

    public static final String TraNative = "TraNative";

    public static final String TraName = "TraName";

    /**
     * The value shortens Timestamp to "Ts", and TraRequestChars and TraResponseChars shorten to
     * "Req" and "Res", so these values do not match their constant names.
     */
    public static final String TraQueuedTimestamp = "TraQueuedTs";

    public static final String TraSentTimestamp = "TraSentTs";

    public static final String TraRequestChars = "TraReqChars";

    public static final String TraRawChars = "TraRawChars";

    public static final String TraResponseChars = "TraResChars";

    public static final String TraMiddle = "TraMiddle";

    public static final String TraErp = "TraErp";

    public static final String TraMc = "TraMc";

    public static final String TraFault = "TraFault";

    public static final String TraDesc = "TraDesc";

    public static final String TraTotal = "TraTotal";

    // ///////////////////////////////////////////////////////////////////////////
    // Personal Data Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String PersonalElement = "Personal";

    // ///////////////////////////////////////////////////////////////////////////
    // Code Field Names
    // ///////////////////////////////////////////////////////////////////////////

    public static final String CodeElement = "Code";

    public static final String CodSelect = "CodSelect";

    /**
     * The value ends in the digit 0 while the constant spells the number out; CodOne and CodTwo
     * follow with "Cod1" and "Cod2".
     */
    public static final String CodZero = "Cod0";

    public static final String CodOne = "Cod1";

    public static final String CodTwo = "Cod2";

    public static final String CodDesc = "CodDesc";

    public static final String CodFilter = "CodFilter";

    // ///////////////////////////////////////////////////////////////////////////
    // Titles
    // ///////////////////////////////////////////////////////////////////////////

    public static final String SpaceDashSpace = " - ";

    /**
     * Computed at class initialization as 3, the length of space, dash, space;
     * SpacePipeSpaceLength gives 3 for " | " the same way.
     */
    public static final int SpaceDashSpaceLength = SpaceDashSpace.length();

    public static final String SpacePipeSpace = " | ";

    public static final int SpacePipeSpaceLength = SpacePipeSpace.length();

}
