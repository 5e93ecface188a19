package ch.soltarex.data;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilChar;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Handle delivers read/write access to use-case specific data set.<br>
 * Rows can be appended, deleted or updated.<br>
 * Handles are registered by name and key and reference counted.<br>
 * Methods with "Current" in their names work with the same "current" row.
 */
public class TableHandle
{

  /**
   * Maps name + key, concatenated without a separator, to the shared handle. close() must build
   * the same string to drop the entry.
   */
  private static Hashtable registry = new Hashtable();
  /**
   * Set by init(); every static call that uses it needs init() first.
   */
  private static Store backend;
  private static char fieldSeparator = ConfigBundle.getDeleteColumnChar();
  private static char rowSeparator = ConfigBundle.getDeleteRowChar();

  private TableData primary;
  private TableData source;
  private TableData[] mirrors;
  private int mirrorCount;
  String path;

  private String name;
  private String key;
  private int row = -1;
  /**
   * Counts open calls not yet matched by close. The handle leaves the registry when this falls
   * from 1 to 0.
   */
  private int counter;
  /**
   * Guards the backend load so that reactivating does not reload the data, unless the data path
   * has changed since (a user logged on or off).
   */
  private boolean opened;

  /**
   * Initialize the data control.
   *
   * @param type
   */
  public static void init(int type)
  {
    // 1 selects SqlStore, 2 NullStore, and any other value FileStore.
    switch (type)
    {
      case 1:
        backend = new SqlStore();
        break;
      case 2:
        backend = new NullStore();
        break;
      default:
        backend = new FileStore();
    }
  }

  /**
   * Shut down data control.
   */
  public static void shutdown()
  {
    backend.shutdown();
  }

  /**
   * Register case table just by name (one instance).
   */
  public static TableHandle open(String _name)
  {
    return openKeyed(_name, "");
  }

  /**
   * Register case table by name and case unique key (many instance).
   */
  public static TableHandle openKeyed(String _name, String _key)
  {
    // open() uses key "", so open(n) and openKeyed(n, "") return the same handle.
    String idx = new StringBuffer().append(_name).append(_key).toString();
    TableHandle handle;
    if (!registry.containsKey(idx))
    {
      handle = new TableHandle(_name, _key);
      registry.put(idx, handle);
    }
    else
    {
      handle = (TableHandle) registry.get(idx);
    }
    // Every open counts, the first one included, and each needs a matching close.
    handle.counter++;
    return handle;
  }

  /**
   * Remove and clean up all registered objects.
   */
  public static void reset()
  {
    Enumeration e = registry.elements();
    while (e.hasMoreElements())
    {
      TableHandle handle = (TableHandle) e.nextElement();
      handle.closeAll();
    }
    registry.clear();
  }

  /**
   * Return open count for case.
   */
  public static int countOpen(String _name, String _key)
  {
    int counter = 0;
    String idx = new StringBuffer().append(_name).append(_key).toString();
    if (registry.containsKey(idx))
    {
      counter = ((TableHandle) registry.get(idx)).counter;
    }
    return counter;
  }

  /**
   * Delete persistent hold data set.
   */
  public static void delete(String name)
  {
    backend.delete(name);
  }

  /**
   * Delete persistent hold data set by its key.
   */
  public static void discard(String name, String key)
  {
    backend.deleteMatching(name, key);
  }

  /**
   * Move a data set possibly under different given names.
   *
   * @param oldName
   * @param oldKey
   * @param newName
   * @param newKey
   */
  public static void rename(String oldName, String oldKey, String newName, String newKey)
  {
    backend.rename(oldName, oldKey, newName, newKey);
  }

  /**
   * Check whether data handle exists or not.
   *
   * @param sName
   * @param sKey
   * @return true (exists), false (not exists)
   */
  public static boolean exists(String sName, String sKey)
  {
    return backend.exists2(sName, sKey);
  }

  /**
   * List names for given name and key.
   *
   * @param sName
   * @param sKey
   * @return names
   */
  public static String[] list(String sName, String sKey)
  {
    return backend.list2(sName, sKey);
  }

