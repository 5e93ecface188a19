/*
 * Holds the shared string constants of the ticket package as public static final fields, grouped
 * by the existing heading comments. Six private action/version pairs are joined into public
 * request and response message names. Plain lower-case key strings and button identifiers
 * beginning with "Cmd" sit beside them. The largest groups are UI label and object-name keys, HTML
 * template paths and "%%...%%" placeholder tokens, message keys for input checks, and screen
 * names. There is no state and no method, so nothing depends on call order; code that uses a
 * constant must match its string value exactly.
 */
package de.fendelix.jkh.ticket;

/**
 * Every field is a static final String set from a literal or from a concatenation of other such
 * fields, so each one is a compile-time constant. Java copies these values into the classes that
 * use them when they are compiled, so changing a value here only reaches other classes once they
 * are recompiled too. Constant values also make the fields usable as case labels in a switch on a
 * String.
 */
public class TicketConstants {

    /**
     * A bare three-character prefix with no separator after it; no other value in this class
     * starts with it.
     */
    public static final String ticPrefix = "Tic";

    /**
     * A bare folder name with no separator; pathSeparator below holds "/" as its own constant, so
     * joining the two into a path is left to the caller.
     */
    public static final String ticketFolder = "ticket";

    /**
     * Each message action is split into a private action name and a private version string, and
     * only the joined request and response names are public. Because both public names read the
     * same pair, a change to the action or version changes the request and the response together,
     * and they cannot drift apart.
     */
    private static final String getTicketsAction = "GetTickets";
    /**
     * The version goes at the end of the message name as text, not as a number, so "100" stays
     * exactly three characters in the result.
     */
    private static final String getTicketsVersion = "100";
    /**
     * Built as "request" + action + version: "request" (7 chars) + "GetTickets" (10) + "100" (3)
     * gives "requestGetTickets100", 20 characters, with no separator between the parts.
     */
    public static final String requestGetTicketsMessage = "request" + getTicketsAction + getTicketsVersion;
    /**
     * Same pattern with "response" in front, giving "responseGetTickets100"; it differs from the
     * request name only in that leading word.
     */
    public static final String responseGetTicketsMessage = "response" + getTicketsAction + getTicketsVersion;

    /**
     * The second action/version pair follows the same scheme as GetTickets.
     */
    private static final String setStatusAction = "SetStatus";
    private static final String setStatusVersion = "100";
    /**
     * Gives "requestSetStatus100" and, on the next line, "responseSetStatus100".
     */
    public static final String requestSetStatusMessage = "request" + setStatusAction + setStatusVersion;
    public static final String responseSetStatusMessage = "response" + setStatusAction + setStatusVersion;

    /**
     * Lower-case key strings whose values equal their constant names exactly, so a key can be read
     * off the field name without checking the literal.
     */
    public static final String confdetail = "confdetail";
    public static final String conftime = "conftime";
    public static final String confcost = "confcost";
    public static final String confmat = "confmat";
    public static final String confdocs = "confdocs";
    public static final String item = "item";

    /**
     * Lower-case and camelCase key strings; each value matches its constant name letter for
     * letter, so ticketId holds "ticketId" and assignToMe holds "assignToMe".
     */
    public static final String status = "status";
    public static final String ticketId = "ticketId";
    public static final String rejectReason = "rejectReason";
    public static final String date = "date";
    public static final String interruptReason = "interruptReason";
    public static final String assignToMe = "assignToMe";

    /**
     * The third action pair, with the same private-parts pattern as the two above.
     */
    private static final String sendConfirmationAction = "SendConfirmation";
    private static final String sendConfirmationVersion = "100";
    /**
     * Gives "requestSendConfirmation100" and "responseSendConfirmation100".
     */
    public static final String requestSendConfirmationMessage = "request" + sendConfirmationAction + sendConfirmationVersion;
    public static final String responseSendConfirmationMessage = "response" + sendConfirmationAction + sendConfirmationVersion;

    /**
     * Key strings whose values equal their constant names, except faxCountry two lines below.
     */
    public static final String desc = "desc";
    public static final String email = "email";
    /**
     * Unlike the other keys here, the value uses an underscore, "fax_country", while the field is
     * named faxCountry; code that matches on the key needs the underscore form.
     */
    public static final String faxCountry = "fax_country";
    public static final String fax = "fax";
    public static final String signer = "signer";
    public static final String signature = "signature";
    public static final String accepted = "accepted";

    /**
     * The fourth action pair; it yields "requestRefreshConfirmation100" and
     * "responseRefreshConfirmation100".
     */
    private static final String refreshConfirmationAction = "RefreshConfirmation";
    private static final String refreshConfirmationVersion = "100";
    public static final String requestRefreshConfirmationMessage = "request" + refreshConfirmationAction + refreshConfirmationVersion;
    public static final String responseRefreshConfirmationMessage = "response" + refreshConfirmationAction + refreshConfirmationVersion;

    /**
     * The fifth action pair; it yields "requestSendCashSales100" and "responseSendCashSales100".
     */
    private static final String sendCashSalesAction = "SendCashSales";
    private static final String sendCashSalesVersion = "100";
    public static final String requestSendCashSalesMessage = "request" + sendCashSalesAction + sendCashSalesVersion;
    public static final String responseSendCashSalesMessage = "response" + sendCashSalesAction + sendCashSalesVersion;

