/*
 * Holds one fixed column width that TableUtil reads when it creates columns.
 */
package com.ixvano.eclipse.swt;

/**
 * TableCollumの幅をセット、ゲットするクラス
 */
public class DoJaWidthBean{
	private int width = 0;

	public DoJaWidthBean(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}
}
