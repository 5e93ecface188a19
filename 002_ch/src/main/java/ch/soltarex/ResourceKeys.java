/*
 * Holds the program's identifiers as static constants grouped by the feature or dialog they belong
 * to: Integer message ids, and String keys for messages, dialogs, options and trace file names.
 * The first block builds Integer objects, and the gateway message ids below reuse those same
 * objects, so an id and its number constant are a single reference. The String keys' text often
 * differs from the field name, so any lookup depends on the exact string stored here. Nothing runs
 * beyond class initialization, which creates the Integer objects once.
 */
package ch.soltarex;

/**
 * Declared final so it cannot be extended; every member is a static constant reached through the
 * class name.
 */
public final class ResourceKeys
{
  // constant values 
  public static final Integer IntZero           = new Integer(   0);
  public static final Integer IntOne            = new Integer(   1);
  public static final Integer IntTwo            = new Integer(   2);
  public static final Integer IntEleven         = new Integer(  11);
  public static final Integer IntTwentyOne      = new Integer(  21);
  public static final Integer IntTwentyTwo      = new Integer(  22);
  public static final Integer IntTwentyThree    = new Integer(  23);
  public static final Integer IntTwentyFour     = new Integer(  24);
  public static final Integer IntTwentyFive     = new Integer(  25);
  public static final Integer IntThirtyOne      = new Integer(  31);
  public static final Integer IntThirtyTwo      = new Integer(  32);
  public static final Integer IntThirtyThree    = new Integer(  33);
  public static final Integer IntThirtyFour     = new Integer(  34);
  public static final Integer IntThirtyFive     = new Integer(  35);
  public static final Integer IntThirtySix      = new Integer(  36);
  public static final Integer IntThirtySeven    = new Integer(  37);
  public static final Integer IntFortyOne       = new Integer(  41);
  public static final Integer IntFortyTwo       = new Integer(  42);
  public static final Integer IntFiftyOne       = new Integer(  51);
  public static final Integer IntSixtyOne       = new Integer(  61);
  public static final Integer IntSeventyOne     = new Integer(  71);
  public static final Integer IntSeventyTwo     = new Integer(  72);
  public static final Integer IntSeventyThree   = new Integer(  73);

  // message ids of the connection gateway, the same objects as the values above
  public static final Integer ResetError           = IntOne;
  public static final Integer RasLogin             = IntEleven;
  public static final Integer ConnectProgress      = IntTwentyOne;
  public static final Integer SendingProgress      = IntThirtyOne;
  /**
   * The six demo playback ids are consecutive, 32 to 37, in the order init, check, send, exchange,
   * receive, done, so a new step placed between two of them has no free number inside that run.
   */
  public static final Integer DemoPlayBackInit     = IntThirtyTwo;
  public static final Integer DemoPlaybackCheck    = IntThirtyThree;
  public static final Integer DemoPlaybackSend     = IntThirtyFour;
  public static final Integer DemoPlaybackExchange = IntThirtyFive;
  public static final Integer DemoPlaybackReceive  = IntThirtySix;
  public static final Integer DemoPlaybackDone     = IntThirtySeven;
  public static final Integer DisconnectProgress   = IntSixtyOne;

  // configuration keys
  public static final String  HttpConfigKey     = "Server.http.config";
  public static final String  HttpHostKey       = "Server.http.host";
  public static final String  HttpIoKey         = "Server.http.io";
  public static final String  VpnConnectKey     = "Server.vpn.connect";
  public static final String  VpnTestKey        = "Server.vpn.test";
  public static final String  RasDialKey        = "Server.ras.dial";
  public static final String  RasTestKey        = "Server.ras.test";
  public static final String  RasBusyKey        = "Server.ras.busy";
  public static final String  PingKey           = "Server.ping";
  public static final String  PushConnectKey    = "Client.push.connect";
  public static final String  PushPortKey       = "Server.push.port";
  public static final String  PushRequestKey    = "Server.push.request";
  public static final String  PushAcceptKey     = "Server.push.accept";
  public static final String  NativeLibKey      = "Client.native.lib";
  public static final String  HttpUrlKey        = "Client.http.url";

