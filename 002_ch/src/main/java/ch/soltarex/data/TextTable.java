package ch.soltarex.data;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilChar;

/**
 * Data table implementation storing header and rows as separated text.
 */
public class TextTable implements TableData
{

  /**
   * Buffer growth step; ensureCapacity rounds every request up to a whole multiple of this.
   */
  private static final int CHUNK_SIZE = 512;

  /**
   * Separators are read from ConfigBundle once per class load, and all text loaded or returned
   * uses them.
   */
  private static char fieldSeparator = ConfigBundle.getDeleteColumnChar();
  private static char rowSeparator = ConfigBundle.getDeleteRowChar();

  /**
   * Layout: index 0 holds a field separator and index 1 a row separator. The header of column ids
   * starts at 2. Each row ends with a row separator except the last, which ends at size.
   */
  private char[] data = ProtocolConstants.EmptyCharArray;
  private int size;
  private int rowTotal;
  private int idCount;
  private int row = -1;
  private String[] ids = ProtocolConstants.EmptyStringArray;
  /**
   * rowStarts[0] is the header start and rowStarts[i + 1] the start of row i, so it holds rowTotal
   * + 2 entries. Row i runs from rowStarts[i + 1] to just before rowStarts[i + 2] - 1. The last
   * entry is size + 1, as if a separator followed the last row.
   */
  private int[] rowStarts = ProtocolConstants.EmptyIntArray;
  /**
   * Field starts of the cursor row plus one entry past its end. Every edit that moves text must
   * keep these in step.
   */
  private int[] rowTokens;
  /**
   * changed[0] flags the header and changed[i + 1] flags row i.
   */
  private boolean[] changed;

  /** 
   * Find a row by primary key from a given start row index.<br>
   * Returns -1 if row was not found or dimension was not found.
   */
  public int findRow2(String dimension, int sRow, String key,
    boolean exactCriteria)
  {
    // The first match at or after sRow wins. With exactCriteria the whole value must equal key,
    // ignoring case. Otherwise the value must start with key, ignoring case, so an empty key
    // matches the first row scanned.
    int col = columnIndex(dimension);
    int rowIndex = -1;
    if (col > -1)
    {
      for (int i = sRow, iLen = getRowCount(); i < iLen && rowIndex == -1; i++)
      {
        String value =
          mcUtilChar.fieldValueOf(col, fieldSeparator, data, rowStarts[i + 1],
            rowStarts[i + 2] - 1);
        if (exactCriteria && key.equalsIgnoreCase(value)
          || (!exactCriteria && key.regionMatches(true, 0, value, 0, key.length())))
        {
          rowIndex = i;
        }
      }
    }
    return rowIndex;
  }

  /**
   * Test if dimension is a column of this table.<br>
   */
  public boolean hasColumn(String dimension)
  {
    boolean found = false;
    // Column ids compare case-sensitively, unlike row values in findRow2.
    for (int i = 0; i < idCount && !found; i++)
    {
      if (dimension.equals(ids[i]))
      {
        found = true;
      }
    }
    return found;
  }

  /**
   * Return row count.<br>
   */
  public int getRowCount()
  {
    return rowTotal;
  }

  /**
   * Adjust rows count.
   */
  public void setRowCount(int newCount)
  {
    int oldCount = getRowCount();
    if (newCount > oldCount)
    {
      for (int i = oldCount; i < newCount; i++)
      {
        appendRow();
      }
    }
    else
      if (newCount < oldCount)
      {
        // Removing from the back keeps the indexes still to be removed valid.
        for (int i = oldCount - 1; i >= newCount; i--)
        {
          removeRow(i);
        }
      }
  }

  /**
   * Append row.<br>
   */
  public void appendRow()
  {
    insertRow(rowTotal);
  }

