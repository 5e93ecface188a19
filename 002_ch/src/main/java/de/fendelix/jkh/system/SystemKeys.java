/*
 * Holds the shared names of this package: XML tag and message names, menu command keys, Personal
 * field keys, code table keys, the counter table name, layout sizes and three configurable delete
 * marker characters. The string and int constants are compile-time constants that the compiler
 * copies into the classes that use them, so changing one requires recompiling those classes. The
 * three marker characters are read from ConfigBundle once, when the class is initialized.
 */
package de.fendelix.jkh.system;

import ch.soltarex.config2.ConfigBundle;

public class SystemKeys
	{
	public final static String SysTag = "Sys";

	public final static String SystemTag = "system";
	/**
	 * Menu command keys; PersonalDialog sends MenuSap to the platform once its record is no longer
	 * marked changed.
	 */
	public final static String MenuSapKey = "MenuSap";
	public final static String MenuSapCodeKey = "MenuSapCode";
	public final static String MenuRefreshKey = "MenuRefreshData";
	public final static String MenuCommKey = "MenuComm";
	public final static String MenuTraceKey = "MenuTrace";

	/**
	 * Element names of the control header that SyncMessageHandler.writeControlHeader writes.
	 */
	public final static String ControlTag = "control";
	public final static String TransIdKey = "TransId";
	public final static String VersionKey = "Version";
	public final static String DateKey = "Date";
	public final static String TimeKey = "Time";

	/**
	 * Message names join a prefix, the exchange name and its version, e.g. 'request' + 'Connect' +
	 * '100' gives 'requestConnect100'; changing a version changes both the request name and the
	 * response name.
	 */
	private final static String ConnectName = "Connect";
	private final static String ConnectVersion = "100";
	public final static String RequestConnectName = "request" + ConnectName + ConnectVersion;
	public final static String ResponseConnectName = "response" + ConnectName + ConnectVersion;
	private final static String CodeListName = "CodeList";
	private final static String CodeListVersion = "100";
	public final static String RequestCodeListName = "request" + CodeListName + CodeListVersion;
	public final static String ResponseCodeListName = "response" + CodeListName + CodeListVersion;
	public final static String RowTag = "row";

	//personal
	public final static String PersonalTitleKey = "PerTitle";
	/**
	 * Column names of the Personal table; SyncMessageHandler and PersonalDialog read and write
	 * these columns by these exact strings.
	 */
	public final static String PersonalNoKey = "PerNo";
	public final static String PersonalPasswordKey = "PerPassword";
	public final static String PersonalNameKey = "PerName";
	public final static String PersonalPrenameKey = "PerPrename";
	public final static String PersonalWorkCenterKey = "PerWorkCenter";
	public final static String PersonalPlantKey = "PerPlant";
	public final static String PersonalName1Key = "PerName1";
	public final static String PersonalName2Key = "PerName2";
	public final static String PersonalStreetKey = "PerStreet";
	public final static String PersonalNumberKey = "PerNumber";
	public final static String PersonalPlzKey = "PerPlz";
	public final static String PersonalCityKey = "PerCity";
	public final static String PersonalCountryKey = "PerCountry";
	public final static String PersonalTelKey = "PerTel";
	public final static String PersonalMobileKey = "PerMobile";
	public final static String PersonalFaxKey = "PerFax";
	public final static String PersonalEmailKey = "PerEmail";
	public final static String PersonalDebitorKey = "PerDebitor";
	public final static String PersonalTechStockKey = "PerTechStock";
	public final static String PersonalDistrChannelKey = "PerDistrChannel";
	public final static String PersonalDownloadPathKey = "PerDownloadPath";
	public final static String PersonalUploadPathKey = "PerUploadPath";
	public final static String PersonalSignPadKey = "PerSignPad";

	/**
	 * Lists 23 of the personal field keys; PersonalTitleKey is the only key declared above that is
	 * left out.
	 */
	public final static String[] PersonalKeys =
		{
		PersonalNoKey,
			PersonalPasswordKey,
			PersonalNameKey,
			PersonalPrenameKey,
			PersonalWorkCenterKey,
			PersonalPlantKey,
			PersonalName1Key,
			PersonalName2Key,
			PersonalStreetKey,
			PersonalNumberKey,
			PersonalPlzKey,
			PersonalCityKey,
			PersonalCountryKey,
			PersonalTelKey,
			PersonalMobileKey,
			PersonalFaxKey,
			PersonalEmailKey,
			PersonalDebitorKey,
			PersonalTechStockKey,
			PersonalDistrChannelKey,
			PersonalDownloadPathKey,
			PersonalUploadPathKey,
			PersonalSignPadKey };

	public final static String HtpTitleKey = "HtpTitle";

	//code tables
	public final static String CodTitleKey = "CodTitle";
	public final static String RejectTableKey = "Reject1";
	public final static String BreakTableKey = "Break1";
	public final static String ActWorkTableKey = "ActWork1";
	public final static String ActCostTableKey = "ActCost1";
	public final static String CurrencyTableKey = "Currency1";
	public final static String ShipConditionsTableKey = "ShipConditions1";
	public final static String OrderReasonTableKey = "OrderReason1";
	public final static String ReturnReasonsTableKey = "ReturnReasons1";
	public final static String SoftwareTableKey = "Software1";
	public final static String ControlTableKey = "Control1";
	public final static String CustDamageTableKey = "CustDamage1";
	public final static String DeviceControlTableKey = "DeviceControl1";
	public final static String DeviceGrpTableKey = "DeviceGrp1";
	public final static String ProblemGrpTableKey = "ProblemGrp1";
	public final static String TaskGrpTableKey = "TaskGrp1";
	public final static String ActionGrpTableKey = "ActionGrp1";
	public final static String CauseGrpTableKey = "CauseGrp1";
	public final static String CountryTableKey = "Country1";
	public final static String DeviceTableKey = "Device1";
	public final static String ProblemTableKey = "Problem1";
	public final static String TaskTableKey = "Task1";
	public final static String ActionTableKey = "Action1";
	public final static String CauseTableKey = "Cause1";
	public final static String TechniciansTableKey = "Technicians1";
	public final static String PriorityTableKey = "Priority1";

	/**
	 * Holds 19 of the 25 code table keys declared above; Software1, Device1, Problem1, Task1,
	 * Action1 and Cause1 are not included, so any code that loops over this array skips those
	 * tables.
	 */
	public final static String[] TableKeys =
		{
		RejectTableKey,
			BreakTableKey,
			ActWorkTableKey,
			ActCostTableKey,
			CurrencyTableKey,
			ShipConditionsTableKey,
			OrderReasonTableKey,
			ReturnReasonsTableKey,
			ControlTableKey,
			CustDamageTableKey,
			DeviceControlTableKey,
			DeviceGrpTableKey,
			ProblemGrpTableKey,
			TaskGrpTableKey,
			ActionGrpTableKey,
			CauseGrpTableKey,
			CountryTableKey,
			TechniciansTableKey,
			PriorityTableKey };

	/**
	 * Each setting holds a decimal character code, e.g. "9" gives a tab. ConfigBundle reads them
	 * from the project settings and falls back to 0xff, 0xfe and 0xfd when a setting is empty.
	 */
	public final static char DeleteColumnChar = ConfigBundle.getDeleteColumnChar();
	/**
	 * As static finals, these characters are fixed once the class is initialized, and later
	 * changes to the settings do not reach them.
	 */
	public final static char DeleteRowChar = ConfigBundle.getDeleteRowChar();
	public final static char DeleteTableChar = ConfigBundle.getDeleteTableChar();

	public final static int DefaultColumnWidth = 60;
	public final static int DefaultRowHeight = 50;
	public final static int DefaultFieldHeight = 22;

	/**
	 * The table that NumberCounter opens; each counter is a column of its only row.
	 */
	public final static String CounterTableName = "Counter";
	}
