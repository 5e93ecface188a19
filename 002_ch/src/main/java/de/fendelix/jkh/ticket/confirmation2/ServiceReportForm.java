package de.fendelix.jkh.ticket.confirmation2;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.data.TableData;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.util.mcUtilTrace;

import de.fendelix.jkh.system.CodeLookup;
import de.fendelix.jkh.system.SyncMessageHandler;
import de.fendelix.jkh.ticket.TicketTemplate;
import de.fendelix.jkh.ticket.TicketXmlBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.eclipse.swt.program.Program;

/**
 * <p>The ServiceReportForm displays the confirmation summary and signature
 * screens or only the signature one, depending on the given parent.</p>
 *
 * <p>The printable report is assembled from HTML templates.</p>
 */
public class ServiceReportForm extends TabPanel implements ProgressListener {

	/** The service summary dialog. */
	private ServiceSummaryDialog summaryPage;

	/** The service acceptance page, i.e. fax, email, signer. */
	private AcceptancePage acceptPage;

	/** The signature page. */
	protected SignatureDialog signaturePage;

	/** A pointer to the parent if the signature is used within the summary screen. */
	private BasePanel parent;
	
	/** The smallest time stamp to collect (initially max) */
	private Date minTime = mcUtilLocale.getTimestampTransfer2Date("99991231000000");

	/** The greatest time stamp to collect (initially min) */
	private Date maxTime = mcUtilLocale.getTimestampTransfer2Date("00000000000000");

	/** The trace source used for printing diagnosis messages. */
	private static final String REPORT_TRACE_SOURCE = "jkhTicketFormServiceReport";

	/** The debug details on attaching the table. */
	private static final String BEFORE_SHOW_TRACE = "BeforeShow";
	
	/** The debug details on closing the table. */
	private static final String BEFORE_REMOVE_TRACE = "BeforeRemove";

	/**
	 * Creates a new ServiceReportForm with the given pointer to the given owner
	 * and to the parent if any.
	 * @param anOwner The pointer to the enclosing view.
	 * @param aParent A pointer to the parent base panel if the panel is used
	 * within the report screen, null otherwise.
	 */
	public ServiceReportForm(FieldDescriptor anOwner, BasePanel aParent) {
		// Without a parent this form shows summary, acceptance and signature as its own tabs, in
		// that order; embedded in a ServiceReportDialog it shows only the signature tab, and
		// summaryPage and acceptPage stay null.
		super(anOwner, aParent);
		if (aParent == null) {
			summaryPage = new ServiceSummaryDialog(anOwner, this);
			addTab(summaryPage, resources.getString("SerSumTitle"));
			acceptPage = new AcceptancePage(anOwner, this);
			addTab(acceptPage, resources.getString("SerAddTitle"));
		}
		signaturePage = new SignatureDialog(anOwner, this);
		addTab(signaturePage, resources.getString("SerSigTitle"));
		parent = aParent;
	}

	/**
	 * Returns the command names; once the report has been sent only back and print remain.
	 */
	@Override
	public String[] getCommandNames() {

		// A filled send timestamp means the report has gone out, so save and send are no longer
		// offered; without an attached table all four commands are offered.
		if (config != null) {
			if (config.getCurrentField("SerAddServRepSend").length() > 0) {
				return new String[] { "CmdBck", "CmdPri" };
			}
		}
		return new String[] { "CmdBck", "CmdSav", "CmdPri", "CmdSnd" };
	}

