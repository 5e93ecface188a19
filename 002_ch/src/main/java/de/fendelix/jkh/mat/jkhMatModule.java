/*
 * Material module entry that maps menu commands to panels. init sets the configuration bundle, the
 * response store and the working directory path. getOptions offers the full menu only when the
 * first "Personal" row has a technician stock. handleCommand creates the panel for a command,
 * installs it as the main frame's model, disposes the previous view and remembers the command as
 * caption. writeFile saves demo responses under the demo path.
 */
package de.fendelix.jkh.mat;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.BasePanel;
import ch.soltarex.gui.KeyedItem;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.util.cdcUtilFile;

import java.io.File;

public class jkhMatModule extends KeyedItem {
    private static final String[] fullMenuItems = new String[] {
            "MenuTechStock", "MenuReturnStock", "MenuSpareParts", "MenuMatOrder",
            "MenuStockReceipt", "MenuStockConfirm", "MenuReturnMat" };

    /**
     * Offered when the "Personal" record has no technician stock.
     */
    private static final String[] restrictedMenuItems = new String[] {
            "MenuSpareParts", "MenuMatOrder" };

    /**
     * Shared static path; set only on a compact device by setPdaPath.
     */
    private static String pdaPath = "";

    public static void setPdaPath(String path) {
    	// The path is taken only on a compact device. Otherwise the call is ignored and
    	// the old value, "" at first, stays.
    	if (MainFrame.getInstance().isCompactDevice())
    	{
    		System.out.println("Set pdaPath: " + path);
    		pdaPath = path;
    	}
    }
    
    public static String getPdaPath() {
        return pdaPath;
    }

    /**
     * Public static fields shared across the module's panels, each starting as "".
     */
    public static String pickedMatNbr = "";
    public static String pickedMatDesc = "";
    public static String pickedUnit = "";
    public static String pickedBatchNbr = "";
    public static String pickedMatStatus = "";

    /**
     * Module abbreviation, also used as the module's command.
     */
    @Override
    public String getAbbr() {
        return "Mat";
    }

    @Override
    public int init() {
        source = new ConfigBundle("material");
        store = new ReturnStockResponses();
    	File file = new File("");
    	// The absolute path of an empty relative path is the working directory; a separator is
    	// appended.
    	setPdaPath(file.getAbsolutePath() + File.separator);
    	file.delete();
        setValue("");
        return 0;
    }

    @Override
    public String[] getOptions() {
        TableHandle h2 = TableHandle.open("Personal");
        h2.activate();
        // An empty "Personal" table gets one row so row 0 exists; that new row has no technician
        // stock, so the restricted menu is returned.
        if (h2.getRowCount() == 0)
            h2.appendRow();
        h2.setRow(0);
        // without a technician stock only the restricted menu is offered
        if (h2.getCurrentField("PerTechStock").length() == 0)
            return restrictedMenuItems;
        return fullMenuItems;
    }

    @Override
    public int handleCommand(String appCommand) {
        // "Mat" reopens the last caption when there is one and the key is not an empty string;
        // otherwise the technician stock list opens.
        if (appCommand == "Mat") {
            if (caption != null
                    && (getKey() == null || getKey().length() != 0)) {
                appCommand = caption;
            } else {
                appCommand = "MenuTechStock";
            }
        }
        BasePanel c = null;
        // This test is separate from the chain below, so "MenuTechStock" matches nothing there and
        // keeps this panel.
        if (appCommand == "MenuTechStock") {
            c = new TechStockList(this, 1);
        }
        if (appCommand == "MenuReturnStock") {
            c = new ReturnStockList(this);
        } else if (appCommand == "MenuSpareParts")
            c = new SparePartsList(this, 1);
        else if (appCommand == "/QuerySpareParts") 
            c = new SparePartsList(this, 2);
        else if (appCommand == "/QueryTechStock") 
            c = new TechStockList(this, 2);
        else if (appCommand == "MenuStockReceipt")
            c = new ReceiptStockList(this);
        else if (appCommand == "MenuStockConfirm")
            c = new ConfirmedMatList(this);
        else if (appCommand == "MenuReturnMat")
            c = new ReturnMatList(this);
        else if (appCommand == "MenuMatOrder") {
            // On a compact device only the overview is created, without the split menu.
            if (MainFrame.getInstance().isCompactDevice())
                c = new MatOrderOverview(this, null);
            else if (getKey() != null && getKey().length() > 0) {
                c = new MatOrderMenu(this, getKey());
            } else
                c = new MatOrderMenu(this);
        } else if (appCommand == "/Detail") {
            // On a compact device the details form is shown alone and its record opened at once;
            // otherwise the split menu opens on the key.
            if (MainFrame.getInstance().isCompactDevice()) {
                c = new MatOrderDetailsForm(this, null);
                ((MatOrderDetailsForm) c).beforeShow();
            } else {
                c = new MatOrderMenu(this, getKey());
            }
        }
        // -2 tells the caller the command is not handled here.
        if (c != null) {
            MainFrame.getInstance().setModel(c);
            // The old view is disposed only when it is a different panel.
            if (view != c && view != null)
                view.dispose();
            view = c;
            caption = appCommand;
            return 0;
        }
        return -2;
    }

    public static void writeFile(String filename, String content) {
        cdcUtilFile.getInstance().writeString(AppPaths.demoPath + filename, content, false, false);
    }
}
