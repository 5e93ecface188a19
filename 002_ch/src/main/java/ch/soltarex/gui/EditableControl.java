/*
 * Sets the shared contract for form inputs: font, the editable, highlighted and locked states, a
 * maximum, string value access and a focus query.
 */
package ch.soltarex.gui;

public interface EditableControl {
  void setFontStyle(int faceCode, int sizeCode, int styleCode);
  void setEditable(boolean value);

  boolean isEditable();

  void setHighlighted(boolean value);

  boolean isHighlighted();

  void setLocked(boolean value);

  void setMaximum(int maximum);

  void setStringValue(String value);

  String getStringValue();

  boolean hasFocus();
}
