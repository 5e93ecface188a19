/*
 * Lists the regular files in the upload folder named in the first Personal row as a movable table
 * of file name and folder. OK passes the selected file's name and folder to the owning
 * ConfirmationDocumentsTab. OK and every other command close the dialog.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.TableControl;
import ch.soltarex.gui.TablePanel;

import java.io.File;

public class DocumentPicker extends TablePanel {
    private ColumnSpec[] columns = new ColumnSpec[]{
            new ColumnSpec("CodDocName", 0, 160, false),
            new ColumnSpec("CodDocPath", 0, 100, false),};
    private BasePanel ownerPanel;

    /**
     * The owner must be a ConfirmationDocumentsTab, because handleCommand casts it to that type on
     * OK.
     */
    public DocumentPicker(FieldDescriptor descriptor, BasePanel owner) {
        super(descriptor, owner, false, false);
        this.ownerPanel = owner;
        setData2(resources, columns);
        title = resources.getString("CodDocTitle");
        getTable().setHeaderSortEnabled(true);
        setMoveable(true);
        super.handleCommand("CmdTda");

        TableControl fileList = getTable();
        TableHandle personal = TableHandle.open("Personal");
        personal.activate();
        personal.setRow(0);
        // Only row 0 is read. An empty path leaves the list empty.
        String pathFilename = personal.getCurrentField("PerUploadPath");

        if (pathFilename.length() > 0) {
            File subdir;
            String[] files;
            subdir = new File(pathFilename);
            files = subdir.list();
            int iPath = fileList.getColumnIndex("CodDocPath");
            int iName = fileList.getColumnIndex("CodDocName");
            for (int i = 0; files != null && i < files.length; i++) {
                // Names are joined to the path without a separator, so the isFile check matches
                // only when the stored path ends with one.
                if (new File(pathFilename + files[i]).isFile()) {
                    // The next two lines write into the last row, so they rely on CmdTad appending
                    // one.
                    super.handleCommand("CmdTad");
                    fileList.setCell(pathFilename, fileList.getRowCount() - 1, iPath);
                    fileList.setCell(files[i], fileList.getRowCount() - 1, iName);
                }
            }
        }
    }

    @Override
    public String[] getCommandNames() {
        return new String[]{"CmdOkx", "CmdCan"};
    }

    @Override
    public int handleCommand(String cmd) {
        if (cmd == "CmdOkx") {
            TableControl t = getTable();
            int row = t.getSelectedRow();
            // With no row selected nothing is added, but the dialog still closes.
            if (row > -1) {
                ((ConfirmationDocumentsTab) ownerPanel).addDocument(t.getCellByKey("CodDocName", row), t.getCellByKey("CodDocPath", row));
            }
            Dialog2.getInstance().close();
            return 0;
        } else {
            Dialog2.getInstance().close();
            return 0;
        }
    }
}
