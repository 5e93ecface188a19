/*
 * Builds the outgoing XML requests and the delimited table-update response scripts for technician
 * stock, spare parts, receipts, returns and material orders, and dispatches incoming responses by
 * command name. Most request builders read header fields from row 0 of the Personal table and then
 * add the rows of a passed or loaded table whose status or confirmation field qualifies. The
 * response builders start with the command name and then write one block per target table,
 * separated by the SystemKeys characters. handleChars hands a recognised response buffer to
 * runScript. The load methods open a table, activate it and store it in the static currentTable,
 * so each load replaces the table that getCurrentTable returns.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.data.CommandProcessor;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.TableControl;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;
import ch.soltarex.xml.XmlDocument;
import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.system.SystemKeys;

import java.io.IOException;

/**
 * Extends CommandProcessor so that the handleChars override receives incoming commands and can
 * pass them to runScript; every other member is static and is used without an instance.
 */
public class ReturnStockResponses extends CommandProcessor {

  /**
   * Holds the table from the most recent load method; getCurrentTable activates it directly, so a
   * load must run first. buildMatOrderRequest, buildMatOrderResponse and
   * buildMatOrderRefreshResponse also replace it, because they load tables through the same
   * methods.
   */
  public static TableHandle currentTable;

  /**
   * Writes a requestTechStock100 root with the control header and PerTechStock from the first
   * Personal row. If an IOException occurs after the document exists, the partly written text is
   * still printed and returned; the empty string is returned only when doc was never assigned.
   */
  public static String buildTechStockRequest() {
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    // An empty Personal table gets one blank row so that setRow(0) and getCurrentField below
    // always have a row to read, giving empty header values instead of a failed lookup.
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    XmlDocument doc = null;
    String strType = "";
    try {
      strType = "requestTechStock100";
      doc = new XmlDocument();
      doc.startElement(strType);
      // Every builder here passes null as the second argument of writeControlHeader, so all
      // messages get the same header form.
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }  
  
  /**
   * Same steps as buildTechStockRequest, with requestReturnStock100 as the root element.
   */
  public static String buildReturnStockRequest() {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestReturnStock100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }


  /**
   * The only request that skips the Personal table: the message holds just the
   * requestSpareParts100 root and the control header.
   */
  public static String buildSparePartsRequest() {
    XmlDocument doc = null;
    String strType = "";
    try {
      strType = "requestSpareParts100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }

  /**
   * Like the technician stock request, but also sends PerPlant from the same first Personal row.
   */
  public static String buildReceiptStockRequest() {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestReceiptStock100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.writeElement("PerPlant", tbl.getCurrentField("PerPlant"));
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }

  /**
   * Sends the four Personal header fields, then a MatorderOverview list of the keys of overview
   * rows whose __stat__ is "2" or "4". For example, rows with status 1, 2 and 4 contribute the
   * keys of the second and third rows only.
   */
  public static String buildMatOrderRefreshRequest(TableHandle matOrderOverviewTbl) {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestMatOrderRefresh100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.writeElement("PerPlant", tbl.getCurrentField("PerPlant"));
      doc.writeElement("PerDistrChannel", tbl.getCurrentField("PerDistrChannel"));
      doc.writeElement("PerDebitor", tbl.getCurrentField("PerDebitor"));
      doc.startElement("MatorderOverview");
      // The null test sits in the loop condition, so a null matOrderOverviewTbl still produces an
      // empty MatorderOverview element instead of skipping it.
      for (int i = 0; (matOrderOverviewTbl != null) && (i < matOrderOverviewTbl.getRowCount()); ++i) {
        matOrderOverviewTbl.setRow(i);
        if ((matOrderOverviewTbl.getCurrentField("__stat__").equals("2")) ||
            (matOrderOverviewTbl.getCurrentField("__stat__").equals("4"))) {
          doc.startElement("row");
          doc.writeElement("__key__", matOrderOverviewTbl.getCurrentField("__key__"));
          doc.endElement("row");
        }
      }
      doc.endElement("MatorderOverview");
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }

  /**
   * Lists receipt rows whose RecConfirmed text is non-empty, with material, batch, confirmed
   * amount, unit, order number and key. Unlike the refresh request, rcptTbl is used without a null
   * test.
   */
  public static String buildConfirmMatRequest(TableHandle rcptTbl) {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestConfirmMat100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.writeElement("PerPlant", tbl.getCurrentField("PerPlant"));
      doc.startElement("ConfirmedMat");
      for (int i = 0; i < rcptTbl.getRowCount(); ++i) {
        rcptTbl.setRow(i);
        // Rows with an empty RecConfirmed are left out; buildConfirmMatResponse applies the same
        // test, so both messages cover the same rows.
        if (rcptTbl.getCurrentField("RecConfirmed").length() > 0) {
          doc.startElement("row");
          doc.writeElement("RecMatNbr", rcptTbl.getCurrentField("RecMatNbr"));
          doc.writeElement("RecBatchNbr", rcptTbl.getCurrentField("RecBatchNbr"));
          doc.writeElement("RecConfirmed", rcptTbl.getCurrentField("RecConfirmed"));
          doc.writeElement("RecUnit", rcptTbl.getCurrentField("RecUnit"));
          doc.writeElement("RecMatOrdNumber", rcptTbl.getCurrentField("RecMatOrdNumber"));
          doc.writeElement("__key__", rcptTbl.getCurrentField("__key__"));
          doc.endElement("row");
        }
      }
      doc.endElement("ConfirmedMat");
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }
  
  /**
   * Sends the ReturnMat rows whose __stat__ is "0", with their material, batch, quantity, unit,
   * reason, order number and key.
   */
  public static String buildReturnMatRequest(TableHandle returnMatTbl) {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestReturnMat100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.writeElement("PerPlant", tbl.getCurrentField("PerPlant"));
      doc.startElement("ReturnMat");
      for (int i = 0; i < returnMatTbl.getRowCount(); ++i) {
        returnMatTbl.setRow(i);
        // buildReturnMatResponse uses the same "0" filter and sets those rows to status 3, so the
        // two methods must keep matching conditions.
        if (returnMatTbl.getCurrentField("__stat__").equals("0")) {
          doc.startElement("row");
          doc.writeElement("RetMatNbr", returnMatTbl.getCurrentField("RetMatNbr"));
          doc.writeElement("RetBatchNbr", returnMatTbl.getCurrentField("RetBatchNbr"));
          doc.writeElement("RetQuantity", returnMatTbl.getCurrentField("RetQuantity"));
          doc.writeElement("RetUnit", returnMatTbl.getCurrentField("RetUnit"));
          doc.writeElement("RetReason", returnMatTbl.getCurrentField("RetReason"));
          doc.writeElement("RetOrderNbr", returnMatTbl.getCurrentField("RetOrderNbr"));
          doc.writeElement("__key__", returnMatTbl.getCurrentField("__key__"));
          doc.endElement("row");
        }
      }
      doc.endElement("ReturnMat");
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }
  
 

  /**
   * Combines the Personal header fields, the first row of the MatorderDetails table opened for
   * matOrderKey, and the materials of that order whose __stat__ is "0" or "4". The key itself is
   * written as __key__ so the reply can be matched to the order.
   */
  public static String buildMatOrderRequest(String matOrderKey) {
    XmlDocument doc = null;
    TableHandle tbl = TableHandle.open("Personal");
    tbl.activate();
    if (tbl.getRowCount() == 0) {
      tbl.appendRow();
    }
    tbl.setRow(0);
    String strType = "";
    try {
      strType = "requestMatOrder100";
      doc = new XmlDocument();
      doc.startElement(strType);
      SyncMessageHandler.writeControlHeader(doc, null);
      doc.writeElement("PerTechStock", tbl.getCurrentField("PerTechStock"));
      doc.writeElement("PerPlant", tbl.getCurrentField("PerPlant"));
      // openKeyed selects the details table for this order; only row 0 is read, so a single
      // details row per order is assumed.
      TableHandle matDetailsTbl = TableHandle.openKeyed("MatorderDetails", matOrderKey);
      matDetailsTbl.setRow(0);
      doc.writeElement("DetName1", matDetailsTbl.getCurrentField("DetName1"));
      doc.writeElement("DetName2", matDetailsTbl.getCurrentField("DetName2"));
      doc.writeElement("DetPlz", matDetailsTbl.getCurrentField("DetPlz"));
      doc.writeElement("DetCountry", matDetailsTbl.getCurrentField("DetCountry"));
      doc.writeElement("DetCity", matDetailsTbl.getCurrentField("DetCity"));
      doc.writeElement("DetStreet", matDetailsTbl.getCurrentField("DetStreet"));
      doc.writeElement("DetTel", matDetailsTbl.getCurrentField("DetTel"));
      doc.writeElement("DetFax", matDetailsTbl.getCurrentField("DetFax"));
      doc.writeElement("DetUrl", matDetailsTbl.getCurrentField("DetUrl"));
      doc.writeElement("DetEmail", matDetailsTbl.getCurrentField("DetEmail"));
      doc.writeElement("DetMobile", matDetailsTbl.getCurrentField("DetMobile"));
      doc.writeElement("DetDistrChannel", matDetailsTbl.getCurrentField("DetDistrChannel"));
      // PerDebitor comes from the Personal table, not the details table, which works because tbl
      // still has row 0 selected.
      doc.writeElement("PerDebitor", tbl.getCurrentField("PerDebitor"));
      // The ship conditions and the order reason pass through SyncMessageHandler.getTitlePart
      // before writing; the other detail fields are sent as stored.
      doc.writeElement("DetShipConditions", SyncMessageHandler.getTitlePart(matDetailsTbl.getCurrentField("DetShipConditions")));
      doc.writeElement("MatOrderReason", SyncMessageHandler.getTitlePart(matDetailsTbl.getCurrentField("MatOrderReason")));
      doc.writeElement("DetPartDelivery", matDetailsTbl.getCurrentField("DetPartDelivery"));
      doc.writeElement("DetUsage", matDetailsTbl.getCurrentField("DetUsage"));
      doc.writeElement("DetRequestDelivery", matDetailsTbl.getCurrentField("DetRequestDelivery"));
      doc.writeElement("__key__", matOrderKey);
      // Loading the materials table also replaces the shared currentTable; it is closed after the
      // loop while currentTable still refers to it.
      TableHandle tbl2 = loadMatOrderMaterialsTable(null, matOrderKey);
      doc.startElement("MatorderMaterials");
      for (int i = 0; i < tbl2.getRowCount(); ++i) {
        tbl2.setRow(i);
        if (tbl2.getCurrentField("__stat__").equals("0") ||
            tbl2.getCurrentField("__stat__").equals("4")) {
          doc.startElement("row");
          doc.writeElement("MatMatNbr", tbl2.getCurrentField("MatMatNbr"));
          doc.writeElement("MatMatDesc", tbl2.getCurrentField("MatMatDesc"));
          doc.writeElement("MatAmount1", tbl2.getCurrentField("MatAmount1"));
          doc.writeElement("MatUnit1", tbl2.getCurrentField("MatUnit1"));
          doc.writeElement("MatEquiNbr", tbl2.getCurrentField("MatEquiNbr"));
          doc.writeElement("MatText", tbl2.getCurrentField("MatText"));
          doc.writeElement("MatOrderReason", tbl2.getCurrentField("MatOrderReason"));
          doc.writeElement("__key__", tbl2.getCurrentField("__key__"));
          doc.endElement("row");
        }
      }
      tbl2.close();
      doc.endElement("MatorderMaterials");
      doc.endElement(strType);
      doc.endDocument();
    } catch (IOException exc) {}
    System.out.println(doc != null ? doc.toString() : "");
    return doc != null ? doc.toString() : "";
  }

  /**
   * For each receipt row with a non-empty RecConfirmed, writes two blocks: an update of the
   * ReceiptStock row and an added ConfirmedMat row. Example: RecQuantity "10" and RecConfirmed "4"
   * give RecQuantity 6.0, an empty RecConfirmed and ConQuantity 4.0 with status "3".
   */
  public static String buildConfirmMatResponse(TableHandle rcptTbl) {
    StringBuffer buf = new StringBuffer();
    String strType = "";

    strType = "responseConfirmMat100";
    // Header layout shared by every response builder: command name, two column separators, then a
    // table separator.
    buf.append(strType);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteTableChar);
    double dblQuantity;
    double dblConfirmed;
    for (int i = 0; i < rcptTbl.getRowCount(); ++i) {
      rcptTbl.setRow(i);
      if (rcptTbl.getCurrentField("RecConfirmed").length() > 0) {
        try {
          // Both values are parsed before anything is appended, so a row with a non-numeric
          // quantity is skipped whole and leaves no partial block.
          dblQuantity = Double.valueOf(rcptTbl.getCurrentField("RecQuantity")).doubleValue();
          dblConfirmed = Double.valueOf(rcptTbl.getCurrentField("RecConfirmed")).doubleValue();
          // Each block is table name, column separator, operation letter, row separator, column
          // names, row separator, values, and a closing table separator; 'U' updates the row named
          // by __key__.
          buf.append("ReceiptStock");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append('U');
          buf.append(SystemKeys.DeleteRowChar);
          buf.append("__key__");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("RecQuantity");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("RecConfirmed");
          buf.append(SystemKeys.DeleteRowChar);
          buf.append(rcptTbl.getCurrentField("__key__"));
          buf.append(SystemKeys.DeleteColumnChar);
          // StringBuffer.append(double) writes the remainder in Java's double form, e.g. 10 minus
          // 4 becomes "6.0", not "6".
          buf.append(dblQuantity - dblConfirmed);
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("");
          buf.append(SystemKeys.DeleteTableChar);
          buf.append("ConfirmedMat");
          buf.append(SystemKeys.DeleteColumnChar);
          // 'A' adds a new ConfirmedMat row, keyed with the receipt row's key and dated with
          // mcUtilLocale.getCurrentDay.
          buf.append('A');
          buf.append(SystemKeys.DeleteRowChar);
          buf.append("__stat__");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConDate");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConMatNbr");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConMatDesc");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConBatchNbr");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConQuantity");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConUnit");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("ConErrorText");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("__key__");
          buf.append(SystemKeys.DeleteRowChar);
          buf.append("3");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(mcUtilLocale.getCurrentDay());
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(rcptTbl.getCurrentField("RecMatNbr"));
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(rcptTbl.getCurrentField("RecMatDesc"));
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(rcptTbl.getCurrentField("RecBatchNbr"));
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(dblConfirmed);
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(rcptTbl.getCurrentField("RecUnit"));
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append("");
          buf.append(SystemKeys.DeleteColumnChar);
          buf.append(rcptTbl.getCurrentField("__key__"));
          buf.append(SystemKeys.DeleteTableChar);
        } catch (NumberFormatException exc) {

        }
      }
    }

