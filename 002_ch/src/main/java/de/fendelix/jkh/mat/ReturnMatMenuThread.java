/*
 * A Runnable thread object that makes the return list's owner run MENU_RETURN_MAT, rebuilding the
 * return material page.
 */
package de.fendelix.jkh.mat;

/**
 * Runs the MenuReturnMat command of the list's module, which builds the return material page again.
 */
class ReturnMatMenuThread extends Thread
{

  final ReturnMatList parent;

  ReturnMatMenuThread(ReturnMatList list)
  {
    super();
    parent = list;
  }

  @Override
  public void run()
  {
    // Uses the owner field of the list, which ReturnMatList reaches as its module.
    parent.owner.handleCommand(MatConstants.MENU_RETURN_MAT);
  }
}
