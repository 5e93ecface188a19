package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

//=============================================================================
class QueueActionHandler extends TablePanel {
  //---------------------------------------------------------------------------
  QueueActionHandler(HttpQueueDialog owner, FieldDescriptor field, BasePanel panel) {
    super(field, panel);
    owner4 = owner;
  }
  //---------------------------------------------------------------------------
  private final HttpQueueDialog owner4;
  //---------------------------------------------------------------------------
  public int handleCommand(String id) {
    //-------------------------------------------------------------------------
    if (HttpQueueDialog.isDeleteQueue(owner4) && HttpQueueDialog.isBatchActive(owner4)) {
      // A negative delay cancels the pending out-queue timer task, so it cannot fire while this
      // command is handled.
      MainFrame.instance.display.timerExec(-1, HttpQueueDialog.getOutTimerTask(owner4));
    }
    if (id == "CmdSnd") {
      owner4.notifyError(ResourceKeys.IntThirtyOne, "");
      //-----------------------------------------------------------------------
      StringBuffer text = new StringBuffer();
      // This is the number of the current attempt out of the retry count. With a retry count of 3,
      // an out count of 3 shows "1/3" and an out count of 1 shows "3/3".
      text.append(HttpQueueDialog.getRetryCount(owner4) - HttpQueueDialog.getOutCount(owner4) + 1);
      text.append("/");
      text.append(HttpQueueDialog.getRetryCount(owner4));

      HttpQueueDialog.getDetailLabel6(owner4).setStringValue(text.toString());
      ((Control) HttpQueueDialog.getDetailLabel1(owner4).label).setBackground(
      HttpQueueDialog.getDisplay2(owner4).getSystemColor(SWT.COLOR_GRAY));
      // Row 0 of the out-queue store is the entry being sent. Its description, date plus time, and
      // unescaped data are taken before the table is pointed at that same row.
      HttpQueueDialog.getDetailLabel1(owner4).setStringValue(
      HttpQueueDialog.getOutQueueStore(owner4).getField(0, "QueDesc"));
      HttpQueueDialog.setLastText(owner4,
      HttpQueueDialog.getOutQueueStore(owner4).getField(0, "QueDate") +
          HttpQueueDialog.getOutQueueStore(owner4).getField(0, "QueTime"));
      HttpQueueDialog.setLastCode(owner4,
      HttpQueueDialog.swapEscapeCharsOf(owner4, HttpQueueDialog.getOutQueueStore(owner4).getField(0, "QueData")));
      HttpQueueDialog.getOutQueueTable(owner4).getTable().setSelectedRow(0);
      // The retry task runs on a new worker thread, off the SWT display thread.
      HttpQueueDialog.setWorker(owner4, new Thread(HttpQueueDialog.getRetryTask(owner4)));
      HttpQueueDialog.getWorker(owner4).start();
    } else if (id == "CmdDel") {
      // A value of -1 means no row is selected, and then nothing happens.
      if (HttpQueueDialog.getOutQueueTable(owner4).getTable().getSelectedRow() >-1) {
        HttpQueueDialog.setResult(owner4, ResourceKeys.IntFortyTwo);
        HttpQueueDialog.setState(owner4, "Q");
        HttpQueueDialog.getHost(owner4).open(
        HttpQueueDialog.getDeleteWindow(owner4), false, false);
      }
    } else if (id == "CmdCan") { //----------------------------------------------
      // The callback is closed before the state becomes "E" and the host window closes.
      HttpQueueDialog.getCallback(owner4).close();
      HttpQueueDialog.setState(owner4, "E");

      HttpQueueDialog.getHost(owner4).close();
    }
    return 0;
  }
}
