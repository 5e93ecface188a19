package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;

import java.util.Date;

/**
 * Tab listing the working times of the confirmation for the owner key. validateInput checks the
 * rows grouped by technician.
 */
public class ConfirmationTimeTab extends TablePanel implements ProgressListener {

    private ColumnSpec[] columns = {
            new ColumnSpec("CodTimDay", 91, 70, true),
            new ColumnSpec("CodTimFrom", 92, 55, true, "1"),
            new ColumnSpec("CodTimTo", 92, 55, true, "1"),
            new ColumnSpec("CodTimCode", 103, 80, true, "ActWork1"),
            new ColumnSpec("CodTimOrder", 0, 80, true), 
            new ColumnSpec("CodTimTechnicians", 103, 100, true, "Technicians1"), 
    };    
    
  private UiCallbacks listener;
  private static final String tabName = "jkhTicketTabListConfirmationTime";
  private static final String beforeShowEvent = "BeforeShow";
  private static final String beforeRemoveEvent = "BeforeRemove";

  public ConfirmationTimeTab(FieldDescriptor descriptor, BasePanel owner, String name) {
    super(descriptor, owner, false, false);
    loadData("ConfirmationTime", resources, columns);
    getTable().setHeaderSortEnabled(true);
    setMoveable(true);
        commands = new String[]{
            "CmdTad", "CmdTde", "CmdTur", "CmdTus"};
        setCommands(commands);
        setContextMenus(commands, commands);
 
  }

  /**
   * Returns the tab title.
   * @see ch.soltarex.gui.BasePanel#getTitle()
   */
  @Override
  public String getTitle() {
    // A null or empty owner key gives the plain title. Otherwise the key is appended in brackets.
    if (owner.getKey() == null || owner.getKey().length() < 1){
      return resources.getString("CodTimTitle");
    }else{
      return resources.getString("CodTimTitle") + " [" + owner.getKey() + "]";
    } 
  } 
  
  @Override
  public void afterShow() {
    title = resources.getString("CodTimTitle");
    
    // Only an editable tab offers add (CmdTad) and delete (CmdTde). After afterShow both modes also
    // carry CmdTdt, which the constructor's list lacks.
    if (isEditable()) {
            commands = new String[]{
                "CmdTad", "CmdTde", "CmdTur", "CmdTus", "CmdTdt"};
        } else {
            commands = new String[]{
                "CmdTur", "CmdTus", "CmdTdt"};
        }
        setCommands(commands);
        setContextMenus(commands, commands);
  }  
  
  /**
   * Before showing the tab attaches the ConfirmationTime table according to owner key.
   * @see ch.soltarex.gui.BasePanel#beforeShow()
   */
  @Override
  public void beforeShow() {
    // Without an owner key no table is attached, and config keeps its current value.
    if (owner.getKey() != null) {
      if (trace.isError()){
        trace.writeErrorTrace(tabName, beforeShowEvent, "attach list:ConfirmationTime" + owner.getKey());
      }
      config = TableHandle.openKeyed("ConfirmationTime", owner.getKey()); 
      config.attachView(this);
      config.activate();
    }
  }

  /**
   * Before leaving the tab writes entered values and detaches the table from the owner key.
   * @see ch.soltarex.gui.BasePanel#beforeHide()
   */
  @Override
  public void beforeHide() {
    if (config != null) {
      if (trace.isError()){
        trace.writeErrorTrace(tabName, beforeRemoveEvent, "detach list:ConfirmationTime");
      }
      // Steps run in the order commitPendingEdit, write, release. Setting config to null turns a
      // second beforeHide into a no-op.
      getTable().commitPendingEdit();
      config.write();
      config.release();
      config = null;
    }
  }

  /**
   * Selects the last row after the command. A line added with CmdTad takes
   * the day of the previous line, or the current day if it is the only line.
   * @see ch.soltarex.gui.TablePanel#handleCommand(java.lang.String)
   */
  @Override
  public int handleCommand(String cmd) {
    // The superclass runs first, so a row added by CmdTad already exists when the last row is
    // selected and filled.
    int result = super.handleCommand(cmd);
    getTable().setSelectedRow(getTable().getRowCount() - 1);
    if (cmd == "CmdTad"){
        // The new line is the last row (rc-1) and its predecessor is rc-2. With 3 rows, row 2
        // copies the day of row 1. A single row gets the current day.
        int rc = getTable().getRowCount();
        if (rc > 1){
            getTable().setCellByKey("CodTimDay",getTable().getCellByKey("CodTimDay", rc-2),rc-1);
        }else{
            getTable().setCellByKey("CodTimDay",mcUtilLocale.getCurrentDay(),rc-1);
        }
    }
    return result;
  }
  
