package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;

/**
 * Special table panel that can be expanded and collapsed.
 * The handling of this panel is similar to a RecordPanel but the
 * layout of this form adds a toggle button that allows to make
 * the body invisible.
 */
public class CollapsibleGroup extends TablePanel {
   /**
    * The body form that sits above the table; its children are laid out with the spans set in
    * adjustSpans.
    */
   protected RecordPanel  panel;
   /** Layout data of the panel; its height hint is changed on collapse. */
   private GridData       layoutData;
   private Button         toggleButton;
   private Point          expandedSize;
   private Point          collapsedSize;

   public RecordPanel getPanel() { return panel; }

   public CollapsibleGroup(FieldDescriptor info,
                          BasePanel      parent) {
      this(info, parent, false, true);
   }

   public CollapsibleGroup(FieldDescriptor info,
                          BasePanel      parent,
                          boolean      fromRecordPanel,
                          boolean      deferCreation) {
      super(info, parent, fromRecordPanel, deferCreation);
      // Created after super() so that editTable already exists for the moveAbove call below.
      panel = new RecordPanel(info, this, 0, 3);
      layoutData = new GridData(GridData.FILL_HORIZONTAL);
      panel.container.setLayoutData(layoutData);
      // Puts the form before the table in the parent's child order, so the form is laid out above
      // the table.
      panel.container.moveAbove(table.table);
   }
   /**
    * Adjusts the horizontal span of the form controls.
    * Applies layout rules. If the spans are changed, changes the actual layout data.
    * This method should be adopted when form controls have been added to the panel.
    * @param items
    */
public void adjustSpans(FormItem[] items) {
      // A null array is treated like an empty one.
      int     count = items != null ? items.length : 0;
      FormControl fc;
      GridData   layoutData;

      for (int ii=0; ii < count; ii++) {
         fc = items[ii].control;
         if (fc != null) {
            layoutData = (GridData)fc.control.getLayoutData();
            // The first control keeps one cell so the toggle button, placed right after it, shares
            // its row; every later control spans two cells.
            if (ii > 0) layoutData.horizontalSpan = 2;
            else        layoutData.horizontalSpan = 1;
            layoutData.grabExcessHorizontalSpace = true;
            fc.control.setLayoutData(layoutData);
         }
         // A toggle button is added only when there are at least two items, so a single-item group
         // cannot be collapsed.
         if (ii == 0 && count > 1 && fc != null) addToggleButton(fc.control);
      } // for
      // An empty group gets a zero height hint and no vertical spacing so it takes no room above
      // the table.
      if (count == 0) {
         // No items in this RecordPanel. Adjust the spacing
         this.layoutData.heightHint = 0;
         contentLayout.verticalSpacing = 0;
      }
   } // adjustSpans

   /**
    * Toggles the state: Hides or shows the body.
    */
   public void toggle()
   {  // heightHint is never set back to SWT.DEFAULT; the sizes are remembered instead.
      // Measured once, on the first toggle, so it reflects the content after the initial layout;
      // later toggles reuse it.
      if (collapsedSize == null) {
         // Remember the size when the initial automatic layout has been done.
         collapsedSize = ((Control)panel.content).computeSize(-1, -1);
      }
      // The button text holds the state: "-" means expanded. Hiding keeps only the first row plus
      // a margin on each side, e.g. marginHeight 2 and a first control 20 high give a hint of 24.
      if (toggleButton.getText().equals("-")) {
         // Hide body
         layoutData.heightHint = 2*Colors.marginHeight + expandedSize.y;
         toggleButton.setText("+");
      }
      else {
         // Show body
         layoutData.heightHint = collapsedSize.y;                   
         toggleButton.setText("-");
      } // else
      // Needed so the changed height hint takes effect.
      content.layout();
   } // toggle

   /**
    * Without a toggle button (fewer than two items) the group always counts as expanded.
    */
   public boolean isExpanded() { return toggleButton == null || toggleButton.getText().equals("-"); }

   private void addToggleButton(Control firstControl) {
      toggleButton = new Button(panel.content, SWT.TOGGLE);
      toggleButton.setText("-");
      GridData gData = new GridData();

      expandedSize = firstControl.computeSize(-1, -1);
      // The width hint is the first control's height, so the button is as wide as that row is
      // tall.
      gData.widthHint = expandedSize.y;
      toggleButton.setLayoutData(gData);
      toggleButton.moveBelow(firstControl);
      toggleButton.addSelectionListener(new ResizeSelectionAdapter(this));
   } // addToggleButton

   // accessors for the selection adapter

   static Point getExpandedSize(CollapsibleGroup group) { return group.expandedSize; }

   static void setExpandedSize(CollapsibleGroup group, Point size) { group.expandedSize = size; }

   static void setCollapsedSize(CollapsibleGroup group, Point size) { group.collapsedSize = size; }

   static Button getToggleButton(CollapsibleGroup group) { return group.toggleButton; }
}
