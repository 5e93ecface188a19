/*
 * A form control wrapping an SWT Tree whose items carry string ids as data. Items are created
 * through addRoot and addChild, found by id with a depth-first search, and expanded or collapsed
 * as a whole from the root. Selection and dispose events go to a TreeEventListener only when an
 * owner is given. The field holds no value: setStringValue ignores its argument, getStringValue
 * returns an empty string, and editable is a flag that does not change the tree.
 */
package ch.soltarex.gui;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

class TreeField extends FormControl {
  private Listener listener;
  CommandHandler owner;
  Tree tree;
  TreeItem rootItem;

  Vector entries = new Vector();
  /**
   * Holds the root item in slot 0 once addRoot has run.
   */
  TreeItem[] items = new TreeItem[1];

  /**
   * Loads an image by name through ImageWidget and keeps it in entries.
   */
  public void addEntry(final String entry) {

    entries.addElement(ImageWidget.loadImage(entry, null));
  }

  /**
   * Checks the given item, then each child followed by that child's subtree, and returns the first
   * item whose data equals id, or null.
   */
  public Object findItem(final Object p, final String id) {
    final TreeItem parent = (TreeItem)p;

    if(id.equals((String)((Widget)parent).getData())) {
      return parent;
    }

    final TreeItem[] items = parent.getItems();
    for(int i = 0, l = items.length; i < l; i++) { 
      if(id.equals((String)((Widget)items[i]).getData())) {
        return items[i];
      } else {
        Object res = findItem(items[i],id);
        if(res != null) return res;
      }
    }

    return null;
  }

  public TreeField(final BasePanel parent) {
    this(parent.content, parent);
  }

  /**
   * Without an owner, no listener is attached to the tree.
   */
  TreeField(final Composite parent, final CommandHandler owner) {
    this.owner = owner;

    control = this.tree = new Tree(parent, 526336);
    setFont(Colors.treeFont);
    ((Control)tree).setBackground(Colors.treeBackColor);
    ((Control)tree).setForeground(Colors.treeForeColor);

    if(this.owner != null) {
      listener = new TreeEventListener(this);
      ((Widget)tree).addListener(SWT.Selection, listener);
      ((Widget)tree).addListener(SWT.Dispose, listener);
    }
  }

  /**
   * Each call creates a new top-level item and makes it the root used by setExpanded; earlier
   * roots stay in the tree.
   */
  public Object addRoot(final String label) {
    rootItem = new TreeItem(tree, SWT.NONE);
    rootItem.setText(label);
    ((Widget)rootItem).setData("");
    items[0] = rootItem;

    return rootItem;
  }
  
  /**
   * childParent must be a TreeItem such as one returned by addRoot, addChild or findItem; theme
   * becomes the item's data and so is the id findItem matches.
   */
  public Object addChild(final Object childParent, final String label,
    final String theme
  ) {
    final TreeItem item = new TreeItem((TreeItem)childParent, SWT.NONE);
    item.setText(label);
    ((Widget)item).setData(theme);

    return item;
  }

  /**
   * Applies the state to the root and all its descendants, so addRoot must have been called first.
   */
  public void setExpanded(final boolean value) {
    expandItems(rootItem, value);
  }

  private void expandItems(final TreeItem parent, final boolean expand) {
    parent.setExpanded(expand);
    final int l = parent.getItemCount();
    final TreeItem[] items = parent.getItems();

    for(int i = 0; i < l; i++) expandItems(items[i], expand);
  }

  public void removeAll() {
    tree.removeAll();
  }

  public void showItem(final Object p) {
    final TreeItem node = (TreeItem)p;

    tree.showItem(node);
  }

  private boolean editable = true;

  /**
   * Changes only the flag returned by isEditable and editableOf.
   */
  public void setEditable(final boolean value) {

    if(value != editable) {
      editable = !editable;
    }
  }

  public boolean isEditable() {

    return editable;
  }

  public void setStringValue(final String value) {
  }

  public String getStringValue() {

    return "";
  }

  static boolean editableOf(final TreeField field) {
    return field.editable;
  }
}
