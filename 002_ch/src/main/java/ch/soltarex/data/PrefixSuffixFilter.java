/*
 * Filename filter that accepts names starting with a given prefix and ending with a given suffix,
 * ignoring case.
 */
package ch.soltarex.data;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Provides matching of filenames with prefix and suffix
 */
class PrefixSuffixFilter
    implements	FilenameFilter
{
	private String				prefix = null;
	private String				suffix = null;


	/**
	 * Both parts are lowercased once here. A null or empty part accepts every name.
	 */
	public PrefixSuffixFilter (String name, String key)
	{
		prefix = (name != null) ? name.toLowerCase () : null;
		suffix = (key != null) ? key.toLowerCase () : null;
	}

	public boolean accept (File f, String name)
	{
		String				namelc;

		namelc = name.toLowerCase ();
		if (prefix != null && !namelc.startsWith (prefix))
			return false;
		if (suffix != null && !namelc.endsWith (suffix))
			return false;
		return true;
	}
}
