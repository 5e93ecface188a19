/*
 * Builds a read-only summary of one confirmation by reading several tables keyed by the owner's
 * key and adding display items one after another. The constructor calls init once. init shows the
 * ticket number, equipment and description, then sections for time, cost and material rows, then
 * an extended text. Each section gets its headers only when its table has rows. Time rows become
 * hh:mm durations after ends at midnight or before the start are moved to the next day, and every
 * table opened in init is closed before it returns.
 */
package de.fendelix.jkh.ticket.confirmation2;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FieldItem;
import ch.soltarex.gui.LabeledControl;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.MultiLineTextField;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextFieldWrapper;
import ch.soltarex.util.mcUtilLocale;
import de.fendelix.jkh.system.CodeLookup;

import java.util.Date;

public class ServiceSummaryDialog extends RecordPanel
{
    // Earliest start and latest end over all time entries
    private Date earliestStart= mcUtilLocale.getTimestampTransfer2Date("99991231000000");
    /**
     * Both bounds start at extreme transfer timestamps, so the first parsed time entry replaces
     * them through the before and after tests in init.
     */
    private Date latestEnd=     mcUtilLocale.getTimestampTransfer2Date("00000000000000");

    public ServiceSummaryDialog(FieldDescriptor fieldDescriptor, BasePanel owner)
    {
        super(fieldDescriptor, owner, 1, 10);
        title= resources.getString("SerSumTitle");

        // init creates every item before setEditable(false) runs, so the call covers a panel that
        // is already fully built.
        init();

        setEditable(false);
    }