    /**
     * The sixth action pair; it yields "requestSendTicketOnTheFly100" and
     * "responseSendTicketOnTheFly100". All six versions in this class are "100".
     */
    private static final String sendTicketOnTheFlyAction = "SendTicketOnTheFly";
    private static final String sendTicketOnTheFlyVersion = "100";
    public static final String requestSendTicketOnTheFlyMessage = "request" + sendTicketOnTheFlyAction + sendTicketOnTheFlyVersion;
    public static final String responseSendTicketOnTheFlyMessage = "response" + sendTicketOnTheFlyAction + sendTicketOnTheFlyVersion;

    /**
     * More key strings; as above, each value equals its constant name exactly.
     */
    public static final String code = "code";
    public static final String order = "order";
    public static final String startTime = "startTime";
    public static final String endTime = "endTime";
    public static final String quantity = "quantity";
    public static final String unit = "unit";
    public static final String text = "text";
    public static final String type = "type";

    // Menüpunkte
    public static final String menuTicketList = "MenuTicketList";
    /**
     * Each menu key value is "Menu" followed by the constant name with its first letter in
     * capitals, for example menuCashSales holds "MenuCashSales".
     */
    public static final String menuStatus = "MenuStatus";
    public static final String menuConfirmationList = "MenuConfirmationList";
    public static final String menuTicketOnTheFlyService = "MenuTicketOnTheFlyService";
    public static final String menuTicketOnTheFlyInstall = "MenuTicketOnTheFlyInstall";
    public static final String menuCashSales = "MenuCashSales";

    /**
     * Every cmd... constant below begins with this three-character text, so a check such as
     * startsWith(cmdPrefix) matches all of them; none of the other groups in this class starts
     * with "Cmd".
     */
    public static final String cmdPrefix = "Cmd";
    /**
     * A single forward slash kept as a constant rather than the platform file separator, so any
     * path joined with it uses "/" on every platform.
     */
    public static final String pathSeparator = "/";

    /**
     * Ten command identifiers, each "Cmd" followed by the rest of the constant name; the names run
     * from CmdInformed to CmdBreakCustomer, and each Interrupt/Break pair comes in a Technician
     * and a Customer form.
     */
    public static final String cmdInformed = "CmdInformed";
    public static final String cmdAccept = "CmdAccept";
    public static final String cmdReject = "CmdReject";
    public static final String cmdTrip = "CmdTrip";
    public static final String cmdWork = "CmdWork";
    public static final String cmdCompleted = "CmdCompleted";
    public static final String cmdInterruptTechnician = "CmdInterruptTechnician";
    public static final String cmdBreakTechnician = "CmdBreakTechnician";
    public static final String cmdInterruptCustomer = "CmdInterruptCustomer";
    public static final String cmdBreakCustomer = "CmdBreakCustomer";

    /**
     * Command identifiers that follow the same "Cmd" + name pattern as the group above.
     */
    public static final String cmdTicketDetail = "CmdTicketDetail";
    public static final String cmdConfirmationDetail = "CmdConfirmationDetail";
    public static final String cmdStatus = "CmdStatus";

    /**
     * Two command identifiers that differ only in the word Service or Install.
     */
    public static final String cmdNewServiceOrder = "CmdNewServiceOrder";
    public static final String cmdNewInstallOrder = "CmdNewInstallOrder";

	/**
	 * These three lines are indented with tabs instead of spaces; their values follow the same
	 * "Cmd" + name pattern.
	 */
	public static final String cmdSpareParts = "CmdSpareParts";
	public static final String cmdSparePartsOtherSpare = "CmdSparePartsOtherSpare";
	public static final String cmdSparePartsQueryForRepl = "CmdSparePartsQueryForRepl";
    public static final String cmdTechStock = "CmdTechStock";

    /**
     * The last command identifiers; cmdConfirmation's value is a prefix of cmdConfirmationCheck's,
     * so code that matches commands must compare whole strings with equals, not startsWith.
     */
    public static final String cmdConfirmation = "CmdConfirmation";
    public static final String cmdConfirmationCheck = "CmdConfirmationCheck";
    public static final String cmdSummary = "CmdSummary";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Widget -> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String tioTitle = "TioTitle";
    /**
     * Sits among the "Tio" keys but its value begins with "Tid", the same prefix as the
     * detail-label group further down.
     */
    public static final String tidTitle = "TidTitle";
    public static final String tioOrigin = "TioOrigin";
    public static final String tioPrio = "TioPrio";
    public static final String tioStatus = "TioStatus";
    public static final String tioStatusTxt = "TioStatusTxt";
    /**
     * The value ends in upper-case "SCR" although the field ends in "Scr", so the key does not
     * follow the usual capitalised-name rule.
     */
    public static final String tioStatusScr = "TioStatusSCR";
    public static final String tioTyp = "TioTyp";
    public static final String tioServGroup = "TioServGroup";
    public static final String tioStartDate = "TioStartDate";
    public static final String tioStartTime = "TioStartTime";
    public static final String tioCustomer = "TioCustomer";
    public static final String tioStreet = "TioStreet";
    public static final String tioPostCode = "TioPostCode";
    public static final String tioCity = "TioCity";
    public static final String tioTicketNo = "TioTicketNo";
    public static final String tioCountry = "TioCountry";
    public static final String tioDesc = "TioDesc";
    public static final String tioEquiNbr = "TioEquiNbr";
    public static final String tioEquiDesc = "TioEquiDesc";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Widget -> Object-Names
    //---------------------------------------------------------------------------------------------------------------------
    public static final String tioHeaderData = "TioHeaderData";

