/*
 * Reads one delimited field from a Reader, one char at a time.
 */
package com.ixvano.eclipse;

import java.io.IOException;
import java.io.Reader;

public class CsvUtil {
	private CsvUtil() {
	}

	/**
	 * Consumes the delimiter without returning it. isEndOfLine means the field must end at EOF,
	 * not at a delimiter; the wrong ending throws IOException. Example: "ab,c" with ',' returns
	 * "ab".
	 */
	public static String readToken(Reader argReader, char delimiter, boolean isEndOfLine) throws IOException {
		final StringBuffer buffer = new StringBuffer();
		int iRead;
		while (true) {
			iRead = argReader.read();
			if (iRead < 0) {
//				EOF
				if (isEndOfLine) {
					break;
				} else {
//					行の終端以外でEOFになるのはエラー
					throw new  IOException("行の終端でないのにも関わらずデリミタが現れずに行が終了してしまいました。"); //$NON-NLS-1$
				}
			}
			if (iRead == delimiter) {
				if (isEndOfLine) {
//					行の終端でデリミタが現れるのはエラー
					throw new  IOException("行の終端であるべきにも関わらずデリミタが現れました。"); //$NON-NLS-1$
				}
				break;
			}
			buffer.append((char)iRead);
		}
		return buffer.toString();
	}
}