    return buf.toString();
  }
    
  /**
   * For each ReturnMat row with __stat__ "0", writes an update block that sets __stat__ to "3" and
   * __readonly__ to "X"; a table without such rows yields only the header.
   */
  public static String buildReturnMatResponse(TableHandle returnMatTbl) {
    StringBuffer buf = new StringBuffer();
    String strType = "";

    strType = "responseReturnMat100";
    buf.append(strType);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteTableChar);
    for (int i = 0; i < returnMatTbl.getRowCount(); ++i) {
      returnMatTbl.setRow(i);
      if (returnMatTbl.getCurrentField("__stat__").equals("0")) {
        buf.append("ReturnMat");
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append('U');
        buf.append(SystemKeys.DeleteRowChar);
        buf.append("__key__");
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("__stat__");
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("__readonly__");
        buf.append(SystemKeys.DeleteRowChar);
        buf.append(returnMatTbl.getCurrentField("__key__"));
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("3");
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("X");
        buf.append(SystemKeys.DeleteTableChar);
      }
    }

    return buf.toString();
  }


  /**
   * Writes one update block for the table named MatorderMaterials plus the key, e.g. key "17"
   * gives "MatorderMaterials17". The column names are written once, then each material with
   * __stat__ "0" adds a row that sets status "2" and read-only "X".
   */
  public static String buildMatOrderResponse(String matOrderKey) {
    StringBuffer buf = new StringBuffer();
    String strType = "";

    strType = "responseMatOrder100";
    buf.append(strType);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteTableChar);
    buf.append("MatorderMaterials" + matOrderKey);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append('U');
    buf.append(SystemKeys.DeleteRowChar);
    buf.append("__key__");
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append("__stat__");
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append("__readonly__");
    // This load replaces currentTable with the order's materials table.
    TableHandle tbl = loadMatOrderMaterialsTable(null, matOrderKey);
    for (int i = 0; i < tbl.getRowCount(); ++i) {
      tbl.setRow(i);
      if (tbl.getCurrentField("__stat__").equals("0")) {
        // The row separator comes before each value row, so with no matching rows the block holds
        // only the column names before the table separator.
        buf.append(SystemKeys.DeleteRowChar);
        buf.append(tbl.getCurrentField("__key__"));
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("2");
        buf.append(SystemKeys.DeleteColumnChar);
        buf.append("X");
      }
    }
    buf.append(SystemKeys.DeleteTableChar);

    return buf.toString();
  }

  /**
   * Walks every overview row, loads that order's materials and writes one update block per order.
   * Each material with __stat__ "2" is set to "3" and read-only, MatAmount1 is split into two
   * amounts, both units get MatUnit1, and the two delivery columns get today's date and a fixed
   * number.
   */
  public static String buildMatOrderRefreshResponse() {
    StringBuffer buf = new StringBuffer();
    String strType = "";

    strType = "responseMatOrderRefresh100";
    buf.append(strType);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteColumnChar);
    buf.append(SystemKeys.DeleteTableChar);
    String strMatOrderKey;

    // The overview is loaded first and kept in a local variable, because each materials load
    // inside the loop replaces currentTable.
    TableHandle matOrderOverviewTbl = loadMatOrderOverviewTable(null);
    TableHandle tbl2 = null;
    for (int i = 0; i < matOrderOverviewTbl.getRowCount(); ++i) {
      matOrderOverviewTbl.setRow(i);
      strMatOrderKey = matOrderOverviewTbl.getCurrentField("__key__");
      tbl2 = loadMatOrderMaterialsTable(null, strMatOrderKey);
      // Every overview row writes a block header and column names even when none of its materials
      // qualify.
      buf.append("MatorderMaterials" + strMatOrderKey);
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append('U');
      buf.append(SystemKeys.DeleteRowChar);
      buf.append("__key__");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("__stat__");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("__readonly__");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatAmount1");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatAmount2");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatUnit1");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatUnit2");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatDelivery1");
      buf.append(SystemKeys.DeleteColumnChar);
      buf.append("MatDelivery2");
      for (int j = 0; j < tbl2.getRowCount(); ++j) {
        tbl2.setRow(j);
        if (tbl2.getCurrentField("__stat__").equals("2")) {
          try {
            // The amount is parsed before any append, so a non-numeric MatAmount1 skips the row
            // without leaving partial output.
            double amount = Double.valueOf(tbl2.getCurrentField("MatAmount1")).doubleValue();
            buf.append(SystemKeys.DeleteRowChar);
            buf.append(tbl2.getCurrentField("__key__"));
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append("3");
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append("X");
            buf.append(SystemKeys.DeleteColumnChar);
            // The two amounts are amount / 2 and the remainder, e.g. 5 gives 2.5 and 2.5.
            buf.append(amount / 2);
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append(amount - amount / 2);
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append(tbl2.getCurrentField("MatUnit1"));
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append(tbl2.getCurrentField("MatUnit1"));
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append(mcUtilLocale.getCurrentDay());
            buf.append(SystemKeys.DeleteColumnChar);
            buf.append(20050132);
          } catch (NumberFormatException exc) {

          }
        }
      }
      buf.append(SystemKeys.DeleteTableChar);
    }

    return buf.toString();
  }

  /**
   * Ignores tableCtrl and returns whatever the last load or builder stored; it only works after
   * currentTable has been assigned.
   */
  public static TableHandle getCurrentTable(TableControl tableCtrl) {
    currentTable.activate();
    return currentTable;
  }

  /**
   * Each load method ignores tableCtrl, opens its table by name, activates it, and stores it in
   * currentTable before returning it.
   */
  public static TableHandle loadReturnMatTable(TableControl tableCtrl) {
    currentTable = TableHandle.open("ReturnMat");
    currentTable.activate();
    return currentTable;
  }
  
  public static TableHandle loadReceiptStockTable(TableControl tableCtrl) {
    currentTable = TableHandle.open("ReceiptStock");
    currentTable.activate();
    return currentTable;
  }

  public static TableHandle loadConfirmedMatTable(TableControl tableCtrl) {
    currentTable = TableHandle.open("ConfirmedMat");
    currentTable.activate();
    return currentTable;
  }

  public static TableHandle loadMatOrderOverviewTable(TableControl tableCtrl) {
    currentTable = TableHandle.open("MatorderOverview");
    currentTable.activate();
    return currentTable;
  }

  /**
   * Opens the materials table for one order through its key, so each order has its own table.
   */
  public static TableHandle loadMatOrderMaterialsTable(TableControl tableCtrl, String strTableKey) {
    currentTable = TableHandle.openKeyed("MatorderMaterials", strTableKey);
    currentTable.activate();
    return currentTable;
  }

  /**
   * Returns -2, the same value handleChars returns for a command it does not recognise.
   */
  public int rejectRequest(String strTableName, String strRequest) {
    return -2;
  }

  @Override
  public int handleChars(int iSocketID, String strCommand, char[] achBuffer) {
    // Buffers shorter than 1000 characters are echoed to standard output; longer ones are not
    // printed.
    if (achBuffer.length < 1000) {
      System.out.println("incoming:");
      System.out.println(achBuffer);
    }
    // In demo mode, drop everything in front of the "response" marker
    if (mcUtilTrace.getInstance().isDemoMode()) {
      while (!strCommand.startsWith("response")) {
        strCommand = strCommand.substring(1, strCommand.length());
      }
      String strBuffer = new String(achBuffer);
      while (!strBuffer.startsWith("response")) {
        strBuffer = strBuffer.substring(1, strBuffer.length());
      }
      // The trimmed text replaces the buffer so runScript receives the script starting at the
      // response marker.
      achBuffer = strBuffer.toCharArray();
    }
    // Each recognised response passes the whole buffer to runScript and returns 0; any other
    // command falls through to -2.
    if (strCommand.equals("responseTechStock100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseSpareParts100")) {
      // The SpareParts table is deleted before its script runs, unlike the other responses, which
      // run their scripts on the existing tables.
      TableHandle.delete("SpareParts");
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseReceiptStock100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseReturnMat100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseConfirmMat100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseMatOrder100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseMatOrderRefresh100")) {
      runScript(achBuffer);
      return 0;
    } else if (strCommand.equals("responseReturnStock100")) {
      runScript(achBuffer);
      return 0;
    }

    return -2;
  }

  /**
   * Returns the text before the first " - ", or before the first " | " if there is no dash; e.g.
   * "123 - Valve | kg" and "123 | kg" both give "123", and text with neither separator comes back
   * unchanged.
   */
  public static String trimAtDashSeparator(String strSequence) {
    if (strSequence.indexOf(" - ") > -1) return strSequence.substring(0, strSequence.indexOf(" - "));
    if (strSequence.indexOf(" | ") > -1) return strSequence.substring(0, strSequence.indexOf(" | "));
    return strSequence;
  }

  /**
   * Returns the text between " - " and " | " when both appear, e.g. "123 - Valve | kg" gives
   * "Valve"; with only the dash it returns everything after it, and with no dash it returns "".
   */
  public static String extractDescription(String strSequence) {
    if ((strSequence.indexOf(" - ") > -1) &&
        (strSequence.indexOf(" | ") > -1)) {
      return strSequence.substring(strSequence.indexOf(" - ") + 3, strSequence.indexOf(" | "));
    } else if (strSequence.indexOf(" - ") > -1) {
      return strSequence.substring(strSequence.indexOf(" - ") + 3, strSequence.length());
    }

    return "";
  }

  /**
   * Returns the text after the first " | ", e.g. "123 - Valve | kg" gives "kg", or "" when there
   * is no such separator.
   */
  public static String extractAfterBarSeparator(String strSequence) {
    if (strSequence.indexOf(" | ") > -1) return strSequence.substring(strSequence.indexOf(" | ") + 3, strSequence.length());

    return "";
  }
}
