/*
 * A single shared instance gives file access and text-table operations. Each operation uses the
 * native jniFile method when the library is loaded; otherwise findRow, getValue, queryText,
 * convertText2Utf8 and the read/write helpers run in Java. In Java, queryText writes matching
 * table rows to a file, and convertText2Utf8 turns such a file back into a UTF-8 table with a
 * header line. findRow and getValue open tables through TableHandle by their name relative to
 * AppPaths.dataPath. Every Java write goes through the private write method; read and write errors
 * other than a missing file are traced and end the process with System.exit(1).
 */
package ch.soltarex.util;

import ch.soltarex.ProtocolConstants;
import ch.soltarex.config2.AppPaths;
import ch.soltarex.data.TableHandle;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import jni.JNI;
import jni.jniFile;

public class cdcUtilFile extends jniFile {
	/****************************************************************/
	// Class Constants
	/****************************************************************/
	private static String traceClassName = "cdcUtilFile";

	private static String readBytesOp = "readBytes";
	private static String readCharsOp = "readChars";
	private static String writeOp = "write";
	
	/****************************************************************/
	// Instance Attributes
	/****************************************************************/
	private static cdcUtilFile instance = new cdcUtilFile();

	static public cdcUtilFile getInstance() {
		return instance;
	}

	private cdcUtilFile() {
		if (JNI.isLoaded()) {
			this.nativeHandle = Create(JNI.trace);
		}
	}

	public int changeTextRow(String table, String column, char row, int replRow, String newLine) {
		// Without the native library there is no Java path and 1 is returned.
		int failures = 1;

		if (JNI.isLoaded()) {
			failures = ChangeLargeDatabaseRow(this.nativeHandle, JNI.trace, table, column, row, replRow, newLine);
		}

		return failures;
	}

	public int queryText(String columnName, String auxColumn, String path, int count, char charToFind, boolean compareAll, char startDelim, char endDelim, int ignorePos) {
		int result = 1;
		if (JNI.isLoaded()) {
			result = QueryLargeDatabase(this.nativeHandle, JNI.trace, columnName, auxColumn, path, count, false, charToFind, compareAll, startDelim, endDelim, ignorePos);
		} else {
			// Java path: columnName is the table file searched, auxColumn the file the matching rows
			// go to, path the (upper-case) text looked for in column number count, or in any column
			// with compareAll. charToFind and endDelim separate the table's columns and rows,
			// startDelim the columns written. 13: no row matches, 14: more than ignorePos rows.
			char[] text = readChars(columnName, true);
			StringBuffer rows = new StringBuffer();
			int found = 0;

			// The table starts with its two separator chars, then the header line, then the rows.
			String[] lines = text.length > 2 ? new String(text, 2, text.length - 2).split(Pattern.quote(String.valueOf(endDelim)), -1) : new String[0];
			for (int i = 1; i < lines.length; i++) {
				String[] fields = lines[i].split(Pattern.quote(String.valueOf(charToFind)), -1);
				boolean match = false;
				for (int c = 0; c < fields.length; c++) {
					// count is a zero-based column index; only the field is upper-cased, so path
					// is matched as given. With count 1 and path "BERN", the row "1|BERN" has
					// fields "1" and "BERN", and the second one matches.
					match |= (compareAll || c == count) && fields[c].toUpperCase().indexOf(path) > -1;
				}
				// The length check drops the empty row left by a trailing separator, which an
				// empty path would otherwise match.
				if (match && lines[i].length() > 0) {
					// ignorePos is the most rows allowed: with ignorePos 2 the third match returns
					// 14 at once and auxColumn is not written.
					if (++found > ignorePos) {
						return 14;
					}
					// Rows are joined by endDelim with no separator after the last one, and their
					// column separators are swapped for startDelim.
					if (found > 1) {
						rows.append(endDelim);
					}
					rows.append(lines[i].replace(charToFind, startDelim));
				}
			}
			// With no match auxColumn is left untouched; otherwise it is overwritten in the
			// platform encoding.
			if (found == 0) {
				result = 13;
			} else {
				writeString(auxColumn, rows.toString(), false, false);
				result = 0;
			}
		}
		return result;
	}

	public int updateLargeDatabase(String path, String baseName, int fileNum, char recordNumber) {
		int result = 1;
		if (JNI.isLoaded()) {
			// Like changeTextRow, there is no Java path here and 1 is returned without the
			// library.
			result = UpdateLargeDatabase(this.nativeHandle, JNI.trace, path, baseName, false, fileNum, recordNumber);
		}
		return result;
	}