  // fault keys
  public static final String  FaultPhoneInitKey             = "FaultPhoneInitError";
  public static final String  FaultHttpConfigMissingKey     = "FaultHttpConfigMissing";
  public static final String  FaultRasEntryMissingKey       = "FaultRasEntryMissing";
  public static final String  FaultRasInitKey               = "FaultRasInitError";
  public static final String  FaultRasAuthFailedKey         = "FaultRasAuthFailed";
  public static final String  FaultRasTerminalWindowKey     = "FaultRasTerminalWindow";
  public static final String  FaultRasDialupFailedKey       = "FaultRasDialupFailed";
  public static final String  FaultRasTestNotActiveKey      = "FaultRasTestNotActive";
  public static final String  FaultRasTestBusyKey           = "FaultRasTestBusy";
  public static final String  FaultRasNativeLibKey          = "FaultRasNativeLibError";
  public static final String  FaultRasUnknownKey            = "FaultRasUnknownError";
  public static final String  FaultPingFailedKey            = "FaultPingFailed";

  // fault keys for PIM
  public static final String  FaultPimNativeLibKey          = "FaultPimNativeLibLibrary";
  public static final String  FaultPimRegisterKey           = "FaultPimRegister";
  public static final String  FaultPimInitComKey            = "FaultPimInitCom";
  public static final String  FaultPimCreateInstKey         = "FaultPimCreateInst";
  public static final String  FaultPimLogonKey              = "FaultPimLogon";
  public static final String  FaultPimEventStartKey         = "FaultPimEventStart";
  public static final String  FaultPimEventEndKey           = "FaultPimEventEnd";
  public static final String  FaultPimEventStartEndKey      = "FaultPimEventStartEnd";
  public static final String  FaultPimEventCategoryKey      = "FaultPimEventCategory";
  public static final String  FaultPimNotSupportedKey       = "FaultPimNotSupported";
  public static final String  FaultPimUnknownKey            = "FaultPimUnknown";

  // message keys
  public static final String  MsgClickHereKey                 = "MsgClickHere";
  public static final String  MsgReallyExitKey               = "MsgReallyExit";
  public static final String  MsgReallyUserPrefResetKey      = "MsgReallyUserPrefReset";
  public static final String  MsgLogonFirstKey               = "MsgLogonFirst";
  public static final String  MsgLogoffFirstKey              = "MsgLogoffFirst";
  public static final String  MsgLogonUserExistsKey          = "MsgLogonUserExists";
  public static final String  MsgLogonUserEmptyKey           = "MsgLogonUserEmpty";
  public static final String  MsgLogonPasswordEmptyKey       = "MsgLogonPasswordEmpty";
  public static final String  MsgLogonNewPasswordEmptyKey    = "MsgLogonNewPasswordEmpty";
  public static final String  MsgLogonPasswordMismatchKey     = "MsgLogonPasswordMismatch";
  public static final String  MsgLogonNewPasswordEqualsKey   = "MsgLogonNewPasswordEquals";
  public static final String  MsgLogonNewPasswordKey         = "MsgLogonNewPassword";
  public static final String  MsgLogonPasswordErrorKey       = "MsgLogonPasswordError";
  public static final String  MsgLogonPasswordChangeKey      = "MsgLogonPasswordChange";
  public static final String  MsgLogonPasswordChangedKey     = "MsgLogonPasswordChanged";
  public static final String  MsgLogonSuccessfulKey          = "MsgLogonSuccessful";
  public static final String  MsgLogoffSuccessfulKey         = "MsgLogoffSuccessful";
  public static final String  MsgLogonPasswordMin8Key        = "MsgLogonPasswordMin8";
  public static final String  MsgLogonPasswordMin1LowKey     = "MsgLogonPasswordMin1Low";
  public static final String  MsgLogonPasswordMin1UpperKey   = "MsgLogonPasswordMin1Upper";
  public static final String  MsgLogonPasswordMin1NumberKey  = "MsgLogonPasswordMin1Number";
  public static final String  MsgLogonPasswordMin1SpecialKey = "MsgLogonPasswordMin1Special";

  public static final String  MsgUserNotFoundKey             = "MsgUserNotFound";
  public static final String  MsgUserDelKey                  = "MsgUserDel";
  public static final String  MsgUserDelSuccessKey           = "MsgUserDelSuccess";
  public static final String  MsgUserDelErrorKey             = "MsgUserDelError";
  public static final String  MsgUserResetKey                = "MsgUserReset";
  public static final String  MsgUserResetSuccessKey         = "MsgUserResetSuccess";
  public static final String  MsgUserPrefSaveKey             = "MsgUserPrefSave";
  public static final String  MsgUserPrefResetKey            = "MsgUserPrefReset";

