/*
 * Plain holder for one CSV row holding a Y and an X decimal. Y starts as null, so the writer
 * rejects a record whose Y was never set.
 */
package com.ixvano.eclipse;

import java.math.BigDecimal;

/**
 * Compass用CSVファイルの1データ用のデータクラス.
 */
public class CompassCsvRecord {

	private BigDecimal fYAxis ; // YAxisの項目データ

	/**
	 * The default parses to zero with scale 6, which toString prints as 0.000000.
	 */
	private BigDecimal fXAxis = new BigDecimal("000.000000"); // XAxisの項目データ

	/**
	 * データのセット
	 * 
	 * @param argYAxis YAxisの項目データ
	 */
	public void setYAxis(BigDecimal argYAxis) {
		fYAxis = argYAxis;
	}
	public BigDecimal getYAxis(){
		return fYAxis;
	}

	/**
	 * データのセット
	 * 
	 * @param argXAxis XAxisの項目データ
	 */
	public void setXAxis(BigDecimal argXAxis) {
		fXAxis = argXAxis;
	}
	public BigDecimal getXAxis(){
		return fXAxis;
	}
}