	public int findRow(String name, String columnName, String value, String auxColumnName, String auxValue, char column, char pattern) {
		// Also serves as the start row of the first search.
		int row = 0;

		if (!JNI.isLoaded()) {
			// name must start with AppPaths.dataPath; the rest is the table name passed to
			// TableHandle.open. column and pattern are only used by the native call.
			TableHandle dataFile = TableHandle.open(name.substring(AppPaths.dataPath.length()));

			dataFile.activate();

			do {
				// Searches from row onward; -1 means no further match.
				row = dataFile.findRow(columnName, row, value, true);

				if (row != -1) {
					// With an aux column or value given, a row only counts if its aux field equals
					// auxValue. Otherwise the search restarts one row further on, and -1 is
					// returned once the row count is reached. Example: rows 3 and 7 match value
					// and only row 7 has the aux value, so the search from row 4 returns 7.
					if (auxColumnName.length() != 0 || auxValue.length() != 0) {
						if (dataFile.getField(row, auxColumnName).equals(auxValue)) {
							// Report the first match.
							// NOP
						} else {
							// Try the next record in the file.
							if (++row < dataFile.getRowCount()) {
								continue;
							} else {
								row = -1;
							}
						}
					} else {
						// Report the first match.
						// NOP
					}
				}
				// Every outcome except the retry above leaves the loop here.
				break;
			} while (true);

			dataFile.close();
		} else {
			row = FindRecordRow(this.nativeHandle, JNI.trace, name, columnName, value, auxColumnName, auxValue, column, pattern);
		}

		return row;
	}

	public String getValue(String name, String columnName, String columnList, String value, String column1List, String row1List, char rowDelimiter, char delimiter) {
		String result = null;

		if (JNI.isLoaded()) {
			result = GetRecordValue(this.nativeHandle, JNI.trace, name, columnName, columnList, value, column1List, row1List, rowDelimiter, delimiter);
		} else {
			// A second handle on the same table is held here while findRow opens and closes its
			// own. findRow receives columnList and value as the search, column1List and row1List
			// as the aux pair, and the two delimiters, which its Java path ignores.
			TableHandle dataFile = TableHandle.open(name.substring(AppPaths.dataPath.length()));
			dataFile.activate();

			int row = findRow(name, columnList, value, column1List, row1List, rowDelimiter, delimiter);

			// With no row found the result stays null.
			if (row > -1) {
				result = dataFile.getField(row, columnName);
			}

			dataFile.close();
		}

		return result;
	}

	public int convertText2Utf8(String name, String searchPattern, String replacePhrase, char field, char singleDelimiter, char limitDelimiter) {
		int error = 1;

		if (JNI.isLoaded()) {
			error = ConvertText2Utf8(this.nativeHandle, JNI.trace, name, searchPattern, replacePhrase, field, singleDelimiter, limitDelimiter);
		} else {
			// Java path: name is the file queryText wrote, searchPattern the table file written from
			// it in UTF-8, replacePhrase that table's header line (with or without its row
			// separator). field and limitDelimiter are the table's column and row separators,
			// singleDelimiter the column separator in name. 1: name is missing or empty.
			char[] text = readChars(name, false);

			if (text.length > 0) {
				// The output begins with the column separator and the row separator, the same two
				// chars queryText skips, then the header. Example: field '|', limitDelimiter ';',
				// header "A|B", text "1,2" with ',' gives "|;A|B;1|2".
				StringBuffer table = new StringBuffer().append(field).append(limitDelimiter).append(replacePhrase);
				// Keeps the row separator from being doubled when the header already ends with it.
				if (!replacePhrase.endsWith(String.valueOf(limitDelimiter))) {
					table.append(limitDelimiter);
				}
				table.append(new String(text).replace(singleDelimiter, field));
				// The table is overwritten, not appended, and is encoded as UTF-8.
				writeString(searchPattern, table.toString(), false, true);
				error = 0;
			}
		}

		return error;
	}

	public boolean writeBytes(String fileName, byte[] data, boolean append) {
		boolean success = false;

		// write data to fileName
		// if success return true, else false
		if (JNI.isLoaded()) {
			// The native call reports success as return code 0.
			success = (WriteBytes(this.nativeHandle, JNI.trace, fileName, data, append) == 0);
		} else {
			success = write(fileName, data, null, null, 0, 0, append, false);
		}

		return success;
	}