	/**
	 * Attaches the validator table to the 'Confirmation' singleton and
	 * checks whether the form should be editable.
	 */
	@Override
	public void beforeShow() {
		// The Confirmation table is attached only for a non-empty key; updateEditable still runs,
		// so a missing table leaves the form read-only.
		if (owner.getKey() != null && owner.getKey().length() > 0) {
			config = TableHandle.openKeyed("Confirmation", owner.getKey());
			if (parent == null) {
				// The mirrors are the signature page and the acceptance page, taken from this form
				// or from the parent dialog, because the dialog owns the acceptance page when
				// embedded.
				config.setMirrors(new TableData[] { signaturePage, acceptPage });
			} else {
				config.setMirrors(new TableData[] { signaturePage, ((ServiceReportDialog) parent).getAcceptPage() });
			}
			config.activate();
			// The keyed table holds one record, so row 0 is the current one.
			config.setRow(0);
			if (trace.isError()) {
				trace.writeErrorTrace(REPORT_TRACE_SOURCE, BEFORE_SHOW_TRACE, "attach:Confirmation" + owner.getKey());
			}
		}
		updateEditable();
	}

	/**
	 * Stores the current key, enclosed in angle brackets, as command.
	 */
	@Override
	public void afterShow() {
		// For key 4711 the command becomes "<4711>".
		setStatusText('<' + owner.getKey() + '>');
	}

	/**
	 * Writes and releases the confirmation table.
	 */
	@Override
	public void beforeHide() {
		if (config != null) {
			if (trace.isError()) {
				trace.writeErrorTrace(REPORT_TRACE_SOURCE, BEFORE_REMOVE_TRACE, "detach:Confirmation" + owner.getKey());
			}
			// Written before release so that pending edits persist.
			config.write();
			config.release();
		}
	}

	/**
	 * Attaches all sub forms.
	 */
	public void attachAll() {
		// The own table is attached first because the acceptance page takes this form's validator
		// in its afterShow. The sub pages come from the parent dialog when embedded, since the own
		// fields are null then.
		beforeShow();
		if (parent == null) {
			summaryPage.beforeShow();
			acceptPage.beforeShow();
		} else {
			((ServiceReportDialog) parent).getAcceptPage().beforeShow();
			((ServiceReportDialog) parent).getSummaryPage().beforeShow();
		}
		signaturePage.beforeShow();
	}

	/**
	 * Detaches all sub forms.
	 */
	public void detachAll() {
		// Writes and releases the own table before the sub pages are detached.
		beforeHide();
		if (parent == null) {
			summaryPage.beforeHide();
			acceptPage.beforeHide();
		} else {
			((ServiceReportDialog) parent).getAcceptPage().beforeHide();
			((ServiceReportDialog) parent).getSummaryPage().beforeHide();
		}
		signaturePage.beforeHide();
	}

	/**
	 * Stores the key ID in all sub forms.
	 */
	public void refreshAll() {
		afterShow();
		if (parent == null) {
			summaryPage.afterShow();
			acceptPage.afterShow();
		} else {
			((ServiceReportDialog) parent).getAcceptPage().afterShow();
			((ServiceReportDialog) parent).getSummaryPage().afterShow();
		}
		signaturePage.afterShow();
	}

	/**
	 * Sets the editable flag depending on whether the sending timestamp is filled and
	 * in case of subform transmission tells the parent dialog to check or set
	 * the edit flags.
	 */
	public void updateEditable() {
		if (config != null) {
			// Editable only while the send timestamp on row 0 is empty; the summary is always
			// read-only.
			setEditable(config.getField(0, "SerAddServRepSend").length() == 0);
		} else {
			setEditable(false);
		}
		if (parent != null) {
			parent.setEditable(isEditable());
			((ServiceReportDialog) parent).getAcceptPage().setEditable(isEditable());
			((ServiceReportDialog) parent).getSummaryPage().setEditable(false);
			signaturePage.setEditable(isEditable());
		} else {
			summaryPage.setEditable(false);
			acceptPage.setEditable(isEditable());
			signaturePage.setEditable(isEditable());
		}
	}

