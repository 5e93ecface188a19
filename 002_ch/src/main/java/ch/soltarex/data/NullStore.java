/*
 * Store that keeps nothing. Loads report false and leave the handle untouched, changes are
 * discarded, and no table is ever found or listed.
 */
package ch.soltarex.data;

import ch.soltarex.ProtocolConstants;

/**
 * Dummy tables store that doesn't store.
 */
class NullStore
	implements	Store
{


	/**
	 * Close a NullStore instance
	 */
	public void						shutdown ()
	{
	}

    /**
     * Unlike FileStore and SqlStore, which load an empty table when nothing is found, this load
     * leaves the handle's contents unchanged.
     */
    public boolean load (TableHandle tableHandle)
    {
		return false;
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

    public boolean exists2 (String name, String key)
    {
		return false;
    }

    public String[] list2 (String name, String key)
    {
		return ProtocolConstants.EmptyStringArray;
    }
}
