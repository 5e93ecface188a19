/*
 * Edits the user's personal settings as one record of the Personal table, with one widget for each
 * field key passed in. beforeShow opens the table and mirrors it into the panel. CmdSav fills in
 * and normalizes the download and upload paths before writing. beforeHide releases the handle, so
 * config is only valid between those two calls.
 */
package de.fendelix.jkh.system;

import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.FieldDescriptor;
import ch.soltarex.gui.ItemWidget;
import ch.soltarex.gui.MemoItem;
import ch.soltarex.gui.RecordPanel;
import ch.soltarex.gui.TextField;

import java.io.File;

public class PersonalDialog extends RecordPanel
	{
	public PersonalDialog(FieldDescriptor fd, String sTitle, String[] paFields)
		{
		super(fd, null, 1, 2);
		title = sTitle;
		commandNames = new String[]{ "CmdSav" };
		int	i,iCount = paFields.length;

		// The password gets a text field, the sign pad an item widget and every other key a memo
		// item; only the seven keys in isEditableField can be edited.
		for (i = 0; i < iCount; ++i)
			{
			if (paFields[i].equals(SystemKeys.PersonalPasswordKey))
				{
				new TextField(this, resources, paFields[i]).setEditable(isEditableField(paFields[i]));
				}
			else if (paFields[i].equals(SystemKeys.PersonalSignPadKey))
				{
				new ItemWidget(this, resources, "", paFields[i]).setEditable(isEditableField(paFields[i]));
				}
			else
				{
				new MemoItem(this, resources, paFields[i]).setEditable(isEditableField(paFields[i]));
				}
			}
		}

	@Override
	public void beforeShow()
		{
		// The table mirrors into this panel. The handle is released again in beforeHide.
		config = TableHandle.open("Personal");
		config.setMirror(this);
		config.activate();
		ensureDefaultPaths();
		}

	@Override
	public void beforeHide()
		{
		config.release();
		}

	@Override
	public int handleCommand(String name)
		{
		if (name.equals("CmdSav"))
			{
			// Defaults fill empty paths first, so both saved paths are non-empty and end with a
			// separator.
			ensureDefaultPaths();
			// Each '/' in a path is replaced by the platform separator, e.g. on Windows 'c:/data'
			// is saved as 'c:\data\'.
			config.setCurrentField(SystemKeys.PersonalDownloadPathKey, normalizePath(config.getCurrentField(SystemKeys.PersonalDownloadPathKey)));
			config.setCurrentField(SystemKeys.PersonalUploadPathKey, normalizePath(config.getCurrentField(SystemKeys.PersonalUploadPathKey)));
			config.write();
			platform.showMessage(ConfigBundle.getGuiConfig().getString("MsgSaved"), 0);
			return 0;
			}
		return -2;
		}

	@Override
	public void setChanged(boolean b)
		{
		// A changed record locks the panel; once the record is no longer marked changed, the panel
		// is unlocked and the platform is asked to run the MenuSap command before the base class
		// records the state.
		setEditable(!b);
		if (b == false)
			{
			platform.handleCommand(SystemKeys.MenuSapKey);
			}
		super.setChanged(b);
		}

	private boolean isEditableField(String sField)
		{
		if (	sField.equals(SystemKeys.PersonalNoKey) ||
				sField.equals(SystemKeys.PersonalWorkCenterKey) ||
				sField.equals(SystemKeys.PersonalDownloadPathKey) ||
				sField.equals(SystemKeys.PersonalUploadPathKey) ||
				sField.equals(SystemKeys.PersonalSignPadKey) ||
				sField.equals(SystemKeys.PersonalPasswordKey) ||
				sField.equals(SystemKeys.PersonalPlantKey))
			{
			return true;
			}
		return false;
		}

	/**
	 * Replaces separators and adds a trailing separator. An empty path stays empty.
	 */
	private String normalizePath(String path)
		{
		String	sReturn;

		//replace all '/' with the platform separator
		sReturn = replaceSeparators(path, "/", File.separator);
		//append final seperator
		if (!sReturn.endsWith(File.separator) && sReturn.length() > 0)
			sReturn += File.separator;
		return sReturn;
		}

	private String replaceSeparators(String path, String sSepFrom, String sSepTo)
		{
		StringBuffer sbReturn = new StringBuffer();
		// Cuts the path at each sSepFrom and rebuilds it with sSepTo, e.g. 'a/b/' gives 'a',
		// separator, 'b', separator and then the empty rest; with no occurrence the path is
		// returned unchanged.
		int	iStart = 0, iNext = path.indexOf(sSepFrom);

		while (iNext > -1)
			{
			sbReturn.append(path.substring(iStart, iNext));
			sbReturn.append(sSepTo);
			iStart = iNext + sSepFrom.length();
			path = path.substring(iStart);
			iStart = 0;
			iNext = path.indexOf(sSepFrom);
			}
		return (sbReturn.length() > 0 ? sbReturn.append(path).toString() : path);
		}

	private void ensureDefaultPaths()
		{
		// Only empty paths get a default, so paths the user entered are kept; both defaults are
		// normalized the same way as saved paths.
		if (config.getCurrentField(SystemKeys.PersonalDownloadPathKey).length() < 1)
			config.setCurrentField(SystemKeys.PersonalDownloadPathKey, normalizePath("c:/jk-adminpoint/download/"));
		if (config.getCurrentField(SystemKeys.PersonalUploadPathKey).length() < 1)
			config.setCurrentField(SystemKeys.PersonalUploadPathKey, normalizePath("c:/jk-adminpoint/upload/"));
		}
	}
