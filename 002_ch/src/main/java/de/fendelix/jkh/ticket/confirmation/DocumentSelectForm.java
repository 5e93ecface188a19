/*
 * Lists the files in the upload folder named by the Personal table and lets the user add one to
 * the caller's document table. The constructor fills the grid by issuing the inherited table
 * commands CmdTda and then CmdTad once per file, writing path and name into the newly added last
 * row. On CmdOkx, the selected row's name and path are appended to documentTable unless a row with
 * the same name already exists; other commands go to the base panel.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.ProgressListener;

import java.io.File;

/**
 * Form for selecting documents from the upload folder.
 */
public class DocumentSelectForm extends TablePanel implements ProgressListener {

    private ColumnSpec[] columns = {	
        	new ColumnSpec("CodDocName", 0, 160, false),
        	new ColumnSpec("CodDocPath", 0, 100, false),
  }; 
    private UiCallbacks listener;
    private TableHandle documentTable = null;
    
    public DocumentSelectForm(FieldDescriptor descriptor, BasePanel owner, String tableSpec, TableHandle documentTable) {
        super(descriptor, owner, false, false);
        
        this.documentTable = documentTable;
        setData2(resources, columns);
        title = resources.getString("CodDocTitle");
        getTable().setHeaderSortEnabled(true);
        
        setMoveable(true);        
        
        // fake table action button CmdTda
        super.handleCommand("CmdTda");
        
        TableControl table = getTable();
        
        // read from the Personal Table to determine Upload Path
        TableHandle personalTable = TableHandle.open("Personal");
        personalTable.activate();
        // An empty Personal table gets one appended row so reading row 0 does not fail; an empty
        // upload path then skips the folder scan.
        if (personalTable.getRowCount() == 0) {
        	personalTable.appendRow();
        }
        String uploadPath = personalTable.getField(0, "PerUploadPath"); 
       	personalTable.close();
        
        // read the upload folder for files and add them to grid
        if (uploadPath.length()>0){
            // File.list returns null for a missing or unreadable folder, which the loop condition
            // turns into no rows.
            String[] files = new File(uploadPath).list();
            int posCodDocPath = table.getColumnIndex("CodDocPath");
            int posCodDocName = table.getColumnIndex("CodDocName");

            for (int i=0;files != null && i<files.length;i++){
            	  // The path is joined to the name without a separator, so the stored upload path
            	  // must end with one for isFile to match.
            	  if (new File(uploadPath + files[i]).isFile()) {     
                      super.handleCommand("CmdTad");
                      table.setCell(uploadPath, table.getRowCount()-1, posCodDocPath);
                      table.setCell(files[i], table.getRowCount()-1, posCodDocName);                    		  
            	  }
            }
        }

        setCommands(new String[] {"CmdTur", "CmdTus"});
    
    }


    public void onDocumentsLoaded(TableHandle table) {
    }


    @Override
    public void beforeHide() {
        // Writes only when a table is attached and the panel is editable.
        if (config != null && isEditable()) {
            getTable().commitPendingEdit();
            config.write();
        }
    }

    @Override
    public int handleCommand(String command) {
        int ret = -1;
		
        if ("CmdOkx".equals(command)) {
            TableControl table = getTable();
            int nSelectedRow = table.getSelectedRow();
            if (nSelectedRow > -1) {
                
                // prevent double entries
                if (documentTable.findRow("CodDocName", 0, table.getCellByKey("CodDocName", nSelectedRow), true) > -1){
            	  	return 0;
                }
            	
        	  	// The new row is made current before setCurrentField. Duplicates are detected by
        	  	// name alone, so the same name from another folder is refused too.
        	  	documentTable.appendRow();
        	  	
        		documentTable.setRow(documentTable.getRowCount()-1);
                documentTable.setCurrentField("CodDocName", table.getCellByKey("CodDocName", nSelectedRow));
                documentTable.setCurrentField("CodDocPath", table.getCellByKey("CodDocPath", nSelectedRow));  
            }
            
            // Returns 0 for CmdOkx even when no row is selected.
            ret = 0;
        }
        else {
            // table action button pressed
            ret = super.handleCommand(command);
        }
        return ret;
    }

    @Override
    public void cellSelected(int row, int col) {
        if (listener != null) {
            listener.cellSelected(row, col);
        }
    }
    
   @Override
   public void onProgress(int percent){
    }
}