	/**
	 * Stores the data according to the given command and writes the data
	 * into the transaction if available.
	 */
	@Override
	public int handleCommand(String aCommand) {

		if (aCommand == "CmdBck") {
			// Returning from the report goes back to the confirmation list.
			return owner.handleCommand("MenuConfirmationList");
		}
		if (aCommand == "CmdSav") {
			// When embedded, the record and its mirrored acceptance and signature pages are written
			// and stay attached, since the parent dialog stays on screen.
			if (parent != null) {
				config.write();
			} else {
				beforeHide();
			}
			return 0;
		}
		if (aCommand == "CmdSnd") {
			// Written before the checks, so entered data is kept even when sending is refused.
			config.write();
			if (parent != null) {
				if (!((ServiceReportDialog) parent).isAccepted()) {
					platform.showMessage(resources.getString("MsgAcceptFirst"), 2);
					return 0;
				}
				if (!((ServiceReportDialog) parent).getAcceptPage().isFaxValid()) {
					platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("SerAddFaxCountry"), 2);
					return 0;
				}
			} else {
				if (!acceptPage.isAccepted()) {
					platform.showMessage(resources.getString("MsgAcceptFirst"), 2);
					return 0;
				}
				if (!acceptPage.isFaxValid()) {
					platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("SerAddFaxCountry"), 2);
					return 0;
				}
			}
			// In demo mode a canned response is stored under the response name used below.
			if (mcUtilTrace.getInstance().isDemoMode()) {
				SyncMessageHandler.writeDemoFile("responseSendConfirmation100", TicketXmlBuilder.buildSendConfirmationResponse(owner.getKey()));
			}
			// Online the request is sent directly; offline it is stored as
			// requestSendConfirmation100, journalled, and onProgress(0) is called at once so the
			// local state updates without waiting for a reply.
			if (HttpConnection2.getInstance().isConnected()) {
				HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildSendConfirmationRequest(owner.getKey(), false), null, "responseSendConfirmation100");
			} else {
				HttpConnection2.getInstance().sendMessage(this, TicketXmlBuilder.buildSendConfirmationRequest(owner.getKey(), false), "requestSendConfirmation100", "responseSendConfirmation100");
				platform.reportResult(1, this.getClass().toString(), mcUtilLocale.getTimestampDate2Transfer(mcUtilLocale.getCurrentDate()), TicketXmlBuilder.buildSendConfirmationResponse(owner.getKey()).toCharArray());
				onProgress(0);
			}
			return 0;
		}
		if (aCommand == "CmdPri") {
			// Without a key, printing is not handled and the method falls through to -2.
			if (owner.getKey() == null || owner.getKey().length() == 0) {
			} else {
				// A report can only be printed once the confirmation has been accepted.
				if (config.getCurrentField("SerAddAccepted").length() == 0) {
					platform.showMessage(resources.getString("MsgAcceptFirst"), 2);
					return 0;
				}
				openInBrowser(buildReportHtml());
				return 0;
			}
		}
		// -2 marks a command this form does not handle; handled commands return 0 or the menu
		// result.
		return -2;
	}

	/**
	 * Builds the HTML report and returns the file path name for further processing.
	 * The template file is chosen depending on the order type (normal or direct).
	 * @return The file path name if the file has been successfully generated, an
	 * empty string otherwise.
	 */
	private String buildReportHtml() {
		StringBuffer result = new StringBuffer();
		
		// Any non-empty direct invoice flag selects the "_direct" variant of every template.
		boolean isDirect = config.getCurrentField("CodMaiDirectInvoice").length() > 0;
		
		try {
			// Templates are concatenated as main, time, cost, material, memo and footer, with
			// "<p><p>" before each of the four middle parts. readLine strips line breaks, so the
			// template text ends up on one line.
			result.append(TicketTemplate.getHeader("Kundendienst-Bericht"));
			BufferedReader reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_main_direct.html" : "./Templates/gs_service_main.html"))));
			String line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}

			result.append("<p><p>");
			reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_time_pos_direct.html" : "./Templates/gs_service_time_pos.html"))));
			line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}

			result.append("<p><p>");
			reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_cost_pos_direct.html" : "./Templates/gs_service_cost_pos.html"))));
			line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}

			result.append("<p><p>");
			reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_mat_pos_direct.html" : "./Templates/gs_service_mat_pos.html"))));
			line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}

			result.append("<p><p>");
			reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_memo_direct.html" : "./Templates/gs_service_memo.html"))));
			line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}

			reader = new BufferedReader(new FileReader(new File((isDirect ? "./Templates/gs_service_footer_direct.html" : "./Templates/gs_service_footer.html"))));
			line = reader.readLine();
			while (line != null) {
				result.append(line);
				line = reader.readLine();
			}
			result.append(TicketTemplate.getFooter());
			reader.close();
		} catch (IOException ex) {
		}
		
		// If a template cannot be read, whatever was collected so far is still filled and written.
		result = fillHeader(result);
		result = fillTimes(result);
		result = fillCosts(result);
		result = fillMaterials(result);
		result = fillComment(result);
		result = fillTechnician(result);
		// For direct invoices the technician pass runs a second time; it can only change
		// technician tags the first pass left in place.
		if (isDirect) {
			result = fillTechnician(result);
		}

		String pathName = "";
		try {
			// One report file per key, e.g. ./Templates/report_4711.html, overwritten on each
			// print.
			File f = new File("./Templates/report_" + owner.getKey() + ".html");
			pathName = f.getCanonicalPath();
			FileWriter out = new FileWriter(f);
			out.write(result.toString());
			out.flush();
			out.close();
		} catch (IOException ex) {
		}
		return pathName;
	}

	/**
	 * Opens the given HTML file in a browser window.
	 * @param pathName The name of the HTML file to open.
	 */
	private void openInBrowser(String pathName) {
		// Launched only when an .html handler is registered and a path was returned; launch
		// failures are ignored.
		if (Program.findProgram(".html") != null && pathName.length() > 0) {
			try {
				Program.launch(pathName);
			} catch (Exception ex) {
			}			
		}
	}

	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the header data is to be merged with
	 * @return The result StringBuffer with filled-in header.
	 */
	private StringBuffer fillHeader(StringBuffer result) {

		// Tags and values are matched by position, so both arrays must keep the same order and
		// length (14 entries).
		String[] tags = {
			"%%TIMESTAMP%%",
			"%%NAME_1%%",
			"%%NAME_2%%",
			"%%STREET%%",
			"%%POSTCODE%%",
			"%%CITY%%",
			"%%COUNTRY%%",
			"%%DEFECT%%",
			"%%SP_CONTACT%%",
			"%%SP_TEL%%",
			"%%ORDER_NR%%",
			"%%EQUI_NR%%",
			"%%EQUI_DESC%%",
			"%%COUNTER%%"
		};		
		
		TableHandle overviewTable = TableHandle.open("ConfirmationOverview");
		overviewTable.activate();
		TableHandle ticketTable = TableHandle.open("Ticket" + owner.getKey());
		ticketTable.activate();
		// Without an overview row for the key, the order number and equipment description stay
		// empty.
		int overviewRow = overviewTable.findRow("__key__", 0, owner.getKey(), true);
		if (overviewRow >= 0) {
			overviewTable.setRow(overviewRow);
		}
		// An empty row is appended to an empty ticket table so that row 0 can be read.
		if (ticketTable.getRowCount() == 0) {
			ticketTable.appendRow();
		}
		ticketTable.setRow(0);
				
		// The timestamp is the time of printing, not of the confirmation.
		String[] values = {
			mcUtilLocale.getDayTransfer2Locale(mcUtilLocale.getCurrentDay()) + " " + 
				mcUtilLocale.getTimeTransfer2Locale(mcUtilLocale.getCurrentTime()),
			config.getCurrentField("CodAdrName1"),
			config.getCurrentField("CodAdrName2"),
			config.getCurrentField("CodAdrStreet"),
			config.getCurrentField("CodAdrPostcode"),
			config.getCurrentField("CodAdrCity"),
			SyncMessageHandler.getDescriptionPart(config.getCurrentField("CodAdrCountry")),
			ticketTable.getCurrentField("TidNocText"),
			config.getCurrentField("CodAdrName2"),
			config.getCurrentField("CodAdrPhone"),
			(overviewRow >= 0 ? overviewTable.getCurrentField("CooTicketNo") : ""),
			config.getCurrentField("CooEquiNo"),
			(overviewRow >= 0 ? overviewTable.getCurrentField("CooEquiDesc") : ""),
			config.getCurrentField("CodMaiServHourCounter")
		};
		// All header values are HTML-escaped before insertion.
		for (int i = 0; i < values.length; i++) {
			values[i] = escapeHtml(values[i]);
		}
		return TicketTemplate.replaceTags(result.toString(), tags, values);
	}

	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the comment is to be merged with
	 * @return The result StringBuffer with filled-in comment.
	 */
	private StringBuffer fillComment(StringBuffer result) {
		TableHandle comments = TableHandle.openKeyed("Confirmation", owner.getKey());
		comments.activate();
		comments.setRow(0);
		
		String[] tags = {
			"%%COMMENT%%"
		};

		String[] values = {
			escapeHtml(config.getCurrentField("CodComExtText"))
		};
		result = TicketTemplate.replaceTags(result.toString(), tags, values);
		// The comment text stores line breaks as the two characters backslash and n, which
		// escapeHtml leaves alone; the loop runs until none remain, so each one becomes <br>.
		while (result.indexOf("\\n") > 0) {
			result = TicketTemplate.replaceTags(result.toString(), new String[] {"\\n"}, new String[] {"<br>"});
		}
		return result; 
	}

	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the technician data is to be merged with
	 * @return The result StringBuffer with filled-in technician data.
	 */
	private StringBuffer fillTechnician(StringBuffer result) {
		String[] tags = {
			"%%TEC_NAME1%%",
			"%%TEC_FIRST%%",
			"%%TEC_LAST%%",
			"%%TEC_STREET%%",
			"%%TEC_POSTCODE%%",
			"%%TEC_CITY%%",
			"%%TEC_TEL%%",
			"%%TEC_FAX%%",
			"%%SIGNER_NAME%%"
		};
		
		TableHandle personalTable = TableHandle.open("Personal");
		personalTable.activate();
		// The technician data is always taken from row 0 of the Personal table.
		if (personalTable.getRowCount() == 0) {
			personalTable.appendRow();
		}
		
		String[] values = {
			personalTable.getField(0, "PerName1"),
			personalTable.getField(0, "PerPrename"),
			personalTable.getField(0, "PerName"),
			personalTable.getField(0, "PerStreet"),
			personalTable.getField(0, "PerPlz"),
			personalTable.getField(0, "PerCity"),
			personalTable.getField(0, "PerTel"),
			personalTable.getField(0, "PerFax"),
			config.getCurrentField("SerAddSigner")
		};
		for (int i = 0; i < values.length; i++) {
			values[i] = escapeHtml(values[i]);
		}
		return TicketTemplate.replaceTags(result.toString(), tags, values);
	}

	/**
	 * Encodes the given plain text for insertion into the HTML report.
	 * @param text The plain text, may be null.
	 * @return The HTML encoded text, or null if the given text is null.
	 */
	private static String escapeHtml(String text) {
		// null passes through unchanged and every other character is copied as is. Example: a<b &
		// "c" becomes a&lt;b &amp; &quot;c&quot;.
		if (text == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&#39;"); break;
				default: buffer.append(c);
			}
		}
		return buffer.toString();
	}
	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the time data is to be merged with
	 * @return The result StringBuffer with filled-in time data.
	 */
	private StringBuffer fillTimes(StringBuffer result) {

		TableHandle timeTable = TableHandle.openKeyed("ConfirmationTime", owner.getKey());
		timeTable.activate();

		CodeLookup codeLookup = CodeLookup.getInstance();
		StringBuffer timeSpanBuffer = new StringBuffer();
		StringBuffer timePosition = new StringBuffer();
		for (int i = 0; i < timeTable.getRowCount(); i++) {
			timeTable.setRow(i);
			timePosition.append("<tr valign=\"top\">");
			timePosition.append("<td>");
			// Each time row becomes one table row with day, from, to, duration, activity and
			// technician columns.
			timePosition.append(escapeHtml(mcUtilLocale.getDayTransfer2Locale(timeTable.getCurrentField("CodTimDay"))));
			timePosition.append("</td>");

			String day = timeTable.getCurrentField("CodTimDay");

			String tmpTime = timeTable.getCurrentField("CodTimFrom");
			// Day and time are joined into one transfer timestamp; an unparsable value leaves the
			// Date null and skips the duration.
			Date fromTime = mcUtilLocale.getTimestampTransfer2Date(day + tmpTime);
			String fromLocale = mcUtilLocale.getTimeTransfer2Locale(tmpTime);

			tmpTime = timeTable.getCurrentField("CodTimTo");
			Date toTime = mcUtilLocale.getTimestampTransfer2Date(day + tmpTime);
			tmpTime = mcUtilLocale.getTimeTransfer2Locale(tmpTime);

			// A To value whose locale text ends in "000000" is moved one day forward (86400000 ms
			// = 24 h).
			if (toTime != null && tmpTime.endsWith("000000")) {
				toTime.setTime(toTime.getTime() + ProtocolConstants.MillisPerDay);
			}
			// A span past midnight ends on the next day. Example: 22:00 to 02:00 becomes 4 h
			// instead of -20 h.
			if (fromTime != null && toTime != null && toTime.before(fromTime)) {
				toTime.setTime(toTime.getTime() + ProtocolConstants.MillisPerDay);
			}
			
			timePosition.append("<td>");
			timePosition.append(escapeHtml(fromLocale));
			timePosition.append("</td>");
			timePosition.append("<td>");
			timePosition.append(escapeHtml(tmpTime));

			timePosition.append("</td>");
			timePosition.append("<td>");
			timeSpanBuffer.setLength(0);
			if (fromTime != null && toTime != null) {
				// minTime and maxTime are fields, so they widen over all rows and over repeated
				// prints of this form.
				if (fromTime.before(minTime)) {
					minTime = fromTime;
				}
				if (toTime.after(maxTime)) {
					maxTime = toTime;
				}
				long tmpMov = toTime.getTime() - fromTime.getTime();
				// Minutes are taken modulo 60, hours are not capped. Example: 9000000 ms = 150 min
				// gives "02:30"; spans of 100 h or more give three hour digits.
				tmpMov = (tmpMov / ProtocolConstants.MillisPerMinute) % 60;
				long tmpHour = (toTime.getTime() - fromTime.getTime()) / ProtocolConstants.MillisPerHour;
				String tmpMoveTime = tmpHour < 10 ? "0" + tmpHour : String.valueOf(tmpHour);
				tmpMoveTime += ":" + (tmpMov < 10 ? "0" + tmpMov : String.valueOf(tmpMov));
				timeSpanBuffer.append(tmpMoveTime).append("\n");
			}
			timePosition.append(timeSpanBuffer.toString());
			timePosition.append("</td>");
			timePosition.append("<td>");
			// Codes are upper-cased before the lookup, and the description is added only when the
			// code is found.
			if (codeLookup.lookupCode("ActWork1", timeTable.getCurrentField("CodTimCode").toUpperCase()) > -1) {
				timePosition.append(escapeHtml(codeLookup.getDescription()));
			}
			timePosition.append("</td>");
			timePosition.append("<td>");
			timePosition.append(escapeHtml(timeTable.getCurrentField("CodTimTechnicians")));
			// The raw technician code is always shown; its description follows only when the
			// lookup succeeds.
			if (codeLookup.lookupCode("Technicians1", timeTable.getCurrentField("CodTimTechnicians").toUpperCase()) > -1) {
				timePosition.append(" - " + escapeHtml(codeLookup.getDescription()));
			}
			timePosition.append("</td>");
			timePosition.append("</tr>");
		}		
		String[] tags = {
			"%%TIME_POS%%"
		};

		String[] values = {
			timePosition.toString()
		};
		result = TicketTemplate.replaceTags(result.toString(), tags, values);
		timeTable.close();
		return result;
	}

	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the cost data is to be merged with
	 * @return The result StringBuffer with filled-in cost data.
	 */
	private StringBuffer fillCosts(StringBuffer result) {
		TableHandle costTable = TableHandle.openKeyed("ConfirmationCost", owner.getKey());
		costTable.activate();

		CodeLookup codeLookup = CodeLookup.getInstance();
		StringBuffer position = new StringBuffer();
		for (int i = 0; i < costTable.getRowCount(); i++) {
			costTable.setRow(i);
			position.append("<tr valign=\"top\">");
			position.append("<td>");
			position.append(escapeHtml(costTable.getCurrentField("CodCosQuan")));
			position.append("</td>");
			position.append("<td>");
			position.append(escapeHtml(costTable.getCurrentField("CodCosUnit")));
			position.append("</td>");
			position.append("<td>");
			// The looked-up cost description and the free text description are appended with no
			// separator between them.
			if (codeLookup.lookupCode("ActCost1", costTable.getCurrentField("CodCosCode").toUpperCase()) > -1) {
				position.append(escapeHtml(codeLookup.getDescription()));
			}
			position.append(escapeHtml(costTable.getCurrentField("CodCosDesc")));
			position.append("</td>");
			position.append("<td>");
			position.append(escapeHtml(costTable.getCurrentField("CodCosText")));
			position.append("</td>");
			position.append("</tr>");
		}		
		costTable.close();
		String[] tags = {
			"%%COST_POS%%"
		};

		String[] values = {
			position.toString()
		};
		return TicketTemplate.replaceTags(result.toString(), tags, values);
	}

	/**
	 * Yields the report version of the given StringBuffer, filled in with the current
	 * data.
	 * @param result The given StringBuffer template the material data is to be merged with
	 * @return The result StringBuffer with filled-in material data.
	 */
	private StringBuffer fillMaterials(StringBuffer result) {

		TableHandle materialTable = TableHandle.openKeyed("ConfirmationMaterial", owner.getKey());
		materialTable.activate();

		StringBuffer position = new StringBuffer();
		for (int i = 0; i < materialTable.getRowCount(); i++) {
			materialTable.setRow(i);
			// Only materials marked as used appear in the report.
			if (materialTable.getCurrentField("CodMatUsedFlag").length() > 0) {
				position.append("<tr valign=\"top\">");
				position.append("<td>");
				position.append(escapeHtml(materialTable.getCurrentField("CodMatQuan")));
				position.append("</td>");
				position.append("<td>");
				position.append(escapeHtml(materialTable.getCurrentField("CodMatUnit")));
				position.append("</td>");
				position.append("<td>");
				position.append(escapeHtml(materialTable.getCurrentField("CodMatMatNo")));
				position.append(" - ");
				position.append(escapeHtml(materialTable.getCurrentField("CodMatDesc")));
				position.append("</td>");
				position.append("</tr>");
			}
		}		
		materialTable.close();
		
		String[] tags = {
			"%%MAT_POS%%"
		};

		String[] values = {
			position.toString()
		};
		return TicketTemplate.replaceTags(result.toString(), tags, values);
	}

	/**
	 * Progress callback. Delegates to the parent dialog if any; otherwise clears the
	 * signature when the confirmation has been accepted and updates the commands.
	 */
	@Override
	public void onProgress(
		int aPercent) {
		// When embedded, the dialog handles the progress itself, and only the commands are
		// refreshed here.
		if (parent != null) {
			((ServiceReportDialog) parent).onProgress(aPercent);
			platform.setOptions(getCommandNames());
			return;
		}
		if (acceptPage != null) {
			if (acceptPage.acceptedBox != null) {
				// Once accepted, the stored signature is cleared and the table is written and
				// reactivated before the commands are refreshed.
				if (acceptPage.acceptedBox.getStringValue().length() > 0) {
					config.setCurrentField("SerSigSignature", "");
					config.write();
					config.activate();
					platform.setOptions(getCommandNames());
				}
			}
		}
	}
}
