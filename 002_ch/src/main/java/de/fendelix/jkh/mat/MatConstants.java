/*
 * Holds the shared string and number constants of the material module: resource keys for titles,
 * column headers and messages, menu names, command paths, request and response message names, and
 * the names of lists opened through TableHandle. The table panels import them statically. They use
 * the header keys as column ids in ColumnSpec and resolve titles and messages with
 * resources.getString. For columns, a value is therefore both the lookup key and the field id that
 * getCellByKey and setCurrentField address, and changing it changes every such use at once.
 */
package de.fendelix.jkh.mat;

public class MatConstants
{
	/**
	 * Package-private and the same text as MAT_PREFIX, so only code in this package can read it.
	 */
	static final String MAT_NAME_PREFIX = "Mat";
	public static final String MAT_PREFIX = "Mat";
	public static final String MATERIAL_WORD = "material";
	// Dirs
	public static final String DATABASE_DIR_BACKSLASH = "Database\\jkh\\";
	
	// Menu
	public static final String MENU_TECH_STOCK  = "MenuTechStock";
	public static final String MENU_RETURN_STOCK  = "MenuReturnStock";
	public static final String MENU_SPARE_PARTS  = "MenuSpareParts";
    public static final String MENU_MAT_ORDER  = "MenuMatOrder";
    public static final String MENU_STOCK_RECEIPT  = "MenuStockReceipt";
	public static final String MENU_STOCK_CONFIRM  = "MenuStockConfirm";
	public static final String MENU_RETURN_MAT  = "MenuReturnMat";
	// Paths
	public static final String PATH_SEPARATOR  = "/";
	/**
	 * The order overview passes this to owner.handleCommand when it has no parent menu, after it
	 * has set the order key as the owner's value.
	 */
	public static final String DETAIL_PATH  = "/Detail";
	
	/**
	 * Each command and query path carries its own leading slash, like DETAIL_PATH.
	 */
	public static final String TECH_STOCK_CMD_PATH = "/CmdTechStock";
	public static final String SPARE_PARTS_CMD_PATH = "/CmdSpareParts";
	public static final String SPARE_PARTS_QUERY_PATH = "/QuerySpareParts";
	public static final String TECH_STOCK_QUERY_PATH = "/QueryTechStock";
	
	/**
	 * Each message group pairs a name with a version, and its request and response names append
	 * that version. TECH_STOCK_VERSION "100" gives "requestTechStock100" and
	 * "responseTechStock100", so raising a version renames both messages of its group together.
	 */
	public static final String TECH_STOCK_NAME  = "TechStock";
	public static final String TECH_STOCK_VERSION = "100";
	public static final String REQUEST_TECH_STOCK  = "requestTechStock" + TECH_STOCK_VERSION;
	public static final String RESPONSE_TECH_STOCK  = "responseTechStock" + TECH_STOCK_VERSION;
	
	public static final String RETURN_STOCK_NAME  = "ReturnStock";
	public static final String RETURN_STOCK_VERSION = "100";
	public static final String REQUEST_RETURN_STOCK  = "requestReturnStock" + RETURN_STOCK_VERSION;
	public static final String RESPONSE_RETURN_STOCK  = "responseReturnStock" + RETURN_STOCK_VERSION;
	
	public static final String SPARE_PARTS_NAME  = "SpareParts";
	public static final String SPARE_PARTS_VERSION = "100";
	public static final String REQUEST_SPARE_PARTS  = "requestSpareParts" + SPARE_PARTS_VERSION;
	public static final String RESPONSE_SPARE_PARTS  = "responseSpareParts" + SPARE_PARTS_VERSION;
	
	public static final String RECEIPT_STOCK_NAME  = "ReceiptStock";
	public static final String RECEIPT_STOCK_VERSION = "100";
	public static final String REQUEST_RECEIPT_STOCK  = "requestReceiptStock" + RECEIPT_STOCK_VERSION;
	public static final String RESPONSE_RECEIPT_STOCK  = "responseReceiptStock" + RECEIPT_STOCK_VERSION;
	
	public static final String CONFIRM_MAT_NAME  = "ConfirmMat";
	public static final String CONFIRM_MAT_VERSION = "100";
	public static final String REQUEST_CONFIRM_MAT  = "requestConfirmMat" + CONFIRM_MAT_VERSION;
	public static final String RESPONSE_CONFIRM_MAT  = "responseConfirmMat" + CONFIRM_MAT_VERSION;
	