  /**
   * Set the table view used as primary and source.
   * If the handle is opened more than once, the view is loaded with the
   * current data first.
   */
  public void attachView(TableData newView)
  {
    // Is it multiopen?
    if (counter > 1)
    {
      // Transfer actual data to the new view.
      char[] bufText = primary.getText();
      // Other openers already see data in primary, so the new view is loaded with it first.
      // trimmedLength drops the zero padding getText leaves. primary must exist at this point.
      int iLen = trimmedLength(bufText);
      newView.load('I', bufText, 0, iLen);
    }
    source = newView;
    primary = newView;
  }

  /**
   * Configure table view (single mirror).
   */
  public void setMirror(TableData newMirror)
  {
    setMirrors(new TableData[]{newMirror});
  }

  /**
   * Configure table views.
   */
  public void setMirrors(TableData[] newMirrorList)
  {
    mirrorCount = newMirrorList.length;
    mirrors = newMirrorList;
    // Same transfer as in attachView. With a single opener the mirrors keep their own content.
    if (counter > 1)
    {
      // Transfer primary data to mirrors.
      char[] bufText = primary.getText();
      int iLen = trimmedLength(bufText);
      // Load mirrors.
      for (int i = 0; i < mirrorCount; i++)
      {
        newMirrorList[i].load('I', bufText, 0, iLen);
      }
    }
  }

  /**
   * Transform handle to standalone object.
   */
  public void detach()
  {
    if (source != null)
    {
      // Replace source and receive data from it.
      primary = new TextTable();
      // The new primary receives the source text untrimmed.
      char[] bufText = source.getText();
      primary.load('I', bufText, 0, bufText.length);
      source = null;
    }
    else
    {
      // Copy each mirror's rows into primary.
      for (int i = 0; i < mirrorCount; i++)
      {
        char[] bufText = mirrors[i].getText();
        int iLen = trimmedLength(bufText);
        primary.load('Y', bufText, 2, iLen);
      }
      mirrors = null;
      mirrorCount = 0;
    }
  }

  /**
   * Return name.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Return case key.
   */
  public String getKey()
  {
    return key;
  }

  /**
   * Return open count.
   */
  public int getRefCount()
  {
    return counter;
  }

  /**
   * Constructor (private).
   */
  private TableHandle(String _name, String _key)
  {
    name = _name;
    key = _key;
  }

  /**
   * Activate data control, init data model as text table.<br>
   * Activation flag used to avoid loading the stored backend data again.
   *
   * @param virtual
   */
  private void activateInternal(boolean virtual)
  {
    if (!opened || !path.equals(AppPaths.dataPath))
    {
      path = AppPaths.dataPath;
      if (primary == null)
      {
        primary = new TextTable();
      }
      // A virtual activation (copy()) keeps whatever primary holds and skips the backend.
      if (!virtual)
      {
        backend.load(this);
      }
      // open state
      opened = true;
    }
    // If mirror attached, ensure a row exists and select the first row.
    if (mirrorCount > 0)
    {
      // With mirrors attached, every activation ensures the primary has a row and selects row 0.
      if (this.getRowCount() == 0)
      {
        this.appendRow();
      }
      this.setRow(0);
    }
  }

  /**
   * Activate handle as table backend.
   */
  public void activate()
  {
    activateInternal(false);
  }

  /**
   * Activate handle as virtual table backend (no loading of backend data).
   */
  public void copy()
  {
    activateInternal(true);
  }

  /**
   * Store data through the backend.
   */
  public void write()
  {
    backend.save(this);
  }

  /**
   * Release table backend after detach when table is multiopen,
   * otherwise just drop handle.
   */
  public void release()
  {
    // When other openers remain, the handle is made standalone first.
    if (counter > 1)
    {
      detach();
    }
    close();
  }

