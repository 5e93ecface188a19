package de.fendelix.jkh.ticket.input;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.SplitPanel;
import ch.soltarex.gui.TabPanel;

/**
 	Assembly panel holding a number of subpanels.
 **/
public class TicketDetail extends TabPanel {

  private MaintenanceDialog maintenanceData;
  private TicketPartyPanel partyPanel;
  private EquipmentAddressDialog equAddress;
  private EquipmentDialog equData;
  private NoticeCodesDialog noticeCodes;
  private TicketTextPanel textPanel;
  private TicketMaterialList materialList;
  private TicketDocumentList documentsList;
  private TicketHistoryList historyList;
  private BasePanel parentView;


  /**
   * Tabs are added in a fixed order, and the history tab ends up at index 8. getCommandNames and
   * handleCommand test for that index, so inserting, removing or reordering tabs here means
   * changing those checks too.
   */
  public TicketDetail(FieldDescriptor fieldDescr, BasePanel parent, String currentKey) {
    super(fieldDescr, parent);
    parentView = parent;

    // open a dialog for each assembly layer
    maintenanceData = new MaintenanceDialog(fieldDescr, this, "");
    addTab(maintenanceData, resources.getString("TidMaiTitle"));
    
    equAddress = new EquipmentAddressDialog(fieldDescr, this, "");
    addTab(equAddress, resources.getString("TidEqaTitle"));
    
    equData = new EquipmentDialog(fieldDescr, this, "");
    addTab(equData, resources.getString("TidEqdTitle"));
    
    noticeCodes = new NoticeCodesDialog(fieldDescr, this);
    addTab(noticeCodes, resources.getString("TidNocTitle"));

    textPanel = new TicketTextPanel(fieldDescr, this);
    addTab(textPanel, resources.getString("TidTxtTitle"));

    partyPanel = new TicketPartyPanel(fieldDescr, this, "");
    addTab(partyPanel, resources.getString("TidParTitle"));

    // Only the three list tabs receive the ticket key. The record dialogs get an empty key and are
    // filled later through the mirrors set up in beforeShow.
    materialList = new TicketMaterialList(fieldDescr, this, currentKey);
    addTab(materialList, resources.getString("TidMatTitle"));

    documentsList = new TicketDocumentList(fieldDescr, this, currentKey);
    addTab(documentsList, resources.getString("TidDocTitle"));

    historyList = new TicketHistoryList(fieldDescr, this, currentKey);
    addTab(historyList, resources.getString("TidHisTitle"));

  }


  /**
       Get the list or array of action ids to be executed by this object.
       Normally the action ids should only relate to this object,
       not for instance to surrounding views. Parents views are responsible
       for their own ids.

       @return <B>String[]</B> : The array of id names
    **/
  @Override
  public String[] getCommandNames() {

    // In compact mode CmdBck is always offered, because it is the route back to the ticket list.
    if (platform.isCompactDevice()) {
      if (getSelectedIndex() == 8) {
        return new String[] {
                 "CmdBck", "CmdZin"
        };
      }
      return new String[] {
               "CmdBck"
      };
    }

    if (getSelectedIndex() == 8) {
      // history tab
      return new String[] {
               "CmdZin"
      };
    }
    // In full mode only the history tab adds a command. Every other tab contributes nothing here.
    return ProtocolConstants.EmptyStringArray;
  }


  /**
       Query this implementation as as the final target to perform the
       required function here and in the application.
       @return <B>int</B> : The handling status.
       @param  action : String : The command id of this command
    **/
  @Override
  public int handleCommand(String action) {
    // send command to the history list
    if ("CmdZin".equals(action) && getSelectedIndex() == 8) {
      return historyList.handleCommand(action);
    }
    // go back to the ticket list
    if ("CmdBck".equals(action)) {
      return owner.handleCommand("MenuTicketList");
    }
    return super.handleCommand(action);
  }


  /**
     Notifies the implementation that the selected inner tab has been changed.
     Used to adjust the available commands.
     @param index <B>int </B>The index of the new active tab
  **/
  @Override
  public void onTabChanged(int index) {
    // When this panel is nested, the parent's combined command list is shown so the parent's own
    // commands stay visible. Only a standalone panel publishes its own list.
    if (parentView != null) {
      platform.setOptions(parentView.getCommandNames());
    } else {
      platform.setOptions(getCommandNames());
    }

  }


  /**
       The title of this panel.
       @return <B>String</B> The panel's title
    **/
  @Override
  public String getTitle() {
    // With no key the title is the plain text. With key "4711" it becomes "<TidTitle> [4711]", or
    // just "[4711]" in compact mode.
    if (owner.getKey() == null || owner.getKey().length() < 1) {
      return resources.getString("TidTitle");
    }
    return (platform.isCompactDevice() ? "" : resources.getString("TidTitle") + " ") + "[" + owner.getKey() + "]";
  }


  /**
       Database integrity method. Connects the views fields to to database
       and loads the views with data. Depending upon the nature of the view,
       the data may reside in temporary tables.
    **/
  @Override
  public void beforeShow() {
    // Opens the ticket record for the current owner key. The mirrors and activate below depend
    // on this handle.
    config = TableHandle.openKeyed("Ticket", owner.getKey());

    // declare the component elements as mirrors (secondary tables)
    // must be declared after load of main
    // the component must have been constructued properly
    // without the use of the DataHandle
    if (!(parentView instanceof SplitPanel)) {
      config.setMirrors( new RecordPanel[] { maintenanceData, partyPanel, equAddress, equData, noticeCodes, textPanel});
    } else {
      config.setMirrors( new RecordPanel[] { maintenanceData, partyPanel, equAddress, equData, noticeCodes, textPanel});
    }
    config.activate(); // tell all related views about our presence
    
    // Inside a SplitPanel the maintenance dialog keeps its current values, and the party panel's
    // edit state is left as it is.
    if (!(parentView instanceof SplitPanel)) {
      maintenanceData.beforeShow();
    }
    // All record tabs of the detail view are shown read-only.
    maintenanceData.setEditable(false);
    
    if (!(parentView instanceof SplitPanel)) {
      partyPanel.setEditable(false);
    }
    equAddress.setEditable(false);
    equData.setEditable(false);
    textPanel.setEditable(false);
    noticeCodes.setEditable(false);
  }


  /**
   * Loads data into all of the tab panels.
   * */
  public void loadTabs() {
    // Opens the ticket record and its mirrors first, then the three list tabs load their own keyed
    // data.
    beforeShow();
    materialList.beforeShow();
    documentsList.beforeShow();
    historyList.beforeShow();
  }


  /**
     State that the record represented by this view has been
     written (changed or deleted) to the database.
    **/
  @Override
  public void afterShow() {
    // notify dialog that change state may have changed
    onTabChanged(0);
    // Refreshes the command set, then the title, which carries the current key.
    setStatusText(getTitle());
    platform.setTitle(getTitle());
  }


  /**
       Focus method to be called when this subassembly
       must attach itself to the active data provider.
    **/
  @Override
  public void beforeHide() {
    // Releases the ticket table that beforeShow opened.
    config.release();
  }


  /** 
   * Saves each tab panel's data by calling its beforeHide() method.
   */
  public void saveTabs() {
    // config is only set once beforeShow has run, so this guard lets the tabs be saved before any
    // load.
    if (config != null) {
      config.release();
    }
    materialList.beforeHide();
    documentsList.beforeHide();
    historyList.beforeHide();
  }
}
