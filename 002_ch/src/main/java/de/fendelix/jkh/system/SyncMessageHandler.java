/*
 * Builds the XML requests for the connect and code-list exchanges, handles their responses, and
 * offers static file and text helpers used around that exchange. Every request starts with the
 * control header from writeControlHeader, which reads the first row of the Personal table.
 * handleChars picks a response by its tag name, passes both known responses to runScript, and then
 * unpacks the code-list response row by row into binary files in the download path. The remaining
 * static methods convert between hex strings and files, copy files inside the data path, split
 * formatted texts and check postal codes.
 */
package de.fendelix.jkh.system;

import ch.soltarex.config.CodeProvider;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.CommandProcessor;
import ch.soltarex.data.TableHandle;
import ch.soltarex.gui.MainFrame;
import ch.soltarex.util.cdcUtilFile;
import ch.soltarex.util.mcUtilLocale;
import ch.soltarex.xml.XmlDocument;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncMessageHandler extends CommandProcessor implements CodeProvider	
	{
	/**
	 * Writes the &lt;control&gt; ... &lt;/control&gt; header of a request.
	 */
	public static void writeControlHeader(XmlDocument doc, String sTransId) throws IOException
		{
		TableHandle	hndPers = TableHandle.open("Personal");
		hndPers.activate();
		hndPers.setRow(0);
		try
			{
			doc.startElement(SystemKeys.ControlTag);
			doc.writeElement(SystemKeys.PersonalName1Key, hndPers.getCurrentField(SystemKeys.PersonalName1Key));
			doc.writeElement(SystemKeys.PersonalName2Key, hndPers.getCurrentField(SystemKeys.PersonalName2Key));
			doc.writeElement(SystemKeys.PersonalNoKey, hndPers.getCurrentField(SystemKeys.PersonalNoKey));
			doc.writeElement(SystemKeys.PersonalPasswordKey, hndPers.getCurrentField(SystemKeys.PersonalPasswordKey));
			doc.writeElement(SystemKeys.PersonalWorkCenterKey, hndPers.getCurrentField(SystemKeys.PersonalWorkCenterKey));
			doc.writeElement(SystemKeys.PersonalPlantKey, hndPers.getCurrentField(SystemKeys.PersonalPlantKey));
			doc.writeElement(SystemKeys.PersonalDistrChannelKey, hndPers.getCurrentField(SystemKeys.PersonalDistrChannelKey));
			doc.writeElement(SystemKeys.PersonalDebitorKey, hndPers.getCurrentField(SystemKeys.PersonalDebitorKey));
			// The transaction id element is written only when an id is given; getName and
			// getCodeName both pass null.
			if (sTransId != null)
				doc.writeElement(SystemKeys.TransIdKey, sTransId);
			// A version with a dot is packed into two-digit groups, e.g. the default '1.0.0' is
			// written as '010000'.
			String sVersion = MainFrame.getInstance().getSetting("release-version", "1.0.0");
			StringBuffer	sbVersion = new StringBuffer();
			if (sVersion.indexOf('.') > -1)
				{
				appendVersionDigits(sVersion, sbVersion);
				doc.writeElement(SystemKeys.VersionKey, sbVersion.toString());
				}
			else
				{
				//versions without '.' are written as they are
				doc.writeElement(SystemKeys.VersionKey, sVersion);
				}
			doc.writeElement(SystemKeys.DateKey, mcUtilLocale.getCurrentDay());
			doc.writeElement(SystemKeys.TimeKey, mcUtilLocale.getCurrentTime());
			doc.endElement(SystemKeys.ControlTag);
			}
		catch (Exception e)
			{
			}
		//release table handle
		hndPers.close();
		doc.startElement("control");
		doc.endElement("control");
		}

	/**
	 * Consumes one dot-separated number per call and recurses on the rest, and a part that does
	 * not parse is written as '00'. Tracing '1.12.3 beta': '1' gives '01', '12' stays '12', and
	 * the last part ends at the space, so '3' gives '03' and the result is '011203'.
	 */
	private static void appendVersionDigits(String sVersion, StringBuffer sbVersion)
		{
		//every number of the version is appended with at least two digits
		if (sVersion.length() > 0)
			{
			int	iPos = sVersion.indexOf('.');
			int	iNum = 0;
			//first number is only appended on '.'
			if (iPos > -1)
				{
				try
					{
					iNum = Integer.parseInt(sVersion.substring(0, iPos));
					}
				catch (NumberFormatException nfe)
					{
					}
				if (iNum < 10)
					sbVersion.append('0');
				sbVersion.append(iNum);
				}
			//the rest is handled recursively; the last number ends at ' ' or at the end of the string
			if (sVersion.indexOf('.') > -1)
				appendVersionDigits(sVersion.substring(iPos + 1), sbVersion);
			else if ((iPos = sVersion.indexOf(" ")) > -1)
				{
				try
					{
					iNum = Integer.parseInt(sVersion.substring(0, iPos));
					}
				catch (NumberFormatException ne)
					{
					}
				if (iNum < 10)
					sbVersion.append('0');
				sbVersion.append(iNum);
				}
			else
				{
				try
					{
					iNum = Integer.parseInt(sVersion);
					}
				catch (NumberFormatException e)
					{
					}
				if (iNum < 10)
					sbVersion.append('0');
				sbVersion.append(iNum);
				}
			}
		}

	/**
	 * Builds the connect request: the control header, then the download path, upload path and sign
	 * pad of the first Personal row, which is created empty if the table has no rows. If an I/O
	 * error occurs after the document exists, its text so far is still returned.
	 */
	@Override
	public String getName()
		{
		XmlDocument doc = null;
		TableHandle hndPers = TableHandle.open("Personal");
		hndPers.activate();
		if (hndPers.getRowCount() == 0)
			hndPers.appendRow();
		hndPers.setRow(0);
		try
			{
			String sTag;
			sTag = SystemKeys.RequestConnectName;
			doc = new XmlDocument();
			doc.startElement(sTag);
			writeControlHeader(doc, null);
			doc.writeElement(SystemKeys.PersonalDownloadPathKey, hndPers.getCurrentField(SystemKeys.PersonalDownloadPathKey));
			doc.writeElement(SystemKeys.PersonalUploadPathKey, hndPers.getCurrentField(SystemKeys.PersonalUploadPathKey));
			doc.writeElement(SystemKeys.PersonalSignPadKey, hndPers.getCurrentField(SystemKeys.PersonalSignPadKey));
			doc.endElement(sTag);
			doc.endDocument();
			}
		catch (IOException ioe)
			{
			}
		return (doc != null) ? doc.toString() : "";
		}

	/**
	 * Returns the tag of the response to getName's request, the first tag handleChars recognises.
	 */
	@Override
	public String getDescription()
		{
		return SystemKeys.ResponseConnectName;
		}

	@Override
	public String getPassword()
		{
		return "";
		}

	@Override
	public String getServer()
		{
		return "";
		}

	@Override
	public int getPort()
		{
		return 1;
		}

	@Override
	public String getPath()
		{
		return "";
		}

	@Override
	public String getUser()
		{
		return "";
		}

	/**
	 * Same pattern as getName, but the code-list request carries only the control header.
	 */
	@Override
	public String getCodeName()
		{
		XmlDocument doc = null;
		try
			{
			String sTag;
			sTag = SystemKeys.RequestCodeListName;
			doc = new XmlDocument();
			doc.startElement(sTag);
			writeControlHeader(doc, null);
			doc.endElement(sTag);
			doc.endDocument();
			}
		catch (IOException ioe)
			{
			}
		return (doc != null) ? doc.toString() : "";
		}

	@Override
	public String getCodeValue()
		{
		return SystemKeys.ResponseCodeListName;
		}

	@Override
	public int handleChars(int iLevel, String sTagElement, char chars[])
		{
		// Returns 0 for either known response tag and -2 for any other, leaving that element
		// unhandled here.
		if (sTagElement.equals(SystemKeys.ResponseConnectName))
			{
			runScript(chars);
			TableHandle	hndPers = TableHandle.open("Personal");
			hndPers.activate();
			}
		else if (sTagElement.equals(SystemKeys.ResponseCodeListName))
			{
			runScript(chars);
			TableHandle	hndCodeSW = TableHandle.open("CodeSoftware1");
			hndCodeSW.activate();

			TableHandle	hndPers = TableHandle.open("Personal");
			hndPers.activate();
			if (hndPers.getRowCount() == 0)
				hndPers.appendRow();
			hndPers.setRow(0);

			// Each CodeSoftware1 row holds hex content in Cod1 and a file name in CodDesc; the
			// whole hex string is written to the download path, replacing any existing file.
			for (int iRow = 0; iRow < hndCodeSW.getRowCount(); ++iRow)
				{
				hndCodeSW.setRow(iRow);
				String sBinaryValue = hndCodeSW.getCurrentField("Cod1");
				String sFilename = hndCodeSW.getCurrentField("CodDesc");
				writeHexFile(	sBinaryValue,
								hndPers.getCurrentField(SystemKeys.PersonalDownloadPathKey),
								sFilename,
								sBinaryValue.length(),
								true);
				//clear the field once the file is written
				hndCodeSW.setCurrentField("CodDesc", "");
				}
			}
		else
			{
			return -2;
			}
		return 0;
		}

	//-----------------------------------
	//-- demo mode functions
	public static void writeDemoFile(String sName, String sXml)
		{
		cdcUtilFile.getInstance().writeString(AppPaths.demoPath + sName, sXml, false, false);
		}

	/**
	 * Decodes hex pairs into bytes and writes them to sPath + sFile, which are joined without
	 * adding a separator. At most iLen bytes are used: with '0AFF10' and iLen 2, only 0x0A and
	 * 0xFF are written. An empty file name or empty hex text writes nothing and returns true, and
	 * so does an existing file when bOverwrite is false. A file that resolves outside sPath, an
	 * I/O error or a pair that is not hex returns false.
	 */
	public static boolean writeHexFile(String sHex, String sPath, String sFile, int iLen, boolean bOverwrite)
		{
		int iNeeded = (sHex.length() > iLen * 2) ? iLen * 2 : sHex.length();
		if (sFile.length() > 0 && iNeeded > 0)
			{
			try
				{
				File	f = new File(sPath + sFile);
				if (!isInsideFolder(sPath, f))
					{
					return false;
					}
				if (f.exists() && f.isFile())
					{
					if (!bOverwrite)
						{
						//file exists, don't write when not told to
						return true;
						}
					else
						{
						//delete file before writing
						f.delete();
						}
					}

				byte[] bAry = new byte[iNeeded / 2];
				for (int i = 0; i < iNeeded; i += 2)
					{
					String sBuf = sHex.substring(i, i + 2);
					bAry[i / 2] = (byte) Integer.parseInt(sBuf, 16);
					}
				DataOutputStream	dos = new DataOutputStream(new FileOutputStream(f));
				dos.write(bAry, 0, bAry.length);
				dos.flush();
				dos.close();
				return true;
				}
			catch (IOException exc)
				{
				return false;
				}
			catch (NumberFormatException ne)
				{
				System.out.println(ne.getMessage());
				return false;
				}
			}
		return true;
		}

	/**
	 * Walks up from the file's canonical parent and succeeds only if it reaches the canonical
	 * sPath folder, or the working directory when sPath is empty. '..' segments are resolved
	 * first, so sPath 'dl/' with file '../x.bin' fails, while subfolders of sPath pass.
	 */
	private static boolean isInsideFolder(String sPath, File f) throws IOException
		{
		File	base = new File(sPath.length() > 0 ? sPath : ".").getCanonicalFile();
		for (File p = f.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile())
			{
			if (p.equals(base))
				return true;
			}
		return false;
		}

	/**
	 * Returns the file's bytes as upper-case hex with two characters per byte, e.g. bytes 10 and
	 * 255 give '0AFF'; a missing file or an I/O error gives an empty string. The file is opened
	 * twice, once to count its length byte by byte and once to read it into a buffer of that size.
	 */
	public static String readFileHex(String sFile, String sPath)
		{
		InputStream is;
		InputStream isCount;
		StringBuffer sbReturn = new StringBuffer();
		int	iLength = 0;

		// Unlike writeHexFile, a missing trailing separator is added to sPath here.
		if (!sPath.endsWith(File.separator) && sPath.length() > 0)
			sPath += File.separator;
		try
			{
			File	f = new File(sPath + sFile);
			if (f.exists() && f.isFile())
				{
				is = new FileInputStream(f);
				isCount = new FileInputStream(f);
				while (isCount.read() != -1)
					iLength++;
				isCount.close();

				byte[] bAry = new byte[iLength];
				is.read(bAry);
				is.close();
				int iCurrent;
				for (int i = 0; i < iLength; ++i)
					{
					// Java bytes are signed, so a byte read as -1 becomes 255 before formatting.
					iCurrent = bAry[i];
					if (iCurrent < 0)
						iCurrent = 256 + iCurrent;
					//values below 16 get a leading zero
					else if (iCurrent < 16)
						sbReturn.append("0");
					sbReturn.append(Integer.toHexString(iCurrent).toUpperCase());
					}
				}
			else
				{
				return "";
				}
			}
		catch (IOException ioe)
			{
			return "";
			}
		return sbReturn.toString();
		}

	/**
	 * Adds a trailing separator the same way readFileHex does, and deletes only a regular file; a
	 * missing file or a directory is left alone.
	 */
	public static void deleteFile(String sPath, String sFile)
		{
		if (!sPath.endsWith(File.separator) && sPath.length() > 0)
			sPath += File.separator;
		File	f = new File(sPath + sFile);
		if (f.exists() && f.isFile())
			f.delete();
		}
	
	/**
	 * Copies in 256-byte chunks until the end of the stream and then closes both streams, so the
	 * caller must not use them afterwards.
	 */
	public static void pipeStreams(InputStream in, OutputStream out) throws IOException
		{
		synchronized (in)
			{
			synchronized (out)
				{
				byte[] buffer = new byte[256];
				while (true)
					{
					int	bytesRead = in.read(buffer);

					if (bytesRead == -1)
						{
						break;
						}
					out.write(buffer, 0, bytesRead);
					}
				in.close();
				out.close();
				}
			}
		}
		
	/**
	 * Copies AppPaths.dataPath + "Code" + sFromName over the file for sToName. Errors are ignored.
	 */
	public static void copyCodeFile(String sToName, String sFromName)
		{
		
		try
			{
			pipeStreams(new BufferedInputStream(new FileInputStream(AppPaths.dataPath + "Code" + sFromName)), new BufferedOutputStream(new FileOutputStream(AppPaths.dataPath + "Code" + sToName)));
			}
		catch (IOException ioe)
			{
			}
		}

	//--------------------------------------------------
	//splitting of texts in the form "title - subtitle | description", dates and times
	
	public static String getTitlePart(String sText)
		{
		// The title ends at whichever of ' - ' and ' | ' comes first; 'Pump - Seal | leaks' gives
		// 'Pump', and a text with neither marker is returned whole.
		int	iTitle = sText.indexOf(" - ");
		int	iDesc = sText.indexOf(" | ");
		if (iTitle > -1 && iDesc > -1 && iTitle < iDesc)
			sText = sText.substring(0, iTitle);
		else if (iTitle > -1 && iDesc > -1 && iTitle > iDesc)
			sText = sText.substring(0, iDesc);
		else if (iTitle > -1)
			sText = sText.substring(0, iTitle);
		else if (iDesc > -1)
			sText = sText.substring(0, iDesc);
		return sText;
		}

	public static String getSubtitlePart(String sText)
		{
		// The subtitle is the text between ' - ' and a later ' | ', or everything after ' - ' when
		// there is no ' | '; 'Pump - Seal | leaks' gives 'Seal', and 'Pump | leaks' gives ''.
		if (sText.indexOf(" - ") > -1 && sText.indexOf(" | ") > sText.indexOf(" - "))
			sText = sText.substring(sText.indexOf(" - ") + 3, sText.indexOf(" | "));
		else if (sText.indexOf(" - ") > -1 && sText.indexOf(" | ") == -1)
			sText = sText.substring(sText.indexOf(" - ") + 3, sText.length());
		else
			sText = "";
		return sText;
		}

	public static String getDescriptionPart(String sText)
		{
		// Keeps everything after the first ' | ', including any further markers; 'Pump - Seal |
		// leaks' gives 'leaks'.
		if (sText.indexOf(" | ") > -1)
			sText = sText.substring(sText.indexOf(" | ") + 3, sText.length());
		else
			sText = "";
		return sText;
		}

	public static String getDatePart(String sText)
		{
		// Accepts a bare 8-character date, or takes the first 8 characters of a 14-character date
		// and time; any other length gives an empty string.
		if (sText.length() == 8)
			return sText;
		if (sText.length() == 14)
			return sText.substring(0, 8);
		return "";
		}

	public static String getTimePart(String sText)
		{
		// Works like getDatePart: a 6-character time is kept, the last 6 of 14 characters are
		// taken, and any other length gives ''.
		if (sText.length() == 6)
			return sText;
		if (sText.length() == 14)
			return sText.substring(8, 14);
		return "";
		}

	public static boolean isValidPostalCode(String sCountry, String sPostalCode)
		{
		//if the given country is unknown to the program, return true
		if (sCountry.equals("DE"))
			{
			//German zip codes must have five digits
			if (sPostalCode.length() == 5)
				{
				try
					{
					Integer.parseInt(sPostalCode);
					return true;
					}
				catch (NumberFormatException nfe)
					{
					}
				}
			return false;
			}
		else if (sCountry.equals("US"))
			{
			//zip code in the form XXXXX
			if (sPostalCode.length() == 5)
				{
				try
					{
					Integer.parseInt(sPostalCode);
					return true;
					}
				catch (NumberFormatException nfe)
					{
					}
				}
			//zip code in the form XXXXX-XXXX
			else if (sPostalCode.length() == 10)
				{
				// The sixth character must be a dash, so '12345 6789' fails here although it has
				// the right length.
				if (!sPostalCode.substring(5, 6).equals("-"))
					{
					return false;
					}
				try
					{
					Integer.parseInt(sPostalCode.substring(0, 5));
					}
				catch (NumberFormatException nfe)
					{
					return false;
					}
				try
					{
					Integer.parseInt(sPostalCode.substring(6, 10));
					}
				catch (NumberFormatException nfe)
					{
					return false;
					}
				return true;
				}
			return false;
			}
		else
			{
			return true;
			}
		}
	
	/**
	 * Overwrites sTo inside AppPaths.dataPath. Returns false on any I/O error.
	 */
	public static boolean copyDatabaseFile(String sFrom, String sTo)
		{
		try
		{
		BufferedInputStream is = new BufferedInputStream(new FileInputStream(AppPaths.dataPath + sFrom));
		BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(AppPaths.dataPath + sTo));
		// Copies in the same 256-byte chunks as pipeStreams.
		synchronized (is)
			{
			synchronized (os)
				{
				byte[] buffer = new byte[256];
				while (true)
					{
					int	bytesRead = is.read(buffer);

					if (bytesRead == -1)
						{
						break;
						}
					os.write(buffer, 0, bytesRead);
					}
				is.close();
				os.close();
				}
			}
		}
		catch (IOException ioe)
			{
			return false;
			}
		return true;
		}
	}
