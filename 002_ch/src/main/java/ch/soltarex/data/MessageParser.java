/*
 * Static helpers that classify an incoming message as XML or delimited and extract its leading
 * tag. The class also holds static result state that every instance and subclass shares: a fault
 * plus a result code and sub code, which CommandProcessor fills and callers read through the
 * getters. The handle methods are default hooks that return -2 until a subclass overrides them.
 */
package ch.soltarex.data;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.ConfigBundle;
import ch.soltarex.util.mcUtilChar;
import ch.soltarex.util.mcUtilFault;

/**
 * Parsing messages to be processed
 */
public abstract class MessageParser
{
	private static char				fieldSeparator = ConfigBundle.getDeleteColumnChar ();
	protected static String			rawText;
	/**
	 * A single fault object serves every instance, so each run overwrites what the previous one
	 * left.
	 */
	protected static mcUtilFault	fault = new mcUtilFault ();
	protected static int			resultCode;
	protected static int			resultSubcode;


	/**
	 * Reset message processing.
	 */
	@SuppressWarnings("static")
	public static void				resetResult ()
	{
		// Only the codes are cleared here; the fault keeps its contents.
		resultCode = 0;
		resultSubcode = 0;
	}
	/**
	 * Get the result code.
	 *@return	int				result code from message processing.
	 */
	@SuppressWarnings("static")
	public static int				getResultCode ()
	{
		return resultCode;
	}
	/**
	 * Get the result sub code.
	 *@return	int				result sub code from message processing.
	 */
	@SuppressWarnings("static")
	public static int				getResultSubcode ()
	{
		return resultSubcode;
	}
	/**
	 * Get the message processing fault.
	 *@return	mcUtilFault		message processing fault.
	 */
	@SuppressWarnings("static")
	public static mcUtilFault 		getFault ()
	{
		return fault;
	}
	/**
	 * Detects the message format.
	 * The format is detected from the XML declaration at the start of the message.
	 *@param	messageString	String with the message to be processed.
	 *@param	messageBuffer	Buffer with the message to be processed, used if <code>messageString</code> is <code>null</code>.
	 *@return	int				encoded format, 1 for XML or 2 for delimited.
	 */
	@SuppressWarnings("static")
	public static int				detectFormat (String messageString, char [] messageBuffer)
	{
		StringBuffer	buf;
		int				fmt;

		buf = new StringBuffer ();
		// A string is checked whole. A buffer is considered only when it is longer than the
		// declaration start length, so a short or null buffer gives format 2.
		if (messageString != null)
			buf.append (messageString);
		else
		{
			if (messageBuffer != null && messageBuffer.length > ProtocolConstants.XmlDeclarationStartLength)
				buf.append (messageBuffer, 0, ProtocolConstants.XmlDeclarationStartLength);
		}
		if (buf.toString ().startsWith ("<?xml"))
			fmt = 1;
		else
			fmt = 2;
		return fmt;
	}
	/**
	 * Gets the root element tag from the message beeing processed.
	 * An enclosing <code>root</code> element is skipped.
	 *@param	messageString	String with the message to be processed.
	 *@param	messageBuffer	Buffer with the message to be processed, used if <code>messageString</code> is <code>null</code>.
	 *@return	String			The root element tag (XML) or the first text from the message up to the first field separator.
	 */
	@SuppressWarnings("static")
	public static String			extractXmlTag (String messageString, char [] messageBuffer)
	{
		String 			tag = "";
		int				tagStart = -1;
		int				tagEnd = -1;
		int				charPos;

		// The first '<' is skipped, as that of the XML declaration, and the next element is taken.
		// When that element is root, the one after it is used instead. The tag is everything up to
		// the next '>', including attributes; for example "<?xml version='1.0'?><root><Order
		// id='1'>" yields "Order id='1'".
		if (messageString != null)
		{
			charPos = messageString.indexOf ('<');
			if (charPos > -1)
				charPos = messageString.indexOf ('<', charPos+1);
			if (    charPos > -1
				 && charPos+ProtocolConstants.RootElementLength+2 < messageString.length ()
				 && messageString.substring (charPos+1, charPos+1+ProtocolConstants.RootElementLength).equals ("root"))
				charPos = messageString.indexOf ('<', charPos+1);
			if (charPos > -1)
			{
				tagStart = charPos;
				tagEnd = messageString.indexOf ('>', tagStart+1);
			}
			if (tagStart > -1 && tagEnd > -1)
				tag = messageString.substring (tagStart+1, tagEnd);
		}
		else if (messageBuffer != null)
		{
			// A buffer is always treated as delimited here. It yields the text before the first
			// field separator, or "" when there is none.
			charPos = mcUtilChar.indexOf (fieldSeparator, messageBuffer);
			if (charPos != messageBuffer.length)
				tag = new String (messageBuffer, 0, charPos);
		}
		return tag;
	}
	/**
	 * Gets the first text from the message beeing processed up to the first field separator.
	 *@param	messageString	String with the message to be processed.
	 *@param	messageBuffer	Buffer with the message to be processed, used if <code>messageString</code> is <code>null</code>.
	 *@return	String			The first text from the message up to the first field separator.
	 */
	@SuppressWarnings("static")
	public static String			extractDelimitedTag (String messageString, char [] messageBuffer)
	{
		String 			tag = "";
		int				charPos;

		if (messageString != null)
		{
			charPos = messageString.indexOf (fieldSeparator);
			if (charPos > -1)
				tag = messageString.substring (0, charPos);
		}
		else if (messageBuffer != null)
		{
			charPos = mcUtilChar.indexOf (fieldSeparator, messageBuffer);
			if (charPos != messageBuffer.length)
				tag = new String (messageBuffer, 0, charPos);
		}
		return tag;
	}
	/**
	 * Gets the root element tag or first message field from the message beeing processed.
	 *@param	messageFormat	Format of the message to be processed, 1 for XML or 2 for delimited.
	 *@param	messageString	String with the message to be processed.
	 *@param	messageBuffer	Buffer with the message to be processed, used if <code>messageString</code> is <code>null</code>.
	 *@return	String			The root element tag (XML) or the first text from the message up to the first field separator.
	 */
	@SuppressWarnings("static")
	public static String			extractTag (int messageFormat, String messageString, char [] messageBuffer)
	{
		String 		tag = "";

		// Any format other than 1 or 2 gives "".
		if (messageFormat == 1)
			tag = extractXmlTag (messageString, messageBuffer);
		else if (messageFormat == 2)
			tag = extractDelimitedTag (messageString, messageBuffer);
		return tag;
	}
	/**
	 * Handles a character message for processing.
	 *@param	type			Format of the message to be processed.
	 *@param	rs				The message to be processed as string.
	 *@param	bf				The message to be processed as buffer.
	 *@return	int				Message processing result code, -2 by default.
	 */
	public int						handleChars (int type, String rs, char [] bf)
	{
		return -2;
	}
	/**
	 * Handles a request message for processing.
	 *@param	soapAction		The request message SOAP action.
	 *@param	body			The request message SOAP body.
	 *@param	serverName		The request message server name.
	 *@return	int				Message processing result code, -2 by default.
	 */
	public int						handleRequest (String soapAction, String body, String serverName)
	{
		return -2;
	}
	/**
	 * Handles a object message for processing.
	 *@param	type			Format of the message to be processed.
	 *@param	rs				The message to be processed as string.
	 *@param	bf				The message to be processed as object.
	 *@return	int				Message processing result code, -2 by default.
	 */
	public int						handleObject (int type, String rs, Object bf)
	{
		return -2;
	}
}
