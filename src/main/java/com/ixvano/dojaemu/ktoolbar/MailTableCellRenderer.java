/*
 * One renderer instance reconfigures itself for each cell of the mail list and returns itself.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * メール一覧(MailSettingWindow)のセルレンダラ。状態の列は中央に表示し、
 * 切れる文字列はツールチップで全体を示す。
 */
class MailTableCellRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing false for hasFocus draws a focused cell without the focus border.
		super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
		// Alignment is set on every call because the instance is shared; without this, cells drawn
		// after a state cell would stay centered.
		setHorizontalAlignment(column == 0 ? JLabel.CENTER : JLabel.LEFT);
		String text = (value == null) ? "" : value.toString();
		setToolTipText(text.length() == 0 ? null : text);
		return this;
	}
}