  public static final String  MsgConnectFirstKey             = "MsgConnectFirst";
  public static final String  MsgDisconnectFirstKey          = "MsgDisconnectFirst";
  public static final String  MsgQueuedKey                   = "MsgQueued";
  public static final String  MsgNothingToSendKey            = "MsgNothingToSend";
  public static final String  MsgNoDemoDataKey               = "MsgNoDemoData";
  public static final String  MsgNoQInDemoKey                = "MsgNoQInDemo";
  public static final String  MsgSentInDemoModeKey           = "MsgSentInDemoMode";
  public static final String  MsgCodeNoImplKey               = "MsgCodeNoImpl";
  public static final String  MsgTitleErrorKey               = "MsgTitleError";
  public static final String  MsgFormatErrorKey              = "MsgFormatError";
  public static final String  MsgCodeErrorKey                = "MsgCodeError";
  public static final String  MsgHttpRasVpnLoadErrorKey      = "MsgHttpRasVpnLoadError";
  public static final String  MsgHttpEmptyResponseKey        = "MsgHttpEmptyResponse";
  public static final String  MsgHttpSvrErrorKey             = "MsgHttpSvrError";
  public static final String  MsgHttpNoConnKey               = "MsgHttpNoConn";
  public static final String  MsgHttpCrapRequestKey          = "MsgHttpCrapRequest";
  public static final String  MsgHttpPingTryAgainKey         = "MsgHttpPingTryAgain";
  public static final String  MsgHttpInfoMsgKey              = "MsgHttpInfoMsg";
  public static final String  MsgHttpWinErrorKey             = "MsgHttpWinError";
  public static final String  MsgHttpSrvNameMissingKey       = "MsgHttpSrvNameMissing";
  public static final String  MsgHttpSrvUrlMissingKey        = "MsgHttpSrvUrlMissing";
  public static final String  MsgHttpSrvUrlMalformedKey      = "MsgHttpSrvUrlMalformed";
  public static final String  MsgHttpSrvParameterMissingKey  = "MsgHttpSrvParameterMissing";
  public static final String  MsgHttpRasNameMissingKey       = "MsgHttpRasNameMissing";
  public static final String  MsgHttpRasDialUpMissingKey     = "MsgHttpRasDialUpMissing";

  /**
   * Every navigation message key ends in "Error" except MsgNavAddrNotFoundKey.
   */
  public static final String  MsgNavLoadLibraryErrorKey      = "MsgNavLoadLibraryError";
  public static final String  MsgNavNotActiveErrorKey        = "MsgNavNotActiveError";
  public static final String  MsgNavDialogErrorKey           = "MsgNavDialogError";
  public static final String  MsgNavForegroundErrorKey       = "MsgNavForegroundError";
  public static final String  MsgNavAddrNotFoundKey          = "MsgNavAddrNotFound";
  public static final String  MsgNavNavigationErrorKey       = "MsgNavNavigationError";
  public static final String  MsgNavCoordErrorKey            = "MsgNavCoordError";
  public static final String  MsgNavShowOnMapErrorKey        = "MsgNavShowOnMapError";

  // home page keys
  public static final String  HomeTitleKey                  = "HomTitle";
  public static final String  AboutTitleKey                 = "AbtTitle";
  public static final String  AboutReleaseDateKey           = "AbtRelDate";
  public static final String  AboutReleaseVersionKey        = "AbtRelVersion";

  // user dialog keys
  public static final String UserDialogTitleKey      = "DlgUsrTitle";
  /**
   * The three command keys differ only in their last letter ("CmdUsa", "CmdUsd", "CmdUsr"), so a
   * one-letter slip still names a real key of this group.
   */
  public static final String CmdUserSaveAllKey       = "CmdUsa";
  public static final String CmdUserDeleteKey        = "CmdUsd";
  public static final String CmdUserResetKey         = "CmdUsr";
  public static final String UserDeleteDialogKey     = "DlgUsrDel";

  // delete dialog keys
  public static final String DeleteDialogTitleKey    = "DlgDelTitle";
  public static final String DeleteSingleKey         = "DelSingle";
  public static final String DeleteMultiKey          = "DelMulti";
  public static final String DeleteAllKey            = "DelAll";
  public static final String DeleteRemarkKey         = "DelRemark";

  // attenion dialog keys
  public static final String FaultDialogTitleKey     = "DlgFauTitle";
  public static final String WarningDialogTitleKey   = "DlgWrnTitle";
  /**
   * FauCode, FauString and FauDetail reuse the "Fau" from the fault dialog title, DlgFauTitle.
   */
  public static final String FaultCodeKey            = "FauCode";
  public static final String FaultStringKey          = "FauString";
  public static final String FaultDetailKey          = "FauDetail";