  /**
   * Insert row at index "index".<br>
   */
  public void insertRow(int index)
  {
    if (rowStarts.length <= 2)
    {
      // No row yet in data set. Insert a row (even if data member cannot store
      // any dimensions).
      //
      // ensure capacity for header and one empty row
      ensureCapacity(3);
      changed = new boolean[2];
      changed[0] = true;
      changed[1] = true;
      // The rebuilt text is F R R with size 3: an empty header at 2 and one empty row, so
      // rowStarts is {2, 3, 4}.
      rowStarts = new int[3];
      rowStarts[0] = 2;
      rowStarts[1] = 3;
      rowStarts[2] = 4;
      data[0] = fieldSeparator;
      data[1] = rowSeparator;
      data[2] = rowSeparator;
      rowTotal = 1;
      size = 3;
    }
    else
    {
      // Least row size must be 1 even if users of data set haven't declared
      // any dimension.
      int sct = idCount > 1 ? idCount : 1;
      // A new row needs one row separator plus idCount - 1 field separators. With 0 or 1 columns
      // that is a single character.
      ensureCapacity(size + sct);
      // Keep new row rear of neighbour.
      int pos = rowStarts[index + 1] - 1;
      // Shift pos forward by sct.
      if (index < rowTotal)
      {
        // pos is the separator that ends the row before index, or ends the header. The new
        // separator and fields go there and the old separator moves up by sct, so the new row
        // takes index. When appending, pos equals size and nothing moves.
        System.arraycopy(data, pos, data, pos + sct, size - pos);
      }
      data[pos] = rowSeparator;
      // Init ends if dimension count exceeds 1
      for (int i = 1; i < idCount; i++)
      {
        data[pos + i] = fieldSeparator;
      }
      rowTotal++;
      size += sct;
      // Adjust start pointer for row i.
      // Serve i+2 because of header row.
      int[] aiStarts = new int[rowTotal + 2];
      boolean[] abNews = new boolean[rowTotal + 1];
      // Entries up to index + 1 are kept. Later entries take the old entry one slot back plus sct.
      // Every row from index on is flagged changed because its text moved.
      for (int i = 0, iLen1 = rowTotal + 2; i < iLen1; i++)
      {
        if (i <= index + 1)
        {
          aiStarts[i] = rowStarts[i];
        }
        else
        {
          aiStarts[i] = rowStarts[i - 1] + sct;
        }
        if (i <= index)
        {
          abNews[i] = changed[i];
        }
        else
          if (i < rowTotal + 1)
          {
            abNews[i] = true;
          }
      }
      rowStarts = aiStarts;
      changed = abNews;
      // Re-tokenize fields
      if (row >= index)
      {
        // The cursor index is not moved, so after an insert at or before it the tokens are rebuilt
        // for the row now at that index.
        rowTokens =
          mcUtilChar.tokenize(fieldSeparator, data, rowStarts[row + 1],
            rowStarts[row + 2] - 1);
      }
    }
  }

  /**
   * Remove row.<br>
   */
  public void removeRow(int index)
  {
    // Removing the only row resets the whole table, header and ids included.
    if (index == 0 && rowTotal == 1)
    {
      removeAllRows();
    }
    else
      if (index < rowTotal)
      {
        // The last row has nothing behind it, so only the other rows need the following text moved
        // down.
        if (index != rowTotal - 1)
        {
          System.arraycopy(data, rowStarts[index + 2], data, rowStarts[index + 1], size
            - rowStarts[index + 2]);
        }
        // addend is the row length plus one separator. Example: header "h" with rows "a" and "bc"
        // gives size 8 and rowStarts {2, 4, 6, 9}. Removing row 1 gives addend 3 and size 5, so
        // the separator in front of the last row goes too.
        int addend = (rowStarts[index + 2] - rowStarts[index + 1]);
        // Cancel rear end of data.
        for (int i = size - 1, iEnd = size - addend; i >= iEnd; i--)
        {
          // The freed tail is zeroed so getText callers can find the end by trimming zeros.
          data[i] = 0;
        }
        size -= addend;
        // Adjust start pointer for row i.
        // Serve i+2 because of header row.
        int[] aiStarts = new int[rowTotal + 1];
        // Header entries are unchanged; entries after the removed row drop by addend.
        aiStarts[0] = rowStarts[0];
        aiStarts[1] = rowStarts[1];
        int k = 0;
        for (int i = 0; i < rowTotal; i++)
        {
          if (i < index)
          {
            aiStarts[2 + k++] = rowStarts[i + 2];
          }
          else
            if (i > index)
            {
              aiStarts[2 + k++] = rowStarts[i + 2] - addend;
            }
        }
        rowStarts = aiStarts;
        // Decrement row index if a row before it or the last row was removed.
        if (row >= index)
        {
          // rowTotal still holds the old count here, so a cursor on the removed last row moves to
          // the new last row. A cursor on any other removed row keeps its index and lands on the
          // following row.
          if (row > index || row == rowTotal - 1)
          {
            row--;
          }
          // Re-tokenize fields
          rowTokens =
            mcUtilChar.tokenize(fieldSeparator, data, rowStarts[row + 1],
              rowStarts[row + 2] - 1);
        }
        rowTotal--;
      }
  }