    /**
     * Image file names with a .png extension and no folder part, so whatever loads them must
     * supply the directory.
     */
    public static final String ticketFromSapImage = "TicketFromSAP.png";
    public static final String ticketOnTheFlyServiceImage = "TicketOnTheFlyService.png";
    public static final String ticketOnTheFlyInstallImage = "TicketOnTheFlyInstall.png";
    /**
     * Two keys that differ only in Service and Install, matching the two on-the-fly image names
     * just above.
     */
    public static final String tioService = "TioService";
    public static final String tioInstall = "TioInstall";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Status-Widget -> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String staTitle = "StaTitle";
    public static final String staAccept = "StaAccept";
    public static final String staReject = "StaReject";
    public static final String staTrip = "StaTrip";
    public static final String staWork = "StaWork";
    public static final String staCompleted = "StaCompleted";
    public static final String staIntT = "StaIntT";
    public static final String staIntC = "StaIntC";
    public static final String staEta = "StaEta";
    public static final String staAssignToMe = "StaAssignToMe";
    public static final String staRestartDate = "StaRestartDate";
    public static final String staIntReason = "StaIntReason";
    public static final String staRejReason = "StaRejReason";
    public static final String staIntStatus = "StaIntStatus";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Detail-Widget-> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String tidIntOrderTyp = "TidIntOrderTyp";
    public static final String tidHeaderData = "TidHeaderData";
    public static final String tidMaiTitle = "TidMaiTitle";
    public static final String tidMaiPrio = "TidMaiPrio";
    public static final String tidMaiStartTime = "TidMaiStartTime";
    public static final String tidMaiStartDate = "TidMaiStartDate";
    public static final String tidMaiEndTime = "TidMaiEndTime";
    public static final String tidMaiEndDate = "TidMaiEndDate";
    public static final String tidMaiDispatcher = "TidMaiDispatcher";
    public static final String tidMaiCaller = "TidMaiCaller";
    public static final String tidMaiPhone = "TidMaiPhone";
    public static final String tidMaiDesc = "TidMaiDesc";

    /**
     * Each section in this group has its own ...Title key, followed by keys for that section's
     * fields.
     */
    public static final String tidEqaTitle = "TidEqaTitle";
    public static final String tidEqaName1 = "TidEqaName1";
    public static final String tidEqaName2 = "TidEqaName2";
    public static final String tidEqaStreet = "TidEqaStreet";
    public static final String tidEqaPostcode = "TidEqaPostcode";
    public static final String tidEqaCity = "TidEqaCity";
    public static final String tidEqaCountry = "TidEqaCountry";
    public static final String tidEqaDistrict = "TidEqaDistrict";
    public static final String tidEqaPhone = "TidEqaPhone";
    public static final String tidEqaMobile = "TidEqaMobile";
    public static final String tidEqaFax = "TidEqaFax";
    public static final String tidEqaEMail = "TidEqaEMail";
    /**
     * The value ends in upper-case "URL" although the field ends in "Url"; the same holds for
     * tidParCusUrl below.
     */
    public static final String tidEqaUrl = "TidEqaURL";

    public static final String tidEqdTitle = "TidEqdTitle";
    public static final String tidEqdEqNo = "TidEqdEqNo";
    public static final String tidEqdEqTxt = "TidEqdEqTxt";
    public static final String tidEqdWarStartDate = "TidEqdWarStartDate";
    public static final String tidEqdWarEndDate = "TidEqdWarEndDate";
    public static final String tidEqdContNo = "TidEqdContNo";
    public static final String tidEqdRoom = "TidEqdRoom";

    public static final String tidNocTitle = "TidNocTitle";
    public static final String tidNocDevCode = "TidNocDevCode";
    public static final String tidNocProCode = "TidNocProCode";
    public static final String tidNocActCode = "TidNocActCode";
    public static final String tidNocText = "TidNocText";

    public static final String tidTxtTitle = "TidTxtTitle";
    public static final String tidTxtText = "TidTxtText";

    /**
     * The Par section nests a second three-letter part, Cus, so these values carry two section
     * parts after "Tid".
     */
    public static final String tidParTitle = "TidParTitle";
    public static final String tidParCusTitle = "TidParCusTitle";
    public static final String tidParCusName1 = "TidParCusName1";
    public static final String tidParCusName2 = "TidParCusName2";
    public static final String tidParCusStreet = "TidParCusStreet";
    public static final String tidParCusPostcode = "TidParCusPostcode";
    public static final String tidParCusCity = "TidParCusCity";
    public static final String tidParCusCountry = "TidParCusCountry";
    public static final String tidParCusPhone = "TidParCusPhone";
    public static final String tidParCusMobile = "TidParCusMobile";
    public static final String tidParCusFax = "TidParCusFax";
    public static final String tidParCusEMail = "TidParCusEMail";
    public static final String tidParCusUrl = "TidParCusURL";

