package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import ch.soltarex.config2.ConfigBundle;

/**
 * A group of multiple radio buttons with a label. Only one of the
 * contained radio buttons can be selected at a time.
*/
public class RadioGroup extends FormItem {
    /** group which encapsulates the checkboxes */
    Composite group;
    /** radio buttons of the group */
    CheckBoxControl[] buttons;
    /** number of radio buttons */
    int buttonCount;

    /**
     * Creates a radio button group whose labels and values are the same.
     *
     * @param owner  panel the form item belongs to
     * @param reso  resource bundle used for label translation
     * @param id  translation id of the group label
     * @param values  array of user interface values
     * @param columns  number of item columns
    */
    public RadioGroup(RecordPanel owner, ConfigBundle reso, String id, String[] values, int columns) {
        // The values double as the label translation ids.
        this(owner, reso, id, values, values, columns, 1, 0);
    }

    /**
     * Creates a radio button group with the supplied labels and values.
     *
     * @param owner  panel the form item belongs to
     * @param reso  resource bundle used for label translation
     * @param id translation id of the group label
     * @param labels  array of user interface labels
     * @param values  array of user interface values
     * @param columns  number of item columns
    */
    public RadioGroup(RecordPanel owner, ConfigBundle reso, String id, String[] labels, String[] values, int columns) {
        this(owner, reso, id, labels, values, columns, 1, 0);
    }

    /**
     * Creates a radio button group with the supplied labels and values.
     *
     * @param owner  panel the form item belongs to
     * @param reso  resource bundle used for label translation
     * @param id translation id of the group label
     * @param labels  array of user interface labels
     * @param values  array of user interface values
     * @param columns  number of item columns
     * @param spanX number of columns spanned by this item
     * @param flags  style flags
    */
    public RadioGroup(RecordPanel owner, ConfigBundle reso, String id, String[] labels, String[] values, int columns, int spanX, int flags) {
        // The superclass fills items from values, and labels must have at least as many entries as
        // items.
        super(owner, reso, null, values, spanX, flags, 0);
        GridLayout grdlay = (GridLayout)owner.content.getLayout();
        String bl = FormItem.lookupText(reso, id);
        labelField = new LabelItem(owner);
        labelField.setStringValue((bl != null) ? bl : "");
        GridData data = new GridData(2);
        // Integer division: 6 items in 3 columns give a span of 2, and 5 items in 2 columns also
        // give 2. columns must be nonzero.
        data.verticalSpan = items.length / columns;
        ((Control)labelField.label).setLayoutData(data);
        this.id = id;
        group = new Composite(owner.content, 0);
        group.setBackground(Colors.bodyBackColor);
        GridData groupData = new GridData();
        groupData.horizontalSpan = spanX;
        groupData.verticalSpan = data.verticalSpan;
        groupData.horizontalAlignment = 4;
        groupData.grabExcessHorizontalSpace = true;
        group.setLayoutData(groupData);
        GridLayout layout = new GridLayout();
        layout.numColumns = columns;
        layout.makeColumnsEqualWidth = true;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        // Spacing is copied from the owner's grid so the group's rows line up with the other form
        // rows.
        layout.horizontalSpacing = grdlay.horizontalSpacing;
        layout.verticalSpacing = grdlay.verticalSpacing;
        group.setLayout(layout);
        buttonCount = items.length;
        buttons = new CheckBoxControl[buttonCount];
        for (int n = 0; n < buttonCount; ++n) {
            String s = FormItem.lookupText(reso, labels[n]);
            // SWT.RADIO lets ControlEventListener skip deselection events.
            // The "ITEM" data routes selections to this group's owner.
            buttons[n] = new CheckBoxControl(group, (s != null) ? s : "", SWT.RADIO);
            buttons[n].setId(items[n]);
            buttons[n].button.setData("ITEM", this);
        }
    }

    /**
     * Passes the layout values on to each radio button.
     *
     * @param columnX
     * @param columnW
     * @param firstColumnW
    */
    public void setFontStyle(int columnX, int columnW, int firstColumnW) {
        // Every button gets the same column values.
        for (int n = 0; n < buttonCount; ++n) {
            buttons[n].setFontStyle(columnX, columnW, firstColumnW);
        }
    }

    /**
     * Shows either a radio button group that is only readable or only editable.
     *
     * @param on  <code>false</code> = read only, <code>true</code> = editable
    */
    public void setEditable(boolean on) {
        for (int n = 0; n < buttonCount; ++n) {
            buttons[n].setEditable(on);
        }
    }

    /**
     * Sets the supplied string value by visually selecting the corresponding control.
     *
     * @param value currently selected user interface value
    */
    public void setStringValue(String value) {
        // value must not be null. When no id matches, all buttons end up cleared.
        for (int n = 0; n < buttonCount; ++n) {
            if (value.equals(buttons[n].getId())) {
                buttons[n].button.setSelection(true);
            }
            else {
                buttons[n].button.setSelection(false);
            }
        }
    }

    /**
     * Returns the value associated with the user's currently selected radio button.
     *
     * @return  string value of the current selection
    */
    public String getStringValue() {
        // Returns the first selected id, or an empty string when none is selected.
        for (int n = 0; n < buttonCount; ++n) {
            if (buttons[n].button.getSelection()) {
                return buttons[n].getId();
            }
        }
        return "";
    }

    /**
     * Returns true if one of the radio buttons has focus.
     *
     * @return  <code>true</code> if any of the radio buttons has focus, <code>false</code> otherwise
    */
    public boolean hasFocus() {
        boolean focus = false;
        // Stops at the first button that reports focus.
        for (int n = 0; n < buttonCount && !focus; ++n) {
            focus = buttons[n].hasFocus();
        }
        return focus;
    }
}
