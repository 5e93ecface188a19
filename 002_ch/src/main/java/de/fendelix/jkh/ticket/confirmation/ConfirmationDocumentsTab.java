/*
 * Lists the documents attached to the owner's record as name and path pairs in the
 * "ConfirmationDocuments" table. beforeShow opens that table for the owner's key, and beforeHide
 * commits, writes and releases it. Documents are added through addDocument, either from a file
 * chooser on CmdOpn or from a DocumentPicker opened with this tab on CmdNew. addDocument writes
 * straight into the open table, so it works only between beforeShow and beforeHide.
 */
package de.fendelix.jkh.ticket.confirmation;

import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.ColumnSpec;
import ch.soltarex.gui.Dialog2;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.FileChooser;
import ch.soltarex.gui.TablePanel;
import ch.soltarex.gui.UiCallbacks;
import ch.soltarex.http.ProgressListener;

import java.io.File;

public class ConfirmationDocumentsTab extends TablePanel implements ProgressListener {

    /**
     * Two columns, name and path. addDocument fills them by the same keys.
     */
    private ColumnSpec[] columns = {
        new ColumnSpec("CodDocName", 0, 200, false),
        new ColumnSpec("CodDocPath", 0, 200, false),
    };
    private UiCallbacks listener;
    /**
     * Fetched from Dialog2.getInstance on the first CmdNew and reused after that.
     */
    private Dialog2 dialogManager;
    private FileChooser fileDialog;
    private static final String tabName = "jkhTicketTabListConfirmationDocuments";
    private static final String beforeShowEvent = "BeforeShow";
    private static final String beforeRemoveEvent = "BeforeRemove";

    public ConfirmationDocumentsTab(FieldDescriptor descriptor, BasePanel owner, String name) {
        super(descriptor, owner, false, false);
        loadData("ConfirmationDocuments", resources, columns);
        getTable().setHeaderSortEnabled(true);
        setMoveable(true);

    }

    @Override
    public void afterShow() {
        title = resources.getString("CodDocTitle");

        // Only an editable tab offers CmdTad, CmdTde and CmdTda. The other three commands are
        // present in both modes.
        if (isEditable()) {
            commands = new String[]{
                "CmdTad", "CmdTde", "CmdTda", "CmdTur", "CmdTus", "CmdTdt"};
        } else {
            commands = new String[]{
                "CmdTur", "CmdTus", "CmdTdt"};
        }
        setCommands(commands);
        setContextMenus(commands, commands);
    }

    @Override
    public void beforeShow() {
        if (owner.getKey() != null) {
            if (owner.getKey().length() > 0) {
            }
        }
        if (trace.isError()) {
            trace.writeErrorTrace(tabName, beforeShowEvent, "attach list:ConfirmationDocuments" + owner.getKey());
        }
        // Opened on every show, whatever the key, and released again in beforeHide.
        config = TableHandle.openKeyed("ConfirmationDocuments", owner.getKey());
        config.attachView(this);
        config.activate();
    }

    @Override
    public void beforeHide() {
        if (config != null) {
            if (trace.isError()) {
                trace.writeErrorTrace(tabName, beforeRemoveEvent, "detach list:ConfirmationDocuments");
            }
            // Same order as the other tabs: commitPendingEdit, write, release, then null.
            getTable().commitPendingEdit();
            config.write();
            config.release();
            config = null;
        }
    }

    /**
     * Always returns true, so the document list never blocks validation.
     */
    public boolean validateInput() {
        return true;
    }

    public void addDocument(String fileName, String filePath) {
        // Only a trailing "/" is changed to the platform's separator, for example "C:/docs/" becomes
        // "C:/docs\" on Windows. Paths without it are kept as they are.
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1).concat(File.separator);
        }

        // Append first, then move to the new last row so setCurrentField writes into it. This
        // needs config attached by beforeShow.
        config.appendRow();
        config.setRow(config.getRowCount() - 1);
        config.setCurrentField("CodDocName", fileName);
        config.setCurrentField("CodDocPath", filePath);
    }

    @Override
    public int handleCommand(String cmd) {

        if (cmd == "CmdNew") {
            if (dialogManager == null) {
                dialogManager = Dialog2.getInstance();
            }
            BasePanel dialog = new DocumentPicker(this.owner, this);
            dialogManager.open(dialog);
            // The picker is disposed as soon as open returns. CmdNew and CmdOpn both return 0
            // without reaching the superclass.
            dialog.dispose();
            dialogManager.close();
            return 0;
        } else if (cmd == "CmdOpn") {
            // A new chooser is created for each CmdOpn. Nothing is added unless both the file name
            // and the directory are non-empty.
            fileDialog = new FileChooser(0);
            fileDialog.open(resources.getString("CodDocFileDialogTitle"));
            if (fileDialog.getFileName().length() > 0 && fileDialog.getDirectory().length() > 0) {
                // a document with the same name is added only once
                if (config.findRow("CodDocName", 0, fileDialog.getFileName(), true) > -1) {
                    return 0;
                } else {
                    addDocument(fileDialog.getFileName(), fileDialog.getDirectory());
                }
            }
            return 0;
        }
        // All other commands go to the superclass unchanged.
        return super.handleCommand(cmd);
    }

    @Override
    public void cellSelected(int row, int col) {
        // Selections are forwarded only while a listener is set.
        if (listener != null) {
            listener.cellSelected(row, col);
        }
    }

    /**
     * Progress notifications are ignored by this tab.
     */
    @Override
    public void onProgress(int status) {
    }
}
