package de.fendelix.jkh.mat;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.CollapsibleGroup;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.TableControl;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import de.fendelix.jkh.system.SyncMessageHandler;

/**
 * Shows the rows of ReturnStock through the working copy ReturnStockQuery2. Searches rewrite the
 * copy and leave ReturnStock unchanged.
 */
public class ReturnStockList extends CollapsibleGroup implements ProgressListener {

  /*
   *  Class fields
   */
  private ColumnSpec[] columns = {
    new ColumnSpec("RecMatNbr", 0, 100),
    new ColumnSpec("RecMatDesc", 0, 150),
    new ColumnSpec("RecBatchNbr", 0, 100),
    new ColumnSpec("RecQuantity", 18, 50,false,"1;1"),
    new ColumnSpec("RecUnit", 0, 50),
    new ColumnSpec("TecReturnFlag", -7, 40),
    new ColumnSpec("__key__", 0, 0)
  };

  private MemoItem matNbrField;
  private MemoItem matDescField;
  private MemoItem batchNbrField;

  private static final String TRACE_SOURCE = "jkhMatListReturnStock";
  private static final String BEFORE_SHOW = "BeforeShow";
  private static final String BEFORE_REMOVE = "BeforeRemove";

  /**
   * Create a list panel.
   *
   * @param desc FieldDescriptor
   */
  public ReturnStockList(FieldDescriptor desc){
    super(desc, null, false, false);
    // Define the table columns
    loadData("ReturnStock", desc.getResources(), columns);
    getTable().setHeaderSortEnabled(true);
    setMoveable(true);
    // Copies ReturnStock into the table that beforeShow opens.
    SyncMessageHandler.copyDatabaseFile("ReturnStock", "ReturnStockQuery2");
    init();
  }

  private void init(){
    matNbrField = new MemoItem(panel, resources, "TecMatNbr", 2);
    matDescField = new MemoItem(panel, resources, "TecMatDesc", 2);
    batchNbrField = new MemoItem(panel, resources, "TecBatchNbr", 2);
  }

  /**
   * Open the list table, attach this view and activate it.
   *
   */
  @Override
  public void beforeShow(){
    if (trace.isError()){
      trace.writeErrorTrace(TRACE_SOURCE, BEFORE_SHOW, "attach list:ReturnStockQuery2");
    }
    // Paired with beforeHide, which writes and releases this handle and resets config to null.
    config = TableHandle.open("ReturnStockQuery2");
    config.attachView(this);
    config.activate();
  }

  /**
   * Set the command ids of this panel.
   *
   */
  @Override
  public void afterShow(){
    setCommands(new String[]{"CmdTus", "CmdTur", "CmdTdt"});
  }

  /**
   * Write and release the list table, if one is attached.
   *
   */
  @Override
  public void beforeHide(){
    if (config != null){
      if (trace.isError()){
        trace.writeErrorTrace(TRACE_SOURCE, BEFORE_REMOVE, "detach:ReturnStockQuery2");
      }
      // List updates are suspended before the table behind the list is released.
      getTable().commitPendingEdit();
      config.write();
      config.release();
      config = null;
    }
  }

  /**
   * Get the title for the body of the CollapsibleGroup.
   *
   * @return String
   */
  @Override
  public String getTitle(){
    return resources.getString("RetStockTitle");
  }

  /**
   * Get the names of the commands of this panel.
   *
   * @return String[]
   */
  @Override
  public String[] getCommandNames(){
    return new String[] {
      "CmdRfr", "CmdSlc", "CmdUnd"};
  }