  /**
   * Remove all rows.<br>
   * Clear internal data.
   */
  public void removeAllRows()
  {
    this.init();
  }

  /**
   * Return current row.
   */
  public int getRow()
  {
    return row;
  }

  /**
   * Set current row.
   */
  public void setRow(int index)
  {
    // On an empty table the cursor becomes -1, but rowTokens is left as it was.
    if (rowTotal == 0)
    {
      this.row = -1;
    }
    else
      if (index == -1)
      {
        this.row = -1;
        rowTokens = null;
      }
      else
      {
        // index is not range checked and must lie in 0..rowTotal - 1.
        this.row = index;
        // Tokenize fields
        rowTokens =
          mcUtilChar.tokenize(fieldSeparator, data, rowStarts[index + 1],
            rowStarts[index + 2] - 1);
      }
  }

  /**
   * Widen row by adding as many blanks as dimension count.<br>
   * Adjust row and row starts according new size.
   */
  private void widenRow(int index)
  {
    int addend = ids.length - rowTokens.length;
    ensureCapacity(size + addend);
    // Shift rear end right, create hole to include empty end.
    int pos = rowStarts[index + 2] - 1;
    System.arraycopy(data, pos, data, pos + addend, size - pos);
    for (int i = pos, iLen = pos + addend; i < iLen; i++)
    {
      data[i] = fieldSeparator;
    }
    // Adjust store pointers.
    for (int i = index + 2, iLen1 = rowStarts.length; i < iLen1; i++)
    {
      rowStarts[i] += addend;
    }
  }

  /**
   * Set field for a given row and a given dimension.
   */
  public void setField(int index, String dimension, String value)
  {
    // When index is the cursor row, the cached tokens are edited in place so they stay valid.
    if (row == index)
    {
      // prefetched row fields
      storeValue(index, dimension, rowTokens, value);
    }
    else
    {
      // create row fields
      if (rowStarts.length > index + 2)
      {
        // A row index beyond the table is ignored without error.
        storeValue(index, dimension, mcUtilChar.tokenize(fieldSeparator, data, rowStarts[index + 1],
          rowStarts[index + 2] - 1), value);
      }
    }
  }

  /**
   * Return field for a given row and a given dimension.
   */
  public String getField(int index, String dimension)
  {
    // An unknown column yields "", not null.
    String sField = "";
    int col = columnIndex(dimension);
    if (col > -1)
    {
      sField =
        mcUtilChar.fieldValueOf(col, fieldSeparator, data, rowStarts[index + 1], rowStarts[index + 2]
          - 1);
    }
    return sField;
  }

  /**
   * Load text data: 'I' takes the whole buffer, 'O' copies a range of it.
   */
  public void load(char action, char[] buffer, int offset, int length)
  {
    // Any other action, including 'Y', is ignored.
    switch (action)
    {
      case 'I': // insert
        loadText(buffer);
        break;
      case 'O': // override
        loadRange(buffer, offset, length);
        break;
      default:
        break;
    }
  }

