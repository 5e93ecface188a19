/*
 * Shows a status message on a MessagePanel. It sets the label text, then picks colours and an icon
 * by state: 0 message, 1 warning, 2 error, 3 fatal. It then lays out the panel and makes it the
 * top control of its parent's stack layout. Any other state changes only the text and keeps the
 * previous colours and icon.
 */
package ch.soltarex.gui;

import org.eclipse.swt.widgets.Control;

class StatusLabelUpdater implements Runnable {
  private final MessagePanel dialog;
  private final String message;
  private final int state;

  StatusLabelUpdater(final MessagePanel dialog, final String message,
    final int state
  ) {
    this.dialog = dialog;
    this.message = message;
    this.state = state;
  }

  public void run() {
    MessagePanel.getLabel(this.dialog).setText(this.message);
    
    // Each case gives the panel and the label the same background, then sets the label's icon and
    // text colour.
    switch(this.state) {
      case 0: {
        ((Control)this.dialog).setBackground(Colors.messageBackColor);
        MessagePanel.getLabel(this.dialog).setImage(MessagePanel.getInfoIcon());
        MessagePanel.getLabel(this.dialog).setBackground(Colors.messageBackColor);
        ((Control)MessagePanel.getLabel(this.dialog)).setForeground(
          Colors.messageForeColor
        );
      } 
      break;
      
      case 1: {
        ((Control)this.dialog).setBackground(Colors.warningBackColor);
        MessagePanel.getLabel(this.dialog).setImage(MessagePanel.getWarningIcon());
        MessagePanel.getLabel(this.dialog).setBackground(Colors.warningBackColor);
        ((Control)MessagePanel.getLabel(this.dialog)).setForeground(
          Colors.warningForeColor
        );
      } 
      break;
      
      case 2: {
        ((Control)this.dialog).setBackground(Colors.errorBackColor);
        MessagePanel.getLabel(this.dialog).setImage(MessagePanel.getErrorIcon());
        MessagePanel.getLabel(this.dialog).setBackground(Colors.errorBackColor);
        ((Control)MessagePanel.getLabel(this.dialog)).setForeground(
          Colors.errorForeColor
        );
      } 
      break;
      
      case 3: {
        ((Control)this.dialog).setBackground(Colors.fatalBackColor);
        MessagePanel.getLabel(this.dialog).setImage(MessagePanel.getFatalIcon());
        MessagePanel.getLabel(this.dialog).setBackground(Colors.fatalBackColor);
        ((Control)MessagePanel.getLabel(this.dialog)).setForeground(Colors.fatalForeColor);
      }
      break;

      default:
      break;
    }
    
    // Laying out the panel first fits the label to its new text and image; the parent must then be
    // laid out again so its StackLayout shows the new top control.
    this.dialog.layout();
    MessagePanel.getStackLayout(this.dialog).topControl = this.dialog;
    MessagePanel.getParentPanel(this.dialog).layout();
  }
}
