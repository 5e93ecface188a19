package ch.soltarex.gui;

import org.eclipse.swt.layout.GridData;

import ch.soltarex.config2.ConfigBundle;

/**
 * Form item for a single input field with value type: date, time, or date/time.
 */
public class FieldItem extends FormItem
{
   /**
    * The same object as the inherited control, kept with its DateTimeField type.
    */
   final DateTimeField  content;

   /**
    * Formats a field based on a FormItem.
    * The field has the default size.
    * @param owner the owner panel
    * @param type the value type: 91 (date), 92 (time) or 93 (date and time)
    * @param config a reference to the associated configuration file
    * @param title the title of the form item
    */
   public FieldItem(RecordPanel owner, int type, ConfigBundle config, String title)
   {
      // The field name defaults to the title, with span 1 and the default width.
      this(owner, type, config, title, title, 1, 0);
   } // FieldItem

   /**
    * Formats a field based on a FormItem.
    * @param owner the owner panel
    * @param type the value type: 91 (date), 92 (time) or 93 (date and time)
    * @param config a reference to the associated configuration file
    * @param title the title of the form item
    * @param hSpan 1 or 2 (default: 1)
    */
   public FieldItem(RecordPanel owner, int type, ConfigBundle config, String title, int hSpan)
   {
      this(owner, type, config, title, title, hSpan, 0);
   } // FieldItem

   /**
    * Formats a field based on a FormItem.
    * @param owner the owner panel
    * @param type the value type: 91 (date), 92 (time) or 93 (date and time)
    * @param config a reference to the associated configuration file
    * @param title the title of the form item
    * @param fieldName name of the editable field; used for value transfer
    * @param hSpan 1 or 2 (default: 1)
    * @param width 0: default width; -1: maximum width; positive: exact number pixel
    */
   public FieldItem(RecordPanel owner, int type, ConfigBundle config,
                    String title, String fieldName, int hSpan, int width)
   {
      super(owner, config, title, fieldName, type, hSpan, width);
      // Both control and content refer to the one DateTimeField.
      control = content = new DateTimeField(owner,
                                       FormItem.lookupText(config,title),
                                       type);
      // The field name serves as the control id and links the control to value transfer.
      control.setId(fieldName);
      GridData layoutData = new GridData();
      layoutData.horizontalSpan = hSpan;
      // With width 0 each part is sized to its text width plus spacing: 91 date, 92 time, 93 both.
      // The grid data keeps its defaults.
      if (width == 0)
      {  if (type == 91)
         {
            content.dateField.setTextWidth(content.dateTextWidth+content.spacing);
         }
         else if (type == 92)
         {
            content.timeField.setTextWidth(content.timeTextWidth+content.spacing);
         }
         else if (type == 93)
         {
            content.dateField.setTextWidth(content.dateTextWidth+content.spacing);
            content.timeField.setTextWidth(content.timeTextWidth+content.spacing);
         }
      }
      else if (width == -1)
      {  layoutData.horizontalAlignment = GridData.FILL;
         layoutData.grabExcessHorizontalSpace = true;
      }
      else // if (width > 0)
      {  layoutData.widthHint = width;
      }
      // Types 91 and 92 put the grid data on their single field; 93 puts it on the container
      // holding both parts. Other types get none.
      if (type == 91)
           content.dateField.setLayoutData(layoutData);
      else if (type == 92)
           content.timeField.setLayoutData(layoutData);
      else if (type == 93)
           content.container.setLayoutData(layoutData);
      // Each part present is tagged with this item under KEY_ITEM so its text widget leads back
      // here.
      if (content.dateField != null)
         content.dateField.text.setData(Colors.KEY_ITEM, this);
      if (content.timeField != null)
         content.timeField.text.setData(Colors.KEY_ITEM, this);
   } // FieldItem

   /**
    * Sets the picker step of the date or time field.
    * @param type 91 the date step, 92 the time step (see DateTimeField.setDelta)
    * @param step the step
    */
public void setDelta(int type, int step) { content.setDelta(type, step); }
} // class FieldItem
