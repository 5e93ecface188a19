package ch.soltarex.data;

/**
 * Grid view addressed either by numeric row and column or by column name.
 */
public interface TableGrid
{

  /**
   * Write a pending cell edit back to the table.
   */
  public void commitPendingEdit();

  /**
   * Return whether any row has been marked read-only.
   */
  public boolean hasReadonlyRows();

  /**
   * Disable layout expensive operations.
   */
  public void setRedraw(boolean redraw);

  public int getRowCount();

  public int getColumnCount();

  /**
   * Dynamically set row count.
   */
  public void setNumRows(int newRows);

  /**
   * Get column name a given column index.
   */
  public String getColumnName(int col);

  /**
   * Get column index for a given column name.
   */
  public int getColumnIndex(String id);

  public void insertRow(int row);

  /**
   * Remove one row at position row.
   */
  public void removeRow(int row);

  /**
   * Remove all rows.
   */
  public void removeAllRows();

  /**
   * Fill in data cell value string.
   */
  public void setCell(String value, int row, int col);

  /**
   * Fill in data cell value string.
   */
  public void setCellByKey(String columnKey, String value, int row);

  /**
   * Return data cell value string.
   */
  public String getCell(int row, int col);

  /**
   * Return data cell value string.
   */
  public String getCellByKey(String dimension, int row);

}
