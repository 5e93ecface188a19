/*
 * Table panel for the queue dialog that maps each command to a controller action. When a row is
 * matched, it shows that row's date, time and description in an info message.
 */
package ch.soltarex.gui;

import ch.soltarex.ResourceKeys;

/**
 * Table panel handling the commands of the queue dialog.
 */
class RowActionHandler extends TablePanel {
	
	private final HttpQueueDialog controller;
	
	/**
	 * Constructor for RowActionHandler.
	 */
	RowActionHandler(HttpQueueDialog controller, 
			FieldDescriptor header,  
			BasePanel owner) 
	{
		super(header, owner);
		this.controller = controller;
	}
	
	public int handleCommand(String identifier) {
		if(identifier == "CmdRfr") {
			HttpQueueDialog.invokeProcessInQueue(this.controller);
		}	
		else if(identifier == "CmdDel") {
			// Deleting needs a selected row, meaning an index above -1. It sets the result code
			// and state Q, then opens the delete window with both flags false.
			if(HttpQueueDialog.getInQueueTable(this.controller).getTable().getSelectedRow() > -1) {
				HttpQueueDialog.setResultCode(this.controller, ResourceKeys.IntFiftyOne);
				HttpQueueDialog.setState(this.controller, "Q");
				HttpQueueDialog.getHost(this.controller).open(HttpQueueDialog.getDeleteWindow(this.controller), false, false);				
			}	
		}
		else {
			// Any other identifier finishes the dialog.
			HttpQueueDialog.invokeFinish(this.controller);
		}
		return 0;
	}
	
	public boolean matchCommand(String command, int row, int pane) {
		MessageDialog.create().show(
				"TextInfo", 
				this.getTable().getCellByKey("QueDate", row) + " / " + this.getTable().getCellByKey("QueTime", row), 
				this.getTable().getCellByKey("QueDesc", row));
		// Always returns true, after the message is shown.
		return true;
	}	
}
