package ch.soltarex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Zeigt ein NaviButton in einem ToolItem
*/
class NaviButton extends FormControl {
    /** die ToolBar */
    final ToolBar toolBar;
    /** der ToolItem */
    final ToolItem toolItem;
    /** das Image. */
    private Image image;

    /**
     * Constructor
     *
     * @param base
     * @param icon
    */
    public NaviButton(BasePanel base, String icon) {
        this(base.content, icon, SWT.PUSH);
    }

    /**
     * Erstellt und registriert ein ToolBar Control
     *
     * @param parent  Parent Composite
     * @param icon  Resource Name
     * @param flags SWT Stylemaske
    */
    NaviButton(Composite parent, String icon, int flags) {
        // The toolbar is the control of this FormControl. 8388864 is SWT.FLAT combined with
        // SWT.HORIZONTAL.
        control = toolBar = new ToolBar(parent, 8388864);
        toolBar.setBackground(Colors.bodyBackColor);
        toolItem = new ToolItem(toolBar, flags);
        image = ImageWidget.loadImage(icon, Colors.bodyBackColor);
        toolItem.setImage(image);
        toolItem.setData((Object)image);
        // Lets ControlEventListener find this object from the toolbar's events.
        toolBar.setData("CONTROL", (Object)this);
        FormControl.hookDispose(toolBar);
        FormControl.hookDefaultSelect(toolItem);
    }

    /**
     * Releases the image.
     *
     * @param event
    */
    void handleDispose(Event event) {
        // ControlEventListener passes dispose events (type 12) of the toolbar carrying this object
        // to this method.
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
    }

    public void setEditable(boolean enabled) {
        toolItem.setEnabled(enabled);
    }

    public boolean isEditable() {
        return toolItem.getEnabled();
    }

    public void setIcon(String icon) {
        // The old image is freed before the new one replaces it; icon is a resource name.
        if (image != null && !image.isDisposed()) {
            image.dispose();
        }
        image = ImageWidget.loadImage(icon, Colors.bodyBackColor);
        toolItem.setImage(image);
        toolItem.setData((Object)image);
    }
}
