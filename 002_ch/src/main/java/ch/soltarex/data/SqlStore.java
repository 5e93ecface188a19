/*
 * Store backed by a JDBC database. The constructor connects with the sql-driver, sql-connect,
 * sql-user and sql-password project settings and keeps one Statement and one DatabaseMetaData for
 * all later calls. load copies a whole table into the handle, turning each column value into
 * transfer text. exists2 and list2 query the table metadata. save, delete, deleteMatching and
 * rename do nothing, so no change reaches the database through this store.
 */
package ch.soltarex.data;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilLocale;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Table store based on SQL database
 */
class SqlStore
	implements	Store
{
	/**
	 * Passing these types to getTables limits exists2 and list2 to ordinary and system tables.
	 */
	private static final String []		tableTypes = { "TABLE", "SYSTEM_TABLE" };

	private Connection				connection;

	private Statement				statement;

	private DatabaseMetaData		metaData;

	/**
	 * The first ResultSetMetaData seen for each table name is kept here.
	 */
	private Hashtable				metaDataCache;


	/**
	 * Create a SqlStore instance.
	 */
	public SqlStore ()
	{
		String				driver;
		String				connect;
		String				user;
		String				password;

		driver = ConfigBundle.getProjectConfig ().getString ("sql-driver");
		connect = ConfigBundle.getProjectConfig ().getString ("sql-connect");
		user = ConfigBundle.getProjectConfig ().getString ("sql-user");
		password = ConfigBundle.getProjectConfig ().getString ("sql-password");
		metaDataCache = new Hashtable ();
		try
		{
			Class.forName (driver);
			// The credential form is used only when both user and password are configured;
			// otherwise the URL alone is passed.
			if (user != null && password != null)
				connection = DriverManager.getConnection (connect, user, password);
			else
				connection = DriverManager.getConnection (connect);
			// Connection failures are only printed, and statement and metaData then stay null.
			statement = connection.createStatement ();
			metaData = connection.getMetaData ();
		}
		catch (ClassNotFoundException ev)
		{
			System.out.println (new StringBuffer ()
										.append ("-->")
										.append (ev.toString ())
										.toString ());
		}
		catch (SQLException ev)
		{
			System.out.println (new StringBuffer ()
										.append ("-->")
										.append (ev.toString ())
										.toString ());
		}
	}
	/**
	 * Close a SqlStore instance
	 */
	public void						shutdown ()
	{
		try
		{
			if (statement != null)
				statement.close ();
			if (connection != null)
				connection.close ();
		}
		catch (SQLException ev)
		{
		}
	}

    public boolean load (TableHandle tableHandle)
    {
		boolean				loaded = false;
        String				tableName;
		ResultSetMetaData	metaData;
		ResultSet			result;
		int					colsno;
		int					rowno;
		String []			colnames;
		int []				coltypes;

		try
		{
			// The table name is name plus key, the same naming FileStore uses for files.
			tableName = tableHandle.getName () + tableHandle.getKey ();
			result = statement.executeQuery ("SELECT * FROM " + tableName);
			metaData = result.getMetaData ();
			if (metaDataCache.containsKey (tableName))
				;
			else
				metaDataCache.put (tableName, metaData);
			colsno = metaData.getColumnCount ();
			colnames = new String[colsno];
			coltypes = new int[colsno];
			for (int i = 1; i <= colsno; i++)
			{
				colnames[i-1] = metaData.getColumnName (i);
				coltypes[i-1] = metaData.getColumnType (i);
			}
			// Existing rows are cleared first so the handle mirrors the query result. rowno counts
			// appended rows so that setField addresses the row just added.
			tableHandle.removeAllRows ();
			rowno = 0;
			while (result.next ())
			{
				tableHandle.appendRow ();
				for (int i = 1; i <= colsno; i++)
				{
					// a NULL value leaves the field empty
					if (result.getObject (i) == null)
						continue;
					// Column types not listed here leave the field empty. For example, DECIMAL
					// 12.50 stays "12.50", DOUBLE 12.5 becomes "12.5", and a true boolean becomes
					// "X" while false gives "".
					switch (coltypes[i-1])
					{
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.NUMERIC:
					case Types.DECIMAL:
						tableHandle.setField (rowno, colnames[i-1], result.getString (i));
						break;
					case Types.INTEGER:
					case Types.SMALLINT:
						tableHandle.setField (rowno, colnames[i-1], Integer.toString (result.getInt (i)));
						break;
					case Types.BIGINT:
						tableHandle.setField (rowno, colnames[i-1], Long.toString (result.getLong (i)));
						break;
					case Types.DOUBLE:
					case Types.FLOAT:
					case Types.REAL:
						tableHandle.setField (rowno, colnames[i-1], Double.toString (result.getDouble (i)));
						break;
					case Types.TIMESTAMP:
						Date					dateTimestamp;

						// TIMESTAMP and TIME values are turned into java.sql.Date by their
						// milliseconds before mcUtilLocale formats them.
						dateTimestamp = new Date (result.getTimestamp (i).getTime ());
						tableHandle.setField (rowno, colnames[i-1], mcUtilLocale.getTimestampDate2Transfer (dateTimestamp));
						break;
					case Types.TIME:
						Date					dateTime;

						dateTime = new Date (result.getTime (i).getTime ());
						tableHandle.setField (rowno, colnames[i-1], mcUtilLocale.getTimeDate2Transfer (dateTime));
						break;
					case Types.DATE:
						Date					date2;

						date2 = result.getDate (i);
						tableHandle.setField (rowno, colnames[i-1], mcUtilLocale.getDayDate2Transfer (date2));
						break;
					case Types.BIT:
					case Types.BOOLEAN:
						if (result.getBoolean (i))
							tableHandle.setField (rowno, colnames[i-1], "X");
						else
							tableHandle.setField (rowno, colnames[i-1], "");
						break;
					}
				}
				rowno++;
			}
			result.close ();
			loaded = true;
		}
		catch (SQLException ev)
		{
			// Any SQL failure, including a missing table, is printed and leaves loaded false.
			System.out.println (new StringBuffer ()
					.append ("-->")
					.append (ev.toString ())
					.toString ());
			// a table the database lacks reads as an empty table, as a missing file does
			tableHandle.load ('I', new char[] { ConfigBundle.getDeleteColumnChar (), ConfigBundle.getDeleteRowChar () }, 2, 2);
		}
		return loaded;
    }

    public void save (TableHandle tableHandle)
    {
    }

    public void delete (String name)
    {
    }

    public void deleteMatching (String name, String key)
    {
    }

    public void rename (String fromName, String fromKey, String toName, String toKey)
    {
    }

    public boolean exists2 (String tableName, String tableKey)
    {
		boolean					trans = false;
		ResultSet				result;

		try
		{
			// Name and key are passed as a metadata pattern, so a '_' or '%' in them acts as a
			// wildcard. Any row returned counts as existing.
			result = metaData.getTables (null, null, tableName + tableKey, tableTypes);
			System.out.println (new StringBuffer ()
										.append ("exists -->")
										.append (result.wasNull ())
										.toString ());
			while (result.next ())
				trans = true;
			result.close ();
		}
		catch (SQLException ev)
		{
			System.out.println (new StringBuffer ()
										.append ("exists -->")
										.append (ev.toString ())
										.toString ());
		}
		return trans;
    }

    public String[] list2 (String tableName, String tableKey)
    {
		String []				trans = ProtocolConstants.EmptyStringArray;
		ResultSet				result;
		Vector					vect;

		try
		{
			// The pattern is name, then '%', then key, mirroring FileStore's prefix and suffix
			// match; how case is matched is left to the database. Column 3 of the getTables result
			// is the table name. On failure the empty array is returned.
			result = metaData.getTables (null, null, new StringBuffer ()
															.append ((tableName != null) ? tableName : "")
															.append ("%")
															.append ((tableKey != null) ? tableKey : "")
															.toString (), tableTypes);
			vect = new Vector ();
			while (result.next ())
				vect.addElement (result.getString (3));
			trans = new String[vect.size ()];
			vect.copyInto (trans);
			result.close ();
		}
		catch (SQLException ev)
		{
			System.out.println (new StringBuffer ()
										.append ("-->")
										.append (ev.toString ())
										.toString ());
		}
		return trans;
    }
}
