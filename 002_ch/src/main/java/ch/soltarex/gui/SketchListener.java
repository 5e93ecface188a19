/*
 * Draws freehand strokes for a ppGuiSignature by rendering them into the owner's off-screen image
 * and copying that image onto its canvas, so Paint events can restore the drawing later. lastX and
 * lastY hold the previous pointer position, with -1 meaning no stroke is in progress: MouseDown
 * sets them, each MouseMove draws a segment from them and moves them forward, and MouseExit resets
 * them. The same listener handles focus redraws, keyboard traversal and the delete command. It
 * also requests a signature on double-click or Return, and disposes the image and the context
 * menu.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Widget;

//=============================================================================
class SketchListener implements Listener {
  //---------------------------------------------------------------------------
  private final ppGuiSignature owner;
  //---------------------------------------------------------------------------
  SketchListener(ppGuiSignature handler)  {
    owner = handler;
    lastX = -1;
    lastY = -1;
  }
  //---------------------------------------------------------------------------
  int lastX;
  int lastY;
  //---------------------------------------------------------------------------
  public void handleEvent(Event event) {
    //-------------------------------------------------------------------------
    switch (event.type) {
      case SWT.MouseDown:
        //---------------------------------------------------------------------
        if (!owner.editable) {
          // Read-only owners only show the "MsgReadonly" message and record no starting point.
          FormControl.app.showMessage(
              ConfigBundle.getGuiConfig().getString("MsgReadonly"), 0);
        } else {
          lastX = event.x;
          lastY = event.y;

          // A press also draws a 2x2 dot at the pointer, but only while no context menu exists.
          if (owner.contextMenu == null &&
            event.type == SWT.MouseDown) {
            //---------------------------------------------------------------------
            Rectangle clientArea = ((Scrollable) owner.canvas).getClientArea();
            // The image is made on first use and rebuilt when the canvas width has changed, which
            // discards earlier strokes; the height is not compared.
            if (owner.image == null || owner.image.isDisposed()) {
              owner.image = new Image(FormControl.app.display,
                  clientArea.width, clientArea.height);
            } else if (owner.image.getBounds().width != clientArea.width) {
              owner.image.dispose();
              owner.image = new Image(FormControl.app.display,
                  clientArea.width, clientArea.height);
            }
            // Each GC holds a native resource and is disposed at the end of this branch.
            GC gc = new GC(owner.image);
            GC paint = new GC(owner.canvas);
            gc.drawPoint(event.x, event.y);
            gc.drawPoint(event.x + 1, event.y);
            gc.drawPoint(event.x, event.y + 1);
            gc.drawPoint(event.x + 1, event.y + 1);
            paint.drawImage(owner.image, 0, 0);
            // Compact devices skip focus handling and the focus rectangle.
            if (!FormControl.app.isCompactDevice()) {
              if (!((Control) owner.canvas).isFocusControl()) {
                ((Control) owner.canvas).forceFocus();
              }
              paint.drawFocus(0, 0, clientArea.width, clientArea.height);
            }
            paint.dispose();
            gc.dispose();
          }
        }
        break;
      // Moves are ignored while the owner is read-only, while a popup method is set, or when the
      // left button is not down, except when Colors.isWinCE is set.
      case SWT.MouseMove:
        //---------------------------------------------------------------------
        if (!owner.editable ||
            ppGuiSignature.getPopupMethod() != null ||
            (event.stateMask & SWT.BUTTON1) == 0 && !Colors.isWinCE) {
          return;
        }

        // The first move after a reset only records its point, so no line joins the previous
        // stroke.
        if (lastX == -1) {
          lastX = event.x;
          lastY = event.y;
          return;
        }
        Rectangle clientArea = ((Scrollable) owner.canvas).getClientArea();
        if (owner.image == null || owner.image.isDisposed()) {
          owner.image = new Image(FormControl.app.display,
              clientArea.width, clientArea.height);
        } else if (owner.image.getBounds().width != clientArea.width) {
          owner.image.dispose();
          owner.image = new Image(FormControl.app.display,
              clientArea.width, clientArea.height);
          // After a width change this move draws nothing and leaves lastX and lastY as they were,
          // so the next move draws from there into the new image.
          return;
        }
        GC gc = new GC(owner.image);
        GC paint = new GC(owner.canvas);
        // Segments are 2 pixels wide and join the previous point to the current one.
        gc.setLineWidth(2);
        gc.drawLine(lastX, lastY, event.x, event.y);
        paint.drawImage(owner.image, 0, 0);
        if (!FormControl.app.isCompactDevice()) {
          if (!((Control) owner.canvas).isFocusControl()) {
            ((Control) owner.canvas).forceFocus();
          }
          paint.drawFocus(0, 0, clientArea.width, clientArea.height);
        }
        paint.dispose();
        gc.dispose();
        // the next segment starts where this one ended
        lastX = event.x;
        lastY = event.y;
        break;
      case SWT.MouseExit:
        //---------------------------------------------------------------------
        lastX = -1;
        lastY = -1;
        break;
      case SWT.MouseDoubleClick:
        //---------------------------------------------------------------------
        ppGuiSignature.requestSignature(owner);
        break;
      // Repaints restore the strokes from the image; without an image the canvas stays blank.
      case SWT.Paint:
        //---------------------------------------------------------------------
        if (owner.image != null && !owner.image.isDisposed()) {
          event.gc.drawImage(owner.image, 0, 0);
        }
        if (!FormControl.app.isCompactDevice() && ((Control)  owner.canvas).isFocusControl()) {
          Rectangle bounds = ((Scrollable) owner.canvas).getClientArea();
          event.gc.drawFocus(0, 0, bounds.width, bounds.height);
        }
        break;
      // Focus changes redraw the canvas, so Paint adds or removes the focus rectangle.
      case SWT.FocusIn:
      case SWT.FocusOut:
        //---------------------------------------------------------------------
        if (!FormControl.app.isCompactDevice()) {
          ((Control) owner.canvas).redraw();
        }
        break;
      case SWT.Traverse:
        //---------------------------------------------------------------------
        switch (event.detail) {
          // These keys keep their normal traversal, so focus can leave the canvas.
          case SWT.TRAVERSE_ESCAPE:
          case SWT.TRAVERSE_TAB_NEXT:
          case SWT.TRAVERSE_TAB_PREVIOUS:
          case SWT.TRAVERSE_PAGE_NEXT:
          case SWT.TRAVERSE_PAGE_PREVIOUS:
            event.doit = true;
            return;
          // Return requests a signature and then, like every other key here, returns without
          // changing doit.
          case SWT.TRAVERSE_RETURN:
            ppGuiSignature.requestSignature(owner);
          default:
            return;
        }
      // The selecting widget's data holds a command string; "CmdDel" clears the signature by
      // setting an empty value.
      case SWT.Selection:
        //---------------------------------------------------------------------
        String command = (String) event.widget.getData();
        if (command != null && command.equals("CmdDel")) {
          owner.setStringValue("");
        }
        break;
      // Disposal also frees the image and, if present, the context menu.
      case SWT.Dispose:
        //---------------------------------------------------------------------
        if (owner.image != null && !owner.image.isDisposed()) {
          owner.image.dispose();
        }
        if (owner.contextMenu != null && !((Widget) owner.contextMenu).isDisposed()) {
          ((Widget) owner.contextMenu).dispose();
        }
        break;
    }
  }
  //---------------------------------------------------------------------------
}
//=============================================================================