  // progress dialog keys
  public static final String ProgressDialogTitleKey  = "DlgProTitle";

  // calendar dialog keys
  public static final String CalendarWeeksKey        = "CalWeeks";
  public static final String CalendarDaysKey         = "CalDays";
  public static final String CalendarDeltaKey        = "CalDelta";
  public static final String CalendarStartKey        = "CalStart";
  public static final String CalendarEndKey          = "CalEnd";
  public static final String CalendarCloseKey        = "CalClose";

  // long text dialog keys
  public static final String LongTextDialogTitleKey  = "DlgLtxTitle";

  // date dialog keys
  public static final String DateDialogTitleKey      = "DlgDatTitle";

  // time dialog keys
  public static final String TimeDialogTitleKey      = "DlgTimTitle";

  // user preferences dialog keys
  public static final String UserPrefKey             = "UserPref";

  // upload dialog keys
  public static final String UploadDialogTitleKey    = "DlgUpfTitle";
  public static final String UploadLabelKey          = "UpfLabel";
  public static final String UploadLengthKey         = "UpfLength";
  public static final String UploadIdKey             = "UpfId";

  // queue dialog keys
  public static final String QueueInKey              = "QueueIn";
  public static final String QueueOutKey             = "QueueOut";

  // logon dialog keys
  public static final String LogonDialogTitleKey     = "DlgLonTitle";
  public static final String LogonUserKey            = "DlgLonUser";
  public static final String LogonPasswordKey        = "DlgLonPassword";

  // connection dialog keys
  public static final String ConnectDialogTitleKey   = "DlgConTitle";
  /**
   * The connect keys come in Start/Done pairs for ping, push, ras and vpn, four pairs in all.
   */
  public static final String ConnectPingStartKey     = "ConPingStart";
  public static final String ConnectPingDoneKey      = "ConPingDone";
  public static final String ConnectPushStartKey     = "ConPushStart";
  public static final String ConnectPushDoneKey      = "ConPushDone";
  public static final String ConnectRasStartKey      = "ConRasStart";
  public static final String ConnectRasDoneKey       = "ConRasDone";
  public static final String ConnectVpnStartKey      = "ConVpnStart";
  public static final String ConnectVpnDoneKey       = "ConVpnDone";

  // send dialog keys
  public static final String SendDialogTitleKey      = "DlgSndTitle";
  /**
   * The send keys hold Start/Done pairs for open, send, receive and query, plus a wait key listed
   * before receive start and a counter key.
   */
  public static final String SendDescKey             = "SndDesc";
  public static final String SendOpenStartKey        = "SndOpenStart";
  public static final String SendOpenDoneKey          = "SndOpenDone";
  public static final String SendSendStartKey        = "SndSendStart";
  public static final String SendSendDoneKey          = "SndSendDone";
  public static final String SendReceiveWaitKey      = "SndReceiveWait";
  public static final String SendReceiveStartKey     = "SndReceiveStart";
  public static final String SendReceiveDoneKey       = "SndReceiveDone";
  public static final String SendQueryStartKey       = "SndQueryStart";
  public static final String SendQueryDoneKey         = "SndQueryDone";
  public static final String SendCounterKey          = "SndCounter";

  // quit dialog keys
  public static final String QuitDialogTitleKey      = "DlgQuiTitle";
  /**
   * The two quit title keys differ by one letter: "DlgQuiTitle" and "DlgQuoTitle".
   */
  public static final String QuomDialogTitleKey      = "DlgQuoTitle";

  // queue data dialog keys
  public static final String QueueDateKey            = "QueDate";
  public static final String QueueTimeKey            = "QueTime";
  public static final String QueueDescKey            = "QueDesc";
  public static final String QueueDataKey            = "QueData";

  // disconnect dialog keys
  public static final String DisconnectDialogTitleKey = "DlgDisTitle";

  // general options (except http, ras, trace, font, layout)
  public static final String HttpKey                 = "Http";
  public static final String ServerKey               = "Server";
  /**
   * IntSix and IntThree are primitive int, unlike the Integer constants at the top, so they are
   * compile-time constants that Java copies into each class using them; a changed value reaches
   * only recompiled classes.
   */
  public static final int    IntSix                  = 6;
  public static final String RasKey                  = "Ras";
  public static final int    IntThree                = 3;

