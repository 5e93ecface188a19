/*
 * Single-method callback that receives a LabeledControl, such as a FormItem.
 */
package ch.soltarex.gui;

public interface FormItemListener {

	public void handle(LabeledControl item);
	
}
