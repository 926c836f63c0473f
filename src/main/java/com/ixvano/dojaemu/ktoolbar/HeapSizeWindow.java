/*
 * Settings tab for the emulator heap size in kilobytes. The field is filled from the main window's
 * current value and accepts up to six digits. Any edit is reported to the tab's listener so the
 * containing dialog can react. set() checks the text against the range 1000 to 32767 and writes it
 * back to the main window; on a bad value it shows a warning and returns false, so the caller can
 * keep the tab open.
 */
package com.ixvano.dojaemu.ktoolbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * ヒープサイズの設定のウィンドウクラス
 */
class HeapSizeWindow extends TabPanel implements DocumentListener
{
	/** 最小ヒープサイズ[KBytes]*/
	private static int MIN_HEAP_SIZE = 1000;
	/** 最大ヒープサイズ[KBytes]*/
	private static int MAX_HEAP_SIZE = 32767;
	/** ヒープサイズを設定するテキストフィールド */
	private JTextField heapSizeField;

	/**
	 * コンストラクタ
	 * @param window 親のウィンドウクラス
	 */
	HeapSizeWindow(AbstractWindow window)
	{
		super(window);
		
		// 文字列を生成
		JLabel heapMemorySizeLabel = new JLabel(Resource.getString("HEAP_SIZE"));	
		// 文字列を生成
		JLabel heapMemorySizeUnitLabel = new JLabel(Resource.getString("HEAP_UNIT"));

		heapSizeField = new JTextField(6);
		// The digit-only document is installed before setText, so the initial value also passes
		// through its filter.
		heapSizeField.setDocument(new HalfNumberDocument(6));
		heapSizeField.setText(String.valueOf(parent.getHeapMemorySize()));
		// The listener is attached after the initial text is set, so filling the field does not
		// report a change.
		heapSizeField.getDocument().addDocumentListener(this);
		
		// ヒープ領域の説明NORTH
		this.setLayout(new BorderLayout());
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		topPanel.add(heapMemorySizeLabel);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		centerPanel.add(heapSizeField);
		centerPanel.add(heapMemorySizeUnitLabel);

		this.add("North",topPanel);
		this.add("Center",centerPanel);

		ActionDispatcher buttonListener = new ActionDispatcher(this);
	}
	/**
	 * 設定ボタンの処理
	 * @return true 成功/false 失敗
	 */
	boolean set()
	{
			String text = heapSizeField.getText().trim();
			int heapSize = 0;
			// Both bounds are passed as format arguments for the range warning.
			String option[] = {String.valueOf(MIN_HEAP_SIZE),String.valueOf(MAX_HEAP_SIZE)};
			// An empty field gets its own 'value required' warning rather than the range warning.
			if(text.length() == 0)
			{
				try
				{
					parent.showDialog(
						Resource.format(
							"SPECIFIED_VAL_WNG",
							Resource.getString("HEAP_SIZE")),
								this.tabwin,
								2);
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				return false;
			}
			for ( int i = 0; i < text.length(); i++ )
			{
				if(!Character.isDigit(text.charAt(i)))
				{
					parent.showDialog(
						Resource.format("HEAP_LIMIT_WNG",option),
						this.tabwin,
						2);
					return false;
				}
			}
			// The six-digit cap keeps parseInt within int range. For example, '500' parses to 500,
			// which is below 1000, so the range warning shows '1000' and '32767'.
			heapSize =  Integer.parseInt(text);
			if(heapSize < MIN_HEAP_SIZE || heapSize > MAX_HEAP_SIZE)
			{
				parent.showDialog(
					Resource.format("HEAP_LIMIT_WNG",option),
					tabwin,
					2);
				return false;
			}
			parent.setHeapMemorySize(heapSize);
		return true;
	}
	/**
	 * キャンセルボタン処理
	 */
	void cancel()
	{

	}
	/**
	 * テキストフィールドを加えられた時の処理
	 * @param ev ドキュメントイベント
	 */
	public void insertUpdate(DocumentEvent ev)
	{
		// Every kind of document change sends the same report, with arguments 1 and 0.
		if(listener != null)
			listener.tabPanelEvent(this, 1, 0);
	}
	/**
	 * テキストフィールドを削除された時の処理
	 * @param ev ドキュメントイベント
	 */
	public void removeUpdate(DocumentEvent ev)
	{
		if(listener != null)
			listener.tabPanelEvent(this, 1, 0);
	}
	/**
	 * テキストフィールドを更新された時の処理
	 * @param ev ドキュメントイベント
	 */
	public void changedUpdate(DocumentEvent ev)
	{
		if(listener != null)
			listener.tabPanelEvent(this, 1, 0);
	}
}