  // http options
  public static final String HttpServerTitleKey        = "HtpSrvTitle";
  public static final String HttpServerNameKey         = "HtpSrvName";
  public static final String HttpServerMiddlewareKey   = "HtpSrvMiddleware";
  public static final String HttpServerXrbWsKey        = "HtpSrvXrbWs";
  public static final String HttpServerOtherKey        = "HtpSrvOther";
  public static final String HttpServerUrlKey          = "HtpSrvUrl";
  public static final String HttpServerUserKey         = "HtpSrvUser";
  public static final String HttpServerPasswordKey     = "HtpSrvPassword";
  public static final String HttpServerSendTimeoutKey  = "HtpSrvSendTimeout";
  /**
   * Default values in this group are Strings, not ints, so a caller that needs a number must parse
   * them: "60" gives 60 and "3999" gives 3999.
   */
  public static final String DefaultSendTimeoutValue   = "60";
  public static final String HttpServerRcvMsgesKey     = "HtpSrvRcvMsges";
  public static final String HttpServerRcvPortKey      = "HtpSrvRcvPort";
  public static final String DefaultRcvPortValue       = "3999";
  public static final String HttpServerUrlEncodedKey   = "HtpSrvUrlEncoded";
  public static final String HttpServerParameterKey    = "HtpSrvParameter";
  public static final String RequestKeyword            = "req";
  public static final String HttpServerUniEncodedKey   = "HtpSrvUniEncoded";
  public static final String HttpServerZipKey          = "HtpSrvZip";
  public static final String HttpServerNativeKey       = "HtpSrvNative";
  public static final String HttpServerInfoMsgKey      = "HtpSrvInfoMsg";

  // ras options
  public static final String HttpRasTitleKey           = "HtpRasTitle";
  public static final String HttpRasNameKey            = "HtpRasName";
  public static final String HttpRasConnTypeKey        = "HtpRasConnType";
  public static final String HttpRasLanKey             = "HtpRasLan";
  public static final String HttpRasRasKey             = "HtpRasRas";
  public static final String HttpRasManuallyKey        = "HtpRasManually";
  public static final String HttpRasGroupKey           = "HtpRasGroup";
  public static final String HttpRasTimeoutKey         = "HtpRasTimeout";
  public static final String HttpRasDialUpKey          = "HtpRasDialUp";
  public static final String HttpRasUserKey            = "HtpRasUser";
  public static final String HttpRasPasswordKey        = "HtpRasPassword";
  public static final String HttpRasIntervalKey        = "HtpRasInterval";
  public static final String HttpRasShowLoginKey       = "HtpRasShowLogin";
  public static final String HttpRasNeverHangUpKey     = "HtpRasNeverHangUp";
  public static final String HttpRasVpnKey             = "HtpRasVpn";
  public static final String HttpRasPhoneEnableKey     = "HtpRasPhoneEnable";
  public static final String HttpRasPhoneDisableKey    = "HtpRasPhoneDisable";

  // ping options
  public static final String HttpPinTitleKey           = "HtpPinTitle";
  public static final String HttpPinRequestKey         = "HtpPinRequest";
  public static final String HttpPinWarningOnlyKey     = "HtpPinWarningOnly";
  public static final String HttpPinUseServerUrlKey    = "HtpPinUseServerUrl";
  public static final String HttpPinPeriodKey          = "HtpPinPeriod";
  public static final String HttpPinTriesKey           = "HtpPinTries";
  public static final String HttpPinTimeoutKey         = "HtpPinTimeout";

  // trace options
  public static final String TraceTitleKey             = "TrcTitle";
  public static final String TraceKey                  = "Trace";
  public static final String TraceDemoModeKey          = "TrcDemoMode";
  public static final String TraceCommLogKey           = "TrcCommLog";
  public static final String TraceStandardKey          = "TrcStandard";
  public static final String TraceStandardTargetKey    = "TrcStandardTarget";
  public static final String TraceStandardStdOutKey    = "TrcStandardStdOut";
  public static final String TraceCommKey              = "TrcComm";
  public static final String TraceCommTargetKey        = "TrcCommTarget";
  public static final String TraceCommStdOutKey        = "TrcCommStdOut";
  public static final String TraceErrorKey             = "TrcError";
  public static final String TraceErrorTargetKey       = "TrcErrorTarget";

  // trace file names
  public static final String StandardTraceFileName     = "/mcTrace.txt";
  public static final String CommTraceFileName         = "/mcTraceComm.txt";
  public static final String ErrorTraceFileName        = "/mcTraceError.txt";

  // keys for sign dialog
  public static final String SigPadSignNowKey          = "SigPadSignNow";
}