    public static final String tidMatTitle = "TidMatTitle";
    public static final String tidMatMatNo = "TidMatMatNo";
    public static final String tidMatDesc = "TidMatDesc";
    public static final String tidMatQuan = "TidMatQuan";
    public static final String tidMatUnit = "TidMatUnit";
    public static final String tidMatBatchNo = "TidMatBatchNo";
    public static final String tidMatDocNo = "TidMatDocNo";

    public static final String tidDocTitle = "TidDocTitle";
    public static final String tidDocName = "TidDocName";
    public static final String tidDocPath = "TidDocPath";
    /**
     * Each Doc section, here and in the confirmation group, has Name, Path, Hex and Size keys in
     * the same order.
     */
    public static final String tidDocHex = "TidDocHex";
    public static final String tidDocSize = "TidDocSize";

    public static final String tidHisTitle = "TidHisTitle";
    public static final String tidHisDay = "TidHisDay";
    public static final String tidHisTicketNo = "TidHisTicketNo";
    public static final String tidHisText = "TidHisText";
    public static final String tidHisCodeNo = "TidHisCodeNo";
    public static final String tidHisTechnician = "TidHisTechnician";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Detail-Widget-> Object-Names
    //---------------------------------------------------------------------------------------------------------------------
    public static final String tidHidTitle = "TidHidTitle";
    public static final String tidHidMatTitle = "TidHidMatTitle";
    public static final String tidHidMatMatno = "TidHidMatMatno";
    public static final String tidHidMatDesc = "TidHidMatDesc";
    public static final String tidHidMatQuan = "TidHidMatQuan";
    public static final String tidHidMatUnit = "TidHidMatUnit";
    public static final String tidHidMatBatchNo = "TidHidMatBatchNo";
    public static final String tidHidTxtTitle = "TidHidTxtTitle";
    public static final String tidHidTxtCode = "TidHidTxtCode";
    public static final String tidHidTxtConf = "TidHidTxtConf";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-OnTheFly-Widget -> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String tofTitle = "TofTitle";
    public static final String tofService = "TofService";
    public static final String tofInstall = "TofInstall";
    public static final String tofCounter = "TofCounter";
    public static final String tofAddTitle = "TofAddTitle";

    public static final String tofMaiTitle = "TofMaiTitle";
    public static final String tofMaiDevice = "TofMaiDevice";
    public static final String tofMaiDeviceGrp = "TofMaiDeviceGrp";
    public static final String tofMaiProblem = "TofMaiProblem";
    public static final String tofMaiProblemGrp = "TofMaiProblemGrp";
    public static final String tofMaiTask = "TofMaiTask";
    public static final String tofMaiTaskGrp = "TofMaiTaskGrp";
    public static final String tofMaiDesc = "TofMaiDesc";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Confirmation-Widget -> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String cooTitle = "CooTitle";
    public static final String codTitle = "CodTitle";
    public static final String cooStatusIcon = "CooStatusIcon";
    public static final String cooServRep = "CooServRep";
    public static final String cooFinal = "CooFinal";
    public static final String cooTicketNo = "CooTicketNo";
    public static final String cooPrio = "CooPrio";
    public static final String cooTyp = "CooTyp";
    public static final String cooServGroup = "CooServGroup";
    public static final String cooStartDate = "CooStartDate";
    public static final String cooStartTime = "CooStartTime";
    public static final String cooEndDate = "CooEndDate";
    public static final String cooEndTime = "CooEndTime";
    public static final String cooCustomer = "CooCustomer";
    public static final String cooStreet = "CooStreet";
    public static final String cooPostCode = "CooPostCode";
    public static final String cooCity = "CooCity";
    public static final String cooCountry = "CooCountry";
    public static final String cooDesc = "CooDesc";
    public static final String cooEquiNo = "CooEquiNo";
    public static final String cooEquiDesc = "CooEquiDesc";
    public static final String cooHeaderData = "CooHeaderData";
    /**
     * Two keys for one dialog that differ only in the Title suffix, so one is the dialog heading
     * and the other its body key.
     */
    public static final String cooDlgDelDocsTitle = "CooDlgDelDocsTitle";
    public static final String cooDlgDelDocs = "CooDlgDelDocs";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Confirmation-Detail-Widget-> Ui-Labels
    //---------------------------------------------------------------------------------------------------------------------
    public static final String codIntOrderTyp = "CodIntOrderTyp";
    public static final String codHeaderData = "CodHeaderData";
    /**
     * Holds exactly the same value, "CooDesc", as cooDesc above, so any lookup or comparison by
     * string treats the two fields as one key.
     */
    public static final String cooDesc2 = "CooDesc";
    /**
     * Holds the same value, "CooEquiNo", as cooEquiNo above, so the two fields are interchangeable
     * wherever the string is used.
     */
    public static final String cooEquiNo2 = "CooEquiNo";

