package com.ixvano.dojaemu.ktoolbar;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * プロジェクト一覧(ReadWindow)のセルレンダラ。サイズの列は右寄せで表示する。
 */
class ReadWindowCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// The focus border is never drawn, so a selected row looks the same in every column.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		// One component draws every cell, so the alignment is set on each call. Otherwise a size
		// cell's right alignment would carry into the next cell.
		setHorizontalAlignment(column == ReadWindow.ORDER_SIZE ? JLabel.RIGHT : JLabel.LEFT);
		return this;
	}
}
