/*
 * A form item holding a multi-line TabEncodedTextField placed in a GridLayout. Its height is
 * either fixed from a line count or stretched to fill the free vertical space, and a zero
 * horizontal span is widened as described below. The two shorter constructors pass a null key.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class MultiLineTextField extends FormItem {
  final TabEncodedTextField textControl;

  public MultiLineTextField(
    final RecordPanel panel, final ConfigBundle resources, final String id,
    final int lineCount
  ) {
    this(panel, resources, null, id, lineCount, 0, 0);
  }    

  public MultiLineTextField(
    final RecordPanel panel, final ConfigBundle resources, final String id,
    final int lineCount, final int horizontalSpan, final int widthHint
  ) {
    this(panel, resources, null, id, lineCount, horizontalSpan, widthHint);
  }    

  public MultiLineTextField(
    final RecordPanel panel, final ConfigBundle resources, final String key,
    final String id, final int lineCount, final int horizontalSpan, final int widthHint
  ) {
    super(panel, resources, key, id, 0, horizontalSpan, widthHint);

    control = textControl = new TabEncodedTextField(panel,true);
    control.setId(id);
    gridData = applyGridData(textControl.text, horizontalSpan, widthHint);

    // With a positive lineCount the height is lineCount line heights plus two pixels, e.g. 3 lines
    // of 15 pixels give 47; a zero or negative count makes the field fill and grab the remaining
    // vertical space instead.
    if(lineCount > 0) {
      gridData.heightHint = lineCount * textControl.text.getLineHeight()
        + 1
        + 1
      ;
    } else {
      gridData.verticalAlignment = GridData.FILL;
      gridData.grabExcessVerticalSpace = true;
    }

    // A horizontalSpan of 0 spans the whole grid row, or one column less when key is given and the grid
    // has at least 2 columns, e.g. 4 columns with key give 3.
    if(horizontalSpan == 0) {
      // The panel's content must use a GridLayout, or this cast fails.
      final GridLayout layout = (GridLayout)panel.content.getLayout();

      if((key == null) || (layout.numColumns < 2)) {
        gridData.horizontalSpan = layout.numColumns;
      } else gridData.horizontalSpan = layout.numColumns - 1;
    }
  }    
}
