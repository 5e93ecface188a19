/*
 * Form item whose control is a single check box labelled from a config section; both shorter
 * constructors delegate to the full one, which builds the check box, applies grid layout to its
 * button and links the button back to this item under the key "ITEM".
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.widgets.Widget;

public class ItemWidget extends FormItem {

    final CheckBoxControl control3;

    /**
     * Uses aConfSec also as the id, with alignment mode 1 and unit mode 0.
     */
    public ItemWidget(RecordPanel aBar, ConfigBundle aCfg, String aEntity, String aConfSec) {
        this(aBar, aCfg, aEntity, aConfSec, aConfSec, 1, 0);
    }

    public ItemWidget(RecordPanel aBar, ConfigBundle aCfg, String aEntity, String aConfSec, String aId, int aAlignMode) {
        this(aBar, aCfg, aEntity, aConfSec, aId, aAlignMode, 0);
    }

    public ItemWidget(RecordPanel aBar, ConfigBundle aCfg, String aEntity, String aConfSec, String aId, int aAlignMode, int aUseUnit) {
        super(aBar, aCfg, aEntity, aId, 0, aAlignMode, aUseUnit);
        // control and control3 refer to the same CheckBoxControl. The label comes from aConfSec and
        // the id from aId.
        control = control3 = new CheckBoxControl(aBar, lookupText(aCfg, aConfSec));
        control.setId(aId);
        gridData = applyGridData(control3.button, aAlignMode, aUseUnit);
        ((Widget) control3.button).setData("ITEM", this);
    }
}