    /**
     * Time section keys: code, day, from/to, order, technicians and a duration text, each "CodTim"
     * + the rest of the name.
     */
    public static final String codTimTitle = "CodTimTitle";
    public static final String codTimCode = "CodTimCode";
    public static final String codTimDay = "CodTimDay";
    public static final String codTimFrom = "CodTimFrom";
    public static final String codTimTo = "CodTimTo";
    public static final String codTimOrder = "CodTimOrder";
    public static final String codTimTechnicians = "CodTimTechnicians";
    public static final String codTimTxtDuration = "CodTimTxtDuration";

    public static final String codCosTitle = "CodCosTitle";
    public static final String codCosCode = "CodCosCode";
    public static final String codCosDay = "CodCosDay";
    public static final String codCosQuan = "CodCosQuan";
    public static final String codCosUnit = "CodCosUnit";
    public static final String codCosText = "CodCosText";
    public static final String codCosDesc = "CodCosDesc";

    /**
     * Material section keys; six of them end in "Flag" (StorageFlag, ReplFlag, BatchNoFlag,
     * UsedFlag, DefectFlag, ReturnFlag).
     */
    public static final String codMatTitle = "CodMatTitle";
    public static final String codMatMatNo = "CodMatMatNo";
    public static final String codMatDesc = "CodMatDesc";
    public static final String codMatQuan = "CodMatQuan";
    public static final String codMatUnit = "CodMatUnit";
    public static final String codMatStorageFlag = "CodMatStorageFlag";
    public static final String codMatReplFlag = "CodMatReplFlag";
    public static final String codMatBatchNo = "CodMatBatchNo";
    public static final String codMatBatchNoFlag = "CodMatBatchNoFlag";
    public static final String codMatUsedFlag = "CodMatUsedFlag";
    public static final String codMatDefectFlag = "CodMatDefectFlag";
    public static final String codMatReturnFlag = "CodMatReturnFlag";
    /**
     * The value spells "SD" in capitals while the field uses "Sd", another exception to the
     * capitalised-name rule.
     */
    public static final String codMatSdOrderNo = "CodMatSDOrderNo";
    public static final String codMatIcon = "CodMatIcon";

    /**
     * Bare PNG file names with no folder part; the return image's file name uses a different word
     * than its constant name, so a search by field name will not find the file.
     */
    public static final String materialReturnImage = "MaterialRetoure.png";
    public static final String materialUsedImage = "MaterialUsed.png";
    public static final String materialTrashImage = "MaterialTrash.png";
    /**
     * The only "Mat..." key in this group; its value follows the capitalised-name rule.
     */
    public static final String matUnitPiece = "MatUnitPiece";


    /**
     * Address section keys; the Url key's value ends in upper-case "URL", as in the other address
     * groups.
     */
    public static final String codAdrTitle = "CodAdrTitle";
    public static final String codAdrName1 = "CodAdrName1";
    public static final String codAdrName2 = "CodAdrName2";
    public static final String codAdrStreet = "CodAdrStreet";
    public static final String codAdrPostcode = "CodAdrPostcode";
    public static final String codAdrCity = "CodAdrCity";
    public static final String codAdrCountry = "CodAdrCountry";
    public static final String codAdrPhone = "CodAdrPhone";
    public static final String codAdrFax = "CodAdrFax";
    public static final String codAdrEMail = "CodAdrEMail";
    public static final String codAdrUrl = "CodAdrURL";
    public static final String codAdrRoom = "CodAdrRoom";

    /**
     * Par section keys nest a second part, Cus here and Loc below, and both sub-groups carry the
     * same eleven fields from Title to Url.
     */
    public static final String codParTitle = "CodParTitle";
    public static final String codParCusTitle = "CodParCusTitle";
    public static final String codParCusName1 = "CodParCusName1";
    public static final String codParCusName2 = "CodParCusName2";
    public static final String codParCusStreet = "CodParCusStreet";
    public static final String codParCusPostcode = "CodParCusPostcode";
    public static final String codParCusCity = "CodParCusCity";
    public static final String codParCusCountry = "CodParCusCountry";
    public static final String codParCusPhone = "CodParCusPhone";
    public static final String codParCusFax = "CodParCusFax";
    public static final String codParCusEMail = "CodParCusEMail";
    public static final String codParCusUrl = "CodParCusURL";

    public static final String codParLocTitle = "CodParLocTitle";
    public static final String codParLocName1 = "CodParLocName1";
    public static final String codParLocName2 = "CodParLocName2";
    public static final String codParLocStreet = "CodParLocStreet";
    public static final String codParLocPostcode = "CodParLocPostcode";
    public static final String codParLocCity = "CodParLocCity";
    public static final String codParLocCountry = "CodParLocCountry";
    public static final String codParLocPhone = "CodParLocPhone";
    public static final String codParLocFax = "CodParLocFax";
    public static final String codParLocEMail = "CodParLocEMail";
    public static final String codParLocUrl = "CodParLocURL";

    public static final String codComTitle = "CodComTitle";
    public static final String codComIntText = "CodComIntText";
    public static final String codComExtText = "CodComExtText";

