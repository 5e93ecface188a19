package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.gui.SplitPanel;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;

import de.fendelix.jkh.ticket.jkhTicketModule;

/**
 * Split panel with the confirmation overview list and the confirmation detail form.
 */
public class ConfirmationPanel extends SplitPanel implements ProgressListener, UiCallbacks {

    TablePanel listTab;
    ConfirmationDetailForm detailTab;

    /**
     * Calls the super() method with special parameters for this panel.
     * Creates one list panel and one DetailForm and adds it to the Panel.
     */
    public ConfirmationPanel(FieldDescriptor descriptor) {
        // A usedMaterialNo of length 0 clears the descriptor value before the list and the detail
        // form are built from it.
        super(descriptor, null, -55, -45);
        jkhTicketModule jkhTicketModule = (jkhTicketModule) descriptor;
        if (jkhTicketModule.usedMaterialNo.length() == 0) {
            descriptor.setValue(null);
        }
        listTab = new ConfirmationOverviewList(descriptor, this);
        detailTab = new ConfirmationDetailForm(descriptor, this,null);
        addPanel(listTab,  2, 1);
        addPanel(detailTab,  2, 1);

        //select the list row of the current key
        // A row is preselected only when both usedMaterialNo and the key are non-empty.
        if ((jkhTicketModule.usedMaterialNo.length() > 0) && (descriptor.getKey().length() > 0)) {

            int row = listTab.getTable().findRow2("__key__", 0, descriptor.getKey(), true);
            if (row > -1) {
                listTab.getTable().clearCheckMarks();
                listTab.getTable().setSelectedRow(row);
                // cellSelected here is this panel's own method and loads the detail form for the
                // found row.
                cellSelected(row, 0);
            }
        }
        
    }
    
  /**
   * Delegates the refresh to the list and the other known commands to the detail form.
   * Validates the confirmation before sending and on CmdConfirmationCheck.
   */
  @Override
  public int handleCommand(String cmdName) {
      // Commands not listed here return -2.
      if (cmdName == "CmdRfr") {
          return listTab.handleCommand(cmdName);
      } else  if (cmdName == "CmdNew" || cmdName == "CmdSnd" || cmdName == "CmdSav" || 
                  cmdName == "CmdSpareParts" || cmdName == "CmdSummary" || 
                  cmdName == "CmdTechStock"|| cmdName == "CmdOpn") {
          
          if(cmdName == "CmdSnd") {
              // validate receives true when the direct invoice flag is set. A failed check stops
              // CmdSnd with 0 before the detail form sees it.
              if(!detailTab.validate(detailTab.mailPanel.directInvoiceFlag.getStringValue().length()>0))
                  return 0;
          }
          return detailTab.handleCommand(cmdName);
      }else if(cmdName == "CmdConfirmationCheck"){
          boolean validationOkay = false;
          // Only success shows a message here. The command returns 0 in both cases.
          if(detailTab.validate(detailTab.mailPanel.directInvoiceFlag.getStringValue().length()>0)) {
             validationOkay = true;
             
          }else{
              validationOkay = false;
          }
          
          if(validationOkay){
               platform.showMessage(resources.getString("MsgConfirmationOkay"), 0);
          }
          return 0;
      } else {
        return -2;
      }
  }

    /**
     * Runs a RedrawGridThread task for this panel.
     */
    @Override
    public void refresh2() {
        platform.runOnUi(new RedrawGridThread(this), true);
    }

    /**
     * Creates an array of command names from the commands of the list and the detail form,
     * separated by a separator, and stores it in commandNames.
     * @return String[]
     */
    @Override
    public String[] getCommandNames() {
        String[] menuListCommands = listTab.getCommandNames();
        String[] menuDetailCommands = detailTab.getCommandNames();

        // One extra slot holds the separator. With 3 list and 4 detail commands the array has 8
        // entries and CmdSep sits at index 3.
        commandNames = new String[menuListCommands.length + menuDetailCommands.length + 1];

        int cIndex = 0;
        for (int i = 0; i < menuListCommands.length; i++) {
            commandNames[cIndex++] = menuListCommands[i];
        }

        commandNames[cIndex++] = "CmdSep";

        for (int i = 0; i < menuDetailCommands.length; i++) {
            commandNames[cIndex++] = menuDetailCommands[i];
        }

        return commandNames;
    }

    @Override
    public void onHide() {
    }

    /**
     * Returns the tab title.
     * @return String
     * @see ch.soltarex.gui.BasePanel#getTitle()
     */
    @Override
    public String getTitle() {
        return resources.getString("MenuConfirmationList");
    }

    @Override
    public boolean cellChanged(String cmd, int code, int mod, String oldtext, String newtext) {
        return true;
    }

    /**
     * Loads the detail data related to the selected row of the list view
     * and updates the commands.
     */
    @Override
    public void cellSelected(int row, int col) {
        String detailKey;
        TableControl table = listTab.getTable();
    
        
        // row is the selected list row. A negative row skips loading, but the commands are
        // still refreshed.
        if (row > -1) {
            detailKey = table.getCellByKey("__key__", row);
            if ((detailKey != null) && (detailKey.length() > 0)) {
                // Order matters: release the old detail, set the new key on the owner, load,
                // show the list again, then refresh. An empty or null key leaves the current detail
                // untouched.
                detailTab.releaseAll();
               
                owner.setValue(detailKey);
                detailTab.loadAll();
                listTab.afterShow();
                detailTab.refreshAll();
            }
        }
       
        platform.setOptions(getCommandNames());
    }

    /**
     * Not implemented.
     */
    @Override
    public boolean matchCommand(String method, int total, int height) {
        return false;
    }

    @Override
    public int confirmDeleteAll() {
        return 0;
    }

    @Override
    public int confirmDeleteRow(int row) {
        return 0;
    }

    @Override
    public int confirmDeleteRows(int[] rows) {
        return 0;
    }

    @Override
    public String lookupLabel(String table, String key) {
        return null;
    }

    /**
     *  Checks if overview is editable according CooServRep and __stat__
     */
    private boolean isEditableOverview(String service) {
        boolean result = true;
        if ((service == null) || service.length() == 0) {
            result = false;
        } else {

            TableHandle overview = TableHandle.open("ConfirmationOverview");
            int overviewRow = overview.findRow("__key__", 0, service, true);
            if (overviewRow < 0) {
                result = false;
            } else {
                overview.setRow(overviewRow);
                if (overview.getCurrentField("CooServRep").length() > 0) {
                    result = false;
                } else if (overview.getCurrentField("__stat__").equals("3") || overview.getCurrentField("__stat__").equals("2")) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public void onProgress(int step) {

        // Every progress callback starts a new refresh task, whatever the step value.
        platform.runOnUi(new RefreshOverviewThread(this), true);

    }

    @Override
    public void updateLayout(int p1, boolean p2, int p3, boolean p4) {
        // Always throws; callers must not rely on this method.
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
