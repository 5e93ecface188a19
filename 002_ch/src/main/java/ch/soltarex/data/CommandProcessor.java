/*
 * Runs a delimited command script against tables. runScript first rewrites any alternate
 * separators in the caller's array to the configured ones, in place. It then reads the fault and
 * result values from the first record and dispatches every later record by its command character.
 * Depending on that character, a record is loaded into a table, written to a file, used to erase
 * or rename tables, or used to replace text in a queue. The fault and result fields are static in
 * MessageParser, so each run resets them and overwrites what an earlier run left for the getters.
 */
package ch.soltarex.data;

import ch.soltarex.config2.AppPaths;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.cdcUtilFile;
import ch.soltarex.util.mcUtilChar;

import java.io.File;
import java.io.IOException;

/**
 * Command script processor.
 *<br>
 * Processes command messages to access tables.
 * A script consists of records separated by the record separator; each record starts with a header of fields
 * (table name, optional key and command character) terminated by a value separator, followed by the record data.
 * Unless the script starts with a letter or an underscore, its first three characters define the field separator,
 * the value separator and the record separator used in the rest of the script.
 * The first record carries the fault code, fault string, fault detail, result code and result sub code.
 * <ul>
 * <li><code>O</code>, <code>A</code>, <code>U</code>, <code>D</code>, <code>Y</code>: Load the record data into the keyed table and write it
 * <li><code>X</code>: Write the record data to the file named in the header
 * <li><code>E</code>: Empty and delete all matching tables (key suffix follows)
 * <li><code>M</code>: Rename matching tables (old name part and new name part separated by the value separator follow)
 * <li><code>R</code>: Replace parts in queue contents (pairs of search and replacement text follow)
 * </ul>
 */
