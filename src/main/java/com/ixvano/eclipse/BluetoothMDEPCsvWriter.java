/*
 * Writes MDEP records as CSV, one line per record. Before writing, it checks each integer's
 * printed length against the same limits the reader enforces. The caller supplies a
 * BufferedWriter, calls writeRecord for each record, then calls flush or close. lineCounter tracks
 * completed records between calls.
 */
package com.ixvano.eclipse;

import java.io.BufferedWriter;
import java.io.IOException;

public class BluetoothMDEPCsvWriter {
	// MDEP_CSV
	private BufferedWriter bw;
	/**
	 * Number of records fully written; messages add one to it to name the line being written.
	 */
	private long lineCounter = 0L;

	public BluetoothMDEPCsvWriter(BufferedWriter argBw) {
		bw = argBw;
	}

	/**
	 * Writes one record as "mdepId,type,role" followed by a line separator, checking each field
	 * just before it is written. Because fields are written as they pass their checks, a failure
	 * on type or role leaves the earlier fields already in the buffer.
	 */
	public void writeRecord(BluetoothMDEPCsvRecord rec) throws IOException {
		String targetValue = null;

		// mdepId/MDEP ID
		targetValue = null;
		// String.valueOf gives the decimal form, so the three-byte limit accepts -99 through 999,
		// while 1000 throws.
		targetValue = String.valueOf(rec.getMdepId());
		if (targetValue != null) {
			if (targetValue.getBytes().length < 1) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
			if (targetValue.getBytes().length > 3) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(3)\u3088\u308a\u3082\u9577\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
		} else {
			throw new IOException(new StringBuilder().append("\u51fa\u529b")
					.append(lineCounter + 1).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306bnull\u304c\u4e0e\u3048\u3089\u308c\u3066\u3044\u308b\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		bw.write(targetValue);
		// field separator
		bw.write(',');

		// type/Type
		targetValue = null;
		targetValue = String.valueOf(rec.getType());
		if (targetValue != null) {
			if (targetValue.getBytes().length < 1) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
			// Type must print as a single character, so only 0 to 9 pass; 10 or -1 throw.
			if (targetValue.getBytes().length > 1) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(1)\u3088\u308a\u3082\u9577\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
		} else {
			throw new IOException(new StringBuilder().append("\u51fa\u529b")
					.append(lineCounter + 1).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306bnull\u304c\u4e0e\u3048\u3089\u308c\u3066\u3044\u308b\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		bw.write(targetValue);
		// field separator
		bw.write(',');

		// role/Role
		targetValue = null;
		targetValue = String.valueOf(rec.getRole());
		if (targetValue != null) {
			if (targetValue.getBytes().length < 1) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
			// The same one-byte rule applies to role, so -1 is rejected because it prints as two
			// bytes.
			if (targetValue.getBytes().length > 1) {
				throw new IOException(new StringBuilder().append("\u51fa\u529b")
						.append(lineCounter + 1).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(1)\u3088\u308a\u3082\u9577\u3044\u5024[")
						.append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
			}
		} else {
			throw new IOException(new StringBuilder().append("\u51fa\u529b")
					.append(lineCounter + 1).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306bnull\u304c\u4e0e\u3048\u3089\u308c\u3066\u3044\u308b\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		bw.write(targetValue);

		// end of record
		bw.newLine();

		// Advanced only after the line separator is written, so a record that throws is not
		// counted.
		lineCounter++;

	}

	public long getLineCounter() {
		return lineCounter;
	}

	/**
	 * Pushes buffered output to the underlying writer without closing it.
	 */
	public void flush() throws IOException {
		bw.flush();
	}

	public void close() throws IOException {
		bw.close();
	}
}
