package com.ixvano.dojaemu.ktoolbar;

import java.util.Comparator;

/**
 * プロジェクト一覧(ReadWindow)の並べ替え用Comparator。
 * 各行は String[4] {名前, jamの更新時刻(ms), jarのサイズ, 情報}。
 */
class MyConparator implements Comparator {
	/** 並べ替える列 (ReadWindow.ORDER_NAME～ORDER_INFO) */
	private int order = ReadWindow.ORDER_NAME;
	/** 並べ替えの向き (ReadWindow.SORT_UP:昇順, SORT_DOWN:降順) */
	private int sort = ReadWindow.SORT_UP;

	void setSort(int sort) {
		this.sort = sort;
	}

	void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The date and size columns compare as numbers, the name and info columns as text. Rows
	 * that tie on the column keep name order, and SORT_DOWN reverses the result.
	 */
	public int compare(Object o1, Object o2) {
		String[] row1 = (String[]) o1;
		String[] row2 = (String[]) o2;
		int result;
		switch (order) {
		case ReadWindow.ORDER_DATE:
		case ReadWindow.ORDER_SIZE:
			// Compared as numbers so 900 sorts before 1000, where as text "1000" would come first.
			// A cell that is not a decimal long throws NumberFormatException.
			result = Long.compare(Long.parseLong(row1[order]), Long.parseLong(row2[order]));
			break;
		default:
			result = row1[order].compareTo(row2[order]);
			break;
		}
		if (result == 0) {
			result = row1[ReadWindow.ORDER_NAME].compareTo(row2[ReadWindow.ORDER_NAME]);
		}
		// Negating also reverses the name tie-break, so in descending order tied rows list by name
		// backwards.
		return (sort == ReadWindow.SORT_DOWN) ? -result : result;
	}
}
