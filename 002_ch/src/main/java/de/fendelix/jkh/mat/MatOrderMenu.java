/*
 * Pairs an order overview list with a details form in one split panel. CmdZin reloads the details
 * form for the owner's key and makes it editable only for status "4" or "0". Other commands go to
 * the list first; when it answers -2 they go to the details form, otherwise to the superclass. The
 * menu merges both panels' command names around a "CmdSep" separator.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.SplitPanel;

public class MatOrderMenu extends SplitPanel {
  protected MatOrderOverview orderList;
  protected MatOrderDetailsForm detailsForm;

  public MatOrderMenu(FieldDescriptor editField) {
    super(editField, null, -50, -30);
    orderList = new MatOrderOverview(editField, this);
    detailsForm = new MatOrderDetailsForm(editField, this);

    addPanel(orderList, 2, 1);
    addPanel(detailsForm, 2, 1);
  }

  public MatOrderMenu(FieldDescriptor editField, String key) {
    this(editField);
    // Preselects the overview row whose "__key__" matches the given key.
    orderList.getTable().setSelectedRow(orderList.getTable().findRow2(
        "__key__", 0, key, true));
  }

  @Override
  public int handleCommand(String appCommand) {
    if (appCommand == "CmdZin" && owner.getKey() != null
        && owner.getKey().length() > 0) {
      // Detaches first, so the previously shown order is written before another is loaded.
      detailsForm.detachParts();
      int row = orderList.getTable()
          .findRow2("__key__", 0, owner.getKey(), true);

      // only orders with status 4 or 0 may be edited
      if (row > -1
          && (orderList.getTable().getCellByKey("__stat__", row)
              .equals("4") || orderList.getTable().getCellByKey(
              "__stat__", row).equals("0")))
        detailsForm.setEditable(true);
      else
        detailsForm.setEditable(false);

      // Attach opens the record, refresh then applies the editability set above, and the menu is
      // rebuilt with the new command set.
      detailsForm.attachParts();
      detailsForm.refreshParts();
      detailsForm.setStatusText(detailsForm.getTitle());
      buildMenu(true);
      return 0;
    }
    // -2 from the list means it did not handle the command.
    if (orderList.handleCommand(appCommand) == -2) {
      return detailsForm.handleCommand(appCommand);
    }
    return super.handleCommand(appCommand);
  }

  @Override
  public void afterShow() {

    // Re-selects the owner's order and runs CmdZin, so the details follow the current key on each
    // show.
    if (owner.getKey() != null && owner.getKey().length() > 0) {
      int row = orderList.getTable().findRow2("__key__", 0,
          owner.getKey(), true);
      if (row > -1) {
        orderList.getTable().setSelectedRow(row);
        handleCommand("CmdZin");
      }
    }
  }

  public String[] buildMenu(boolean setOptions) {
    String[] l1 = orderList.getCommandNames();
    String[] l2 = detailsForm.getCommandNames();
    // One extra slot holds the separator; for example, two list commands and two detail commands
    // give five entries with "CmdSep" at index 2.
    String[] itemList = new String[l1.length + l2.length + 1];
    int k = 0;
    for (int x = 0; x < l1.length; ++x) {
      itemList[k++] = l1[x];
    }
    itemList[k++] = "CmdSep";
    for (int x = 0; x < l2.length; ++x) {
      itemList[k++] = l2[x];
    }
    // When pushed to the platform as options, the caller gets an empty array instead of the list.
    if (setOptions) {
      platform.setOptions(itemList);
      return ProtocolConstants.EmptyStringArray;
    }
    return itemList;
  }

  @Override
  public String[] getCommandNames() {
    return buildMenu(false);
  }

  @Override
  public String getTitle() {
    return resources.getString("MenuMatOrder");
  }

}