    /**
     * Maintenance keys in which Cause and Action each have a ...Grp twin, like the
     * Device/Problem/Task pairs in the Tof group.
     */
    public static final String codMaiTitle = "CodMaiTitle";
    public static final String codMaiCause = "CodMaiCause";
    public static final String codMaiAction = "CodMaiAction";
    public static final String codMaiCauseGrp = "CodMaiCauseGrp";
    public static final String codMaiActionGrp = "CodMaiActionGrp";
    public static final String codMaiDesc = "CodMaiDesc";
    public static final String codMaiCodeDevice = "CodMaiCodeDevice";
    public static final String codMaiDinFlag = "CodMaiDinFlag";
    public static final String codMaiTestCleanFlag = "CodMaiTestCleanFlag";
    public static final String codMaiServHourCounter = "CodMaiServHourCounter";
    public static final String codMaiDirectInvoice = "CodMaiDirectInvoice";

    /**
     * Ins section keys; tension and power input each come in L1, L2 and L3 forms, so the numbering
     * ends at 3.
     */
    public static final String codInsTitle = "CodInsTitle";
    public static final String codInsTensionL1 = "CodInsTensionL1";
    public static final String codInsTensionL2 = "CodInsTensionL2";
    public static final String codInsTensionL3 = "CodInsTensionL3";
    public static final String codInsPowerInputL1 = "CodInsPowerInputL1";
    public static final String codInsPowerInputL2 = "CodInsPowerInputL2";
    public static final String codInsPowerInputL3 = "CodInsPowerInputL3";
    public static final String codInsSafety = "CodInsSafety";
    public static final String codInsInlet = "CodInsInlet";
    public static final String codInsFanPostRun = "CodInsFanPostRun";
    public static final String codInsCrossSection = "CodInsCrossSection";

    public static final String codDocTitle = "CodDocTitle";
    public static final String codDocName = "CodDocName";
    public static final String codDocPath = "CodDocPath";
    public static final String codDocHex = "CodDocHex";
    public static final String codDocSize = "CodDocSize";
    /**
     * Beyond the four document fields shared with the Tid Doc section, this group adds one extra
     * key for a file dialog title.
     */
    public static final String codDocFileDialogTitle = "CodDocFileDialogTitle";


    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Ticket-Confirmation-Detail-Widget-> Object-Names
    //---------------------------------------------------------------------------------------------------------------------
    public static final String serSumTitle = "SerSumTitle";
    public static final String serSumText = "SerSumText";

    /**
     * The Add keys map, in order, onto the email, fax_country, fax, desc, signer and accepted key
     * strings declared earlier, plus a ServRepSend key.
     */
    public static final String serAddTitle = "SerAddTitle";
    public static final String serAddEmail = "SerAddEmail";
    public static final String serAddFaxCountry = "SerAddFaxCountry";
    public static final String serAddFax = "SerAddFax";
    public static final String serAddDesc = "SerAddDesc";
    public static final String serAddSigner = "SerAddSigner";
    public static final String serAddAccepted = "SerAddAccepted";
    public static final String serAddServRepSend = "SerAddServRepSend";

    public static final String serSigTitle = "SerSigTitle";
    public static final String serSigSignature = "SerSigSignature";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Templates
    //---------------------------------------------------------------------------------------------------------------------
    public static final String templateGsServiceMain = "./Templates/gs_service_main.html";
    /**
     * Each of the six gs_service templates has a "_direct" twin whose file name inserts "_direct"
     * just before ".html".
     */
    public static final String templateGsServiceMainDirect = "./Templates/gs_service_main_direct.html";
    public static final String templateGsServiceTimePos = "./Templates/gs_service_time_pos.html";
    public static final String templateGsServiceTimePosDirect = "./Templates/gs_service_time_pos_direct.html";
    public static final String templateGsServiceMatPos = "./Templates/gs_service_mat_pos.html";
    public static final String templateGsServiceMatPosDirect = "./Templates/gs_service_mat_pos_direct.html";
    public static final String templateGsServiceCostPos = "./Templates/gs_service_cost_pos.html";
    public static final String templateGsServiceCostPosDirect = "./Templates/gs_service_cost_pos_direct.html";
    public static final String templateGsServiceMemo = "./Templates/gs_service_memo.html";
    public static final String templateGsServiceMemoDirect = "./Templates/gs_service_memo_direct.html";
    public static final String templateGsServiceFooter = "./Templates/gs_service_footer.html";
    public static final String templateGsServiceFooterDirect = "./Templates/gs_service_footer_direct.html";

    /**
     * The five gs_order templates have no "_direct" twins, unlike the service set above.
     */
    public static final String templateGsOrderMain = "./Templates/gs_order_main.html";
    public static final String templateGsOrderFooter = "./Templates/gs_order_footer.html";
    public static final String templateGsOrderEqu = "./Templates/gs_order_equ.html";
    public static final String templateGsOrderEquMat = "./Templates/gs_order_equ_mat.html";
    public static final String templateGsOrderEquPos = "./Templates/gs_order_equ_pos.html";