  public char[] getText()
  {
    // Clears everything past size so callers can trim trailing zeros. The returned array is the
    // live buffer itself.
    for (int i = size, iEnd = data.length; i < iEnd; i++)
      data[i] = 0;
    return data;
  }

  public String[] getColumnIds()
  {
    return ids;
  }

  public String[] getRowFields(int index)
  {
    return mcUtilChar.fieldArrayOf(fieldSeparator, data, rowStarts[index + 1], rowStarts[index + 2] - 1);
  }

  /**
   * Intended to return a view on the same text table.<br>
   * Does nothing for TextTable.
   */
  public void attachView(TableData newView)
  {
  }

  /**
   * Reset data member.
   */
  private void init()
  {
    // data itself is kept. With size 0 and rowStarts empty, the next insertRow takes the first-row
    // path.
    size = rowTotal = idCount = row = 0;
    row = -1;
    rowStarts = ProtocolConstants.EmptyIntArray;
    rowTokens = ProtocolConstants.EmptyIntArray;
    ids = ProtocolConstants.EmptyStringArray;
    changed = ProtocolConstants.EmptyBooleanArray;
  }

  /**
   * Ensure capacity for a given size.
   */
  private void ensureCapacity(int capacity)
  {
    if (capacity > data.length)
    {
      // Rounds up to whole chunks, so a capacity of 513 becomes 1024. Only the first size chars
      // are copied.
      int iEnsureSize = capacity / CHUNK_SIZE;
      if (capacity % CHUNK_SIZE > 0)
        iEnsureSize++;
      char[] oldArray = data;
      data = new char[iEnsureSize * CHUNK_SIZE];
      System.arraycopy(oldArray, 0, data, 0, this.size);
    }
  }

  /**
   * Return column index of "dimension", or -1 if it is no key dimension.
   */
  private int columnIndex(String dimension)
  {
    int col = -1;
    for (int i = 0; i < idCount && col == -1; i++)
    {
      if (dimension.equals(ids[i]))
      {
        col = i;
      }
    }
    return col;
  }