  /**
   * Close established connection to data model (release reference).<br>
   * Model is removed from registry map if last reference is released.
   */
  public void close()
  {
    if (counter > 0)
    {
      // Only the last close unregisters and disposes, after which the count drops to 0. A close at
      // count 0 does nothing.
      if (counter == 1)
      {
        opened = false;
        registry.remove(new StringBuffer().append(name).append(key).toString());
        // only last close call removes us
        dispose();
      }
      counter--;
    }
  }

  /**
   * Close and allow new request by setting counter to zero.
   */
  public void closeAll()
  {
    if (counter > 0)
    {
      // Forcing the count to 1 makes the following close the last one.
      counter = 1;
      close();
    }
  }

  /**
   * Find a row by primary key from a given start row index.<br>
   * Returns -1 if row was not found or dimension was not found.
   *
   * @return row index
   */
  public int findRow(String dimension, int startRow, String value, boolean exactCriteria)
  {
    // -2 means no mirror has the column. The first mirror with the column answers, even with -1,
    // and the primary is then not asked.
    int ret = -2;
    // Answer from mirror having the dimension.
    for (int i = 0; i < mirrorCount && ret == -2; i++)
    {
      // Only check existence of dimension in delegate.
      if (mirrors[i].hasColumn(dimension))
      {
        ret = mirrors[i].findRow2(dimension, startRow, value, exactCriteria);
      }
    }
    if (ret == -2)
    {
      ret = primary.findRow2(dimension, startRow, value, exactCriteria);
    }
    return ret;
  }

  /**
   * Test if dimension is a column in a mirror or in the primary table.
   *
   * @param dimension
   * @return true if found
   */
  public boolean hasColumn(String dimension)
  {
    boolean found = false;
    // Answer from mirror having the dimension.
    for (int i = 0; i < mirrorCount && !found; i++)
    {
      // Only check existence of dimension in delegate.
      if (mirrors[i].hasColumn(dimension))
      {
        found = true;
      }
    }
    if (!found)
    {
      found = primary.hasColumn(dimension);
    }
    return found;
  }

  /**
   * Return row count.
   *
   * @return row count
   */
  public int getRowCount()
  {
    return primary.getRowCount();
  }

  /**
   * Set row count dynamically.
   *
   * @param newCount
   */
  public void setRowCount(int newCount)
  {
    primary.setRowCount(newCount);
  }

  /**
   * Append row to current use-case data.
   */
  public void appendRow()
  {
    primary.appendRow();
  }

  /**
   * Insert row at the given offset.
   */
  public void insertRow(int anOffset)
  {
    primary.insertRow(anOffset);
  }

  /**
   * Remove row at offset.
   *
   * @param offset
   */
  public void removeRow(int offset)
  {
    primary.removeRow(offset);
  }

  /**
   * Remove all rows.
   */
  public void removeAllRows()
  {
    primary.removeAllRows();
  }

  /**
   * Return current row.
   *
   * @return current row of the primary table
   */
  public int getRow()
  {
    return primary.getRow();
  }

  /**
   * Select row to be current row for current TableData.<br>
   * -2 selects the last row.
   */
  public void setRow(int newRow)
  {
    if (newRow == -2)
    {
      // -2 selects the last row, which is -1 on an empty table.
      this.row = getRowCount() - 1;
    }
    else
    {
      this.row = newRow;
    }
    // this.row feeds the "Current" methods, while getRow() reads the primary's cursor.
    primary.setRow(this.row);
  }

  /**
   * Set field for current row and a given dimension.
   *
   * @param dimension
   * @param value
   */
  public void setCurrentField(String dimension, String value)
  {
    setField(row, dimension, value);
  }

  /**
   * Set field for a given row and a given dimension.<br>
   * Also written to row 0 of each mirror.
   */
  public void setField(int index, String dimension, String value)
  {
    primary.setField(index, dimension, value);
    // Transfer to mirror.
    for (int i = 0; i < mirrorCount; i++)
    {
      // Mirrors are always written at row 0, whatever index is.
      mirrors[i].setField(0, dimension, value);
    }
  }

  /**
   * Return field for current row and a given dimension.
   *
   * @param dimension
   * @return field value
   */
  public String getCurrentField(String dimension)
  {
    return getField(row, dimension);
  }

