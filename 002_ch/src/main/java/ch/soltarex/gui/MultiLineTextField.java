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
    final int lineCount, final int colspan, final int rowspan
  ) {
    this(panel, resources, null, id, lineCount, colspan, rowspan);
  }    

  public MultiLineTextField(
    final RecordPanel panel, final ConfigBundle resources, final String looks,
    final String id, final int lineCount, final int colspan, final int rowspan
  ) {
    super(panel, resources, looks, id, 0, colspan, rowspan);

    control = textControl = new TabEncodedTextField(panel,true);
    control.setId(id);
    gridData = applyGridData(textControl.text, colspan, rowspan);

    // Height fits lineCount lines plus 2 pixels, e.g. 3 lines of 15 px give 47. A lineCount of 0
    // or less makes the field fill the remaining vertical space instead.
    if(lineCount > 0) {
      gridData.heightHint = lineCount * textControl.text.getLineHeight()
        + 1
        + 1
      ;
    } else {
      gridData.verticalAlignment = GridData.FILL;
      gridData.grabExcessVerticalSpace = true;
    }

    // A colspan of 0 spans the whole grid row, or one column less when looks is given and the grid
    // has at least 2 columns, e.g. 4 columns with looks give 3.
    if(colspan == 0) {
      final GridLayout layout = (GridLayout)panel.content.getLayout();

      if((looks == null) || (layout.numColumns < 2)) {
        gridData.horizontalSpan = layout.numColumns;
      } else gridData.horizontalSpan = layout.numColumns - 1;
    }
  }    
}
