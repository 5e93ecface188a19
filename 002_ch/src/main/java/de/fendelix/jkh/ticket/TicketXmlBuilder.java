/*
 * Turns local table data into XML request strings, builds delimited response strings for the same
 * exchanges, and applies incoming responses to the local tables. Each request builder opens an
 * XmlDocument, starts a named root element, writes the control header from SyncMessageHandler,
 * then writes fields taken from parameters or TableHandle rows, and ends the root before
 * endDocument. Each response builder starts with the response name and two column separators. It
 * then adds one block per table: the table name, a mode letter, a row of column names and rows of
 * values, each block closed by SystemKeys.DeleteTableChar. handleChars matches the incoming
 * content name and passes the raw characters to runScript; for ticket responses it then saves each
 * received document into the download folder read from the Personal table and blanks its hex
 * field.
 */
package de.fendelix.jkh.ticket;

import ch.soltarex.data.CommandProcessor;
import ch.soltarex.data.TableHandle;
import ch.soltarex.xml.XmlDocument;
import ch.soltarex.util.mcUtilFault;

import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.system.SystemKeys;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Builds the XML requests sent for tickets, confirmations and cash sales, and the delimited
 * response strings applied to local tables; handleChars applies incoming responses. In each
 * build method an IOException is dropped and the text written so far is returned; the result is ""
 * only while xml is still null.
 */