	public static final String MAT_ORDER_NAME  = "MatOrder";
	public static final String MAT_ORDER_VERSION = "100";
	public static final String REQUEST_MAT_ORDER  = "requestMatOrder" + MAT_ORDER_VERSION;
	public static final String RESPONSE_MAT_ORDER  = "responseMatOrder" + MAT_ORDER_VERSION;
	
	/**
	 * RESPONSE_MAT_ORDER_REFRESH is "responseMatOrderRefresh100". The order overview passes it to
	 * sendMessage and, in demo mode, to writeFile, so both use one name.
	 */
	public static final String MAT_ORDER_REFRESH_NAME  = "MatOrderRefresh";
	public static final String MAT_ORDER_REFRESH_VERSION = "100";
	public static final String REQUEST_MAT_ORDER_REFRESH  = "requestMatOrderRefresh" + MAT_ORDER_REFRESH_VERSION;
	public static final String RESPONSE_MAT_ORDER_REFRESH  = "responseMatOrderRefresh" + MAT_ORDER_REFRESH_VERSION;
	
	public static final String RETURN_MAT_NAME  = "ReturnMat";
	public static final String RETURN_MAT_VERSION = "100";
	public static final String REQUEST_RETURN_MAT  = "requestReturnMat" + RETURN_MAT_VERSION;
	public static final String RESPONSE_RETURN_MAT  = "responseReturnMat" + RETURN_MAT_VERSION;
	
	// Functions
	
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	public static final int OPTION_FOUR = 4;
	public static final int OPTION_FIVE = 5;
	
	// Dirs
	public static final String DATABASE_DIR = "Database/jkh/";
	public static final String XST_PREFIX = "XST";
	
	/**
	 * Message keys resolved through the module resources. Several are joined with a row number at
	 * runtime: checkRows shows MSG_AMOUNT_MISSING followed by " 3" for the third row.
	 */
	public static final String MSG_MAT_QUERY = "MsgMatQuery";
	public static final String MSG_NO_ENTRIES = "MsgNoEntries";
	public static final String MSG_TOO_MANY_ENTRIES = "MsgTooManyEntries";
	public static final String MSG_QUEUED = "MsgQueued";
	public static final String MSG_NOTHING_TO_SEND = "MsgNothingToSend";
	public static final String MSG_CONFIRMED_TOO_HIGH = "MsgConfirmedTooHigh";
	public static final String MSG_CONFIRMED_NEED_EQUAL = "MsgConfirmedNeedEqual";
	public static final String MSG_CONFIRMED_ALL_FOR_DOC = "MsgConfirmedAllForDoc";
	/**
	 * Shown by the overview refresh when no order has status "2" or "4". No request is sent in
	 * that case.
	 */
	public static final String MSG_NOTHING_PENDING = "MsgNothingPending";
	/**
	 * Shown when a delete touches a row with status "2" or "4", both in the order overview and in
	 * the materials tab.
	 */
	public static final String MSG_DELETE_NOT_ALLOWED = "MsgDeleteNotAllowed";
	public static final String MSG_AMOUNT_MISSING = "MsgAmountMissing";
	/**
	 * When an order text exceeds 50 characters, checkRows builds one message from this key, the
	 * MAT_TEXT label, MSG_ROW, the row number and MSG_MAX followed by 50.
	 */
	public static final String MSG_VALUE_TOO_LONG = "MsgValueTooLong";
	public static final String MSG_QUANTITY_MISSING = "MsgQuantityMissing";
	public static final String MSG_REASON_MISSING = "MsgReasonMissing";
	/**
	 * Reported when the menu named "J18" would send a material whose MAT_MAT_STATUS field is "EV"
	 * or "EP".
	 */
	public static final String MSG_MAT_STATUS_NOT_ALLOWED = "MsgMatStatusNotAllowed";
	public static final String MSG_MAX = "MsgMax";
	public static final String MSG_ROW = "MsgRow";
	public static final String MSG_NOT_SUPPORTED = "MsgNotSupported";
	/**
	 * Shown after cellChanged has rounded a piece quantity up, for example 2.3 to 3.0.
	 */
	public static final String MSG_QUAN_ROUNDED = "MsgQuanRounded";
	/**
	 * Resolved and compared with the unit cells in cellChanged, so a unit counts as a piece only
	 * when it equals the localized text.
	 */
	public static final String MAT_UNIT_PIECE = "MatUnitPiece";
	
