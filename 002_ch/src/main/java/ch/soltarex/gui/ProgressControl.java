/*
 * Shows a numeric position either as a draggable Scale or as a ProgressBar, chosen once in the
 * constructor, and exposes it as a decimal string. Exactly one of scale and progressBar is
 * non-null, and every accessor branches on scale to reach the right widget. startAnimation runs a
 * TimerThread for this control together with one reused IndexCycler. The static accessors give
 * package code access to the private selection, maximum and animation, and disposing the widget
 * interrupts the running thread.
 */
package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Scale;

class ProgressControl extends FormControl {
  Scale scale;
  ProgressBar progressBar;

  private int getMaximum(){
    return (scale != null) ? scale.getMaximum() : progressBar.getMaximum();
  }

  private void setSelection(int index) {
    if (scale != null) {
      scale.setSelection(index);
    } else {
      progressBar.setSelection(index);
    }
  }

  private int getSelection(){
    return (scale != null) ? scale.getSelection() : progressBar.getSelection();
  }
  
  /**
   * Public panels get a horizontal, smooth widget, and steps becomes its initial maximum.
   */
  public ProgressControl(BasePanel panelContext, boolean hasScale, int steps) {
    this(panelContext.content, hasScale, steps,
      SWT.HORIZONTAL|SWT.SMOOTH
    );
  }
  //---------------------------------------------------------------------------
  ProgressControl(Composite parent, boolean hasScale, int steps, int style) {
    // A Scale can be moved by the user and gets the editable background; a ProgressBar is
    // display-only and starts with the read-only background.
    if (hasScale) {
      control = scale = new Scale(parent, style);
      scale.setMaximum(steps);
      control.setBackground(Colors.editableBackColor);
    } else {
      control = progressBar = new ProgressBar(parent, style);
      progressBar.setMaximum(steps);
      control.setBackground(Colors.readonlyBackColor);
    }
    // Registers for the widget's Dispose event, which arrives in handleDispose.
    hookDispose(control);
  }
  //---------------------------------------------------------------------------
  void handleDispose(Event event) {
    // Disposal stops a running animation.
    stopAnimation();
  }
  //---------------------------------------------------------------------------
  public void setEditable(boolean value) {
    //-------------------------------------------------------------------------
    control.setEnabled(value);
    // The background follows the enabled state, so a disabled control looks like the read-only
    // fields.
    if (value) {
      control.setBackground(Colors.editableBackColor);
    } else {
      control.setBackground(Colors.readonlyBackColor);
    }
  }
  //---------------------------------------------------------------------------
  public boolean isEditable() {
    return control.getEnabled();
  }
  //---------------------------------------------------------------------------
  public void setMaximum(int value) {
    if (scale != null) {
      scale.setMaximum(value);
    } else {
      progressBar.setMaximum(value);
    }
  }
  //---------------------------------------------------------------------------
  public void setStringValue(String value) {
    //-------------------------------------------------------------------------
    if (scale != null) {
      // The value must be a decimal integer: "40" with a maximum of 100 fills 40 percent, while a
      // non-numeric string throws NumberFormatException.
      scale.setSelection(Integer.parseInt(value));
    } else {
      progressBar.setSelection(Integer.parseInt(value));
    }
  }
  //---------------------------------------------------------------------------
  public String getStringValue() {
    //-------------------------------------------------------------------------
    return Integer.toString((scale != null) ?
        scale.getSelection() : progressBar.getSelection()
    );
  }
  //---------------------------------------------------------------------------
  public void startAnimation(int delay) {
    //-------------------------------------------------------------------------
    if (animation == null) {
      // The cycler is built on the first call only and is reused by later animations.
      animation = new IndexCycler(this);
    }
    // Each call starts a new thread and keeps only that one, so stopAnimation reaches the latest
    // thread.
    animationThread = new TimerThread(this, delay);

    animationThread.start();
  }
  //---------------------------------------------------------------------------
  public void stopAnimation() {
    //-------------------------------------------------------------------------
    if (animationThread != null && animationThread.isAlive()) {
      // Interrupting is the only stop signal, and a thread that has already ended is left alone.
      animationThread.interrupt();
    }
  }
  //---------------------------------------------------------------------------
  static int getSelectionOf(ProgressControl control) {
    return control.getSelection();
  }
  //---------------------------------------------------------------------------
  static int getMaximumOf(ProgressControl control) {
    return control.getMaximum();
  }
  //---------------------------------------------------------------------------
  static void setSelectionOf(ProgressControl control, int value) {
    //-------------------------------------------------------------------------
    control.setSelection(value);
  }
  //---------------------------------------------------------------------------
  static Runnable getAnimation(ProgressControl control) {
    // Returns null until startAnimation has been called once.
    return control.animation;
  }
  //---------------------------------------------------------------------------
  private Runnable animation;
  private Thread animationThread;
  //---------------------------------------------------------------------------
}
//=============================================================================
