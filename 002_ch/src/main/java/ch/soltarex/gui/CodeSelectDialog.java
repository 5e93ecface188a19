/*
 * Runs a shared, reusable dialog that lists the codes of one code type from the data file
 * `AppPaths.dataPath + "Code" + codeType` and returns the user's pick as `result` and
 * `selectedDescription`. `openTable` must run first: it sets the column layout, opens and attaches
 * `config`, preselects the row matching the given result and opens the dialog. `handleCommand`
 * then writes the outcome, closes the dialog and releases `config`. Code types ending in "2" are
 * two-level: a value is written as "first - second" and split back on " - " when it is looked up,
 * so results round-trip between `handleCommand` and `findRowIndex`.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.util.cdcUtilFile;

/**
 * Various status code selection dialog.
 * Displays the table of codes of a given code type and
 * lets the user select one of them.
 *
 * @see TablePanel
 * @see CommandHandler
 */
public class CodeSelectDialog extends TablePanel implements CommandHandler
{

   /**
    * Single instance of this class.
    */
   private static CodeSelectDialog instance = new CodeSelectDialog();

   /**
    * Column order matters: `handleCommand` reads cell 0 as the first code, cell 1 as the second
    * code and cell 2 as the description.
    */
   private ColumnSpec[] columns = {
      new ColumnSpec("Cod1", 0, 60),
      new ColumnSpec("Cod2", 0, 60),
      new ColumnSpec("CodDesc", 0, 150)
   };

   private Dialog2 dialogManager = Dialog2.getDefault();

   /**
    * Set by `openTable` from the code type's trailing "2"; `handleCommand` reads it to decide
    * whether to join two cells into the result.
    */
   private boolean twoLevel;
   /**
    * Filled from the preselected row in `openTable` and from the chosen row on OK, and cleared on
    * delete or when no row matches.
    */
   private String selectedDescription;
   /**
    * Chooses the button set returned by `getCommandNames`.
    */
   private boolean withDescription;

   static {
      // the single instance is reused
      instance.disposed = true;
   }

   /**
    * Get singleton instance.
    *
    * @return the instance
    */
   public static CodeSelectDialog getInstance() {
      return CodeSelectDialog.instance;
   }

   /**
    * Lookup a description for given code and partial code.
    *
    * @param code the parent code used for display and description.
    * @param partialCode the selected code or the formatted two level code.
    * @return the description, or null if no code was given.
    */
   public static String findDescription(String code, String partialCode) {
      // A code ending in "2" marks a two-level table, so the value is split into `Cod1` and `Cod2`
      // before the lookup.
      boolean removePrefix = code.endsWith("2");
      String result = null;

      // With an empty partial code no lookup runs and null is returned; a null argument throws
      // `NullPointerException`.
      if (partialCode.length() > 0) {
	 if (!removePrefix) {
	    result =
	       cdcUtilFile.getInstance().getValue(AppPaths.dataPath +"Code" + code,
		  "CodDesc", "Cod1", partialCode, "", "",
		  BasePanel.openChar, BasePanel.closeChar);
	 }
	 else {
	    // remove two level prefix
	    String value1;
	    String value2;
	    // Example: "A1 - B2" gives sep 2, so value1 is "A1", sep becomes 5 and value2 is "B2". "A1
	    // - " leaves value2 empty because sep equals the length.
	    int sep = partialCode.indexOf(" - ");
	    if (sep > -1) {
	       value1 = partialCode.substring(0, sep);
	       value2 = "";
	       sep += 3;
	       if (sep < partialCode.length()) {
		  value2 = partialCode.substring(sep);
	       }
	    }
	    else {
	       value1 = partialCode;
	       value2 = "";
	    }
	    result =
	       cdcUtilFile.getInstance().getValue(AppPaths.dataPath +"Code" + code,
		  "CodDesc", "Cod1", value1, "Cod2", value2,
		  BasePanel.openChar, BasePanel.closeChar);
	 }
      }

      return result;
   }

   /**
    * Returns the description of the selected code.
    *
    * @return the selected code description or an empty string.
    */
   public String getSelectedDescription() {
      return selectedDescription;
   }

   /**
    * Prevent direct instantiation outside of this class.
    */
   private CodeSelectDialog()
   {
      super(null, null);
      // Binds the fixed column specs once; each `openTable` call only adjusts widths and headers
      // on this shared instance.
      setData2(ConfigBundle.getGuiConfig(), columns);
   }

   /**
    * Open selection dialog for given code and result.
    *
    * @param label the title of the dialog.
    * @param codeType the code selection filter.
    * @param result the default result code.
    */
   public void open(String label, String codeType, String result)
   {
      openTable(label, codeType, result, true);
   }