	// Titles
	public static final String TEC_TITLE = "TecTitle";
	public static final String TEC_MAT_NBR = "TecMatNbr";
	public static final String TEC_MAT_DESC = "TecMatDesc";
	public static final String TEC_BATCH_NBR = "TecBatchNbr";
	public static final String TEC_QUANTITY = "TecQuantity";
	public static final String TEC_UNIT = "TecUnit";
	public static final String TEC_RETURN_FLAG = "TecReturnFlag";
	
	public static final String RET_STOCK_TITLE = "RetStockTitle";
	
	public static final String SPA_TITLE = "SpaTitle";
	public static final String SPA_REPL_TITLE = "SpaReplTitle";
	public static final String SPA_MAT_NBR = "SpaMatNbr";
	public static final String SPA_MAT_DESC = "SpaMatDesc";
	public static final String SPA_UNIT = "SpaUnit";
	public static final String SPA_BATCH_FLAG = "SpaBatchFlag";
	public static final String SPA_RETURN_FLAG = "SpaReturnFlag";
	public static final String SPA_FLAG_CHANGE = "SpaFlagChange";
	public static final String SPA_FLAG_DISCOUNT = "SpaFlagDiscount";
	public static final String SPA_CURRENCY = "SpaCurrency";
	public static final String SPA_LIST_PRICE = "SpaListPrice";
	public static final String SPA_FUTURE_PRICE = "SpaFuturePrice";
	public static final String SPA_FUTURE_PRICE_VAL_FROM = "SpaFuturePriceValFrom";
	public static final String SPA_FOLLOW_UP_ARTICLE = "SpaFollowUpArticle";
	public static final String SPA_MAT_STATUS = "SpaMatStatus";
	public static final String SPA_MAT_STATUS_TXT = "SpaMatStatusTxt";
	public static final String SPA_DLG_SECURITY_TITLE = "SpaDlgSecurityTitle"; 
	public static final String SPA_DLG_SECURITY_TEXT = "SpaDlgSecurityText";
	public static final String SPA_DLG_EXCHANGE_TITLE = "SpaDlgExchanceTitle";
	public static final String SPA_DLG_EXCHANGE = "SpaDlgExchance";

	public static final String REC_TITLE = "RecTitle";
	public static final String REC_MAT_NBR = "RecMatNbr";
	public static final String REC_MAT_DESC = "RecMatDesc";
	public static final String REC_BATCH_NBR = "RecBatchNbr";
	public static final String REC_UNIT = "RecUnit";
	public static final String REC_QUANTITY = "RecQuantity";
	public static final String REC_MAT_ORD_NUMBER = "RecMatOrdNumber";
	public static final String REC_CONFIRMED = "RecConfirmed";
	
	public static final String CON_TITLE = "ConTitle";
	public static final String CON_STATUS = "ConStatus";
	public static final String CON_DATE = "ConDate";
	public static final String CON_MAT_NBR = "ConMatNbr";
	public static final String CON_MAT_DESC = "ConMatDesc";
	public static final String CON_BATCH_NBR = "ConBatchNbr";
	public static final String CON_UNIT = "ConUnit";
	public static final String CON_QUANTITY = "ConQuantity";
	public static final String CON_ERROR_TEXT = "ConErrorText";
	
	/**
	 * Keys of the order overview list. OOV_TITLE is its title and status text, OOV_STATUS displays
	 * the "__stat__" field, and OOV_DATE receives the current day for a new order.
	 */
	public static final String OOV_TITLE = "OovTitle";
	public static final String OOV_STATUS = "OovStatus";
	public static final String OOV_DATE = "OovDate";
	public static final String OOV_TEXT = "OovText";
	public static final String OOV_DETAILS = "OovDetails";
	
	public static final String DET_TITLE = "DetTitle";
	public static final String DET_SHIP_CONDITIONS = "DetShipConditions";
	public static final String DET_PART_DELIVERY = "DetPartDelivery";
	public static final String DET_USAGE = "DetUsage";
	public static final String DET_REQUEST_DELIVERY = "DetRequestDelivery";
	public static final String DET_NAME1 = "DetName1";
	public static final String DET_NAME2 = "DetName2";
	public static final String DET_STREET = "DetStreet";
	public static final String DET_PLZ = "DetPlz";
	public static final String DET_CITY = "DetCity";
	public static final String DET_COUNTRY = "DetCountry";
	public static final String DET_TEL = "DetTel";
	public static final String DET_FAX = "DetFax";
	public static final String DET_EMAIL = "DetEmail";
	public static final String DET_URL = "DetUrl";
	public static final String DET_MOBILE = "DetMobile";

