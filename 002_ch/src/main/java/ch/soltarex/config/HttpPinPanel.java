/*
 * Builds the PIN tab of HttpSettingsPage, a form titled by the resource HtpPinTitle with items for
 * server URL use, period, request, warning-only, tries and timeout. HttpSettingsPage mirrors its
 * shared "Http" record to this panel, so these items show and edit that record's values; tries and
 * timeout accept no value below 1.
 */
package ch.soltarex.config;

import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextFieldWrapper;
import ch.soltarex.gui.TextItem;
import ch.soltarex.config2.ConfigBundle;

class HttpPinPanel extends RecordPanel {
	private TextItem triesField;
	private TextItem timeoutField;

	public HttpPinPanel(FieldDescriptor field, HttpSettingsPage parent) {
		super(field, parent, 1, 2);
		resources = ConfigBundle.getGuiConfig();
		title = resources.getString("HtpPinTitle");
		new ItemWidget(this, resources, "", "HtpPinUseServerUrl");
		new TextFieldWrapper(this, null, "");
		new TextItem(this, 15, resources, "HtpPinPeriod");
		new TextFieldWrapper(this, null, "");
		new ItemWidget(this, resources, "", "HtpPinRequest");
		new ItemWidget(this, resources, "", "HtpPinWarningOnly");
		triesField = new TextItem(this, 15, resources, "HtpPinTries");
		triesField.setMinimum(1);
		timeoutField = new TextItem(this, 15, resources, "HtpPinTimeout");
		timeoutField.setMinimum(1);
	}
}