	//________________________________________________________________________
    private void init()
    {
        // One buffer is shared by the duration, cost and material lines, and each use starts with
        // setLength(0) so no earlier text leaks in.
        StringBuffer buf= new StringBuffer();

        CodeLookup lookup= CodeLookup.getInstance();

        // The first row of the confirmation rows supplies equipment and description and later the
        // extended text, so this handle stays open until the end of init.
        TableHandle confirmationRows= TableHandle.openKeyed("Confirmation", owner.getKey());
        confirmationRows.activate();
        // The overview table is opened without a key filter, so the owner's row has to be searched
        // for below.
        TableHandle confirmationOverviewRows= TableHandle.open("ConfirmationOverview");
        confirmationOverviewRows.activate();
        new TextFieldWrapper(this, resources, "", 9, 0);
        // The ticket number item is added only when an overview row with the owner's key is found,
        // and its value then comes from that table's current row.
        if(confirmationOverviewRows.findRow("__key__", 0, owner.getKey(), true) >= 0)
        {
            MemoItem ticketNo= new MemoItem(this, resources, "CooTicketNo", 9);
            ticketNo.setStringValue(confirmationOverviewRows.getCurrentField("CooTicketNo"));
        }
        // With no confirmation rows, no equipment or description items are added.
        if(confirmationRows.getRowCount() > 0)
        {
            confirmationRows.setRow(0);
            MemoItem equipment= new MemoItem(this, resources, "CooEquiNo", 9);
            equipment.setStringValue(confirmationRows.getCurrentField("CooEquiNo"));
            MemoItem overviewDescription= new MemoItem(this, resources, "CooDesc", 9);
            overviewDescription.setStringValue(confirmationRows.getCurrentField("CooDesc"));
        }

        // Time entries
        TableHandle confirmationTimeRows= TableHandle.openKeyed("ConfirmationTime", owner.getKey());
        confirmationTimeRows.activate();
        // Column headers for the time section are added only when time rows exist, and the cost
        // and material sections follow the same pattern.
        if(confirmationTimeRows.getRowCount() > 0)
        {
            new TextFieldWrapper(this, resources, "CodTimTitle", 9, 0);
            new TextFieldWrapper(this, resources, "CodTimDay", 2, 0);
            new TextFieldWrapper(this, resources, "CodTimCode", 4, 0);
            new TextFieldWrapper(this, resources, "CodTimTxtDuration", 1, 0);
        }
        for(int i= 0; i < confirmationTimeRows.getRowCount(); i++)
        {
            confirmationTimeRows.setRow(i);

            String day= confirmationTimeRows.getCurrentField("CodTimDay");
            FieldItem timeEntry= new FieldItem(this, 91, resources, null, 2);
            timeEntry.setStringValue(day);
            timeEntry.setEditable(false);

            MemoItem activityDesc= new MemoItem(this, resources, null, 5);
            // The code is uppercased before the ActWork1 lookup, and a result of -1 sets the
            // activity cell to an empty string, so each row still gets its cell.
            if(lookup.lookupCode("ActWork1", confirmationTimeRows.getCurrentField("CodTimCode").toUpperCase()) > -1)
            {
                activityDesc.setStringValue(lookup.getDescription());
            }
            else
            {
                activityDesc.setStringValue("");
            }
            activityDesc.setEditable(false);

            // startTime holds the CodTimFrom value.
            String startTime= confirmationTimeRows.getCurrentField("CodTimFrom");
            String endTime= confirmationTimeRows.getCurrentField("CodTimTo");
            // Day and time strings are joined into one transfer timestamp. A null result skips
            // both adjustments and the duration cell, so that row shows no duration.
            Date startTs= mcUtilLocale.getTimestampTransfer2Date(day + startTime);
            Date endTs= mcUtilLocale.getTimestampTransfer2Date(day + endTime);
            // An end time ending in six zeros counts as midnight at the end of the day, so one day
            // is added. For example, start 220000 and end 000000 give a 2-hour span, shown as
            // 02:00.
            if(endTs != null && endTime.endsWith("000000"))
            {
                endTs.setTime(endTs.getTime() + ProtocolConstants.MillisPerDay);
            }
            // An end that is still earlier than the start is taken to cross midnight: start 220000
            // and end 060000 become an 8-hour span, shown as 08:00.
            if(startTs != null && endTs != null && endTs.before(startTs))
            {
                endTs.setTime(endTs.getTime() + ProtocolConstants.MillisPerDay);
            }
            if(startTs != null && endTs != null)
            {
                if(startTs.before(earliestStart)) earliestStart= startTs;
                if(endTs.after(latestEnd)) latestEnd= endTs;

                // spanMillis is the span in milliseconds. For example, 12300000 ms gives hours 3 and
                // minutes 25, shown as "03:25". Hours are not capped at 24, so a 36-hour span shows
                // "36:00".
                long spanMillis= (endTs.getTime() - startTs.getTime());
                long minutes= spanMillis / ProtocolConstants.MillisPerMinute % 60;
                long hours= spanMillis / ProtocolConstants.MillisPerHour;

                buf.setLength(0);
                // Hours and minutes are padded to two digits, and hours of 100 or more are printed
                // in full.
                buf.append(hours < 10 ? "0" + hours : String.valueOf(hours));
                buf.append(":");
                buf.append(minutes < 10 ? "0" + minutes : String.valueOf(minutes));

                MemoItem timeDesc= new MemoItem(this, resources, null, 3);
                timeDesc.setStringValue(buf.toString());
                timeDesc.setEditable(false);
            }
        }
        confirmationTimeRows.close();

        // Cost entries
        TableHandle confirmationCostRows= TableHandle.openKeyed("ConfirmationCost", owner.getKey());
        confirmationCostRows.activate();
        if(confirmationCostRows.getRowCount() > 0)
        {
            new TextFieldWrapper(this, resources, "CodCosTitle", 9, 0);
            new TextFieldWrapper(this, resources, "CodCosDay", 2, 0);
            new TextFieldWrapper(this, resources, "CodCosDesc", 4, 0);
            new TextFieldWrapper(this, resources, "CodCosText", 1, 0);
        }
        for(int i= 0; i < confirmationCostRows.getRowCount(); i++)
        {
            confirmationCostRows.setRow(i);

            FieldItem day= new FieldItem(this, 91, resources, null, 2);
            day.setStringValue(confirmationCostRows.getCurrentField("CodCosDay"));
            day.setEditable(false);

            buf.setLength(0);
            // The cost line is the quantity, the unit and a dash, then the ActCost1 description
            // when the code is found. For example, quantity 2 and unit h give "2 h - " followed by
            // the description. Unlike time codes, the cost code is looked up without uppercasing.
            buf.append(confirmationCostRows.getCurrentField("CodCosQuan") + " ");
            buf.append(confirmationCostRows.getCurrentField("CodCosUnit") + " " + "-" + " ");
            if(lookup.lookupCode("ActCost1", confirmationCostRows.getCurrentField("CodCosCode")) > -1)
            {
                buf.append(lookup.getDescription());
            }
            MemoItem costDesc= new MemoItem(this, resources, null, 5);
            costDesc.setStringValue(buf.toString());
            costDesc.setEditable(false);

            MemoItem costText= new MemoItem(this, resources, null, 3);
            costText.setStringValue(confirmationCostRows.getCurrentField("CodCosText"));
            costText.setEditable(false);
        }
        confirmationCostRows.close();

        // Material entries
        TableHandle confirmationMaterialRows= TableHandle.openKeyed("ConfirmationMaterial", owner.getKey());
        confirmationMaterialRows.activate();
        if(confirmationMaterialRows.getRowCount() > 0)
        {
            new TextFieldWrapper(this, resources, "CodMatTitle", 9, 0);
            new TextFieldWrapper(this, resources, "CodMatMatNo", 3, 0);
            new TextFieldWrapper(this, resources, "CodMatDesc", 4, 0);
        }
        for(int i= 0; i < confirmationMaterialRows.getRowCount(); i++)
        {
            confirmationMaterialRows.setRow(i);

            // Only rows with a non-empty CodMatUsedFlag get items, while the section headers above
            // depend on the row count alone.
            if(confirmationMaterialRows.getCurrentField("CodMatUsedFlag").length() > 0)
            {
                MemoItem matNo= new MemoItem(this, resources, null, 2);
                matNo.setStringValue(confirmationMaterialRows.getCurrentField("CodMatMatNo"));
                matNo.setEditable(false);

                buf.setLength(0);
                buf.append(confirmationMaterialRows.getCurrentField("CodMatQuan") + " ");
                buf.append(confirmationMaterialRows.getCurrentField("CodMatUnit") + " " + "-" + " ");
                buf.append(confirmationMaterialRows.getCurrentField("CodMatDesc"));
                // The material line follows the same pattern as the cost line: quantity, unit and
                // a dash, then the stored description.
                MemoItem matDesc= new MemoItem(this, resources, null, 8);
                matDesc.setStringValue(buf.toString());
                matDesc.setEditable(false);
            }
        }
        confirmationMaterialRows.close();

        // Extended text
        if(confirmationRows.getCurrentField("CodComExtText").length() > 0)
        {
            new TextFieldWrapper(this, resources, "CodComTitle", 9, 0);
            // The size argument is 4 on compact devices and 10 otherwise. The value comes from the
            // confirmation table's current row, which is row 0 when any row exists.
            MultiLineTextField extendedText= new MultiLineTextField(this
            	, resources, null, 3, platform.isCompactDevice() ? 4 : 10, 0);
            extendedText.setStringValue(confirmationRows.getCurrentField("CodComExtText"));
            extendedText.setEditable(false);
        }
        // The confirmation and overview tables are closed only here, after the extended text has
        // been read.
        confirmationRows.close();
        confirmationOverviewRows.close();
    }

	//________________________________________________________________________
    public void applyConfirmation(TableHandle confirmationHandle)
    {
        // The status text is set only on non-compact devices, and each call makes the panel
        // read-only again.
        if(!platform.isCompactDevice())
        {
            setStatusText(resources.getString("SerSumTitle"));
        }
        setEditable(false);
    }

	//________________________________________________________________________
    @Override
    public void handle(LabeledControl control)
    {
    }

	//________________________________________________________________________
    @Override
    public void beforeHide()
    {
    }
}
