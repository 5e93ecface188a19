package ch.soltarex.gui;

//=============================================================================
public interface TableControl extends ch.soltarex.data.TableGrid {
  //---------------------------------------------------------------------------
  void setRowEnabled(int ith, boolean value);

  /**
   * Throughout this interface, ith indexes rows and jth indexes columns.
   */
  boolean isRowEnabled(int ith);

  void setCellValue(String value, int jth);

  int getRowHeight(int ith);

  void setCellInt(int value, int ith, int jth);

  /**
   * Callers treat -1 as "no row selected".
   */
  int getSelectedRow();

  int getSelectedColumn();

  void setSelectedRow(int ith);

  void setSelectedCell(int ith, int jth);

  void clearSelection();

  int[] getSelectedRows();

  boolean isRowSelected(int ith);

  void setColumnVisible(boolean value, int jth);

  void setSelectedRows(int[] values);

  void refresh();

  void setMultiSelect(boolean value);

  void addItem(String value, boolean as, String is, boolean selected);

  void reset();

  int findRow2(String filter, int operation, String source, boolean toBiggerEq);
}
//=============================================================================
