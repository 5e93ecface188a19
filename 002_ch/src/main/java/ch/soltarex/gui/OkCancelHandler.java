package ch.soltarex.gui;

//=============================================================================
class OkCancelHandler extends RecordPanel {
  //---------------------------------------------------------------------------
  OkCancelHandler(HttpQueueDialog owner, int width, int height) {
    super(width, height);
    owner5 = owner;
  }
  //---------------------------------------------------------------------------
  private final HttpQueueDialog owner5;
  //---------------------------------------------------------------------------
  public int handleCommand(String id) {
    //-------------------------------------------------------------------------
    if (id == "CmdOkx") {
      // OK hands the user and password to the callback and leaves the dialog open.
      HttpQueueDialog.getCallback(owner5).onMessage(
          HttpQueueDialog.getHtpUser(owner5).getStringValue(),
              HttpQueueDialog.getHtpPassword(owner5).getStringValue());
      //---------------------------------------------------------------------------
    } else {
      // Every command id other than "CmdOkx" ends the dialog with state "E".
      HttpQueueDialog.setState(owner5, "E");
      HttpQueueDialog.getHost(owner5).close();
    }
    return 0;
  }
  //--------------------------------------------------------------------------
}
