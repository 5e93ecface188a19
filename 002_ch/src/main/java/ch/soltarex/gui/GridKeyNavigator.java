/*
 * Handles keyboard and selection events for a CalendarPanel's 42 buttons, laid out as six rows of
 * seven. Up and Down arrows move focus one row, wrapping between the top and bottom rows.
 * Selections go to the panel's dispatchDayClick when a Button fired, or to dispatchYearChange when
 * a Combo fired.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

//=============================================================================
// Define a KeyListener (Event.Traverse)
class GridKeyNavigator implements Listener {
  //---------------------------------------------------------------------------
  GridKeyNavigator(CalendarPanel handler) {
    owner = handler;
  }

  private final CalendarPanel owner;
  //---------------------------------------------------------------------------
  int lastIndex;
  //---------------------------------------------------------------------------
  public void handleEvent(Event event) {
    //-------------------------------------------------------------------------
    switch (event.type) {
      case SWT.Traverse:
        // Finds which grid button raised the event by scanning all 42 entries.
        for (int ii = 0; ii < 42; ii++) {
          if (event.widget == owner.dayButtons[ii]) {
            switch (event.detail) {
              case SWT.TRAVERSE_ARROW_PREVIOUS:
                if (event.keyCode == SWT.ARROW_UP) {
                  // Clearing detail stops SWT's own arrow traversal, so focus moves only where
                  // this code sets it.
                  event.detail = SWT.TRAVERSE_NONE;
                  event.doit = true;
                  // Indexes 0-6 form the top row: Up from 10 goes to 3, and Up from 3 wraps to 35
                  // + 3 = 38 in the bottom row.
                  if (ii > 6) {
                    ((Control) owner.dayButtons[ii - 7]).setFocus();
                  } else {  // wrap outside
                    ((Control) owner.dayButtons[35 + (ii % 7)]).setFocus();
                  }
                }
                break;
              case SWT.TRAVERSE_ARROW_NEXT:
                if (event.keyCode == SWT.ARROW_DOWN) {
                  event.detail = SWT.TRAVERSE_NONE;
                  event.doit = true;
                  // The bottom row is 35-41: Down from 38 wraps to 38 % 7 = 3, and Down from 3
                  // goes to 10.
                  if (ii < 35) {
                    ((Control) owner.dayButtons[ii + 7]).setFocus();
                  } else { // wrap outside
                    ((Control) owner.dayButtons[ii % 7]).setFocus();
                  }
                }
                break;
            }
          }
        }
        break;
      case SWT.Selection:
        //---------------------------------------------------------------------
        if (event.widget instanceof Button) { // check day
          CalendarPanel.dispatchDayClick(owner, event);
        } else if (event.widget instanceof Combo) {
          CalendarPanel.dispatchYearChange(owner, event);
        }
        break;
    }
  }
  //---------------------------------------------------------------------------
}
//=============================================================================
