/*
 * Wraps an SWT FileDialog, parented on the main frame's shell, that either opens or saves a file.
 * After open returns, the chosen directory, file name and full path are held in fields for the
 * getters. A cancelled dialog or an empty name resets all three to empty strings, so an empty path
 * means nothing was chosen.
 */
package ch.soltarex.gui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class FileChooser {
	private FileDialog fileDialog;
	private String dir="", name="", path="";
	
	public static boolean isSupported() {
		return true;
	}
	
	// options: 0 opens a file, any other value saves one
	public FileChooser(int options){
		fileDialog = new FileDialog(MainFrame.instance.shell, options==0?SWT.OPEN:SWT.SAVE);
		
		// The dialog starts in the working directory until setDirectory changes it.
		fileDialog.setFilterPath(".");
	}
	
	public void open(String title) {
		fileDialog.setText(title);
		
		if (fileDialog.open()!=null && fileDialog.getFileName().length()>0){		
			// The separator is appended so that path is simply dir plus name, e.g. "docs" +
			// separator + "a.txt".
			dir = fileDialog.getFilterPath()+File.separator;
			name = fileDialog.getFileName();
			path = dir+name;
		}
		else {
			dir = name = path = "";
		}
	}
	
	public void setDirectory(String dir) {
		fileDialog.setFilterPath(dir);
	}
	public void setFilterExtensions(String[] extensions) {
		fileDialog.setFilterExtensions(extensions);
	}
	public String getDirectory() {
		return dir;
	}
	public String getFileName() {
		return name;
	}
	public String getFilePath() {
		return path;
	}
	public void setFileName(String filename) {
		fileDialog.setFileName(filename);
	}
}
