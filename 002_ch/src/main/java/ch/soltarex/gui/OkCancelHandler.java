/*
 * Handles the two buttons of a user-and-password panel inside an HttpQueueDialog. "CmdOkx" passes
 * the entered user and password to the dialog's callback; any other command sets the dialog state
 * to "E" and closes its host.
 */
package ch.soltarex.gui;

//=============================================================================
class OkCancelHandler extends RecordPanel {
  //---------------------------------------------------------------------------
  OkCancelHandler(HttpQueueDialog owner, int width, int height) {
    super(width, height);
    dialog = owner;
  }
  //---------------------------------------------------------------------------
  private final HttpQueueDialog dialog;
  //---------------------------------------------------------------------------
  public int handleCommand(String id) {
    //-------------------------------------------------------------------------
    if (id == "CmdOkx") {
      // Both values are read from the dialog's user and password fields at click time, and the
      // host stays open in this branch.
      HttpQueueDialog.getCallback(dialog).onMessage(
          HttpQueueDialog.getHtpUser(dialog).getStringValue(),
              HttpQueueDialog.getHtpPassword(dialog).getStringValue());
      //---------------------------------------------------------------------------
    } else {
      HttpQueueDialog.setState(dialog, "E");
      HttpQueueDialog.getHost(dialog).close();
    }
    return 0;
  }
  //--------------------------------------------------------------------------
}
