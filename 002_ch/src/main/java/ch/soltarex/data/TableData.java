package ch.soltarex.data;

/**
 * Row-based table model; TableHandle keeps one as primary and others as mirrors. Rows are 0-based
 * and exclude the header of column ids. TextTable treats the last findRow2 argument true as a
 * whole-value match and false as a prefix match.
 */
public interface TableData
{

  // rows

  /**
   * Find a row by primary key from a given start row index.<br>
   * Returns -1 if row was not found or dimension was not found.
   */
  public int findRow2(String dimension, int startRow, String keyValue, boolean exactCriteria);

  /**
   * Test whether "dimension" is a column of this table.
   */
  public boolean hasColumn(String dimension);

  /**
   * Return row count.
   */
  public int getRowCount();

  /**
   * Adjust rows count.
   */
  public void setRowCount(int newCount);

  /**
   * Append row.
   */
  public void appendRow();

  /**
   * Insert row at index "index".
   */
  public void insertRow(int index);

  /**
   * Delete row.
   */
  public void removeRow(int index);

  /**
   * Remove all rows.
   */
  public void removeAllRows();

  /**
   * Return row cursor.
   */
  public int getRow();

  /**
   * Set row cursor.
   */
  public void setRow(int row);

  // fields

  /**
   * Set field for a given index and dimension.
   */
  public void setField(int index, String dimension, String value);

  /**
   * Return field for a given index and dimension.
   */
  public String getField(int index, String dimension);

  // I/O

  /**
   * Load data according to a sub command.
   */
  public void load(char subCommand, char[] data, int offset, int length);

  /**
   * Return the table text.
   */
  public char[] getText();

  /**
   * Return id (header region) found in table.
   */
  public String[] getColumnIds();

  /**
   * Should return field array for a given row index.
   */
  public String[] getRowFields(int index);

  /**
   * Attach another table as view.
   */
  public void attachView(TableData newView);
}
