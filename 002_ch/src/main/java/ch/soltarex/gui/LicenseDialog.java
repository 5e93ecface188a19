/*
 * Shows a read-only, scrolling text panel with a fixed license notice. Its title comes from the
 * project config's "company" entry, with a built-in default. The only command is "CmdOkx", and any
 * command just interrupts the main frame's idle state.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

//=============================================================================
class LicenseDialog extends RecordPanel {
  //---------------------------------------------------------------------------
  public LicenseDialog() {
    //-------------------------------------------------------------------------
    title = ConfigBundle.getProjectConfig().getString("company", "Acme");
    commandNames = new String[] { "CmdOkx" };
    //-------------------------------------------------------------------------
    textField = new TabEncodedTextField(this, true);
    // FILL_BOTH lets the text take all free space in both directions, so the wrapped notice
    // follows the panel size.
    GridData gridData = new GridData(
      GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL
    );
    ((Control) textField.text).setLayoutData(gridData);
    // Editing is turned off, so the user can read the notice but not change it.
    textField.setEditable(false);
    textField.setStringValue(
      "Licensed for the above company\n" +

      "\n" +
      "This computer program is protected by copyright law and " +
      "international treaties. Unauthorized reproduction or distribution " +
      "of this program may result in severe civil or criminal penalties, " +
      "and will be prosecuted to the maximum extent possible under the law.\n" +

      "\n" +
      "Build 2011-02-17\n" +

      " Acme Software Ltd\n" +
      "www.acme.example"
    );
  }
  //---------------------------------------------------------------------------
  private TabEncodedTextField textField;
  //---------------------------------------------------------------------------
  public int handleCommand(String id) {
    //-------------------------------------------------------------------------
    MainFrame.instance.interruptIdle(); 
    return 0;
  }
}
