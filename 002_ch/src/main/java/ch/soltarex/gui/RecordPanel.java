/*
 * Presents a form panel as a one-row table in which every nested form control that carries a
 * string id is a column named by that id. Controls are found by walking the SWT child tree
 * depth-first. That order is cached in fields on first use and sets the column order of load,
 * getText, getColumnIds and getRowFields. load fills the controls from a record of ids and values
 * delimited by BasePanel's open and close characters, and getText writes the same layout back.
 */
package ch.soltarex.gui;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.data.TableData;
import ch.soltarex.util.mcUtilChar;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class RecordPanel extends BasePanel implements TableData {
  private static final String SHADOW_KEY = "sh", CHILD_KEY = "ch", WIDTH = "w";
  /**
   * Modes handed to applyMode: RESET_MODE empties values, while EDIT_MODE and READONLY switch
   * editability.
   */
  private static final int RESET_MODE = 2, EDIT_MODE = 4, READONLY = 5;

  private static final int MAX_WIDTH = Colors.maxFormWidth;
  private static final Integer MAX_WIDTH_VALUE = new Integer(
    Colors.maxFormWidth
  );

  /**
   * One listener instance handles resize events for every panel's content and scroll pane.
   */
  private static Listener sharedListener = new LayoutResizeListener();

/**
 * Replaces the maximum width that the constructor stored under the same "w" key on content.
 */
public void setMaxWidth(int w)
{
  ((Widget)content).setData("w",new Integer(w));
}
  public RecordPanel() {
    this(null, null, 0, 1);
  }

  public RecordPanel(final int columns, final int rows) {
    this(null, null, columns, rows);
  }

  public RecordPanel(final FieldDescriptor descriptor) {
    this(descriptor, null, 0, 1);
  }

  /**
   * Marks content with a zero child value and the maximum form width, and registers the shared
   * resize listener on content. When a scroll pane exists, it gets a zero shadow value and the
   * same listener.
   */
  public RecordPanel(
    final FieldDescriptor descriptor, final BasePanel parent, final int columns,
    final int rows
  ) {
    super(descriptor,parent,columns,rows);

    ((Widget)content).setData(RecordPanel.CHILD_KEY, ProtocolConstants.ZeroInteger);

    ((Widget)content).setData(RecordPanel.WIDTH, MAX_WIDTH_VALUE);
    ((Widget)content).addListener(SWT.Resize,RecordPanel.sharedListener);

    if(scrollPane!=null) {
      ((Widget)scrollPane).setData(RecordPanel.SHADOW_KEY, ProtocolConstants.ZeroInteger);
      ((Widget)scrollPane).addListener(SWT.Resize,RecordPanel.sharedListener);
    }
  }

  /**
   * Form controls in depth-first widget order. The list is built once, on the first call to load,
   * getColumnIds, getRowFields or attachView, so controls created later are not included.
   */
  Vector fields;

  /**
   * For a radio group, focus goes to the first selected button, or to the first button when none
   * is selected; e.g. with the second of three selected, select ends at 1. Any other item focuses
   * its own control.
   */
  public void focusField(final FormItem item) {
    if(item instanceof RadioGroup) {
      int select = -1;
      final CheckBoxControl[] buttons = ((RadioGroup)item).buttons;
      
      for(int i = 0, l = buttons.length; (i < l) && (select == -1); i++)
        if(buttons[i].button.getSelection())
          select = i;

      if(select == -1) select = 0;

      ((Control)buttons[select].button).setFocus();
    } else item.control.control.setFocus();
  }

  /**
   * Switches every identified control to edit or read-only mode; when leaving edit mode, focus
   * moves to the content composite.
   */
  public void setEditable(final boolean value) {
    super.setEditable(value);
    applyMode(content, value ? EDIT_MODE : READONLY);
    if(!value) content.setFocus();
  }

  /**
   * Sets the value of every identified control to an empty string.
   */
  public void reset() {
    applyMode(content, RESET_MODE);
  }

  /**
   * A child is a leaf when it is a Text, Combo, Button or Canvas, or carries a FormControl under
   * "CONTROL". Leaves are never descended into, so controls inside a Canvas are not reached. Only
   * leaves with both a string id and a FormControl change; any other composite is walked
   * recursively.
   */
  private void applyMode(final Composite composite, final int mode) {
    final Control[] widgets = composite.getChildren();
    
    for (int i = 0, l = widgets.length; i < l; i++) {
      final String widgetId = (String)((Widget)widgets[i]).getData();
      final FormControl ctrl = (FormControl)((Widget)widgets[i]).getData("CONTROL");

      if(
        (widgets[i] instanceof Text) || (widgets[i] instanceof Combo) ||
        (widgets[i] instanceof Button) || (widgets[i] instanceof Canvas) ||
        (ctrl != null)
      ) {
        if((widgetId != null) && (ctrl != null)) {
          switch(mode) {
            case RESET_MODE: {
              ctrl.setStringValue("");
            }
            break;
  
            case EDIT_MODE:
            case READONLY: {
              ctrl.setEditable(mode==EDIT_MODE);
            }
            break;
          }
        }
      } else if(widgets[i] instanceof Composite)
        applyMode((Composite)widgets[i], mode);
    }
  }
  
  /**
   * Depth-first search for the first control whose data string equals widgetId; returns null when
   * none matches. widgetId must not be null.
   */
  private FormControl findControl(final Composite composite,
   final String widgetId
  ) {
    final Control[] widgets = composite.getChildren();
    
    for(int i = 0, l = widgets.length; i < l; i++) {
      final FormControl ctrl = (FormControl)((Widget)widgets[i]).getData("CONTROL");

      if(
        (widgets[i] instanceof Text) || (widgets[i] instanceof Combo) ||
        (widgets[i] instanceof Button) || (widgets[i] instanceof Canvas) ||
        (ctrl != null)
      ) {
        if((ctrl != null) && widgetId.equals((String)((Widget)widgets[i]).getData())) {
          return ctrl;
        }
      } else if(widgets[i] instanceof Composite) {
        final FormControl ctrl2 = findControl(
          (Composite)widgets[i], widgetId
        );
        if(ctrl2 != null) return ctrl2;
      }
    }

    return null;
  }

  /**
   * Appends, depth-first, each leaf FormControl whose widget has an id, using the same leaf rule
   * as applyMode and findControl. The resulting order becomes the column order.
   */
  private void collectControls(final Composite composite,
    final Vector list
  ) {
    final Control[] widgets = composite.getChildren();

    for(int i = 0, l = widgets.length; i < l; i++) {
      final FormControl ctrl = (FormControl)((Widget)widgets[i]).getData("CONTROL");

      if(
        (widgets[i] instanceof Text) || (widgets[i] instanceof Combo) ||
        (widgets[i] instanceof Button) || (widgets[i] instanceof Canvas) ||
        (ctrl != null)
      ) {
        if((ctrl != null) && (((Widget)widgets[i]).getData() != null)) {
          list.addElement(ctrl);
        }
      } else if(widgets[i] instanceof Composite) {
        collectControls(
          (Composite)widgets[i],list
        );
      }
    }
  }

  /**
   * Only row 0 exists, so startRow is ignored and the result is 0 or -1. fullMatch compares the
   * whole field ignoring case; otherwise value must be a case-insensitive prefix, e.g. "ab"
   * matches "Abc" but "abcd" does not match "abc". An unknown column gives -1.
   */
  public int findRow2(final String columnId, final int startRow,
   final String value, final boolean fullMatch
  ) {
    int result = -1;

    if(hasColumn(columnId)) {
      String field = getField(0,columnId);

      if(
        (  fullMatch && value.equalsIgnoreCase(field)) ||
        (!fullMatch && value.regionMatches(true,0,field,0,value.length()))
      ) result = 0;
    }

    return result;
  }

  public boolean hasColumn(final String columnId) {

    return findControl(content,columnId) != null;
  }

  /**
   * Always one row: the row-changing methods that follow do nothing, and getRow is always 0.
   */
  public int getRowCount() {

    return 1;
  }

  public void setRowCount(final int value) {
  }
  
  public void appendRow() {
  }

  public void insertRow(final int row) {
  }
    
  public void removeRow(final int row) {
  }

  public void removeAllRows() {
  }

  public int getRow() {

    return 0;
  }

  public void setRow(final int index) {
  }

  /**
   * The row is ignored, and an unknown columnId changes nothing.
   */
  public void setField(final int row, final String columnId, final String value) {
    final FormControl ctrl = findControl(content,columnId);
    if(ctrl != null) ctrl.setStringValue(value);
  }

  /**
   * Returns an empty string when no control has the given id.
   */
  public String getField(final int row, final String columnId) {
    String result = "";

    final FormControl ctrl = findControl(content,columnId);
    if(ctrl != null) result = ctrl.getStringValue(); 

    return result;
  }

  /**
   * Ids are read from startIndex up to tokens[1]-1 and values from tokens[1] up to tokens[2]-1,
   * both split with openChar. With format 'I' or 'O', controls missing from the record are
   * emptied; with any other format they keep their contents. Format 'I' ignores start and begins
   * at index 2, past the open and close characters that getText writes first.
   */
  public void load(
    final char format, final char[] text, int start, final int end
  ) {
    int startIndex;
    int[] tokens;
    String[] ids;
    int count, lenf;
    String[] values;
    FormControl fc;
    
    if(fields == null) {
      fields = new Vector();
      collectControls(content, fields);
    }

    startIndex = (format == 'I') ? 2 : start;

    tokens = mcUtilChar.tokenize(
      BasePanel.closeChar, text, startIndex, end
    );
    // When tokens has two entries or fewer, count is not positive, no values are read, and only
    // the clearing branch at the end can run.
    count = tokens.length - 2;

      ids = 
        mcUtilChar.fieldArrayOf(BasePanel.openChar, text, startIndex,
        tokens[1]-1);
      lenf = ids.length;

      if(count > 0) {
        values =
          mcUtilChar.fieldArrayOf(BasePanel.openChar, text, tokens[1],
          tokens[2]-1);

        // Values are padded with empty strings or cut to the id count; e.g. 3 ids with 2 values
        // keep both values and give the third id "".
        if(values.length != lenf) {
          String[] va = new String[lenf];
  
          for(int i = values.length; i < lenf; i++) va[i] = "";
  
          System.arraycopy(
            values, 0, va, 0,
            (values.length > lenf) ? lenf : values.length
          );
          values = va;
        }

        for(int j, i = 0, l2 = fields.size(); i < l2; i++) {
          if(
            ((fc = (FormControl)fields.elementAt(i)) != null) &&
            (fc.getId() != null)
          ) {
            j = -1;
    
            // The search stops at the first match, so a duplicated id in the record takes its
            // first value.
            for(int l = 0; (j == -1) && (l < lenf); l++)
              if(ids[l].equals(fc.getId()))
                j = l; 

            if(j > -1)
              fc.setStringValue(values[j]);
            else if((format == 'I') || (format == 'O')) 
              fc.setStringValue("");
          }
        }
      } else if((format == 'I') || (format == 'O')) {
        for(int i = 0, l = fields.size(); i < l; i++)
          ((FormControl)fields.elementAt(i)).setStringValue("");
      }
  }

  /**
   * Writes openChar and closeChar, then the ids joined by openChar, then closeChar, then the
   * values joined by openChar. Controls without an id are skipped in both parts so positions
   * match; e.g. ids a and b with values 1 and 2 give open, close, "a", open, "b", close, "1",
   * open, "2". It reads fields without building it, so a method that fills fields must have run
   * first.
   */
  public char[] getText() {
    StringBuffer buffer;
    char[] text;
    FormControl fc;
    int fieldCount, idCount, length, valueCount;
    String vs, id;
    
    fieldCount = fields.size();
    buffer = new StringBuffer();
    buffer.append(BasePanel.openChar);
    buffer.append(BasePanel.closeChar);

    idCount = 0;

    for(int i = 0; i < fieldCount; i++) { 
      id = ((FormControl)fields.elementAt(i)).getId();

      if(id != null) {
        if(idCount++ > 0)
          buffer.append(BasePanel.openChar);

        buffer.append(id);
      }
    }

    buffer.append(BasePanel.closeChar);

    valueCount = 0;

    for(int i = 0; i < fieldCount; i++) {
      fc = (FormControl)fields.elementAt(i);
      id = fc.getId();
      vs = fc.getStringValue();

      if(id != null) {
        if (valueCount++ > 0)
          buffer.append(BasePanel.openChar);

        buffer.append(vs);
      }
    }

    text = new char[(length = buffer.length())];
    buffer.getChars(0, length, text, 0);

    return text;
  }

  /**
   * One slot per cached field; a field without an id leaves its slot null, which keeps indexes
   * aligned with getRowFields.
   */
  public String[] getColumnIds() {
    String[] text;
    FormControl fc;
    int fieldCount;
    
    if(fields == null) {
      fields = new Vector();
      collectControls(content, fields);
    }

    fieldCount = fields.size();
    text = new String[fieldCount];    

    for(int i = 0; i < fieldCount; i++) {
      if(((fc = (FormControl)fields.elementAt(i)) != null) &&
        (fc.getId() != null)
      ) {
        text[i] = fc.getId();
      }
    }

    return text;
  }

  /**
   * Values in the same order as getColumnIds; row is ignored.
   */
  public String[] getRowFields(final int row) {
    String[] text;
    FormControl fc;
    int fieldCount;
    
    if(fields == null) {
      fields = new Vector();
      collectControls(content, fields);
    }

    fieldCount = fields.size();
    text = new String[fieldCount];    

    for(int i = 0; i < fieldCount; i++) {
      if(((fc = (FormControl)fields.elementAt(i)) != null) &&
        (fc.getId() != null)
      ) {
        text[i] = fc.getStringValue();
      }
    }

    return text;
  }

  /**
   * Copies the value of each identified control into row 0 of the given view under the same id.
   */
  public void attachView(final TableData view) {
    if(fields == null) {
      fields = new Vector();
      collectControls(content, fields);
    }

    FormControl fc;
    int k = fields.size();
    String id;

    for(int i=0;i<k;i++) {
      fc = (FormControl)fields.elementAt(i);
      if((id = fc.getId()) != null) {
        view.setField(0,id, fc.getStringValue());
      }
    }
  }
}
