/*
 * Extends TableGrid with the widget side of a table: row enabling and check marks, column widths,
 * cell colors, single and multiple selection, two-key sorting and row search. Rows are addressed
 * by ith and columns by jth, except in setColumnWidth, which names the column by key.
 */
package ch.soltarex.gui;

//=============================================================================
public interface TableControl extends ch.soltarex.data.TableGrid {
  //---------------------------------------------------------------------------
  void setRowEnabled(int ith, boolean value);

  boolean isRowEnabled(int ith);

  void setColumnWidth(String columnKey, int width);

  int getColumnWidth(int jth);

  void setCellColor(int colorIndex, int ith, int jth);

  int getSelectedRow();

  int getSelectedColumn();

  void setSelectedRow(int ith);

  void setSelectedCell(int ith, int jth);

  void clearSelection();

  int[] getSelectedRows();

  boolean isRowSelected(int ith);

  void setRowChecked(boolean checked, int ith);

  void setSelectedRows(int[] values);

  void clearCheckMarks();

  void setHeaderSortEnabled(boolean enabled);

  /**
   * Takes a primary and a secondary sort key, each with its own ascending flag.
   */
  void setSort(String key1, boolean asc1, String key2, boolean asc2);

  void reset();

  int findRow2(String filter, int operation, String source, boolean toBiggerEq);
}
//=============================================================================
