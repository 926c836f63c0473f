/*
 * Stand-in for the kit's converter jar bin/dojaconv.jar: the "SJIS_i" encoding that the toolbar's
 * build passes to the compiler ("-Xbootclasspath/a:dojaconv.jar ... -encoding SJIS_i"). It is the
 * handset's Shift_JIS, handed on to this machine's windows-31j (Shift_JIS with the vendor rows).
 */
package com.ixvano.dojaconv;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

public class SJISiCharsetProvider extends CharsetProvider {
	private static final Charset SJIS_I = new SJISi();

	public Charset charsetForName(String name) {
		return SJIS_I.name().equalsIgnoreCase(name) ? SJIS_I : null;
	}

	public Iterator<Charset> charsets() {
		return Collections.singleton(SJIS_I).iterator();
	}

	static class SJISi extends Charset {
		private final Charset base = Charset.forName("windows-31j");

		SJISi() {
			super("SJIS_i", null);
		}

		public boolean contains(Charset cs) {
			return base.contains(cs);
		}

		public CharsetDecoder newDecoder() {
			return base.newDecoder();
		}

		public CharsetEncoder newEncoder() {
			return base.newEncoder();
		}
	}
}