public class TicketXmlBuilder extends CommandProcessor
	{
	
	//----------------------------------------------------------------------------------------------
	public static String buildGetTicketsRequest()
		{
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestGetTickets100");
			
			// The control header always follows the root start tag directly, and every builder
			// here passes null as its second argument.
			SyncMessageHandler.writeControlHeader(xml, null);

			xml.endElement("requestGetTickets100");
			
			// endDocument comes after the root end tag, and the string is read only after that.
			xml.endDocument();			
			}	
		catch (IOException e) {}
		
		
		// The request is printed to standard output before it is returned; toString is called once
		// for the print and once for the result.
		System.out.println((xml != null) ? xml.toString() : "");
		return (xml != null) ? xml.toString() : "";
		}
	
		
	//----------------------------------------------------------------------------------------------
	public static String buildSetStatusRequest(String statusTxt, String ticketKey, String rejectReason, String eta, String interruptReason, String assignMeTxt)
		{
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestSetStatus100");
			
			SyncMessageHandler.writeControlHeader(xml, null);
			
			// Elements follow a fixed order: ticket, status, reject reason, date, interrupt
			// reason, assign flag.
			xml.writeElement("ticketId", ticketKey);
  			xml.writeElement("status", statusTxt);
    		// rejectReason and interruptReason are reduced to their first token and must not be null;
    		// a NullPointerException is not caught by the IOException handler.
    		xml.writeElement("rejectReason", firstToken(rejectReason));
			// eta is written unchanged under the element name date, and assignMeTxt is written as
			// passed.
			xml.writeElement("date", eta);
			xml.writeElement("interruptReason", firstToken(interruptReason));
			xml.writeElement("assignToMe", assignMeTxt);

			xml.endElement("requestSetStatus100");
			
			xml.endDocument();			
			}	
		catch (IOException e) {}		
		
		return (xml != null) ? xml.toString() : "";
		}

	//----------------------------------------------------------------------------------------------
	public static String buildSendConfirmationRequest(String ticketKey, boolean mobileDeviceFlag)
		{
		// Each of the five tables is opened by ticketKey and activated before any row is read; all
		// five are closed after the try block, also when an IOException was dropped.
		TableHandle confHead = TableHandle.openKeyed("Confirmation", ticketKey); confHead.activate();
		TableHandle confTime = TableHandle.openKeyed("ConfirmationTime", ticketKey); confTime.activate();
		TableHandle confCost = TableHandle.openKeyed("ConfirmationCost", ticketKey); confCost.activate();
		TableHandle confMat = TableHandle.openKeyed("ConfirmationMaterial", ticketKey); confMat.activate();
		TableHandle confDoc = TableHandle.openKeyed("ConfirmationDocuments", ticketKey); confDoc.activate();
		
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestSendConfirmation100");
			
			SyncMessageHandler.writeControlHeader(xml, null);

			// The head table is read only at row 0, so just one header row is sent per
			// confirmation.
			confHead.setRow(0);
			
			xml.writeElement("ticketId", ticketKey);
			xml.writeElement("__key__", confHead.getCurrentField("__key__"));
			
			xml.writeElement("CodHeaderData", confHead.getCurrentField("CodHeaderData"));
			
			xml.writeElement("CodAdrName1", confHead.getCurrentField("CodAdrName1"));
			xml.writeElement("CodAdrName2", confHead.getCurrentField("CodAdrName2"));
			xml.writeElement("CodAdrStreet", confHead.getCurrentField("CodAdrStreet"));
			xml.writeElement("CodAdrPostcode", confHead.getCurrentField("CodAdrPostcode"));
			xml.writeElement("CodAdrCity", confHead.getCurrentField("CodAdrCity"));
			// Fields that can hold several parts go through firstToken, so for example "DE |
			// Germany" is sent as "DE", while a single-part value passes through unchanged.
			xml.writeElement("CodAdrCountry", firstToken(confHead.getCurrentField("CodAdrCountry")));
			xml.writeElement("CodAdrPhone", confHead.getCurrentField("CodAdrPhone"));
			xml.writeElement("CodAdrFax", confHead.getCurrentField("CodAdrFax"));

			xml.writeElement("CodAdrEMail", confHead.getCurrentField("CodAdrEMail"));
			xml.writeElement("CodAdrURL", confHead.getCurrentField("CodAdrURL"));
			xml.writeElement("CodAdrRoom", confHead.getCurrentField("CodAdrRoom"));

			xml.writeElement("CodComIntText", confHead.getCurrentField("CodComIntText"));
			xml.writeElement("CodComExtText", confHead.getCurrentField("CodComExtText"));
			xml.writeElement("CodMaiCause", firstToken(confHead.getCurrentField("CodMaiCause")));
			xml.writeElement("CodMaiAction", firstToken(confHead.getCurrentField("CodMaiAction")));

			xml.writeElement("CodMaiCauseGrp", firstToken(confHead.getCurrentField("CodMaiCauseGrp")));
			xml.writeElement("CodMaiActionGrp", firstToken(confHead.getCurrentField("CodMaiActionGrp")));
			xml.writeElement("CodMaiDesc", confHead.getCurrentField("CodMaiDesc"));
			xml.writeElement("CodMaiCodeDevice", firstToken(confHead.getCurrentField("CodMaiCodeDevice")));
			xml.writeElement("CodMaiDinFlag", confHead.getCurrentField("CodMaiDinFlag"));
			xml.writeElement("CodMaiTestCleanFlag", confHead.getCurrentField("CodMaiTestCleanFlag"));
			xml.writeElement("CodMaiServHourCounter", confHead.getCurrentField("CodMaiServHourCounter"));
			xml.writeElement("CodMaiDirectInvoice", confHead.getCurrentField("CodMaiDirectInvoice"));
	
			xml.writeElement("CodInsTensionL1", confHead.getCurrentField("CodInsTensionL1"));
			xml.writeElement("CodInsTensionL2", confHead.getCurrentField("CodInsTensionL2"));
			xml.writeElement("CodInsTensionL3", confHead.getCurrentField("CodInsTensionL3"));
			xml.writeElement("CodInsPowerInputL1", confHead.getCurrentField("CodInsPowerInputL1"));
			xml.writeElement("CodInsPowerInputL2", confHead.getCurrentField("CodInsPowerInputL2"));
			xml.writeElement("CodInsPowerInputL3", confHead.getCurrentField("CodInsPowerInputL3"));
			xml.writeElement("CodInsSafety", confHead.getCurrentField("CodInsSafety"));
			xml.writeElement("CodInsInlet", confHead.getCurrentField("CodInsInlet"));
			xml.writeElement("CodInsFanPostRun", confHead.getCurrentField("CodInsFanPostRun"));
			xml.writeElement("CodInsCrossSection", confHead.getCurrentField("CodInsCrossSection"));
				
			// From here the element names differ from the column names: the Ser columns are sent
			// under short names such as desc, email, signer and accepted.
			xml.writeElement("desc", confHead.getCurrentField("SerAddDesc"));
			xml.writeElement("email", confHead.getCurrentField("SerAddEmail"));
			xml.writeElement("fax_country", confHead.getCurrentField("SerAddFaxCountry"));
			xml.writeElement("fax", confHead.getCurrentField("SerAddFax"));
			xml.writeElement("signer", confHead.getCurrentField("SerAddSigner"));

			xml.writeElement("signature", confHead.getCurrentField("SerSigSignature"));
			xml.writeElement("accepted", confHead.getCurrentField("SerAddAccepted"));
	
				// Each of the four list sections is always written, so with mobileDeviceFlag set
				// the request still holds empty conftime, confcost, confmat and confdocs elements.
				xml.startElement("conftime");
				
				// With mobileDeviceFlag set no time rows are sent; otherwise every row becomes one
				// item, in row order.
				if (mobileDeviceFlag) {}
				else
					{
					for (int i = 0; i < confTime.getRowCount(); i++)
						{
						// setRow moves the cursor that getCurrentField reads from, so it must come
						// before the field reads in each pass; the same holds for all loops below.
						confTime.setRow(i);
						
						xml.startElement("item");
						
							xml.writeElement("CodTimCode", confTime.getCurrentField("CodTimCode"));
							xml.writeElement("CodTimDay", confTime.getCurrentField("CodTimDay"));
							xml.writeElement("CodTimFrom", confTime.getCurrentField("CodTimFrom"));
							xml.writeElement("CodTimTo", confTime.getCurrentField("CodTimTo"));
							xml.writeElement("CodTimOrder", confTime.getCurrentField("CodTimOrder"));
							xml.writeElement("CodTimTechnicians", confTime.getCurrentField("CodTimTechnicians"));				
						
						xml.endElement("item");
						}
					}

				xml.endElement("conftime");
				
				xml.startElement("confcost");
				
				if (mobileDeviceFlag) {}
				else
					{
					for (int i = 0; i < confCost.getRowCount(); i++)
						{
						confCost.setRow(i);
						
						xml.startElement("item");
						
							xml.writeElement("CodCosCode", confCost.getCurrentField("CodCosCode"));
							xml.writeElement("CodCosDay", confCost.getCurrentField("CodCosDay"));
							xml.writeElement("CodCosQuan", confCost.getCurrentField("CodCosQuan"));
							xml.writeElement("CodCosUnit", confCost.getCurrentField("CodCosUnit"));
							xml.writeElement("CodCosText", confCost.getCurrentField("CodCosText"));				
							xml.writeElement("CodCosDesc", confCost.getCurrentField("CodCosDesc"));				
						
						xml.endElement("item");
						}
					}

				xml.endElement("confcost");
			
				xml.startElement("confmat");
					
				if (mobileDeviceFlag) {}
				else
					{
					for (int i = 0; i < confMat.getRowCount(); i++)
						{
						confMat.setRow(i);
						
						xml.startElement("item");
						
							xml.writeElement("CodMatMatNo", confMat.getCurrentField("CodMatMatNo"));
							xml.writeElement("CodMatDesc", confMat.getCurrentField("CodMatDesc"));
							xml.writeElement("CodMatQuan", confMat.getCurrentField("CodMatQuan"));				
							xml.writeElement("CodMatUnit", confMat.getCurrentField("CodMatUnit"));				
							xml.writeElement("CodMatStorageFlag", confMat.getCurrentField("CodMatStorageFlag"));				
							xml.writeElement("CodMatReplFlag", confMat.getCurrentField("CodMatReplFlag"));
							xml.writeElement("CodMatBatchNo", confMat.getCurrentField("CodMatBatchNo"));				
							xml.writeElement("CodMatBatchNoFlag", confMat.getCurrentField("CodMatBatchNoFlag"));				

							xml.writeElement("CodMatUsedFlag", confMat.getCurrentField("CodMatUsedFlag"));
							xml.writeElement("CodMatDefectFlag", confMat.getCurrentField("CodMatDefectFlag"));
							xml.writeElement("CodMatReturnFlag", confMat.getCurrentField("CodMatReturnFlag"));				
							xml.writeElement("CodMatSDOrderNo", confMat.getCurrentField("CodMatSDOrderNo"));				
							
						xml.endElement("item");
						}
					}

				xml.endElement("confmat");
				
				
				xml.startElement("confdocs");
					
				if (mobileDeviceFlag) {}
				else
					{
					for (int i = 0; i < confDoc.getRowCount(); i++)
						{
						confDoc.setRow(i);
						
						xml.startElement("item");
						
							xml.writeElement("CodDocName", confDoc.getCurrentField("CodDocName"));
							// The document is read from disk and sent as hex by
							// SyncMessageHandler.readFileHex, which takes the name and the folder
							// path separately.
							xml.writeElement("CodDocHex", SyncMessageHandler.readFileHex(confDoc.getCurrentField("CodDocName"), confDoc.getCurrentField("CodDocPath")));				
							// The size is File.length of path and name joined with no separator
							// added, so it points at the file only when CodDocPath ends with a
							// separator; File.length gives 0 for a file that does not exist.
							xml.writeElement("CodDocSize", String.valueOf(new File(confDoc.getCurrentField("CodDocPath") + confDoc.getCurrentField("CodDocName")).length()));				
						
						xml.endElement("item");
						}
					}

				xml.endElement("confdocs");
				
			xml.endElement("requestSendConfirmation100");
			
			xml.endDocument();			
			}	
		catch (IOException e) {}
				
		// The tables are closed only after the XML is finished, since every section reads from
		// them.
		confHead.close();
		confTime.close();
		confCost.close();
		confMat.close();
		confDoc.close();

		return (xml != null) ? xml.toString() : "";
		}	
	
	
	//----------------------------------------------------------------------------------------------
	public static String buildRefreshConfirmationRequest(TableHandle confirmationOverview)
		{
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestRefreshConfirmation100");
						
			SyncMessageHandler.writeControlHeader(xml, null);
						
			// Only rows whose __stat__ equals "2" are listed, each as an item holding just its
			// key; with no such rows the request holds only the control header.
			for (int i = 0; i < confirmationOverview.getRowCount(); i++)
				{
				confirmationOverview.setRow(i);
				
				if (confirmationOverview.getCurrentField("__stat__").equals("2"))
					{			
					xml.startElement("item");
						xml.writeElement("__key__", confirmationOverview.getCurrentField("__key__"));
						
					xml.endElement("item");
					}
				}
			
			xml.endElement("requestRefreshConfirmation100");
			
			xml.endDocument();			
			}	
		catch (IOException e) {}		
		
		return (xml != null) ? xml.toString() : "";
		}

	//----------------------------------------------------------------------------------------------
	public static String buildSendCashSalesRequest(TableHandle cashSales)
		{
		// Personal supplies PerTechStock from its first row; an empty table gets a blank row
		// appended so setRow(0) has a row to point at, and the field then reads from that blank
		// row.
		TableHandle person = TableHandle.open("Personal"); person.activate();
		
		if (person.getRowCount() == 0)
			{
			person.appendRow();
			}
		
		person.setRow(0);
		
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestSendCashSales100");
			
			SyncMessageHandler.writeControlHeader(xml, null);
			
			for (int i = 0; i < cashSales.getRowCount(); i++)
				{
				cashSales.setRow(i);
				
				// Only cash sale rows with __stat__ "0" are sent, and every row element repeats
				// the same technician stock from Personal row 0.
				if (cashSales.getCurrentField("__stat__").equals("0"))
					{			
					xml.startElement("row");

					xml.writeElement("CasMatNbr", cashSales.getCurrentField("CasMatNbr"));
					xml.writeElement("CasAmount", cashSales.getCurrentField("CasAmount"));
					xml.writeElement("CasBatchNbr", cashSales.getCurrentField("CasBatchNbr"));
					xml.writeElement("CasStock", cashSales.getCurrentField("CasStock"));
					xml.writeElement("PerTechStock", person.getCurrentField("PerTechStock"));
					
					xml.writeElement("__key__", cashSales.getCurrentField("__key__"));
					
					xml.endElement("row");
					}
				}
			
			xml.endElement("requestSendCashSales100");
			
			xml.endDocument();			
			}	
		catch (IOException e) {}		
		
		return (xml != null) ? xml.toString() : "";
		}

	//----------------------------------------------------------------------------------------------
	public static String buildSendTicketOnTheFlyRequest(String ticketId, TableHandle activeTicket, String type)
		{
		XmlDocument xml = null;
		
		try 
			{
			xml = new XmlDocument();
			
			xml.startElement("requestSendTicketOnTheFly100");
			
			SyncMessageHandler.writeControlHeader(xml, null);
			// activeTicket is read at row 0 only, so its first row must be the ticket to send.
			activeTicket.setRow(0);
			
			xml.writeElement("ticketId", ticketId);
			xml.writeElement("__key__", activeTicket.getCurrentField("__key__"));
			xml.writeElement("type", type);

			xml.writeElement("TidEqaName1", activeTicket.getCurrentField("TidEqaName1"));
			xml.writeElement("TidEqaName2", activeTicket.getCurrentField("TidEqaName2"));
			xml.writeElement("TidEqaStreet", activeTicket.getCurrentField("TidEqaStreet"));
			xml.writeElement("TidEqaPostcode", activeTicket.getCurrentField("TidEqaPostcode"));
			xml.writeElement("TidEqaCity", activeTicket.getCurrentField("TidEqaCity"));
			xml.writeElement("TidEqaDistrict", activeTicket.getCurrentField("TidEqaDistrict"));
			xml.writeElement("TidEqaCountry", firstToken(activeTicket.getCurrentField("TidEqaCountry")));
			xml.writeElement("TidEqaPhone", activeTicket.getCurrentField("TidEqaPhone"));
			xml.writeElement("TidEqaMobile", activeTicket.getCurrentField("TidEqaMobile"));
			xml.writeElement("TidEqaFax", activeTicket.getCurrentField("TidEqaFax"));
			xml.writeElement("TidEqaEMail", activeTicket.getCurrentField("TidEqaEMail"));
			xml.writeElement("TidEqaURL", activeTicket.getCurrentField("TidEqaURL"));
			
			xml.writeElement("TidEqdEqNo", activeTicket.getCurrentField("TidEqdEqNo"));
			xml.writeElement("TidEqdEqTxt", activeTicket.getCurrentField("TidEqdEqTxt"));
			xml.writeElement("TidEqdWarStartDate", activeTicket.getCurrentField("TidEqdWarStartDate"));
			xml.writeElement("TidEqdWarEndDate", activeTicket.getCurrentField("TidEqdWarEndDate"));
			xml.writeElement("TidEqdContNo", activeTicket.getCurrentField("TidEqdContNo"));
			xml.writeElement("TidEqdRoom", activeTicket.getCurrentField("TidEqdRoom"));
			
			xml.writeElement("TidMaiPrio", firstToken(activeTicket.getCurrentField("TidMaiPrio")));
			xml.writeElement("TidMaiStartDate", activeTicket.getCurrentField("TidMaiStartDate"));
			xml.writeElement("TidMaiStartTime", activeTicket.getCurrentField("TidMaiStartTime"));
			xml.writeElement("TidMaiEndDate", activeTicket.getCurrentField("TidMaiEndDate"));
			xml.writeElement("TidMaiEndTime", activeTicket.getCurrentField("TidMaiEndTime"));
			xml.writeElement("TidMaiDesc", activeTicket.getCurrentField("TidMaiDesc"));
			xml.writeElement("TidMaiDispatcher", activeTicket.getCurrentField("TidMaiDispatcher"));
			xml.writeElement("TidMaiCaller", activeTicket.getCurrentField("TidMaiCaller"));
			xml.writeElement("TidMaiPhone", activeTicket.getCurrentField("TidMaiPhone"));
			
			xml.writeElement("TidParCusName1", activeTicket.getCurrentField("TidParCusName1"));
			xml.writeElement("TidParCusName2", activeTicket.getCurrentField("TidParCusName2"));
			xml.writeElement("TidParCusStreet", activeTicket.getCurrentField("TidParCusStreet"));
			xml.writeElement("TidParCusPostcode", activeTicket.getCurrentField("TidParCusPostcode"));
			xml.writeElement("TidParCusCity", activeTicket.getCurrentField("TidParCusCity"));
			xml.writeElement("TidParCusCountry", firstToken(activeTicket.getCurrentField("TidParCusCountry")));
			xml.writeElement("TidParCusPhone", activeTicket.getCurrentField("TidParCusPhone"));
			xml.writeElement("TidParCusMobile", activeTicket.getCurrentField("TidParCusMobile"));
			xml.writeElement("TidParCusFax", activeTicket.getCurrentField("TidParCusFax"));
			xml.writeElement("TidParCusEMail", activeTicket.getCurrentField("TidParCusEMail"));
			xml.writeElement("TidParCusURL", activeTicket.getCurrentField("TidParCusURL"));
			
			// All Tof selection fields except TofMaiDesc are reduced with firstToken.
			xml.writeElement("TofMaiDeviceGrp", firstToken(activeTicket.getCurrentField("TofMaiDeviceGrp")));
			xml.writeElement("TofMaiDevice", firstToken(activeTicket.getCurrentField("TofMaiDevice")));
			xml.writeElement("TofMaiProblemGrp", firstToken(activeTicket.getCurrentField("TofMaiProblemGrp")));
			xml.writeElement("TofMaiProblem", firstToken(activeTicket.getCurrentField("TofMaiProblem")));
			xml.writeElement("TofMaiTaskGrp", firstToken(activeTicket.getCurrentField("TofMaiTaskGrp")));
			xml.writeElement("TofMaiTask", firstToken(activeTicket.getCurrentField("TofMaiTask")));
			xml.writeElement("TofMaiDesc", activeTicket.getCurrentField("TofMaiDesc"));
			
			xml.endElement("requestSendTicketOnTheFly100");
			
			xml.endDocument();			
			}	
		catch (IOException e) {}
		
		return (xml != null) ? xml.toString() : "";
		}

	//----------------------------------------------------------------------------------------------
	public static String buildSetStatusResponse(String status, String statusTxt, String intStatus, String ticketKey, String rejectReason, String eta)
		{
		// With ticketKey K, status S and statusTxt T the first block reads TicketOverview, 'Y', a
		// column row __key__, TioStatus, TioStatusTxt and a value row K, S, T, the parts joined by
		// the SystemKeys separator characters.
		StringBuffer response = new StringBuffer("responseSetStatus100");
			
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteTableChar);
				
		response.append("TicketOverview");
		response.append(SystemKeys.DeleteColumnChar);
		// 'Y' is the mode letter after the table name; buildRefreshConfirmationResponse writes 'U'
		// at the same place.
		response.append('Y');
		response.append(SystemKeys.DeleteRowChar);
		response.append("__key__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("TioStatus");
		response.append(SystemKeys.DeleteColumnChar);
  		response.append("TioStatusTxt");
		response.append(SystemKeys.DeleteRowChar);
 		response.append(ticketKey);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(status);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(statusTxt);
		
		response.append(SystemKeys.DeleteTableChar);

		// The second block targets the table named Ticket followed by the key, for example
		// Ticket4711 for key 4711.
		response.append("Ticket" + ticketKey);
		response.append(SystemKeys.DeleteColumnChar);
		response.append('Y');
		response.append(SystemKeys.DeleteRowChar);
		response.append("__key__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("StaIntStatus");		

		// Optional columns are added to the column row and to the value row under the same tests
		// and in the same order, so names and values stay aligned; an empty rejectReason or eta
		// drops that column from both rows.
		if (rejectReason.length() > 0)
			{
			response.append(SystemKeys.DeleteColumnChar);
			response.append("StaRejReason");		
			}

		if (eta.length() > 0)
			{
			response.append(SystemKeys.DeleteColumnChar);
			response.append("StaEta");		
			}

		response.append(SystemKeys.DeleteRowChar);
		
		response.append(ticketKey);
		response.append(SystemKeys.DeleteColumnChar);

		// intStatus fills StaIntStatus; status and statusTxt appear only in the TicketOverview
		// block.
		response.append(intStatus);		

		if (rejectReason.length() > 0)
			{
			response.append(SystemKeys.DeleteColumnChar);
			response.append(rejectReason);		
			}

		if (eta.length() > 0)
			{
			response.append(SystemKeys.DeleteColumnChar);
			response.append(eta);		
			}
		
		response.append(SystemKeys.DeleteTableChar);
		
		return response.toString();		
		}

	
	//----------------------------------------------------------------------------------------------
	public static String buildSendTicketOnTheFlyResponse()
		{
		// Only the header is built: the name, two column separators and a table separator, with no
		// table block.
		StringBuffer response = new StringBuffer("responseSendTicketOnTheFly100");
			
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteTableChar);
		
		return response.toString();		
		}


	//----------------------------------------------------------------------------------------------
	public static String buildSendConfirmationResponse(String ticketKey)
		{
		// The first block sets the ticket's ConfirmationOverview row to __stat__ "2" and
		// CooServRep "X"; buildRefreshConfirmationRequest later sends exactly the rows with
		// __stat__ "2".
		StringBuffer response = new StringBuffer("responseSendConfirmation100");
			
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteTableChar);
				
		response.append("ConfirmationOverview");
		response.append(SystemKeys.DeleteColumnChar);
		response.append('Y');
		response.append(SystemKeys.DeleteRowChar);
		response.append("__key__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("__stat__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("CooServRep");
		response.append(SystemKeys.DeleteRowChar);
 		response.append(ticketKey);
		response.append(SystemKeys.DeleteColumnChar);
		response.append("2");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("X");
		
		response.append(SystemKeys.DeleteTableChar);

		// The second block sets SerAddServRepSend to "X" in the table named Confirmation followed
		// by the key.
		response.append("Confirmation" + ticketKey);
		response.append(SystemKeys.DeleteColumnChar);
		response.append('Y');
		response.append(SystemKeys.DeleteRowChar);
		response.append("__key__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("SerAddServRepSend");

		response.append(SystemKeys.DeleteRowChar);
		
		response.append(ticketKey);
		response.append(SystemKeys.DeleteColumnChar);

		response.append("X");		

		response.append(SystemKeys.DeleteTableChar);
		
		return response.toString();		
		}

	//----------------------------------------------------------------------------------------------
	public static String buildRefreshConfirmationResponse()
		{
		StringBuffer response = new StringBuffer();
						
		response.append("responseRefreshConfirmation100");
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteColumnChar);
		response.append(SystemKeys.DeleteTableChar);
				
		// The overview is read when this method is called, so the block reflects its rows at that
		// moment.
		TableHandle confirmationOverview = TableHandle.open("ConfirmationOverview"); confirmationOverview.activate();
	
		response.append("ConfirmationOverview");
		response.append(SystemKeys.DeleteColumnChar);
		response.append('U');
		response.append(SystemKeys.DeleteRowChar);
		response.append("__key__");
		response.append(SystemKeys.DeleteColumnChar);
		response.append("__stat__");

		// Every row whose __stat__ is "2" gets a value row setting it to "3", the same filter
		// buildRefreshConfirmationRequest applies; with no such rows the block holds only the
		// column row.
		for (int i = 0; i < confirmationOverview.getRowCount(); i++)
			{
			confirmationOverview.setRow(i);
			
			if (confirmationOverview.getCurrentField("__stat__").equals("2"))
				{
				response.append(SystemKeys.DeleteRowChar);

				response.append(confirmationOverview.getCurrentField("__key__"));		
				response.append(SystemKeys.DeleteColumnChar);
				response.append("3");		
				}
			}
		
		response.append(SystemKeys.DeleteTableChar);
			
		return response.toString();		
		}	

	//----------------------------------------------------------------------------------------------
	@Override
	public int handleChars(int count, String content, char[] rawStrings)
		{
		// Raw text shorter than 1000 characters is echoed to standard output; longer payloads are
		// not printed.
		if (rawStrings.length < 1000)
			{
			System.out.println("incoming:");
			System.out.println(rawStrings);
			}	
				
		// Results: 0 after the ticket, confirmation and cash sales responses; the set status and
		// ticket on the fly responses run their script but fall through to -2, as does any
		// unmatched content.
		if (content.equals("responseGetTickets100"))
			{
			
			if (! mcUtilFault.getFault().isFault())
				{
				// Ticket tables are discarded only when no fault is pending, and before
				// runScript so that the response refills them.
				TableHandle.discard("Ticket", null);
				}
			
			// runScript, inherited through CommandProcessor, applies the raw response to the local
			// tables.
			runScript(rawStrings);
			
            // The document table names are taken after runScript has applied the response, so
            // tables it wrote are included.
            String[] ticketTables = TableHandle.list("TicketDocuments", "");

            
            // Personal supplies PerDownloadPath from its first row; an empty table gets a blank
            // row appended so setRow(0) has a row.
            TableHandle person = TableHandle.open("Personal"); 
			person.activate();

			if (person.getRowCount() == 0)
				{
				person.appendRow();
				}
		
			person.setRow(0);

			
			for (int i = 0; i < ticketTables.length; i++)
	            {
				TableHandle ticketsDocuments = TableHandle.open(ticketTables[i]);
				ticketsDocuments.activate();
				
				for (int j = 0; j < ticketsDocuments.getRowCount(); j++)
					{
					ticketsDocuments.setRow(j);
		            	
	            	int ticketSize = 0;
	            	
	            	try
	            		{            	
	            		// TidDocSize gives the file size; when it is not a number, for example
	            		// empty, the length of the hex text is used instead.
	            		ticketSize = Integer.parseInt(ticketsDocuments.getCurrentField("TidDocSize"));
	            		}
	            	catch (NumberFormatException e)
	            		{
	            		ticketSize = ticketsDocuments.getCurrentField("TidDocHex").length();		            		
	            		}
	        		
	            	// store the received document in the download folder and drop its hex content from the table
	            	String docFileName = documentFileName(ticketsDocuments.getCurrentField("TidDocName"));
	            	
	            	// An empty name from documentFileName skips the file write, but the hex field
	            	// is still cleared below.
	            	if (docFileName.length() > 0)
	            		{
	            		// The hex text, download folder, bare file name and size are handed to
	            		// SyncMessageHandler.writeHexFile.
	            		SyncMessageHandler.writeHexFile(ticketsDocuments.getCurrentField("TidDocHex"), person.getCurrentField("PerDownloadPath"), docFileName, ticketSize, true);
	            		}
	            	
	            	// Clearing TidDocHex keeps the document content out of the stored table once
	            	// the file has been handled.
	            	ticketsDocuments.setCurrentField("TidDocHex", "");
					}	
				
				// The table is written once, after all its rows have been processed, which saves
				// the cleared hex fields.
				ticketsDocuments.write();
	            }

			return 0;
			}
		else
			
		if (content.equals("responseSendConfirmation100") || content.equals("responseRefreshConfirmation100"))
			{
			
			// Both confirmation responses are applied the same way, with no further work
			// afterwards.
			runScript(rawStrings);
			return 0;
			
			}
		else
		
		if (content.equals("responseSetStatus100"))
			{
			runScript(rawStrings);
			}
	
		else 
				
		if (content.equals("responseSendCashSales100"))
			{
			runScript(rawStrings);
			return 0;			
			}		
	
		else
	
		if (content.equals("responseSendTicketOnTheFly100"))
			{
			runScript(rawStrings);		
			}	
	
		return -2;
		}

	
	//----------------------------------------------------------------------------------------------
	// Returns the plain file name of a document name without any folder part.
	private static String documentFileName(String name)
		{
		// File.getName keeps only the text after the last platform name separator, so "docs/a.pdf"
		// gives "a.pdf".
		String fileName = new File(name).getName();
		
		// The names "." and ".." are mapped to "" so handleChars skips writing them.
		return (fileName.equals(".") || fileName.equals("..")) ? "" : fileName;
		}

	//----------------------------------------------------------------------------------------------
	// Returns the first part of a value made of several parts separated by spaces or '|', else the value itself.
	public static String firstToken(String text)
		{
		// The delimiter string holds two distinct characters, space and '|'. For "A | B" there are
		// two tokens and "A" is returned; for "A" or "" there is at most one token and the text
		// comes back unchanged, including any surrounding spaces.
		StringTokenizer stringTokenizer = new StringTokenizer(text, " | ");
		
		return (stringTokenizer.countTokens() > 1) ? stringTokenizer.nextToken() : text;
		} 

	}