public abstract class CommandProcessor
    extends MessageParser
{
	/**
	 * The three separators are read once from ConfigBundle when the class loads. A script with its
	 * own separators is rewritten to these values, and the values themselves never change.
	 */
	private static char				fieldSeparator = ConfigBundle.getDeleteColumnChar ();
	private static char				valueSeparator = ConfigBundle.getDeleteRowChar ();
	private static char				recordSeparator = ConfigBundle.getDeleteTableChar ();


	/**
	 * Main message processing method.
	 * The method performs the operations of the command script.
	 *@param		commands		The command message to be executed.
	 *@see	TableHandle
	 */
	public void						runScript (char [] commands) 
	{
		String []					fields;
		int							fieldCount;
		int							rowEnd;
		int							pos;
		int							len;
		int							cmdStart;
		int							cmdEnd;
		String						table = null;
		String						key = null;
		char						command = 0;

		fault.reset ();
		resultCode = 0;
		resultSubcode = 0;
		len = commands.length;
		// A script shorter than three characters runs nothing but still leaves the fault reset and
		// both result codes at zero.
		if (len < 3)
			return;
		// The && binds tighter than the ||, so only an ASCII letter or an underscore selects the
		// defaults. A non-ASCII letter such as 'é' is taken as an alternate field separator.
		if (Character.isLetter (commands[0]) && commands[0] < 128 || commands[0] == '_')
			// Script starts with alpha char. Use the default separators.
			pos = 0;
		else
		{
			// The first three chars define alternate separators.
			pos = 3;
			char			newFieldSeparatorChar = commands[0];
			char			newRowSeparatorChar = commands[1];
			char			newTableSeparatorChar = commands[2];

			// The three passes run one after another on the text after the three-character prefix.
			// A character produced by an earlier pass can therefore be rewritten again by a later
			// pass if it equals a later alternate separator.
			if (newFieldSeparatorChar != fieldSeparator)
			{
				for (int i = pos; i < len; i++)
				{
					if (commands[i] == newFieldSeparatorChar)
						commands[i] = fieldSeparator;
				}
			}
			if (newRowSeparatorChar != valueSeparator)
			{
				for (int i = pos; i < len; i++)
				{
					if (commands[i] == newRowSeparatorChar)
						commands[i] = valueSeparator;
				}
			}
			if (newTableSeparatorChar != recordSeparator)
			{
				for (int i = pos; i < len; i++)
				{
					if (commands[i] == newTableSeparatorChar)
						commands[i] = recordSeparator;
				}
			}
		}
		cmdStart = pos;
		// The end bound is treated as "no record separator found", so a script without one is a
		// single header record.
		cmdEnd = mcUtilChar.indexOf (recordSeparator, commands, cmdStart, len);
		// fields[0] of the first record is not read. Fields 1 to 5 are the fault code, fault
		// string, fault detail, result code and result sub code. For example, fields [x, F1, msg,
		// , 4, 2] set result code 4 and sub code 2, while empty numeric fields leave the codes at
		// zero.
		fields = mcUtilChar.fieldArrayOf (fieldSeparator, commands, cmdStart, cmdEnd);
		fieldCount = fields.length;
		if (fieldCount > 1)
			fault.setFaultCode (fields[1]);
		if (fieldCount > 2)
			fault.setFaultString (fields[2]);
		if (fieldCount > 3)
			fault.setFaultDetail (fields[3]);
		if (fieldCount > 4 && fields[4].length () > 0)
			resultCode = Integer.parseInt (fields[4]);
		if (fieldCount > 5 && fields[5].length () > 0)
			resultSubcode = Integer.parseInt (fields[5]);
		// The update reads the cmdEnd set inside the body, so a continue still advances to the
		// next record.
		for (pos = cmdEnd+1; pos < len; pos = cmdEnd+1)
		{
			cmdEnd = mcUtilChar.indexOf (recordSeparator, commands, pos, len);
			rowEnd = mcUtilChar.indexOf (valueSeparator, commands, pos, cmdEnd);
			// A record whose header is empty is skipped.
			if (pos >= rowEnd || rowEnd > cmdEnd)
				continue;
            fields = mcUtilChar.fieldArrayOf (fieldSeparator, commands, pos, rowEnd);
			// A header with fewer than two fields, or with an empty second field, gives command 0.
			// That matches no case, so the record is ignored and table and key keep the values
			// from earlier records.
			if (fields.length < 2 || fields[1].length () == 0)
				command = 0;
			else
			{
				table = fields[0];
				// With two header fields the second one is the command and the key is empty. With
				// three, the second is the key and the third is the command; for example
				// "Orders|K1|U" loads table Orders with key K1 using command U.
				if (fields.length == 2)
				{
					key = "";
					command = fields[1].charAt (0);
				}
				else
				{
					key = fields[1];
					command = fields[2].charAt (0);
				}
			}
			// rowEnd now points at the first data character, and the data runs up to cmdEnd
			// exclusive.
			rowEnd++;
			switch (command)
			{
			case 'R':
				replaceInQueue (table, commands, rowEnd, cmdEnd);
				break;
			case 'Y':
			case 'O':
			case 'A':
			case 'U':
			case 'D':
				TableHandle					tableHandle;

				// Each record gets its own handle, which is opened, activated, loaded, written and
				// closed in that order.
				tableHandle = TableHandle.openKeyed (table, key);
				tableHandle.activate ();
				tableHandle.load (command, commands, rowEnd, cmdEnd);
				tableHandle.write ();
				tableHandle.close ();
				break;
			case 'E':
				eraseMatching (table, commands, rowEnd, cmdEnd);
				break;
			case 'M':
				moveMatching (table, commands, rowEnd, cmdEnd);
				break;
			case 'X':
				// The data path and the header name are joined without a separator. The write
				// happens only when isInDataPath confirms the resolved file lies below the data
				// directory.
				String						filePath = new StringBuffer ().append (AppPaths.dataPath).append (table).toString ();

				if (isInDataPath (filePath))
					cdcUtilFile.getInstance ().writeChars (filePath,
														commands, rowEnd, cmdEnd,
														false, false);
				break;
			}
		}
	}

	/**
	 * Both paths are resolved canonically, and the target's parent directories are walked upward
	 * until one equals the data directory. A null or empty data path stands for the working
	 * directory, and an I/O error yields false. For example, with data path /d/, the name "a/b"
	 * has parent /d/a, which reaches /d, while "../x" never reaches /d.
	 */
	private static boolean isInDataPath (String filePath)
	{
		try
		{
			String					basePath = AppPaths.dataPath;
			File					base = new File ((basePath == null || basePath.length () == 0) ? "." : basePath).getCanonicalFile ();
			File					target = new File (filePath).getCanonicalFile ().getParentFile ();

			for (; target != null; target = target.getParentFile ())
			{
				if (target.equals (base))
					return true;
			}
		}
		catch (IOException ev)
		{
		}
		return false;
	}

	/**
	 * If handles are still open, the rows are emptied through a fresh handle so their holders see
	 * an empty table. The stored table is deleted in either case.
	 */
	private void clearTable (String tableName)
	{
		TableHandle					tableHandle;

		if (TableHandle.countOpen (tableName, "") > 0)
		{
			// Table open, remove all rows
			tableHandle = TableHandle.open (tableName);
			tableHandle.removeAllRows ();
			tableHandle.close ();
		}
		TableHandle.delete (tableName);
	}

	private void eraseMatching (String tableName, char [] commands, int moveStart, int moveEnd)
	{
		String []				names;

		// Data that is present, even empty, is used as the key suffix for listing. Empty data
		// therefore matches every table whose name starts with the header name. Only when rowEnd
		// has passed cmdEnd is the header table alone cleared.
		if (moveStart <= moveEnd)
		{
			names = TableHandle.list (tableName, new String (commands, moveStart, moveEnd-moveStart));
			for (int i = 0; i < names.length; i++)
				clearTable (names[i]);
		}
		else
			clearTable (tableName);
	}

	/**
	 * Empty data renames nothing. For example, with table "Ord" and data "_a;New", names starting
	 * with "ord" and ending with "_a" are listed, and "Ord1_a" becomes "New1_a".
	 */
	private void moveMatching (String tableName, char [] commands, int moveStart, int moveEnd)
	{
		String []				names;
		int						num;
		int						matchDelimiter;
		int						partStart;
		int						partEnd;
		String					oldName;
		String					newName;
		int						oldNamePartLen;

		// check if parts passed in
		if (moveStart < moveEnd)
		{
			// check if part and replacement passed in
			matchDelimiter = mcUtilChar.indexOf (valueSeparator, commands, moveStart, moveEnd);
			// When no value separator splits the data, the header table itself is renamed to the
			// whole data text.
			if (matchDelimiter == moveEnd)
			{
				// no replacement, only part, rename the table to it
				TableHandle.rename (tableName, "", new String (commands, moveStart, moveEnd-moveStart), "");
			}
			else
			{
				// save matching to other name
				partStart = moveStart;
				partEnd = matchDelimiter;
				oldName = new String (commands, partStart, partEnd-partStart);
				partStart = partEnd+1;
				partEnd = moveEnd;
				newName = new String (commands, partStart, partEnd-partStart);
				names = TableHandle.list (tableName, oldName);
				num = names.length;
				// The prefix cut from each listed name is as long as the header table name,
				// because that name was the listing prefix.
				oldNamePartLen = tableName.length ();
				for (int i = 0; i < num; i++)
				{
					// get replacement name
					oldName = names[i];
					StringBuffer			buf = new StringBuffer (newName);

					buf.append (oldName.substring (oldNamePartLen));
					TableHandle.rename (oldName, "", buf.toString (), "");
				}
			}
		}
	}

	/**
	 * The data is a list of items separated by the value separator, and each item holds a search
	 * text and a replacement separated by the field separator. Without a name, "QueueOut" is used.
	 * The handle is activated only when this is its sole reference, it is written only if some row
	 * changed, and it is always closed.
	 */
	private void replaceInQueue (String queueName, char [] commands, int moveStart, int moveEnd)
	{
		TableHandle					queueHandle;
		int							pos = moveStart;
		boolean						changed = false;
		int							pos2;
		int							rowLen;

		if (queueName.length () > 0)
			queueHandle = TableHandle.open (queueName);
		else
			queueHandle = TableHandle.open ("QueueOut");
		if (queueHandle.getRefCount () == 1)
			queueHandle.activate ();
		// An empty queue skips the loop entirely. An empty item is skipped by the continue, and
		// the update still advances past it.
		for (rowLen = queueHandle.getRowCount (); rowLen > 0 && pos < moveEnd; pos = pos2+1)
		{
			pos2 = mcUtilChar.indexOf (valueSeparator, commands, pos, moveEnd);
			if (pos >= pos2)
				continue;
			String					str1 = mcUtilChar.fieldValueOf (0, fieldSeparator, commands, pos, pos2);
			int						len1 = str1.length ();
			String					str2 = mcUtilChar.fieldValueOf (1, fieldSeparator, commands, pos, pos2);

			if (str1 != null && str2 != null)
			{
				for (int i = 0; i < rowLen; i++)
				{
					String					str = queueHandle.getField (i, "QueData");
					int						len = str.length ();
					// Only the first occurrence per row is replaced, and later items see the
					// result of earlier ones. For example, "abcab" with the item ab→X becomes
					// "Xcab".
					int						str1Idx = str.indexOf (str1);

					if (str1Idx > -1)
					{
						StringBuffer			buf = new StringBuffer ();

						if (str1Idx > 0)
						{
							buf.append (str.substring (0, str1Idx));
						}
						buf.append (str2);
						if (str1Idx+len1 < len)
							buf.append (str.substring (str1Idx+len1));
						queueHandle.setField (i, "QueData", buf.toString ());
						changed = true;
					}
				}
			}
		}
		if (changed)
			queueHandle.write ();
		queueHandle.close ();
	}
}
