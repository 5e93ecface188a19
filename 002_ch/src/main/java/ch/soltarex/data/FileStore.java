/*
 * Keeps each table as a text file named by the table name followed by its key. load and save use
 * the handle's path, while delete, rename, exists2 and list2 work under AppPaths.dataPath. load
 * converts older file layouts to the configured separators and rewrites the file when it changed
 * anything, so later loads read it unchanged. save writes the text, or deletes the file when
 * almost nothing remains.
 */
package ch.soltarex.data;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.cdcUtilFile;

import java.io.File;

/**
 * Table store based on filesystem
 */
class FileStore
	implements	Store
{
	private char					fieldSeparator = ConfigBundle.getDeleteColumnChar ();
	private char					rowSeparator = ConfigBundle.getDeleteRowChar ();


	/**
	 * Close a FileStore instance
	 */
	public void						shutdown ()
	{
	}

    public boolean load (TableHandle tableHandle)
    {
        String				tableName;
		String				tablePath;

		tableName = new StringBuffer ()
				.append (tableHandle.getName ())
				.append (tableHandle.getKey ())
				.toString ();
		tablePath = new StringBuffer ()
				.append (tableHandle.path)
				.append (tableName)
				.toString ();
        char []				text = cdcUtilFile.getInstance ().readChars (tablePath, true);
		int					len = text.length;
		int					len1 = len;
		StringBuffer		buf;
		int					pos;
		boolean				allok = true;

		// Content of two characters or fewer loads as an empty table made only of the two
		// separators, and load returns false.
		if (len <= 2)
		{
			text = new char[2];
			text[0] = fieldSeparator;
			text[1] = rowSeparator;
			tableHandle.load ('I', text, 2, 2);
			return false;
		}
		else if (Character.isLetter (text[0]) && text[0] < 128 || text[0] == '_')
		{
			// File starts with alpha char. Insert marker chars and escape tabs, line breaks and backslashes.
			allok = false;
			// Plain text starting with an ASCII letter or an underscore gets the configured
			// separators prepended. Its tabs, line breaks and backslashes are escaped, walking
			// backward so that inserted characters never shift positions still to be visited. A
			// CRLF pair collapses in place to backslash and n; for example "a<TAB>b" becomes the
			// separators followed by a, backslash, t, b.
			len1 += 2;
			buf = new StringBuffer (len1);
			buf.append (ConfigBundle.getDeleteColumnChar ());
			buf.append (ConfigBundle.getDeleteRowChar ());
			buf.append (text, 0, len1-2);
			for (pos = len1-1; pos >= 0; pos--)
			{
				switch (buf.charAt (pos))
				{
				case 0x09:
					buf.setCharAt (pos, '\\');
					buf.insert (pos+1, 't');
					break;
				case 0x0a:
				case 0x0d:
					if (pos > 0 && buf.charAt (pos) == 0x0a && buf.charAt (pos-1) == 0x0d)
					{
						buf.setCharAt (pos-1, '\\');
						buf.setCharAt (pos, 'n');
						pos--;
					}
					else
					{
						buf.setCharAt (pos, '\\');
						buf.insert (pos+1, 'n');
					}
					break;
				case '\\':
					buf.insert (pos+1, '\\');
					break;
				}
			}
			len1 = buf.length ();
			text = new char[len1];
			buf.getChars (0, len1, text, 0);
		}
		// The first two characters are taken as the file's own field and row separators, and every
		// occurrence of them is mapped to the configured ones. Text prepended above already starts
		// with the configured separators, so these passes then change nothing.
		if (text[0] != fieldSeparator)
		{
			allok = false;
			for (pos = len1-1; pos >= 0; pos--)
			{
				if (text[pos] == text[0])
					text[pos] = fieldSeparator;
			}
		}
		if (text[1] != rowSeparator)
		{
			allok = false;
			for (pos = len1-1; pos >= 0; pos--)
			{
				if (text[pos] == text[1])
					text[pos] = rowSeparator;
			}
		}
		if (!allok)
			cdcUtilFile.getInstance ().writeChars (tablePath, text, 0, len1, false, true);
		tableHandle.load ('I', text, 0, len1);
		return true;
    }

    public void save (TableHandle tableHandle)
    {
        String				tableName;
		char []				text = tableHandle.getText ();
		int					len = text.length;

		tableName = new StringBuffer ()
				.append (tableHandle.getName ())
				.append (tableHandle.getKey ())
				.toString ();
		// Trailing NUL characters are trimmed. Text of three characters or fewer counts as empty,
		// and the file is removed instead of written.
		while (len > 3 && text[len-1] == '\0')
			len--;
		if (len > 3)
			cdcUtilFile.getInstance ().writeChars (new StringBuffer ()
															.append (tableHandle.path)
															.append (tableName)
															.toString (),
													text, 0, len, false, true);
		else
		{
			new File (new StringBuffer ()
					.append (tableHandle.path)
					.append (tableName)
					.toString ()).delete ();
		}
    }

    public void delete (String name)
    {
		File				f = new File (namePath (name));

		if (f.exists ())
			f.delete ();
    }

    public void deleteMatching (String tableName, String tableKey)
    {
		String []				names = list2 (tableName, tableKey);

		for (int i = 0; i < names.length; i++)
			delete (names[i]);
    }

    public void rename (String fromName, String fromKey, String toName, String toKey)
    {
		File				f1 = new File (namePath (new StringBuffer ()
																.append (fromName)
																.append (fromKey)
																.toString ()));
		File				f2 = new File (namePath (new StringBuffer ()
																.append (toName)
																.append (toKey)
																.toString()));

		// A rename happens only when the source exists and the target does not. Otherwise nothing
		// changes and nothing is reported.
		if (f1.exists () && !f2.exists ())
			f1.renameTo (f2);
    }

    public boolean exists2 (String tableName, String tableKey)
    {
		return new File (namePath (new StringBuffer ()
														.append (tableName)
														.append (tableKey)
														.toString ())).exists ();
    }

    /**
     * Names are matched case-insensitively by PrefixSuffixFilter. A null from File.list, as for a
     * missing directory, becomes an empty array.
     */
    public String[] list2 (String tableName, String tableKey)
    {
		PrefixSuffixFilter		filter = new PrefixSuffixFilter (tableName, tableKey);
		File					f = new File (AppPaths.dataPath);
		String []				trans;

		trans = f.list (filter);
		if (trans == null)
			trans = ProtocolConstants.EmptyStringArray;
		return trans;
    }

    private String namePath (String name)
    {
		StringBuffer		buf;

		buf = new StringBuffer (AppPaths.dataPath);
		buf.append (name);
		return buf.toString ();
    }
}
