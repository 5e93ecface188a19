/*
 * Shows one material order as two tabs, a header record and an item list, and sends it. beforeShow
 * opens the keyed "MatorderDetails" record for the owner's key and mirrors it into the header tab,
 * and beforeHide writes and releases it. attachParts, refreshParts and detachParts run that
 * lifecycle on the form first and then on both tabs. The send command stores both tables,
 * validates them, and sends a request built from the key over HttpConnection2. When there is no
 * connection, it reports a locally built response and calls onProgress, which queues
 * MatMenuOrderThread on the UI thread.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TabPanel;
import ch.soltarex.http.HttpConnection2;
import ch.soltarex.http.ProgressListener;
import ch.soltarex.util.mcUtilLocale;

public class MatOrderDetailsForm extends TabPanel implements ProgressListener {
  protected MatOrderDetail headerForm;
  protected MatOrderMaterialsTab itemList;
  private BasePanel owner2;
  private final static String formTraceName = "jkhMatFormOrder";
  private final static String beforeShowEvent = "BeforeShow";
  private final static String beforeRemoveEvent = "BeforeRemove";

  public MatOrderDetailsForm(FieldDescriptor editField, BasePanel owner) {
    super(editField, owner);
    this.owner2 = owner;
    headerForm = new MatOrderDetail(editField, this);
    itemList = new MatOrderMaterialsTab(editField, this);

    addTab(headerForm, headerForm.getTitle());
    addTab(itemList, itemList.getTitle());

    // Selects the first tab and starts read-only; the containing menu sets editability later.
    onTabChanged(0);
    setEditable(false);
  }

  @Override
  public String[] getCommandNames() {
    // Commands are offered only while editable, so a read-only form adds nothing to a merged menu.
    if (editable)
      return new String[] { "/CmdSpareParts", "CmdSnd" };

    return new String[0];
  }

  @Override
  public void beforeShow() {
    // Without a key no record is opened, and beforeHide then has nothing to write if config is
    // null.
    if (owner.getKey() != null && owner.getKey().length() > 0) {
      if (trace.isError())
        trace.writeErrorTrace(formTraceName, beforeShowEvent,
            "attach:MatorderDetails" + owner.getKey());

      config = TableHandle.openKeyed("MatorderDetails", owner.getKey());
      // Only the header tab mirrors this record; the item tab writes its own table handle.
      config.setMirrors(new RecordPanel[] { headerForm });
      config.activate();
    }
  }

  @Override
  public void afterShow() {
    setStatusText(getTitle());
    headerForm.setEditable(editable);
    itemList.setEditable(editable);
  }

  @Override
  public void beforeHide() {
    if (config != null) {
      if (trace.isError())
        trace.writeErrorTrace(formTraceName, beforeRemoveEvent,
            "detach:MatorderDetails");

      // Writes before release so header edits are kept; clearing config makes a second beforeHide
      // a no-op.
      config.write();
      config.release();
      config = null;
    }
  }

  @Override
  public int handleCommand(String appCommand) {
    if (appCommand == "/CmdSpareParts") {
      // Stores the order before handing "/QuerySpareParts" to the owner to open the spare parts
      // query.
      save();
      owner.handleCommand("/QuerySpareParts");
      return 0;
    } else if (appCommand == "CmdZou") {
      owner.handleCommand("MenuMatOrder");
      return 0;
    } else if (appCommand == "CmdSnd") {
      // Both tables are written before validation, so edits are stored even when validation stops
      // the send.
      itemList.getTableHandle().write();
      config.write();

      if (!validateInput())
        return 0;
      // In demo mode the response for this key is first written to the demo path under the
      // expected response name.
      if (trace.isDemoMode())
        jkhMatModule.writeFile("responseMatOrder100",
            ReturnStockResponses.buildMatOrderResponse(owner.getKey()));

      HttpConnection2.getInstance().sendMessage(this,
          ReturnStockResponses.buildMatOrderRequest(owner.getKey()),
          "requestMatOrder100", "responseMatOrder100");

      // Offline, the result is reported directly with code 1, the class name, a transfer timestamp
      // of today and the built response, and onProgress(0) then continues as if a reply had
      // arrived.
      if (!HttpConnection2.getInstance().isConnected()) {
        platform
            .reportResult(
                1,
                this.getClass().toString(),
                mcUtilLocale.getTimestampDate2Transfer(mcUtilLocale
                    .getCurrentDate()),
                ReturnStockResponses.buildMatOrderResponse(owner.getKey())
                    .toCharArray());
        onProgress(0);
      }
      return 0;
    } else if (appCommand == "CmdRfr") {
      return 0;
    }
    return super.handleCommand(appCommand);
  }

  public void save() {
    config.write();
    itemList.getTableHandle().write();
  }

  /**
   * Checks the header first and then the rows against the header's reason code; a failing part
   * selects its tab (0 or 1) and is checked again for the result.
   */
  private boolean validateInput() {
    if (!headerForm.validate()) {
      selectTab(0);
      return headerForm.validate();
    }
    if (!itemList.checkRows(headerForm.getReasonCode())) {
      selectTab(1);
      return itemList.checkRows(headerForm.getReasonCode());
    }
    return true;
  }

  @Override
  public String getTitle() {
    // With no key, only the plain details text is the title.
    if (owner.getKey() == null || owner.getKey().length() == 0)
      return resources.getString("OovDetails");
    // On a compact device only "[key]" is shown, otherwise e.g. "<OovDetails text> [4711]" for
    // key 4711.
    return ((platform.isCompactDevice()) ? "" : resources
        .getString("OovDetails")
        + " ")
        + "[" + owner.getKey() + "]";
  }

  public void attachParts() {
    // The form opens its record before the tabs run their own beforeShow.
    beforeShow();
    headerForm.beforeShow();
    itemList.beforeShow();
  }

  public void refreshParts() {
    // afterShow on the form first sets the tabs' editability before their own afterShow.
    afterShow();
    headerForm.afterShow();
    itemList.afterShow();
  }

  public void detachParts() {
    // The form writes and releases its record before the tabs detach.
    beforeHide();
    headerForm.beforeHide();
    itemList.beforeHide();
  }

  @Override
  public void onProgress(int statusCode) {
    // The status code is not used; every progress call queues the same UI step.
    platform.runOnUi(new MatMenuOrderThread(this), false);
  }
}
