/*
 * Builds the about panel: its title comes from the GUI config, and a centred version line is read
 * from the project config. Below that sit a logo image and three centred labels with fixed text.
 * Each label is given FILL_HORIZONTAL layout data so it spans the full width, which keeps its
 * centred text in the middle of the panel.
 */
package ch.soltarex.gui;

import ch.soltarex.config2.ConfigBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

class AboutDialog extends RecordPanel {
	private LabelItem versionLabel;
	private ImageWidget logoBox;
	private LabelItem companyLabel;
	private LabelItem buildLabel;
	private LabelItem websiteLabel;
	
	public AboutDialog() {
		disposed = true;
		title = ConfigBundle.getGuiConfig().getString("AbtTitle");
		
		versionLabel = new LabelItem(this);
		versionLabel.label.setAlignment(SWT.CENTER);
		// Missing config keys fall back to placeholders, so with neither key set the line reads
		// "v?.?.? - ??/??/??".
		versionLabel.label.setText("v"+ConfigBundle.getProjectConfig().getString("release-version", "?.?.?")+" - "+ConfigBundle.getProjectConfig().getString("release-date", "??/??/??"));
		// Each control gets its own new GridData instance, because SWT layout data must not be
		// shared between controls.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		versionLabel.label.setLayoutData(gridData);

		logoBox = new ImageWidget(content, "soltarex");
		// The logo is centred in both directions and grabs any spare space, so extra room goes
		// around the image and not to the labels.
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL);
		logoBox.canvas.setLayoutData(gridData);
		
		companyLabel = new LabelItem(this);
		companyLabel.label.setAlignment(SWT.CENTER);
		companyLabel.label.setText("mCompanion JAVA-SWT v1.2.36");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		companyLabel.label.setLayoutData(gridData);
		
		buildLabel = new LabelItem(this);
		buildLabel.label.setAlignment(SWT.CENTER);
		buildLabel.label.setText("© 02/2011 Build 2011-02-17");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		buildLabel.label.setLayoutData(gridData);
		
		websiteLabel = new LabelItem(this);
		websiteLabel.label.setAlignment(SWT.CENTER);
		websiteLabel.label.setText("www.vendor.example");
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		websiteLabel.label.setLayoutData(gridData);
	}
}
