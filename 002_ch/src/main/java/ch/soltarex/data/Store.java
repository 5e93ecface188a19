/*
 * Contract for persisting tables handled through TableHandle. load fills a handle and save
 * persists it, while the other methods delete, rename, test and list tables by name and key, with
 * name used as a prefix and key as a suffix when matching. The file, SQL and null implementations
 * differ in which of these really take effect.
 */
package ch.soltarex.data;

/**
 * Data store abstraction that keeps tables
 */
public interface Store
{
	/**
	 * Releases whatever the store holds; among the implementations shown, only SqlStore has
	 * anything to close.
	 */
	public abstract void				shutdown ();
	/**
	 * Load a new table.
	 *@param		tableHandle		The table handle.
	 *@return	<code>true</code> 	Returns <code>true</code> if the table was loaded.
	 */
    public abstract boolean				load(TableHandle tableHandle);
	/**
	 * Save a new table.
	 *@param		tableHandle		The table handle.
	 */
    public abstract void				save(TableHandle tableHandle);
	/**
	 * Delete a table.
	 *@param		name			The name of the table.
	 */
    public abstract void				delete (String name);
	/**
	 * Delete all tables matching name and key.
	 *@param		name			The pattern (prefix) of the name of the table.
	 *@param		key				The pattern (suffix) of the key of the table.
	 */
    public abstract void				deleteMatching (String name, String key);
	/**
	 * Rename a table.
	 *@param		fromName		The name of the from-table.
	 *@param		fromKey			The key of the from-table.
	 *@param		toName			The new table name.
	 *@param		toKey			The new table key.
	 */
    public abstract void				rename (String fromName, String fromKey, String toName, String toKey);
	/**
	 * Check if a table exists matching name and key.
	 *@param		name			The name of the table.
	 *@param		key				The key of the table.
	 *@return	<code>true</code> 	Returns <code>true</code> if a table named and keyed accordingly exists.
	 */
    public abstract boolean				exists2 (String name, String key);
	/**
	 * Get all table names matching a pattern.
	 *@param		name			The pattern (prefix) of the name of the tables to list.
	 *@param		key				The pattern (suffix) of the key of the tables to list.
	 *@return			The array of all matching table names.
	 */
    public abstract String []			list2 (String name, String key);
}