  /**
   * Apply field value for a given dimension and row index.<br>
   * Row fields must have been tokenized before call.
   */
  private void storeValue(int index, String dimension, int[] tokens, String value)
  {
    // The row is flagged changed before it is known whether the column exists.
    int col = columnIndex(dimension);
    // Flag backend "changed".
    changed[index + 1] = true;
    if (col > -1)
    {
      // tokens ends with one entry past the row end, so this test means the row already holds this
      // field.
      if (col < tokens.length - 1)
      {
        // Field col ends at the separator at tokens[col + 1] - 1.
        int oldLen = tokens[col + 1] - 1 - tokens[col];
        int newLen = value.length();
        int delta = newLen - oldLen;
        if (delta > 0)
        {
          ensureCapacity(size + delta);
        }
        // Relocation necessary.
        if (oldLen != newLen)
        {
          // Shift rear area.
          System.arraycopy(data, tokens[col] + oldLen, data, tokens[col] + newLen,
            (size - (tokens[col + 1] - 1)));
          // Reevaluate start pointers of the following rows.
          for (int k = index + 2, kEnd = rowTotal + 2; k < kEnd; k++)
          {
            rowStarts[k] += delta;
          }
          // Update starts of column according column index.
          for (int k = col + 1; k < tokens.length; k++)
          {
            tokens[k] += delta;
          }
          // Directly adjust tokens for current row, if row is behind.
          if (row > index)
          {
            for (int i = 0, iEnd = rowTokens.length; i < iEnd; i++)
            {
              rowTokens[i] += delta;
            }
          }
        }
        // The value is written after the shift, so the text behind the field has already moved out
        // of the way.
        value.getChars(0, newLen, data, tokens[col]);
        if (delta < 0)
        {
          // Cancel rear end.
          for (int i = size - 1, iEnd3 = size + delta; i >= iEnd3; i--)
          {
            data[i] = 0;
          }
        }
        size += delta;
      }
      else
      {
        // Dimension is out of range in current row.
        // Continue writing from end of row.
        // Note: function is called recursively.
        // Count missing field separators (i.e. if 2 dimension
        // and 1 value, then 1 separator is missing).
        int end = rowStarts[index + 2] - 1;
        // Example: with idCount 3 and a row holding one field, delta is 2 separators appended at
        // the row end. The recursive call then finds the column inside the row.
        int delta = idCount - mcUtilChar.getTokenCount(fieldSeparator, data, rowStarts[index + 1], end);
        ensureCapacity(size + delta);
        System.arraycopy(data, end, data, end + delta, size - end);
        for (int i = end + delta - 1; i >= end; i--)
        {
          data[i] = fieldSeparator;
        }
        size += delta;
        // update rowStarts
        for (int k = index + 2; k <= rowTotal + 1; k++)
        {
          rowStarts[k] += delta;
        }
        // get token
        int[] newTokens = mcUtilChar.tokenize(fieldSeparator, data, rowStarts[index + 1], rowStarts[index + 2] - 1);
        // update current row tokens
        if (row == index)
        {
          rowTokens = newTokens;
        }
        else
          if (row > index)
          {
            for (int i = 0, iEnd = rowTokens.length; i < iEnd; i++)
            {
              rowTokens[i] += delta;
            }
          }
        // recursive call and store value in token.
        storeValue(index, dimension, newTokens, value);
      }
    }
    else
    {
      // If new dimension force changed table structure.
      changed[0] = true;
      int idLen = dimension.length();
      int valLen = value.length();
      // Add new dimension.
      String[] aKeys = new String[idCount + 1];
      System.arraycopy(ids, 0, aKeys, 0, idCount);
      aKeys[idCount] = dimension;
      ids = aKeys;
      // The header gains the id. Only row index receives the value; every other row gets an empty
      // field.
      idCount++;
      // handle first key insertion
      if (idCount == 1)
      {
        // With no column yet, every row is empty and occupies just its separator, which the
        // position arithmetic below relies on.
        ensureCapacity(size + idLen + valLen);
        // Insert dimension.
        System.arraycopy(data, rowStarts[0], data, rowStarts[0] + idLen, size);
        dimension.getChars(0, idLen, data, rowStarts[0]);
        // shift table row starts
        for (int k = 1; k <= rowTotal + 1; k++)
        {
          rowStarts[k] += idLen;
        }
        for (int k = 0; k < 2; k++)
        {
          tokens[k] += idLen;
        }
        // insert value
        // +1: 1 is the index of the first row in table ...
        int pos = rowStarts[0] + idLen + 1 + index;
        // Example: with header "id" (idLen 2), the header spans 2..3 and row 0 starts at 5. Each
        // empty row is one character, so for index 2 pos = 2 + 2 + 1 + 2 = 7.
        System.arraycopy(data, pos, data, pos + valLen, size - 3 - index);
        value.getChars(0, valLen, data, pos);
        // update starts
        for (int k = index; k < rowTotal; k++)
        {
          rowStarts[k + 2] += valLen;
        }
        tokens[1] += valLen;
        // update size
        size += idLen;
        size += valLen;
        // Re-tokenize current row.
        if (row > -1)
        {
          rowTokens =
            mcUtilChar.tokenize(fieldSeparator, data, rowStarts[row + 1], rowStarts[row + 2] - 1);
        }
      }
      else
      {
        // Insert dimension at end of each row (scan whole data set).
        ensureCapacity(size + idLen + valLen + rowTotal + 1);
        // Insert dimension.
        int pos = rowStarts[1] - 1;
        // The capacity reserved above covers idLen and valLen plus one separator for the header
        // and one per row. The header gets a field separator and the id ahead of its closing
        // separator.
        System.arraycopy(data, pos, data, pos + idLen + 1, size - pos);
        data[pos] = fieldSeparator;
        dimension.getChars(0, idLen, data, rowStarts[1]);
        for (int k = 0; k <= rowTotal; k++)
        {
          rowStarts[k + 1] += idLen + 1;
        }
        // fix token starts
        for (int k = 0; k < tokens.length; k++)
        {
          tokens[k] += idLen + 1;
        }
        // update size
        size += idLen + 1;
        // insert value
        for (int k = 0; k < rowTotal; k++)
        {
          // Proceed row wise (+2: rows are 2 based).
          // Get last index of current row.
          int end = rowStarts[k + 2] - 1;
          // The last row ends at size, so nothing lies behind it to move.
          if (k < rowTotal - 1)
          {
            if (k == index)
            {
              // The target row's tail moves by valLen + 1 to make room for the separator and the
              // value; other rows' tails move by 1.
              System.arraycopy(data, end, data, rowStarts[k + 2] + valLen, size - end);
            }
            else
            {
              System.arraycopy(data, end, data, rowStarts[k + 2], size - end);
            }
          }
          // The old closing-separator slot now holds the new field separator, and the value
          // follows it.
          data[end] = fieldSeparator;
          if (k == index)
          {
            value.getChars(0, valLen, data, rowStarts[k + 2]);
          }
          // update starts
          for (int m = k; m < rowTotal; m++)
          {
            if (k == index)
            {
              rowStarts[m + 2] += valLen + 1;
            }
            else
            {
              rowStarts[m + 2]++;
            }
          }
          // update size
          if (k == index)
          {
            size += valLen + 1;
          }
          else
          {
            size++;
          }
        }
        // Re-tokenize current row.
        if (row > -1)
        {
          rowTokens =
            mcUtilChar.tokenize(fieldSeparator, data, rowStarts[row + 1], rowStarts[row + 2] - 1);
        }
      }
    }
  }

