package ch.soltarex.config;

/**
 * To call the code request dialog the Code page implements this interface.
 */

public interface CodeProvider {
	public String getName();

	public String getDescription();

	public String getPath();

	public String getUser();

	public String getPassword();

	public String getServer();

	public int getPort();

	/**
	 * The code table's refresh command sends this name and value through the HTTP connection.
	 */
	public String getCodeName();

	public String getCodeValue();
}
