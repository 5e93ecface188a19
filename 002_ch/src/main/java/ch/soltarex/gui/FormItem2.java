/*
 * Builds one labelled field inside a FieldListPanel and keeps its value as a string. The type code
 * given to the constructor picks a check box (2), an image tool button (1) or a bordered text box
 * (11), and any other code throws an Error. Each value accessor dispatches on the same code:
 * getText refreshes the cached string from the widget, and setText pushes it back. Check boxes and
 * text boxes register with the container under their field name; tool buttons do not.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

//=============================================================================
public class FormItem2 {
  //---------------------------------------------------------------------------
  private static final String ITEM_KEY = "ITEM";
  private static final String ID = "ID";
  private static final String IMAGE_KEY = "IMAGE";
  static MainFrame app = MainFrame.instance;  
  /**
   * A single listener instance is registered on the widgets of every item, and each widget carries
   * its item under "ITEM".
   */
  private static Listener listener = new ItemEventListener();
  /**
   * A width of 0, which is the default when the project config has no entry, leaves label widths
   * to the layout; a positive value becomes every label's width hint.
   */
  private static final int labelWidth = ConfigBundle.getProjectConfig().
    getInt("layout-label-width", 0);

  /**
   * Makes a flat toolbar with one push item that shows the image for imageKey on the body
   * background. The item holds its FormItem2 for selection events, and the image is kept on the
   * toolbar under "IMAGE", where the shared listener also receives the toolbar's Dispose event.
   */
  private static Control createToolBar(
      FormItem2 item, Composite content, String imageKey) {
    //-------------------------------------------------------------------------
    ToolBar toolBar = new ToolBar(content, SWT.HORIZONTAL|SWT.FLAT);
    ToolItem toolItem = new ToolItem(toolBar, SWT.PUSH);
    Image image = ImageWidget.loadImage(imageKey, Colors.bodyBackColor);
    toolItem.setImage(image);
    toolItem.setData(ITEM_KEY, item);
    toolBar.setData(IMAGE_KEY, image);
    toolItem.addListener(SWT.Selection, listener);
    toolBar.addListener(SWT.Dispose, listener);
    return toolBar;
  }
  //---------------------------------------------------------------------------
  private int type;
  private FieldListPanel container;
  private String id;
  private int minimum;
  private int maximum;
  private boolean required;
  private boolean disabled;
  private String string;
  private Object value;
  private Label label;
  private Control control;
  private Button checkBox;
  private Text text;
  private GridData labelLayout;
  private GridData controlLayout;
  private int width;
  //---------------------------------------------------------------------------
  public int getType() {
    //-------------------------------------------------------------------------
    return type;
  }
  //---------------------------------------------------------------------------
  public FieldListPanel getContainer() {
    //-------------------------------------------------------------------------
    return container;
  }
  //---------------------------------------------------------------------------
  public String getLabel() {
    //-------------------------------------------------------------------------
    return (label != null) ? label.getText() : null;
  }
  //---------------------------------------------------------------------------
  public String getId() {
    //-------------------------------------------------------------------------
    return id;
  }
  //---------------------------------------------------------------------------
  public void setMinimum(int minimum) {
    //-------------------------------------------------------------------------
    this.minimum = minimum;
  }
  //---------------------------------------------------------------------------
  public int getMinimum() {
    //-------------------------------------------------------------------------
    return minimum;
  }
  //---------------------------------------------------------------------------
  public void setMaximum(int maximum) {
    //-------------------------------------------------------------------------
    this.maximum = maximum;
    // Only text boxes enforce the maximum: 20 limits input to 20 characters, while -1 lifts the
    // limit to Text.LIMIT. Other types just store the number.
    switch (type) {
      case 11:
        text.setTextLimit((maximum > -1) ? maximum : Text.LIMIT);
        break;
    }
  }
  //---------------------------------------------------------------------------
  public int getMaximum() {
    //-------------------------------------------------------------------------
    return maximum;
  }
  //---------------------------------------------------------------------------
  public void setEditable(boolean flag) {
    //-------------------------------------------------------------------------
    switch (type) {
      // Tool buttons have no editable state, so for type 1 this call does nothing.
      case 2:
        ((Control) checkBox).setEnabled(flag);
        break;
      case 11:
        text.setEditable(flag);
        break;
    }
  }
  //---------------------------------------------------------------------------
  public boolean isEditable() {
    //-------------------------------------------------------------------------
    boolean flag = false;
    // Type 1 always reports false, because no case matches it.
    switch (type) {
      case 2:
        flag = ((Control) checkBox).isEnabled();
        break;
      case 11:
        flag = text.getEditable();
        break;
    }
    return flag;
  }
  //---------------------------------------------------------------------------
  public void setRequired(boolean flag) {
    //-------------------------------------------------------------------------
    required = flag;
  }
  //---------------------------------------------------------------------------
  public boolean isRequired() {
    //-------------------------------------------------------------------------
    return required;
  }
  //---------------------------------------------------------------------------
  public void setText(String record) {
    //-------------------------------------------------------------------------
    switch (type) {
      // For check boxes the record must be non-null. "X" checks the box, while "" or " " clears
      // it, and the raw record is kept as the cached value.
      case 2:
        string = record;
        value = string;
        if (string.length() > 0 && !string.equals(" ")) {
          checkBox.setSelection(true);
        } else {
          checkBox.setSelection(false);
        }
        break;
      // Tool buttons carry no value, so the record is ignored and the cache is cleared to null.
      case 1:
        string = null;
        value = string;
        break;
      case 11:
        string = record;
        value = string;
        text.setText(string);
        break;
    }
  }
  //---------------------------------------------------------------------------
  public String getText() {
    //-------------------------------------------------------------------------
    switch (type) {
      // The widget decides the value: the check state becomes "X" or "", and for text boxes the
      // current text replaces the cached string. Type 1 returns the cached value unchanged.
      case 2:
        string = (checkBox.getSelection()) ? "X" : "";
        value = string;
        break;
      case 11:
        string = text.getText();
        value = string;
        break;
    }
    return string;
  }
  //---------------------------------------------------------------------------
  public void setObject(Object object) {
    //-------------------------------------------------------------------------
    switch (type) {
      case 2:
      case 11:
        // Only String values fit here; any other object makes the cast throw ClassCastException.
        // Type 1 ignores the call.
        setText((String) object);
        break;
    }
  }
  //---------------------------------------------------------------------------
  public Object getObject() {
    //-------------------------------------------------------------------------
    switch (type) {
      case 2:
      case 11:
        // Goes through getText, so the returned object reflects the widget rather than the cache.
        value = getText();
    }
    return value;
  }
  //---------------------------------------------------------------------------
  public FormItem2(int type, FieldListPanel container, ConfigBundle context,
      String label, String field) {
    //-------------------------------------------------------------------------
    this.type = type;
    this.container = container;
    this.id = field;
    if (label != null) {
      this.label = new Label(container.content, SWT.NONE);
      this.label.setFont(Colors.label1Font);
      this.label.setBackground(Colors.bodyBackColor);
      // With a context and a non-empty key, the text is a resource lookup that shows "???" when
      // the key is missing; otherwise the label string is shown as it is.
      if (context != null && label.length() > 0) {
        this.label.setText(context.getString(label, "???"));
      } else {
        this.label.setText(label);
      }
      labelLayout = new GridData();
      if (labelWidth > 0) {
        labelLayout.widthHint = labelWidth;
      }
      this.label.setLayoutData(labelLayout);
    }
    switch (type) {
      case 2:
        this.control = this.checkBox =
          new Button(container.content, SWT.CHECK);
        // The box gets a caption from the context bundle under the field key, empty when missing,
        // unless label and field are the same string object or no context is given.
        if (label != field && context != null) {
          this.checkBox.setText(context.getString(field, ""));
        }
        // Check boxes notify on each toggle, whereas text boxes notify only when they lose focus.
        control.addListener(SWT.Selection, listener);
        break;
      case 1:
        this.control = createToolBar(this, container.content, field);
        break;
      case 11:
        this.control = text =
          new Text(container.content, SWT.BORDER);
        control.addListener(SWT.FocusOut, listener);
        break;
      default :
        throw new Error("Type unknown");
    }
    controlLayout = new GridData();
    // A positive width fixes the hint; otherwise every type except the tool button fills and grabs
    // the remaining row width.
    if (width > 0) {
      controlLayout.widthHint = width;
    } else if (type != 1) {
      controlLayout.horizontalAlignment = GridData.FILL;
      controlLayout.grabExcessHorizontalSpace = true;
    }
    this.control.setLayoutData(controlLayout);
    control.setData(ITEM_KEY, this);
    control.setData(ID, field);
    control.setFont(Colors.editFont);
    // Tool buttons and check boxes take the body background; only the text box gets the editable
    // colors.
    if (type == 1 || type == 2) {
      control.setBackground(Colors.bodyBackColor);
    } else {
      control.setForeground(Colors.editableForeColor);
      control.setBackground(Colors.editableBackColor);
    }
    // Tool buttons are left out of the container's field map because they hold no value.
    if (type != 1) {
      container.addField(field, this);
    }
  }
  //---------------------------------------------------------------------------
  public void setFocus() {
    //-------------------------------------------------------------------------
    control.setFocus();
  }
  //---------------------------------------------------------------------------
  static FieldListPanel getContainerOf(FormItem2 item) {
    //-------------------------------------------------------------------------
    return item.container;
  }
  //---------------------------------------------------------------------------
}
//=============================================================================