  /**
   * Return field for a given row and a given dimension.
   *
   * @param dimension
   * @return field value
   */
  public String getField(int index, String dimension)
  {
    // Answer from mirror having the dimension.
    String field = null;
    // A mirror that has the column takes precedence over the primary.
    for (int i = 0; i < mirrorCount && field == null; i++)
    {
      // Only check existence of dimension in delegate.
      if (mirrors[i].hasColumn(dimension))
      {
        field = mirrors[i].getField(index, dimension);
      }
    }
    if (field == null)
    {
      field = primary.getField(index, dimension);
    }
    return field;
  }

  /**
   * Return field as int for current row and a given dimension.
   *
   * @param dimension
   * @return int value, 0 if not a number
   */
  public int getCurrentInt(String dimension)
  {
    return getInt(row, dimension);
  }

  /**
   * Return field as int for a given row and a given dimension.
   *
   * @param dimension
   * @return int value, 0 if not a number
   */
  public int getInt(int index, String dimension)
  {
    int result = 0;
    try
    {
      // A field that is empty or not a number raises NumberFormatException here and yields 0.
      result = Integer.parseInt(getField(index, dimension));
    }
    catch (NumberFormatException nfe)
    {
    }
    return result;
  }

  /**
   * Load data according to a sub command.
   *
   * @param subCommand
   * @param data
   * @param offset
   * @param length
   */
  public void load(char subCommand, char[] data, int offset, int length)
  {
    switch (subCommand)
    {
      case 'I': // insert
      case 'O': // override
        primary.load(subCommand, data, offset, length);
        // Select first row if there are rows or mirrors.
        if (primary.getRowCount() > 0 || mirrorCount > 0)
        {
          primary.setRow(0);
        }
        else
        {
          primary.setRow(-1);
        }
        // Transfer to mirror.
        for (int i = 0; i < mirrorCount; i++)
        {
          // Mirrors are loaded with the same text after the primary.
          mirrors[i].load(subCommand, data, offset, length);
        }
        break;
      case 'A': // append
        appendRows(data, offset, length);
        break;
      case 'D': // delete
        deleteRows(data, offset, length);
        break;
      case 'U': // update
      case 'Y': // update, appending missing rows
        // Used to update rows which have the dimension "__key__",
        // used to locate the row.
        mergeRows(subCommand, data, offset, length);
        break;
      default:
        // Action command not handled.
    }
  }

  /**
   * Read method.
   *
   * @return char array
   */
  public char[] getText()
  {
    for (int i = 0; i < mirrorCount; i++)
    {
      // Mirrors are attached to the primary before its text is read.
      mirrors[i].attachView(primary);
    }
    return primary.getText();
  }

  /**
   * Return id (header region) found in table.
   */
  public String[] getColumnIds()
  {
    for (int i = 0; i < mirrorCount; i++)
    {
      mirrors[i].attachView(primary);
    }
    return primary.getColumnIds();
  }

  /**
   * Return field array for a given row index.
   *
   * @param index
   * @return field array
   */
  public String[] getRowFields(int index)
  {
    return primary.getRowFields(index);
  }

  /**
   * Compute cut length without trailing zeros.
   */
  private int trimmedLength(char[] data)
  {
    int len = data.length;
    // An all-zero array gives 0.
    while (len > 0 && data[len - 1] == 0)
    {
      len--;
    }
    return len;
  }

  /**
   * Dispose table data.
   */
  private void dispose()
  {
    primary = null;
    source = null;
    mirrors = null;
    mirrorCount = 0;
  }