    /**
     * The prefix ends in "report_" with no extension; joining it with a middle part and
     * htmlExtension, e.g. "./Templates/report_" + "x" + ".html", gives
     * "./Templates/report_x.html", the same form as the full paths above.
     */
    public static final String reportTemplatePrefix = "./Templates/report_";
    /**
     * Same shape as reportTemplatePrefix but ending in "order_"; it needs the same middle part and
     * extension to form a full path.
     */
    public static final String orderTemplatePrefix = "./Templates/order_";
    /**
     * Equals the ending shared by every full template path in this class, so paths built from the
     * prefixes match the literal ones.
     */
    public static final String htmlExtension = ".html";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Gültigkeitsprüfung Confirmation
    //---------------------------------------------------------------------------------------------------------------------
    public static final String msgSelectTicket = "MsgSelectTicket";
    public static final String msgEnterRejectReason = "MsgEnterRejectReason";
    public static final String msgRejectOnlineOnly = "MsgRejectOnlineOnly";
    public static final String msgEnterEmail = "MsgEnterEmail";
    public static final String msgEnterDesc = "MsgEnterDesc";
    public static final String msgEnterSigner = "MsgEnterSigner";
    public static final String msgEnterSignature = "MsgEnterSignature";
    public static final String msgQueued = "MsgQueued";
    public static final String msgNothingToSend = "MsgNothingToSend";
    public static final String msgDeleteNotAllowed = "MsgDeleteNotAllowed";
    public static final String msgNothingPending = "MsgNothingPending";
    public static final String msgOnlyGermany = "MsgOnlyGermany";
    public static final String msgValueNotInFuture = "MsgValueNotInFuture";
    public static final String msgEnterValueForField = "MsgEnterValueForField";
    public static final String msgCombinationNotAllowed = "MsgCombinationNotAllowed";
    /**
     * msgRow and msgMax are short keys; the others in this group name a whole situation such as a
     * missing value or an end time before a start time.
     */
    public static final String msgRow = "MsgRow";
    public static final String msgDateMustBeInFuture = "MsgDateMustBeInFuture";
    public static final String msgValueTooLong = "MsgValueTooLong";
    public static final String msgMax = "MsgMax";
    public static final String msgChangeDenied = "MsgChangeDenied";
    public static final String msgConfirmationOkay = "MsgConfirmationOkay";
    public static final String msgSignFirst = "MsgSignFirst";
    public static final String msgAcceptFirst = "MsgAcceptFirst";
    public static final String msgQuanRounded = "MsgQuanRounded";
    public static final String msgEndBeforeStart = "MsgEndBeforeStart";
    public static final String msgEndEqualStart = "MsgEndEqualStart";
    public static final String msgDateInFuture = "MsgDateInFuture";
    public static final String msgTimeOverlap = "MsgTimeOverlap";
    public static final String msgNoTime = "MsgNoTime";
    public static final String msgNoCost = "MsgNoCost";
    public static final String msgNoStock = "MsgNoStock";
    public static final String msgConfAlreadySent = "MsgConfAlreadySent";
    /**
     * The value writes "PLZ" in capitals while the field uses "Plz", so the key is not simply the
     * capitalised field name.
     */
    public static final String msgPlzMustFitPattern = "MsgPLZMustFitPattern";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Templates-Platzhalter
    //---------------------------------------------------------------------------------------------------------------------
    public static final String customerNrPlaceholder = "%%CUSTOMER_NR%%";
    public static final String timestampPlaceholder = "%%TIMESTAMP%%";
    public static final String orderNrPlaceholder = "%%ORDER_NR%%";
    public static final String name1Placeholder = "%%NAME_1%%";
    public static final String name2Placeholder = "%%NAME_2%%";
    public static final String streetPlaceholder = "%%STREET%%";
    public static final String postcodePlaceholder = "%%POSTCODE%%";
    public static final String cityPlaceholder = "%%CITY%%";
    public static final String countryPlaceholder = "%%COUNTRY%%";
    public static final String telefonPlaceholder = "%%TELEFON%%";
    public static final String faxPlaceholder = "%%FAX%%";
    public static final String defectPlaceholder = "%%DEFECT%%";
    public static final String infoPlaceholder = "%%INFO%%";
    public static final String spContactPlaceholder = "%%SP_CONTACT%%";
    public static final String spTelPlaceholder = "%%SP_TEL%%";
    public static final String spFaxPlaceholder = "%%SP_FAX%%";
    public static final String callerPlaceholder = "%%CALLER%%";
    public static final String callerTelPlaceholder = "%%CALLER_TEL%%";
    /**
     * Holds the same "%%ORDER_NR%%" text as orderNrPlaceholder, so a search or replace with either
     * constant acts on the same token.
     */
    public static final String orderNrPlaceholder2 = "%%ORDER_NR%%";
    public static final String equiNrPlaceholder = "%%EQUI_NR%%";
    public static final String equiDescPlaceholder = "%%EQUI_DESC%%";
    public static final String counterPlaceholder = "%%COUNTER%%";
    public static final String commentPlaceholder = "%%COMMENT%%";
    public static final String timePosPlaceholder = "%%TIME_POS%%";
    public static final String costPosPlaceholder = "%%COST_POS%%";
    public static final String matPosPlaceholder = "%%MAT_POS%%";
    public static final String equiMatPlaceholder = "%%EQUI_MAT%%";
    public static final String equiPosPlaceholder = "%%EQUI_POS%%";
    /**
     * "%%EQUI%%" stays distinct from "%%EQUI_NR%%", "%%EQUI_DESC%%", "%%EQUI_MAT%%" and
     * "%%EQUI_POS%%" because each of those has an underscore, not "%%", right after EQUI.
     */
    public static final String equiPlaceholder = "%%EQUI%%";
    public static final String tecName1Placeholder = "%%TEC_NAME1%%";
    public static final String tecFirstPlaceholder = "%%TEC_FIRST%%";
    public static final String tecLastPlaceholder = "%%TEC_LAST%%";
    public static final String tecStreetPlaceholder = "%%TEC_STREET%%";
    public static final String tecPostcodePlaceholder = "%%TEC_POSTCODE%%";
    public static final String tecCityPlaceholder = "%%TEC_CITY%%";
    public static final String tecTelPlaceholder = "%%TEC_TEL%%";
    public static final String tecFaxPlaceholder = "%%TEC_FAX%%";
    public static final String signerNamePlaceholder = "%%SIGNER_NAME%%";
    public static final String startDatePlaceholder = "%%START_DATE%%";
    public static final String prioNamePlaceholder = "%%PRIO_NAME%%";
    public static final String dispatcherNamePlaceholder = "%%DISPATCHER_NAME%%";
    /**
     * Holds the same "%%TIMESTAMP%%" text as timestampPlaceholder, so the two constants are
     * interchangeable wherever the token is used.
     */
    public static final String timestampPlaceholder2 = "%%TIMESTAMP%%";
    /**
     * Placeholder tokens with an "EQ_" part; they are distinct from the plain NAME_1, STREET,
     * POSTCODE, CITY, COUNTRY and FAX tokens above, which lack that part.
     */
    public static final String eqName1Placeholder = "%%EQ_NAME_1%%";
    public static final String eqName2Placeholder = "%%EQ_NAME_2%%";
    public static final String eqStreetPlaceholder = "%%EQ_STREET%%";
    public static final String eqPostcodePlaceholder = "%%EQ_POSTCODE%%";
    public static final String eqCityPlaceholder = "%%EQ_CITY%%";
    public static final String eqCountryPlaceholder = "%%EQ_COUNTRY%%";
    public static final String eqTelPlaceholder = "%%EQ_TEL%%";
    public static final String eqFaxPlaceholder = "%%EQ_FAX%%";