  /**
   * Handle commands.
   *
   * @param cmd String
   * @return int
   */
  @Override
  public int handleCommand(String cmd){
    if(cmd.equals("CmdRfr")){
      if(trace.isDemoMode()){
      }
      // Returns at once after sending, with this panel passed to sendMessage.
      HttpConnection2.getInstance().sendMessage(this, ReturnStockResponses.buildReturnStockRequest(),
            null, "responseReturnStock100");
      return 0;
    }
    else if(cmd.equals("CmdSlc") || cmd.equals("CmdEnt")){
      String txt = null;
      String col = null;
      // The first non-empty field decides the search: number, then description, then batch. If all
      // are empty, the search text is "", which every row contains.
      if (matNbrField.getStringValue().length() > 0){
        txt = matNbrField.getStringValue();
        col = "RecMatNbr";
      }else if (matDescField.getStringValue().length() > 0){
        txt = matDescField.getStringValue().toUpperCase();
        col = "RecMatDesc";
      }else{
        txt = batchNbrField.getStringValue();
        col = "RecBatchNbr";
      }
      TableHandle hndSource = TableHandle.open("ReturnStock");
      hndSource.activate();
      // Copy the matching rows of ReturnStock into the list
      config.removeAllRows();
      for (int j = 0; j < hndSource.getRowCount(); j++){
        hndSource.setRow(j);
        if (hndSource.getCurrentField(col).toUpperCase().indexOf(txt.toUpperCase()) > -1){
          config.appendRow();
          config.setRow(config.getRowCount()-1);
          // Every column is copied, __key__ included, so each copied row keeps its source key.
          for (int i = 0; i < columns.length; i++){
            config.setCurrentField(columns[i].getId(), hndSource.getCurrentField(columns[i].getId()));
          }
        }
      }
      // Written even when nothing matched, so the list then stays empty.
      config.write();
      hndSource.close();
      if (config.getRowCount() == 0){
        platform.showMessage(resources.getString("MsgNoEntries"), 0);
        return 0;
      }
      return 0;
    }
    else if(cmd.equals("CmdUnd")){
      // Rebuild the list from ReturnStock
      beforeHide();
      SyncMessageHandler.copyDatabaseFile("ReturnStock", "ReturnStockQuery2");
      beforeShow();
      afterShow();
      return 0;
    }
    return super.handleCommand(cmd);
  }

  /**
   * Get the table control of the list.
   *
   * @return TableControl
   */
  public TableControl getListPanel(){
    return getTable();
  }

  /**
   * Rounds a quantity up to a whole number if its unit is pieces.
   */
  @Override
  public boolean cellChanged(String column, int row, int function, String oldValue, String newValue){
    // For piece units, a fractional quantity is replaced by the next whole number and the typed
    // value is refused. For example, 2.3 becomes "3.0" and -1.5 becomes "-1.0". Input that is not
    // a number reads as 0.0 and is accepted.
    if (column.equals("RecQuantity")){
      TableControl list = getTable();
      String unit = list.getCellByKey("RecUnit", row);
      if (unit.equals(resources.getString("MatUnitPiece"))){
        double newquant=0.0;
        try{
          newquant = Double.valueOf(newValue);
        }catch(NumberFormatException ex){
          newquant = 0.0;
        }
        if (Math.ceil(newquant) != newquant){
          list.setCellByKey(column, Double.toString(Math.ceil(newquant)), row);
          platform.showMessage(resources.getString("MsgQuanRounded"), 0);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Handles the OK command and reports a match.
   *
   * @param cmd String
   * @param flags int
   * @param listenerId int
   * @return boolean
   */
  @Override
  public boolean matchCommand(String cmd, int flags, int listenerId) {
    // Every command is answered with CmdOkx and reported as matched; cmd, flags and listenerId are
    // ignored.
    handleCommand("CmdOkx");
    return true;
  }

  /**
   * Same rebuild as CmdUnd, but without setting the command ids. size is ignored.
   */
  @Override
  public void onProgress(int size) {
    // Rebuild the list from ReturnStock
    beforeHide();
    SyncMessageHandler.copyDatabaseFile("ReturnStock", "ReturnStockQuery2");
    beforeShow();
  }
}
