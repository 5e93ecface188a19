package de.fendelix.jkh.mat;

/**
 * Runs the owner's command handler on this new thread, not the caller's.
 */
class MatMenuOrderThread extends Thread
{

  final MatOrderDetailsForm parent;

  MatMenuOrderThread(MatOrderDetailsForm form)
  {
    super();
    parent = form;
  }

  /**
   * Sends the material order menu command to the owner of the form.
   */
  @Override
  public void run()
  {
    parent.owner.handleCommand("MenuMatOrder");
  }
}
