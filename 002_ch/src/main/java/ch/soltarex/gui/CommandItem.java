/*
 * Builds a form item around a NaviButton whose image key also serves as the control id and the
 * item id, with an optional tooltip and an optional label beside it. The tool item stores this
 * object under "ITEM", so events on it lead back to the item. updateItem later swaps the icon, the
 * id and the label text together.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.widgets.Widget;

//=============================================================================
// Define a (name + toolItem) based button - has no style
public class CommandItem extends FormItem {
  //---------------------------------------------------------------------------
  final NaviButton itemControl;
  //---------------------------------------------------------------------------
  public CommandItem(RecordPanel panelContext, ConfigBundle context,
      String labelKey, String imageKey
  ) {
    this(panelContext, context, labelKey, imageKey, 1, 0);
  }
  //---------------------------------------------------------------------------
  public CommandItem(RecordPanel panelContext, ConfigBundle context,
      String labelKey, String imageKey, int columns
  ) {
    this(panelContext, context, labelKey, imageKey, columns, 0);
  }
  //---------------------------------------------------------------------------
  public CommandItem(RecordPanel panelContext, ConfigBundle context,
      String labelKey, String imageKey, int columns, int width
  ) {
    this(panelContext, context, labelKey, null, imageKey, columns, width);
  }
  //---------------------------------------------------------------------------
  public CommandItem(RecordPanel panelContext, ConfigBundle context,
      String labelKey, String tipKey, String imageKey,
        int columns, int width) {
    // The base constructor gets no label key, so a label appears only when this constructor
    // creates one below.
    super(panelContext, context, null, imageKey, 0, columns, width);

    control = itemControl = new NaviButton(panelContext, imageKey);
    control.setId(imageKey);

    if (tipKey != null) {
      // The tooltip is looked up in the GUI config first and falls back to the context bundle with
      // an empty default, so a missing key gives an empty tooltip whenever a context is given.
      String tip = ConfigBundle.getGuiConfig().getString(tipKey);
      if (tip == null && context != null) {
        tip = context.getString(tipKey, "");
      }
      if (tip != null) {
        itemControl.control.setToolTipText(tip);
      }
    }
    //-------------------------------------------------------------------------
    if (labelKey != null) {
      createLabel(panelContext, context, labelKey);
      // Layout data for the label is computed from the given columns and width.
      gridData = FormItem.applyGridData(labelField.label, columns, width);
    }
    //-------------------------------------------------------------------------
    ((Widget) itemControl.toolItem).setData("ITEM", this);
  }
  //---------------------------------------------------------------------------
  public void updateItem(ConfigBundle context, String labelKey, String imageKey) {

    // Icon and control id change together, so the id still names the image the button shows.
    itemControl.setIcon(imageKey);
    control.setId(imageKey);

    labelField.setStringValue(context.getString(labelKey));

    id = imageKey;
  }
  //---------------------------------------------------------------------------
}
//=============================================================================
