/*
 * One renderer instance configures itself for each cell of the JAM list and returns itself.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * JAMファイル一覧(JamFileWindow)のセルレンダラ。長いURLやパスはツールチップで全体を示す。
 */
class JamTableCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing false for hasFocus draws a focused cell without the focus border.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		String text = (value == null) ? "" : value.toString();
		// Null or empty text clears the tooltip left over from the previous cell.
		setToolTipText(text.length() == 0 ? null : text);
		return this;
	}
}
