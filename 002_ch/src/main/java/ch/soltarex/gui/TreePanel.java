/*
 * Shows a tree of items in a panel, each with a text, a string kept as its data and an optional
 * image picked by index from the tree's entries, which addImage adds to. addRootItem clears the
 * tree and makes a new root, and the key-based remove and update calls search from that root with
 * findItem. Its TableData methods hold no rows or fields and return fixed empty results.
 */
package ch.soltarex.gui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.TreeItem;

import ch.soltarex.data.TableData;

/**
 * UI panel containing a tree control. The images used by the tree items
 * are taken from the tree's entries.
 */
public class TreePanel extends BasePanel implements TableData {
    /** Baum Control */
    TreeField tree;
    /** Root item. */
    TreeItem rootItem;

    public TreePanel(FieldDescriptor owner, BasePanel parent) {
        super(owner, parent, 0, 1);

        tree = new TreeField(content, parent);
        GridData data = new GridData(GridData.FILL_BOTH);
        tree.tree.setLayoutData(data);
    }

    public void addImage(String imageName) {
        tree.addEntry(imageName);
    }

    /**
     * @param index
     * @param key
     * @param value
     */
    public Object addRootItem(int index, String key, String value) {
        // Clears the whole tree first, so items from an earlier root are gone and later key
        // searches start from the new one.
        tree.tree.removeAll();
        rootItem = (TreeItem)tree.addRoot(key);
        rootItem.setData(value);
        // An index of -1 leaves the item without an image; other values index tree.entries.
        if (index > -1) {
            rootItem.setImage((Image)tree.entries.elementAt(index));
        }
        return rootItem;
    }

    /**
     * @param parentItem
     * @param index
     * @param key
     * @param value
     */
    public Object addChildItem(Object parentItem, int index, String key, String value) {
        TreeItem item;
        // The child's text is the key and its data the value; parentItem has to be a TreeItem.
        item = new TreeItem((TreeItem)parentItem, 0);
        item.setText(key);
        item.setData(value);
        if (index > -1) {
            item.setImage((Image)tree.entries.elementAt(index));
        }
        return item;
    }

    public void removeItem(Object node) {
        TreeItem item = (TreeItem)node;
        // Disposing the item also drops its children, and the redraw updates the tree at once.
        item.dispose();
        tree.tree.redraw();
    }

    public void removeItemByKey(String key) {
        // Searches below rootItem; an unknown key removes nothing.
        TreeItem item = (TreeItem)tree.findItem(rootItem, key);
        if (item != null) {
            removeItem(item);
        }
    }

    public void updateItem(Object node, int entry, String newValue) {
        TreeItem t = (TreeItem)node;
        // Unlike the add methods, the image is always set here, so entry has to be a valid index;
        // a null newValue keeps the current text.
        t.setImage((Image)tree.entries.elementAt(entry));
        if (newValue != null) {
            t.setText(newValue);
        }
    }

    public void updateItemByKey(String key, int newEntry, String newValue) {
        TreeItem item = (TreeItem)tree.findItem(rootItem, key);
        if (item != null) {
            updateItem(item, newEntry, newValue);
        }
    }

    public Object[] getChildItems(Object node) {
        TreeItem item = (TreeItem)node;
        // Only the direct children, not deeper levels.
        return item.getItems();
    }

    public void setExpanded(boolean on) {
        tree.setExpanded(on);
    }

    /**
     * From here on the TableData methods keep no data: queries return -1, 0, false, an empty
     * string or null, and setters do nothing.
     */
    public int findRow2(String column, int type, String key, boolean includeHeader) {
        return -1;
    }

    public boolean hasColumn(String name) {
        return false;
    }

    public int getRowCount() {
        return 0;
    }

    public void setRowCount(int rows) {
    }

    public void appendRow() {
    }

    public void insertRow(int atRow) {
    }

    public void removeRow(int atRow) {
    }

    public void removeAllRows() {
    }

    public int getRow() {
        return -1;
    }

    public void setRow(int row) {
    }

    public void selectFirst() {
    }

    public void selectPrevious() {
    }

    public void selectNext() {
    }

    public void selectLast() {
    }

    public void setField(int tableRow, String col, String value) {
    }

    public String getField(int tableRow, String col) {
        return "";
    }

    public void load(char decimalSep, char[] inArr, int off, int len) {
    }

    public char[] getText() {
        return null;
    }

    public void attachView(TableData view) {
    }

    public String[] getColumnIds() {
        return null;
    }

    public String[] getRowFields(int r) {
        return null;
    }
}
