/*
 * Parses MDEP CSV text line by line into records, checking each of a line's three fields before
 * storing it. The caller supplies an open BufferedReader, calls readRecord until it returns null,
 * and then calls close. CsvUtil.readToken splits the fields from a StringReader over the current
 * line. The fields are consumed left to right, so they must be read in column order. lineCounter
 * is the only state kept between calls.
 */
package com.ixvano.eclipse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class BluetoothMDEPCsvReader {
	// MDEP_CSV
	private BufferedReader br;
	/**
	 * Counts the lines read so far; error messages use it as the 1-based number of the line being
	 * parsed.
	 */
	private long lineCounter = 0L;

	public BluetoothMDEPCsvReader(BufferedReader argBr) {
		br = argBr;
	}

	/**
	 * Reads one line and parses three comma-separated fields, mdepId, type and role, into a new
	 * record, or returns null at end of input. A missing, empty, too long or non-integer field
	 * raises an IOException whose message carries the line counter and, for length and parse
	 * errors, the offending value.
	 */
	public BluetoothMDEPCsvRecord readRecord() throws IOException {
		String targetValue = null;

		String line = br.readLine();

		// end of input
		if (line == null) {
			return null;
		}

		// Incremented before parsing, so the first line is reported as 1 and a line that fails
		// still advances the counter.
		lineCounter++;

		BluetoothMDEPCsvRecord rec = null;

		rec = new BluetoothMDEPCsvRecord();
		StringReader st = null;

		st = new StringReader(line);

		// mdepId/MDEP ID
		targetValue = null;
		// false is passed for every field that another field follows; a null result is treated as
		// the line ending before this field.
		targetValue = CsvUtil.readToken(st, ',', false);
		if (targetValue == null) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u4e0d\u6b63\u306a\u7d42\u7aef\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		if (targetValue.length() == 0) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306b\u5024\u304c\u5165\u3063\u3066\u3044\u306a\u3044\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}

		// Lengths are measured in bytes of the platform default charset. The three-byte limit
		// accepts ids such as "255" or "-1" but rejects "1000".
		if (targetValue.getBytes().length < 1) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		if (targetValue.getBytes().length > 3) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(3)\u3088\u308a\u3082\u9577\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		// Parse failures such as "1a" are rethrown as IOException, with the NumberFormatException
		// text appended to the message.
		try{
			rec.setMdepId(Integer.parseInt(targetValue));
		}catch(NumberFormatException e){
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 1\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[1] \u9805\u76ee\u540d[mdepId/MDEP ID]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u6570\u5024(int)\u3068\u3057\u3066\u306f\u89e3\u6790\u3067\u304d\u306a\u3044\u6587\u5b57[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002:").append(e.toString()).toString());
		}

		// type/Type
		targetValue = null;
		targetValue = CsvUtil.readToken(st, ',', false);
		if (targetValue == null) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u4e0d\u6b63\u306a\u7d42\u7aef\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		if (targetValue.length() == 0) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306b\u5024\u304c\u5165\u3063\u3066\u3044\u306a\u3044\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}

		if (targetValue.getBytes().length < 1) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		// Type must be exactly one byte, so "7" and "8" pass while "10" is rejected. The record
		// stores the parsed digit unchanged, so any digit from 0 to 9 gets through.
		if (targetValue.getBytes().length > 1) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(1)\u3088\u308a\u3082\u9577\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		try{
			rec.setType(Integer.parseInt(targetValue));
		}catch(NumberFormatException e){
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 2\u9805\u76ee\u76ee\u3002\u9805\u76ee\u756a\u53f7[2] \u9805\u76ee\u540d[type/Type]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u6570\u5024(int)\u3068\u3057\u3066\u306f\u89e3\u6790\u3067\u304d\u306a\u3044\u6587\u5b57[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002:").append(e.toString()).toString());
		}

		// role/Role (last field of the line)
		targetValue = null;
		// true marks role as the final token of the line.
		targetValue = CsvUtil.readToken(st, ',', true);
		if (targetValue == null) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u4e0d\u6b63\u306a\u7d42\u7aef\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		if (targetValue.length() == 0) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u5fc5\u9808\u9805\u76ee\u306b\u5024\u304c\u5165\u3063\u3066\u3044\u306a\u3044\u3053\u3068\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}

		if (targetValue.getBytes().length < 1) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MIN\u9577\u3055(1)\u3088\u308a\u3082\u77ed\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		// Role is likewise limited to one byte, e.g. "0" or "1" to match ROLE_SOURCE and ROLE_SINK
		// in the bean; any other single digit is stored as parsed.
		if (targetValue.getBytes().length > 1) {
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066MAX\u9577\u3055(1)\u3088\u308a\u3082\u9577\u3044\u5024[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002").toString());
		}
		try{
			rec.setRole(Integer.parseInt(targetValue));
		}catch(NumberFormatException e){
			throw new IOException(new StringBuilder().append("\u5165\u529b")
					.append(lineCounter).append("\u884c\u76ee 3\u9805\u76ee\u76ee\u3002\u9805\u76ee\u540d[role/Role]\u306e\u51e6\u7406\u4e2d\u306b\u304a\u3044\u3066\u6570\u5024(int)\u3068\u3057\u3066\u306f\u89e3\u6790\u3067\u304d\u306a\u3044\u6587\u5b57[").append(targetValue).append("]\u3092\u691c\u77e5\u3057\u307e\u3057\u305f\u3002:").append(e.toString()).toString());
		}
		
		return rec;
	}

	public long getLineCounter() {
		return lineCounter;
	}

	/**
	 * Closes the BufferedReader passed to the constructor.
	 */
	public void close() throws IOException {
		br.close();
	}
}
