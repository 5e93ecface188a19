/*
 * readLine is replaced so that "\n", "\r" and "\r\n" each end one line. pendingCr remembers a '\r'
 * across calls, so its following '\n' is skipped instead of giving an empty line. At end of stream
 * null is returned, even when characters of an unterminated last line were read.
 */
package ch.soltarex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class cdcUtilBufferedReader extends BufferedReader {
	private boolean pendingCr = false;

	public cdcUtilBufferedReader(Reader in) {
		this(in, 1024);
	}

	public cdcUtilBufferedReader(Reader in, int size) {
		super(in, size);
	}

	public String readLine() throws IOException {
		StringBuffer lineB = new StringBuffer();
		int byteRead = 0;

		for (;;) {
			byteRead = read();

			if (byteRead == -1) {
				return null;
			} else if (byteRead == '\n') {
				// This '\n' completes a "\r\n" pair whose line was already returned, so reading
				// goes on.
				if (pendingCr) {
					pendingCr = false;
					continue;
				}
				break;	
			} else if (byteRead == '\r') {
				pendingCr = true;
				break;
			} else {
				pendingCr = false;
				lineB.append((char) byteRead);
			}
		}

		return lineB.toString();
	}
}
