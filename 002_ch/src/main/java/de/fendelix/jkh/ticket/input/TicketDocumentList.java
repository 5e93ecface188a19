/*
 * Shows the documents of the ticket whose key the owner holds, read-only, and opens a document
 * file with the program the operating system has registered for it. beforeShow opens
 * "TicketDocuments" keyed by owner.getKey() and attaches this view, and beforeHide releases the
 * handle without writing it. matchCommand takes the name from the given row, the folder from the
 * Personal table and the file type from the name's last dot-separated part. It launches the file
 * only when a program is found and liesInFolder accepts the path.
 */
package de.fendelix.jkh.ticket.input;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

import org.eclipse.swt.program.Program;

/**
 * Documents attached to a ticket
 */

public class TicketDocumentList extends TablePanel 
{	
    private ColumnSpec[] documentColumns = 
    {	new ColumnSpec("TidDocName", 0, 200, false),
        new ColumnSpec("TidDocPath", 0, 200, false)
        
    };	
    /** Constructor */    
	public TicketDocumentList(FieldDescriptor fd,BasePanel owner, String theKey2Use)
	{
		super(fd, owner, false, false);
		// The column layout is loaded under "TicketDocuments" plus the constructor key, while the
		// rows come from owner.getKey() in beforeShow.
		this.loadData("TicketDocuments"+theKey2Use, resources, documentColumns);
        setMoveable(true);
        getTable().setHeaderSortEnabled(true);
        setMoveable(true);
	}


	@Override
	public int handleCommand(String cmd)
    {
		return super.handleCommand(cmd);
	}

    @Override
    public void afterShow()
    {
        title=resources.getString("TidDocTitle");
        setCommands(new String[] {"CmdTus","CmdTur","CmdTdt"});     
    } 
 
    @Override
    public void beforeShow() 
	{
    	setEditable(false);
    	System.out.println("Attach in Ticket Document List");
		config = TableHandle.openKeyed("TicketDocuments",owner.getKey());
            	config.attachView(this);
		        config.activate();		        
	}
	  
	@Override
	public void beforeHide() 
	{		
		    		
		if(config!=null){
			System.out.println("De-Attach in Ticket Document List");
           config.release();
		}		
	}
	
    @Override
    public void cellSelected(int row, int col)
    {    	
    }
    
    
    /**
     * Opens the document of the given row from the download path
     * with the program registered for its file extension.
     */
    @Override
    public boolean matchCommand(String cmd, int row, int col){
    	TableControl mt =  getTable();
    	String fileName = mt.getCellByKey("TidDocName", row);
    	TableHandle pt = TableHandle.open("Personal");
    	pt.activate();
    	pt.setRow(0);    	
    	String downLoadPath = pt.getCurrentField("PerDownloadPath");
    	pt.close();
    	Program program = null;
    	String fileType = "";    	
    	// The file type is the last dot-separated token: "report.v2.pdf" gives "pdf". A name with
    	// no inner dot, such as "notes" or ".bashrc", leaves it "".
    	StringTokenizer st = new StringTokenizer(fileName, ".");
    	int cnt = st.countTokens();
    	if(cnt>1){
    		while( st.hasMoreTokens() ){	            
    			fileType = st.nextToken();	            
    	    }         
    	} 
    	// The lookup tries ".pdf" first and then "pdf".
    	if((program = Program.findProgram("."+fileType))==null){
    		program = Program.findProgram(fileType);
    	}
    	// The path is joined by plain concatenation, so PerDownloadPath must end with a separator,
    	// e.g. "C:\docs\" + "a.pdf".
    	if(program!=null && liesInFolder(downLoadPath, fileName)){
    		Program.launch(downLoadPath+fileName);
    	}
    	
    	// Returns true whether or not a file was launched.
    	return true; 
    }
    
    /**
     * Tells whether the file name, appended to the folder, denotes a file
     * inside the directory in which a plain name appended to the folder lies.
     */
    private static boolean liesInFolder(String folder, String fileName) {
    	try {
    		// Appending "_" and taking the parent gives the folder itself for "/dl/" and gives
    		// "/dl" for "/dl/pre".
    		File base = new File(folder + "_").getAbsoluteFile().getParentFile();
    		if (base == null) {
    			return false;
    		}
    		String basePath = base.getCanonicalPath();
    		// The trailing separator keeps base "/dl" from matching a target such as "/dl2/x.pdf".
    		if (!basePath.endsWith(File.separator)) {
    			basePath += File.separator;
    		}
    		// After canonicalization, a name such as "../x.pdf" under "/dl/" becomes "/x.pdf" and
    		// is rejected.
    		String target = new File(folder + fileName).getCanonicalPath();
    		return target.startsWith(basePath);
    	} catch (IOException e) {
    		// An I/O failure during canonicalization counts as outside the folder.
    		return false;
    	}
    }
    
  
}