   /**
    * Open a detail list of given code type and preselect entry according to
    * passed result value.
    *
    * @param title the title of the dialog.
    * @param codeType the code selection filter.
    * @param result if specified then this entry gets selected.
    * @param allowDescription selects the set of command buttons offered.
    */
   public void openTable(String title, String codeType, String result, boolean allowDescription)
   {
      // Widths and header text are switched only when the current layout doesn't match the code
      // type. The width of table column 2 serves as the marker of which layout is active, so
      // repeated opens of the same kind skip the work.
      this.title = title;
      withDescription = allowDescription;

      twoLevel = codeType.endsWith("2");
      if (twoLevel && table.table.getColumn(2).getWidth() == 0) {
         table.table.getColumn(1).setText(ConfigBundle.getGuiConfig().getString("Cod1"));
         table.table.getColumn(1).setWidth(60);
         table.table.getColumn(2).setWidth(60);
      }
      else if (!twoLevel && table.table.getColumn(2).getWidth() > 0) {
         table.table.getColumn(1).setText(ConfigBundle.getGuiConfig().getString("Cod0"));
         table.table.getColumn(1).setWidth(70);
         table.table.getColumn(2).setWidth(0);
      }

      // Each open loads a fresh keyed table for the code type; it stays held until `handleCommand`
      // closes the dialog and releases it.
      config = TableHandle.openKeyed("Code", codeType);
      config.attachView(table);
      config.activate();

      // A result that matches no row clears the result and the selection, so cancelling returns an
      // empty code.
      int row = findRowIndex(codeType, result);
      if (row > -1) {
         this.result = result;
         selectedDescription = config.getField(row, "CodDesc");
      // position and set selected index.
         table.setSelectedCell(row, 0);
      }
      else {
         this.result = "";
         selectedDescription = "";
         table.setSelectedCell(-1, -1);
      }

      // Open and run dialog.
      dialogManager.open(this);
   }

   /**
    * Find a matching code set entry.
    * The result field only matches the <code>Cod1</code> field unless the codeType
    * to display has been structured using <code>Cod2</code> field too.
    *
    * @param codeType the code type in use.
    * @param result a result definition to be found.
    * @return -1 for non matching result otherwise the exact matching row.
    */
   private int findRowIndex(String codeType, String result)
   {
      boolean removePrefix = codeType.endsWith("2");
      int row = -1;
      // Clears any previous result; the caller sets it again only when a row is found.
      this.result = "";

      if (result.length() > 0) {
	 if (!removePrefix) {
	    row = cdcUtilFile.getInstance().findRow(AppPaths.dataPath +"Code" + codeType, "Cod1", result, "", "", BasePanel.openChar, BasePanel.closeChar);
	 }
	 else {
	    // remove two level prefix
	    String value1;
	    String value2;
	    // Same " - " split as in `findDescription`, so a result built by `handleCommand` on OK
	    // finds its row again here.
	    int sep = result.indexOf(" - ");
	    if (sep > -1) {
	       value1 = result.substring(0, sep);
	       value2 = "";
	       sep += 3;
	       if (sep < result.length()) {
		  value2 = result.substring(sep);
	       }
	    }
	    else {
	       value1 = result;
	       value2 = "";
	    }
	    row = cdcUtilFile.getInstance().findRow(AppPaths.dataPath +"Code" + codeType, "Cod1", value1, "Cod2", value2, BasePanel.openChar, BasePanel.closeChar);
	 }
      }
      return row;
   }

   /**
    * Provide own set of user commands.
    *
    * @return the list of command keys.
    */
   public String[] getCommandNames()
   {
      // The description variant offers OK, cancel, delete and zoom; otherwise only OK is offered.
      return (withDescription
         ? Dialog2.okCancelDeleteZoomCommands
         : Dialog2.okOnlyCommands);
   }

   /**
    * Handle user activations. The dialog is closed except for the zoom command.
    *
    * @param cmdKey the command key selected.
    */
   public int handleCommand(String cmdKey)
   {
      command = cmdKey;

      // Cancel matches no branch and falls through to close, which keeps the result preset by
      // `openTable`.
      if (command.equals("CmdOkx")) {
         int row = table.getSelectedRow();
         if (row > -1) {
            if (twoLevel) {
               String first = table.getCell(row, 0);
               String second = table.getCell(row, 1);
               // An empty second code yields just the first code, which `findRowIndex` matches
               // with an empty `Cod2`.
               if (second.length() > 0) {
                  this.result = first + " - " + second;
               }
               else {
                  this.result = first;
               }
            }
            else {
               this.result = table.getCell(row, 0);
            }
            selectedDescription = table.getCell(row, 2);
         }
      }
      else if (command.equals("CmdDel")) {
         // Delete returns an empty code and description, then closes like OK.
         this.result = "";
         selectedDescription = "";
      }
      else if (command.equals("CmdZin")) {
         // Zoom shows the selected row's description in a message box and returns early, so the
         // dialog stays open.
         int row = table.getSelectedRow();
         if (row > -1) {
            MessageDialog.create().show("TextInfo", title, table.getCell(row, 2));
         }
         return 0;
      }

      // Close dialog telling the caller the dialog has ended
      dialogManager.close();
      // Releases the table opened in `openTable`; closing without a prior open would fail here
      // because `config` is unset.
      config.release();

      return 0;
   }

   /**
    * Handle user's double click on an item.
    *
    * @param row the row.
    * @param column the column to be exposed.
    * @return always true.
    */
   public boolean matchCommand(String value, int row, int column)
   {
      // A double-click acts exactly like OK on the current selection; the value, row and column
      // arguments are not used.
      handleCommand("CmdOkx");
      return true;
   }
}