    public boolean validateInput() {
        //Duration in Milliseconds for 30 minutes
        int halfHour = 1000 * 60 * 30;

        // A non-editable tab always passes. Only an editable one must have at least one row.
        if (!editable) {
            return true;
        }

        if (getTable().getRowCount() == 0){
            platform.showMessage(resources.getString("MsgNoTime"), 2);
            return false;
        }
      
       
       Date current = mcUtilLocale.getCurrentDate();
       // Times up to 30 minutes after now are still accepted as not in the future.
       current.setTime(current.getTime()+halfHour);
       Date timestampStart = null; 
       Date timestampEnd = null; 
       int lastRow = 0;
       Date lastTimestampEnd = null;
       String lastTechnician = null;
       getTable().setSort("CodTimDay", true, "CodTimFrom", true);
   
          
       
        //begin: cycle via all rows
        for (int i = 0; i < getTable().getRowCount(); i++) {
            
            // A new technician value starts a group. The inner loop then checks every row of that
            // technician across the whole table. If the same technician appears again after a
            // different one, its rows are checked again.
            if (!getTable().getCellByKey("CodTimTechnicians", i).equals(lastTechnician)) {
                // Reset so overlaps are only compared within one technician.
                lastTimestampEnd = null;
                lastRow = 0;
                lastTechnician = getTable().getCellByKey("CodTimTechnicians", i);
                 
                for (int j = 0; j < getTable().getRowCount(); j++) {
                    
                    if (getTable().getCellByKey("CodTimTechnicians", j).equals(lastTechnician)) {
                     
                //begin: check order number
                if ((getTable().getCellByKey("CodTimOrder", j).length() > 12)) {
                    platform.showMessage(resources.getString("MsgValueTooLong") + " "
                            + resources.getString("CodTimOrder") + " "
                            + resources.getString("MsgRow") + Integer.toString(j + 1) + " "
                            + "(" + resources.getString("MsgMax") + " 12)",
                            2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimOrder"));
                    return false;
                }
                //end: check order number
                
                //begin: check action code
                if ((getTable().getCellByKey("CodTimCode", j).length() < 1)) {
                    platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodTimCode") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimCode"));
                    return false;
                }
                //end: check action code
                
                //begin: check service technician
                if ((getTable().getCellByKey("CodTimTechnicians", j).length() < 1)) {
                    platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodTimTechnicians") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimTechnicians"));
                    return false;
                }
                //end: check service technician                

                //begin: check from.length
                if (getTable().getCellByKey("CodTimFrom", j).length() < 1) {
                    platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodTimFrom") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimFrom"));
                    return false;
                }
                //end: check from.length
                
                //begin: check to.length
                if (getTable().getCellByKey("CodTimTo", j).length() < 1) {
                    platform.showMessage(resources.getString("MsgEnterValueForField") + " " + resources.getString("CodTimTo") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimTo"));
                    return false;
                }
                //end: check to.length 
                
                timestampStart = mcUtilLocale.getTimestampTransfer2Date(getTable().getCellByKey("CodTimDay", j) + getTable().getCellByKey("CodTimFrom", j));
                // An end of "000000" is read as "240000", the end of the same day. For example,
                // 220000 to 000000 then ends after its start rather than before it. Start and end
                // both use the row's day concatenated with the time.
                timestampEnd = mcUtilLocale.getTimestampTransfer2Date(getTable().getCellByKey("CodTimDay", j) + ((getTable().getCellByKey("CodTimTo", j).equals("000000"))?("240000"):(getTable().getCellByKey("CodTimTo", j))));
                
                
                //begin: check if end before start
                if (timestampEnd.before(timestampStart)) {
                    platform.showMessage(resources.getString("MsgEndBeforeStart") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimTo"));
                    return false;
                }
                //end: check if end before start
                
                //begin: check if end is equal start
                if (timestampEnd.equals(timestampStart)) {
                    platform.showMessage(resources.getString("MsgEndEqualStart") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimTo"));
                    return false;
                }
                //end: check if end is equal start
                
                //begin: check if start is in future
                if (timestampStart.after(current)) {
                    platform.showMessage(resources.getString("MsgDateInFuture") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimTo"));
                    return false;
                }
                //end: check if start is in future
                
                //begin: check if end is in future
                if (timestampEnd.after(current)) {
                    platform.showMessage(resources.getString("MsgDateInFuture") + " " + resources.getString("MsgRow") + Integer.toString(j + 1), 2);
                    getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimFrom"));
                    return false;
                }
                //end: check if end is in future
                
                //begin: check if overlapping time value exist
                if (lastTimestampEnd != null) {
                    // Each row is compared only with the previous row of the same technician in
                    // table order, so only adjacent entries in that order are caught. An end equal
                    // to the next start is allowed. The message names both rows 1-based, e.g.
                    // "3+2".
                    if (lastTimestampEnd.after(timestampStart)) {
                        platform.showMessage(resources.getString("MsgTimeOverlap") + " " + resources.getString("MsgRow") + Integer.toString(j + 1) + "+" + Integer.toString(lastRow + 1), 2);
                        getTable().setSelectedCell(j, getTable().getColumnIndex("CodTimFrom"));
                        return false;
                    }
                }
                lastTimestampEnd=timestampEnd;
                lastRow = j;
                
                } //end: compare technician
            }//end: cycle
          
          }//end: check if still same technician
      
        }//end: cycle via all rows
      
        return true;
  }
  
  /**
   * Just forwards the cellSelected() event. No further action required.
   */     
    @Override
    public void cellSelected(int row, int col) {
        // cellSelected is forwarded only while a listener is set; otherwise it does nothing.
        if (listener != null) {
            listener.cellSelected(row, col);
        }
    }

    @Override
    public void onProgress(int status) {
    }  
        
}