  /**
   * Initialize with text data.
   */
  private void loadText(char[] buffer)
  {
    row = -1;
    rowTokens = ProtocolConstants.EmptyIntArray;
    size = buffer.length;
    // The buffer is adopted, not copied, so later edits write into the caller's array. It must
    // carry the two-char prefix before the header.
    data = buffer;
    rowStarts = mcUtilChar.tokenize(rowSeparator, data, 2, size);
    rowTotal = rowStarts.length - 2;
    // A buffer of 2 chars or fewer has no header and therefore no column ids.
    if (buffer.length > 2)
    {
      ids = mcUtilChar.fieldArrayOf(fieldSeparator, buffer, 2, rowStarts[1] - 1);
    }
    else
    {
      ids = ProtocolConstants.EmptyStringArray;
    }
    idCount = ids.length;
    // Freshly loaded rows and the header all start unflagged.
    changed = new boolean[rowTotal + 1];
  }

  /**
   * Initialize with text data given a start and an end offset.
   */
  private void loadRange(char[] buffer, int off, int len)
  {
    row = -1;
    rowTokens = ProtocolConstants.EmptyIntArray;
    // Ensure size and initialize data with size if size was too small.
    if (len - off + 2 > size)
    {
      // len is an end offset: buffer[off..len) is copied behind the prefix. With off 2 and len 10,
      // 8 chars are copied and size becomes 10.
      size = len - off + 2;
      data = new char[size];
    }
    else
    {
      size = len - off + 2;
    }
    // Insert leading column separator.
    data[0] = fieldSeparator;
    // Insert rowSeparator.
    data[1] = rowSeparator;
    // Write data.
    System.arraycopy(buffer, off, data, 2, size - 2);
    // Tokenize, i.e. get indices of row sep in data considering content beyond
    // "size" is irrelevant.
    rowStarts = mcUtilChar.tokenize(rowSeparator, data, 2, size);
    rowTotal = rowStarts.length - 2;
    // Init id section.
    ids = mcUtilChar.fieldArrayOf(fieldSeparator, data, 2, rowStarts[1] - 1);
    idCount = ids.length;
    changed = new boolean[rowTotal + 1];
  }

}