	public static final String DET_DISTR_CHANNEL = "DetDistrChannel";
	
	/**
	 * Keys of the order materials tab, used both as column ids and as header keys. MAT_STATUS is
	 * bound to the "__stat__" field, MAT_TITLE is the tab title, and MAT_TEXT is also resolved as
	 * a label in the checkRows message.
	 */
	public static final String MAT_TITLE = "MatTitle";
	public static final String MAT_STATUS = "MatStatus";
	public static final String MAT_CHECK_RECEIPT = "MatCheckReceipt";
	public static final String MAT_MAT_NBR = "MatMatNbr";
	public static final String MAT_MAT_DESC = "MatMatDesc";
	public static final String MAT_AMOUNT1 = "MatAmount1";
	public static final String MAT_UNIT1 = "MatUnit1";
	public static final String MAT_DELIVERY1 = "MatDelivery1";
	public static final String MAT_AMOUNT2 = "MatAmount2";
	public static final String MAT_UNIT2 = "MatUnit2";
	public static final String MAT_DELIVERY2 = "MatDelivery2";
	public static final String MAT_EQUI_NBR = "MatEquiNbr";
	public static final String MAT_SD_ORDER_NBR = "MatSdOrderNbr";
	public static final String MAT_TEXT = "MatText";
	public static final String MAT_ORDER_REASON_LC = "MatOrderReason";
	public static final String MAT_DENY_REASON = "MatDenyReason";
	/**
	 * Holds the status copied from the picked material. checkRows compares it with "EV" and "EP".
	 */
	public static final String MAT_MAT_STATUS = "MatMatStatus";

	public static final String RET_TITLE = "RetTitle";
	public static final String RET_STATUS = "RetStatus";
	public static final String RET_MAT_NBR = "RetMatNbr";
	public static final String RET_MAT_DESC = "RetMatDesc";
	public static final String RET_BATCH_NBR = "RetBatchNbr";
	public static final String RET_QUANTITY = "RetQuantity";
	public static final String RET_UNIT = "RetUnit";
	public static final String RET_REASON = "RetReason";
	public static final String RET_ORDER_NBR = "RetOrderNbr";
	
	// Lists
	public static final String TECH_STOCK_TABLE = "TechStock";
	public static final String TECH_STOCK_QUERY2 = "TechStockQuery2";
	/**
	 * RETURN_STOCK_TABLE has the same text as RETURN_STOCK_NAME, just as TECH_STOCK_TABLE has with
	 * TECH_STOCK_NAME, yet each is its own constant, so changing one does not change the other.
	 */
	public static final String RETURN_STOCK_TABLE = "ReturnStock";
	public static final String RETURN_STOCK_QUERY2 = "ReturnStockQuery2";
	public static final String QUERY2 = "Query2";
	public static final String QUERY_CONVERT = "QueryConvert";
	public static final String SPARE_PARTS_TABLE = "SpareParts";
	public static final String SPARE_PARTS_QUERY2 = "SparePartsQuery2";
	public static final String RETURN_MAT_TABLE = "ReturnMat";
	public static final String RECEIPT_STOCK_TABLE = "ReceiptStock";
	public static final String CONFIRMED_MAT_TABLE = "ConfirmedMat";
	/**
	 * The overview list is opened once under this name, while the details and materials lists are
	 * opened per order under the order's "__key__". The overview and materials names also appear
	 * as the literals "MatorderOverview" and "MatorderMaterials" in the loadData calls, so those
	 * texts do not follow a change here.
	 */
	public static final String MAT_ORDER_OVERVIEW_LIST = "MatorderOverview";
	/**
	 * Discarded together with the materials list, keyed by order key, when an order is deleted or
	 * when the overview is shown empty.
	 */
	public static final String MAT_ORDER_DETAILS_LIST = "MatorderDetails";
	public static final String MAT_ORDER_MATERIALS_LIST = "MatorderMaterials";
}