	public byte[] readBytes(String fileName) {
		byte[] data = ProtocolConstants.EmptyBytes;

		// read data from fileName
		if (JNI.isLoaded()) {
			data = ReadBytes(this.nativeHandle, JNI.trace, fileName);
		} else {
			FileInputStream fIn = null;
			try {
				fIn = new FileInputStream(fileName);
				// The array is sized from available() and filled by one read call.
				data = new byte[fIn.available()];

				fIn.read(data);
			} catch (FileNotFoundException ex) {
				{
				}
			} catch (IOException ex) {
				{
					if (mcUtilTrace.getInstance().isError()) {
						mcUtilTrace.getInstance().writeErrorTrace(traceClassName, readBytesOp, new StringBuffer().append("IOException ").append(fileName).append(" ").append(ex.getMessage()).toString());
					}
					// Other read errors are traced when error tracing is on, then end the process.
					System.exit(1);
				}
			} finally {
				{
					try {
						if (fIn != null) {
							fIn.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}

		return data;
	}

	public boolean writeString(String fileName, String data, boolean append, boolean utf8) {
		return write(fileName, null, data, null, 0, 0, append, utf8);
	}

	/**
	 * length works as an end index: write passes length - start chars, so start 2 and length 10
	 * write chars 2 to 9.
	 */
	public boolean writeChars(String fileName, char[] data, int start, int length, boolean append, boolean utf8) {
		return write(fileName, null, null, data, start, length, append, utf8);
	}

	public char[] readChars(String fileName, boolean utf8) {
		char[] data = ProtocolConstants.EmptyCharArray;

		// read data from fileName
		if (JNI.isLoaded() && utf8) {
			data = ReadCharsUtf8(this.nativeHandle, JNI.trace, fileName);
		} else {
			FileInputStream fIn = null;
			InputStreamReader fileIn = null;
			BufferedReader bufRead = null;
			try {
				fIn = new FileInputStream(fileName);
				if (utf8) {
					fileIn = new InputStreamReader(fIn, "UTF8");
				} else {
					fileIn = new InputStreamReader(fIn);
				}

				bufRead = new BufferedReader(fileIn);

				int avail = fIn.available();
				// An empty file leaves the shared empty array as the result.
				if (fileIn.ready() && (avail > 0)) {
					data = new char[avail];
					int bytesRead = bufRead.read(data);

					// available() counts bytes, while UTF-8 can decode fewer chars, so the array
					// is cut to the chars actually read: the 4 bytes of "aéb" give 3 chars.
					if (avail > bytesRead) {
						char[] dataTemp = new char[bytesRead];
						System.arraycopy(data, 0, dataTemp, 0, bytesRead);
						data = dataTemp;
					}
				}
			} catch (FileNotFoundException ex) {
				{
				}
			} catch (UnsupportedEncodingException ex) {
				{
					if (mcUtilTrace.getInstance().isError()) {
						mcUtilTrace.getInstance().writeErrorTrace(traceClassName, readCharsOp, new StringBuffer().append("UnsupportedEncodingException ").append(fileName).append(" ").append(ex.getMessage()).toString());
					}
					System.exit(1);
				}
			} catch (IOException ex) {
				{
					if (mcUtilTrace.getInstance().isError()) {
						mcUtilTrace.getInstance().writeErrorTrace(traceClassName, readCharsOp, new StringBuffer().append("IOException ").append(fileName).append(" ").append(ex.getMessage()).toString());
					}
					System.exit(1);
				}
			} finally {
				{
					try {
						// Only the outermost wrapper that was created is closed; closing it also
						// closes the streams it wraps.
						if (bufRead != null) {
							bufRead.close();
						} else if (fileIn != null) {
							fileIn.close();
						} else if (fIn != null) {
							fIn.close();
						}
					} catch (IOException ex) {
					}
				}
			}
		}

		return data;
	}

	private boolean write(String fileName, byte[] dataBytes, String dataString, char[] dataChars, int start, int length, boolean append, boolean utf8) {
		// success is never cleared: each failure path ends in System.exit(1), so a call that
		// returns reports true.
		boolean success = true;

		FileOutputStream fOut = null;
		OutputStreamWriter fileOut = null;
		BufferedWriter bufWrite = null;

		try {
			// With append false an existing file is truncated.
			fOut = new FileOutputStream(fileName, append);

			// write data to fileName
			if (dataBytes == null) {
				if (utf8) {
					fileOut = new OutputStreamWriter(fOut, "UTF8");
				} else {
					fileOut = new OutputStreamWriter(fOut);
				}

				bufWrite = new BufferedWriter(fileOut);
				if (dataChars != null) {
					bufWrite.write(dataChars, start, length - start);
				} else {
					bufWrite.write(dataString);
				}
				bufWrite.flush();
			} else {
				fOut.write(dataBytes);
				fOut.flush();
			}
		} catch (UnsupportedEncodingException ex) {
			{
				if (mcUtilTrace.getInstance().isError()) {
					mcUtilTrace.getInstance().writeErrorTrace(traceClassName, writeOp, new StringBuffer().append("UnsupportedEncodingException ").append(fileName).append(" ").append(ex.getMessage()).toString());
				}
				System.exit(1);
			}
		} catch (IOException ex) {
			{
				if (mcUtilTrace.getInstance().isError()) {
					mcUtilTrace.getInstance().writeErrorTrace(traceClassName, writeOp, new StringBuffer().append("IOException ").append(fileName).append(" ").append(ex.getMessage()).toString());
				}
				System.exit(1);
			}
		} finally {
			{
				try {
					if (bufWrite != null) {
						bufWrite.close();
					} else if (fileOut != null) {
						fileOut.close();
					} else if (fOut != null) {
						fOut.close();
					}
				} catch (IOException ex) {
				}
			}
		}

		return success;
	}
}
