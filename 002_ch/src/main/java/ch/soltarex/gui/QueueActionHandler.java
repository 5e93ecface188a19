/*
 * Runs the command buttons of an HttpQueueDialog's out-queue table. "CmdSnd" shows the first
 * queued entry and starts a worker thread on the dialog's retry task, "CmdDel" opens the delete
 * window for the selected row, and "CmdCan" closes the callback and the host. All reads and writes
 * of the dialog's state go through HttpQueueDialog's static accessors.
 */
package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

//=============================================================================
class QueueActionHandler extends TablePanel {
  //---------------------------------------------------------------------------
  QueueActionHandler(HttpQueueDialog owner, FieldDescriptor field, BasePanel panel) {
    super(field, panel);
    dialog = owner;
  }
  //---------------------------------------------------------------------------
  private final HttpQueueDialog dialog;
  //---------------------------------------------------------------------------
  public int handleCommand(String id) {
    //-------------------------------------------------------------------------
    if (HttpQueueDialog.isDeleteQueue(dialog) && HttpQueueDialog.isBatchActive(dialog)) {
      // While a batch is running with queue deletion on, any command first cancels the pending
      // out-queue timer task; a negative delay in timerExec removes a scheduled run.
      MainFrame.instance.display.timerExec(-1, HttpQueueDialog.getOutTimerTask(dialog));
    }
    if (id == "CmdSnd") {
      dialog.notifyError(ResourceKeys.IntThirtyOne, "");
      //-----------------------------------------------------------------------
      StringBuffer text = new StringBuffer();
      // Shows the attempt as current/total: with 3 retries and an out count of 3 this gives 3 - 3
      // + 1 = 1, so the text is "1/3".
      text.append(HttpQueueDialog.getRetryCount(dialog) - HttpQueueDialog.getOutCount(dialog) + 1);
      text.append("/");
      text.append(HttpQueueDialog.getRetryCount(dialog));

      HttpQueueDialog.getDetailLabel6(dialog).setStringValue(text.toString());
      ((Control) HttpQueueDialog.getDetailLabel1(dialog).label).setBackground(
      HttpQueueDialog.getDisplay2(dialog).getSystemColor(SWT.COLOR_GRAY));
      // The detail text, the last text (date then time) and the last code all come from row 0 of
      // the out-queue store, and that row is also selected in the table.
      HttpQueueDialog.getDetailLabel1(dialog).setStringValue(
      HttpQueueDialog.getOutQueueStore(dialog).getField(0, "QueDesc"));
      HttpQueueDialog.setLastText(dialog,
      HttpQueueDialog.getOutQueueStore(dialog).getField(0, "QueDate") +
          HttpQueueDialog.getOutQueueStore(dialog).getField(0, "QueTime"));
      HttpQueueDialog.setLastCode(dialog,
      HttpQueueDialog.swapEscapeCharsOf(dialog, HttpQueueDialog.getOutQueueStore(dialog).getField(0, "QueData")));
      HttpQueueDialog.getOutQueueTable(dialog).getTable().setSelectedRow(0);
      HttpQueueDialog.setWorker(dialog, new Thread(HttpQueueDialog.getRetryTask(dialog)));
      HttpQueueDialog.getWorker(dialog).start();
    } else if (id == "CmdDel") {
      // Nothing happens unless a row is selected; -1 means no selection.
      if (HttpQueueDialog.getOutQueueTable(dialog).getTable().getSelectedRow() >-1) {
        HttpQueueDialog.setResultCode(dialog, ResourceKeys.IntFortyTwo);
        HttpQueueDialog.setState(dialog, "Q");
        HttpQueueDialog.getHost(dialog).open(
        HttpQueueDialog.getDeleteWindow(dialog), false, false);
      }
    } else if (id == "CmdCan") { //----------------------------------------------
      HttpQueueDialog.getCallback(dialog).close();
      HttpQueueDialog.setState(dialog, "E");

      HttpQueueDialog.getHost(dialog).close();
    }
    return 0;
  }
}