    //---------------------------------------------------------------------------------------------------------------------
    //------------------ Widget - Cashsales
    //---------------------------------------------------------------------------------------------------------------------
    public static final String cashSales = "CashSales";
    public static final String casTitle = "CasTitle";
    public static final String casStatus = "CasStatus";
    public static final String casMatNbr = "CasMatNbr";
    public static final String casMatDesc = "CasMatDesc";
    public static final String casBatchNbr = "CasBatchNbr";
    public static final String casAmount = "CasAmount";
    public static final String casUnit = "CasUnit";
    public static final String casStock = "CasStock";
    /**
     * Two of these keys carry a "Flag" part (FlagListPrice, FlagDiscount), and the future price
     * has a separate ValFrom key.
     */
    public static final String casFlagListPrice = "CasFlagListPrice";
    public static final String casFuturePrice = "CasFuturePrice";
    public static final String casFlagDiscount = "CasFlagDiscount";
    public static final String casCurrency = "CasCurrency";
    public static final String casListPrice = "CasListPrice";
    public static final String casFuturePriceValFrom = "CasFuturePriceValFrom";
    public static final String casSdOrder = "CasSdOrder";

    /**
     * The value writes "Ontheflyy"-style casing, "DescTicketOntheFly", with a lower-case "the",
     * unlike "OnTheFly" in the field name and in the other values, so matching must use the
     * literal.
     */
    public static final String descTicketOnTheFly = "DescTicketOntheFly";
    /**
     * Screen-name keys for the ticket side; each value equals its constant name with a capital
     * first letter.
     */
    public static final String ticketOverview = "TicketOverview";
    public static final String ticket = "Ticket";
    public static final String ticketDocuments = "TicketDocuments";
    public static final String ticketMaterial = "TicketMaterial";
    public static final String ticketHistory = "TicketHistory";
    public static final String ticketHistoryDetails = "TicketHistoryDetails";
    public static final String onTheFlyTicket = "OnTheFlyTicket";

    /**
     * Screen-name keys for the confirmation side; each value is "Confirmation" + an optional part,
     * and confirmation's value is a prefix of all the others, so only whole-string comparison
     * tells them apart.
     */
    public static final String confirmationOverview = "ConfirmationOverview";
    public static final String confirmation = "Confirmation";
    public static final String confirmationTime = "ConfirmationTime";
    public static final String confirmationCost = "ConfirmationCost";
    public static final String confirmationMaterial = "ConfirmationMaterial";
    public static final String confirmationDocuments = "ConfirmationDocuments";
    public static final String confirmationDocumentsUpload = "ConfirmationDocumentsUpload";
    public static final String confirmationSignature = "ConfirmationSignature";
}