  /**
   * Append rows to current table.
   *
   * @param data
   * @param offset
   * @param length
   */
  private void appendRows(char[] data, int offset, int length)
  {
    // This local counter counts non-empty segments and shadows the reference count field. The
    // first such segment is the header.
    int counter = 0;
    String[] keys = null;
    int nKeys = 0;
    // Remember row index and restore it.
    int pRow = getRow();
    // First row holds the dimensions, following rows the values.
    for (int start = offset, end = 0; start < length; start = end + 1)
    {
      // length is an end offset. Empty segments, such as between two adjacent separators, are
      // skipped and not counted.
      end = mcUtilChar.indexOf(rowSeparator, data, start, length);
      if (start < end)
      {
        if (counter++ == 0)
        {
          keys = mcUtilChar.fieldArrayOf(fieldSeparator, data, start, end);
          nKeys = keys.length;
        }
        else
        {
          // append row
          String[] values = mcUtilChar.fieldArrayOf(fieldSeparator, data, start, end);
          int nValues = values.length;
          // Index of the row about to be appended, used for the field writes.
          int pi = primary.getRowCount();
          appendRow();
          setRow(-2);
          // Values beyond the known dimensions are ignored.
          for (int j = 0, jLen = nValues; j < jLen && j < nKeys; j++)
          {
            setField(pi, keys[j], values[j]);
          }
        }
      }
    }
    // Restore original row.
    setRow(pRow);
  }

  /**
   * Delete rows whose "__key__" value matches the given rows.
   *
   * @param data
   * @param offset
   * @param length
   */
  private void deleteRows(char[] data, int offset, int length)
  {
    String key;
    int index, counter = 0;
    // Delete rows iteratively. Serve primary key semantics, i.e.
    // field "__key__" is unique for all rows in whole data set.
    for (int start = offset, end = 0; start < length; start = end + 1)
    {
      end = mcUtilChar.indexOf(rowSeparator, data, start, length);
      // The first non-empty segment is the header and is skipped. The key is always read from
      // field 0, so the data must put "__key__" first.
      if (start < end && counter++ > 0)
      {
        // Extract key value from char array (first field).
        key = mcUtilChar.fieldValueOf(0, fieldSeparator, data, start, end);
        // Find row which provides this value for dimension "__key__".
        index = findRow("__key__", 0, key, true);
        if (index > -1)
        {
          // Only the primary loses the row.
          primary.removeRow(index);
        }
      }
    }
  }

  /**
   * Merge rows into current table.
   *
   * @param subCommand
   * @param data
   * @param offset
   * @param length
   */
  private void mergeRows(char subCommand, char[] data, int offset, int length)
  {
    int index, counter = 0, keyIndex = -1;
    String[] keys = null;
    String sKeyVal;
    int nKeys = 0;
    // Remember row index and restore it.
    int pRow = getRow();
    // First row holds the dimensions, following rows the values.
    for (int start = offset, end = 0; start < length; start = end + 1)
    {
      end = mcUtilChar.indexOf(rowSeparator, data, start, length);
      if (start < end)
      {
        if (counter++ == 0)
        {
          // Without a "__key__" column in the header, the whole command is ignored.
          keyIndex = mcUtilChar.fieldIndexOf("__key__", fieldSeparator, data, start, end);
          // Cancel if "__key__" not found in used data portion.
          if (keyIndex == -1)
          {
            break;
          }
          keys = mcUtilChar.fieldArrayOf(fieldSeparator, data, start, end);
          nKeys = keys.length;
        }
        else
        {
          String[] values = mcUtilChar.fieldArrayOf(fieldSeparator, data, start, end);
          int nValues = values.length;
          // Check existence of primary key value.
          if (keyIndex < nValues)
          {
            // Find a row by its primary key dimension and value.
            sKeyVal = values[keyIndex];
            // Rows too short to hold the key never reach here. 'U' changes only rows whose key
            // exists; 'Y' also appends the missing ones.
            index = findRow("__key__", 0, sKeyVal, true);
            // Append row if key does not exist and command is 'Y'.
            if (index == -1 && subCommand == 'Y')
            {
              // The appended row's index is read before appending.
              index = getRowCount();
              appendRow();
            }
            if (index > -1)
            {
              setRow(index);
              // Values beyond the known dimensions are ignored.
              for (int j = 0, l = values.length; j < l && j < nKeys; j++)
              {
                setField(index, keys[j], values[j]);
              }
            }
          }
        }
      }
    }
    // Restore original row.
    setRow(pRow);
  }
}
