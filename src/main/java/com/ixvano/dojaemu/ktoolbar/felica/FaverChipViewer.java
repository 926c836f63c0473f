/*
 * Shows a FaverChip data file as an editable hex dump in a Swing window, with a combo box of block
 * names, a right-click menu for changing block types, and Update, Reload and Close buttons.
 * Construction reads the file through FaverChipDataCon or FaverChipDataGen, then builds label
 * ranges, per-row block records and 16-byte text lines in that order, because the line builder
 * fills in the label offsets and the row length that later caret-to-row lookups divide by. Key,
 * mouse and combo handlers keep the caret, the selected combo entry and the highlighted label in
 * step, detaching the combo listener while they change its selection themselves. Update turns the
 * text back into a hex string plus block bytes, passes both to the data object and saves when its
 * checks allow; Reload drops edits by reading the file again.
 */
package com.ixvano.dojaemu.ktoolbar.felica;

import com.ixvano.dojaemu.ktoolbar.MainWindow;
import com.ixvano.dojaemu.ktoolbar.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * FaverChipViewer.java FaverChipの内容を確認するためのクラス
 */

public class FaverChipViewer extends JFrame {

	/**
	 * Window title prefix; the opened file's name is appended after " - ".
	 */
	private static final String TITLE = Resource.getString("FC_WINDOW_TITLE");

	/** Faverchip表示するときの１行に並べる数 */
	private static final int FAVER_VIEW_COLUMN = 16;

	/** 1行あたりのバイト数 */
	static final int BYTE_PER_ROW = 16;

	/** 文字エンコーディング */
	private static final String ENCODING = "8859_1"; //$NON-NLS-1$

	/** FaverChipファイルの場所 */
	private File fcLocationDir = null;

	/** 表示用テキストペイン */
	FaverChipViewPane fcTextPane;

	/** 文字色を変えるためのドキュメント */
	private FaverChipViewDocument doc;

	/** 表示するテキストに装飾するためのオブジェクト */
	private Style style;

	/** JTextPaneからドキュメントを文字列で取得するためのドキュメント */
	private StyledDocument sd;

	/** 親ウィンドウ */
	private MainWindow parent = null;

	/** FaverChip処理クラス */
	FaverChipData fcd;

	/** 編集するFaverChipファイル */
	private File fcFile = null;

	/**
	 * Holds one entry per block name from the data object; its selected index is matched against
	 * each label's labelIndex.
	 */
	JComboBox areaBox;

	private JButton updateButton;

	private JButton reloadButton;

	JButton closeButton;

	/**
	 * Context menu shown on a right click inside the text pane; key and combo handlers hide it
	 * before acting.
	 */
	JPopupMenu rightClickMenu;

	JMenu blockTypeItem;

	JMenuItem areaItem;

	JMenuItem serviceItem;

	JMenuItem dataItem;

	JMenuItem unuseItem;

	JMenuItem allUnuseItem;

	/**
	 * One record per 16-byte row of the dump, so a row number from getLineNumber indexes this
	 * array directly.
	 */
	FaverChipViewerBlock[] blocks;

	/**
	 * Label ranges as character offsets into the pane's document, filled in by initViewLines and
	 * searched by caret position.
	 */
	FaverChipViewerLabelInfo[] labels;

	/**
	 * One text line per 16 data bytes, each formed as row prefix plus sixteen space-led hex pairs.
	 */
	private StringBuffer[] fcViewLines;

	/**
	 * Held in a field so other handlers can remove it while setting the combo selection and add it
	 * back afterwards, which stops the listener from moving the caret a second time.
	 */
	ActionListener comboListener;

	/** FeliCa対応のエミュレータの機種種別 */
	private int felicaEmuDiv;

	/**
	 * Opens the viewer alone with the system look and feel; a failure to set that look only prints
	 * a stack trace and the viewer still opens.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		new FaverChipViewer();
	}

	private FaverChipViewer() {
		// 起動オプションをセットします。
		try {
			this.fcLocationDir = new File(System.getProperty("emu.home") //$NON-NLS-1$
					+ File.separator + "apps"); //$NON-NLS-1$
		} catch (NullPointerException e) {
			this.fcLocationDir = null;
		}

		// An empty result means the chooser was cancelled or did not return a regular file, and
		// the program then exits.
		String filePath = this.showFileChooser();
		if (filePath.equals("")) { //$NON-NLS-1$
			System.exit(0);
		} else {
			try {
				makeFaverChipViewer(new File(filePath));
			} catch (FileNotFoundException err) {
				System.err.println(Resource.format("FC_NOT_FOUND_ERR", filePath)); //$NON-NLS-1$
				System.exit(0);
			} catch (IOException err) {
				System.out.println(Resource.format("FC_READ_ERR", filePath)); //$NON-NLS-1$
				System.exit(0);
			}
			this.setVisible(true);
		}
	}

	/**
	 * Builds the viewer for a given file; felicaEmuDiv selects the data reader, and parent
	 * receives the window when it is closed.
	 */
	public FaverChipViewer(MainWindow parent, File fcFile, int felicaEmuDiv) throws FileNotFoundException, IOException {
		// 起動オプションをセットします。
		try {
			this.fcLocationDir = new File(System.getProperty("emu.home") //$NON-NLS-1$
					+ File.separator + "apps"); //$NON-NLS-1$
		} catch (NullPointerException e) {
			this.fcLocationDir = null;
		}

		this.parent = parent;
		this.fcFile = fcFile;
		this.felicaEmuDiv = felicaEmuDiv;
		this.makeFaverChipViewer(fcFile);
	}

	/**
	 * The steps run in a set order: the data object must exist before initAreaBox reads block
	 * names, the right-click menu before the handlers that touch it, and labels and blocks before
	 * initViewLines, which sets label offsets and the pane's row length that getLineNumber divides
	 * by.
	 */
	private synchronized void makeFaverChipViewer(File fcFile) throws FileNotFoundException, IOException {
		this.fcFile = fcFile;
		this.setTitle(TITLE + " - " + fcFile.getName());
		// ファイルを読み込み（機種種別4の場合は汎用形式）
		if (this.felicaEmuDiv != 4) {
			this.fcd = new FaverChipDataCon(fcFile);
		} else {
			this.fcd = new FaverChipDataGen(fcFile);
		}

		Container contentPane = this.getContentPane();

		contentPane.setLayout(new BorderLayout());

		// 選択用コンボボックス
		this.areaBox = new JComboBox();
		this.initAreaBox();

		// テキストパネルの作成
		this.doc = new FaverChipViewDocument();
		this.fcTextPane = new FaverChipViewPane(doc);
		this.style = this.doc.addStyle(null, null);
		this.fcTextPane.setFont(new Font("monospaced", Font.PLAIN, 14));

		JScrollPane jsp = new JScrollPane(fcTextPane);

		// Selecting a block name moves the caret to the start of the first label with that
		// labelIndex and highlights that label.
		this.comboListener = new ActionListener() {
			public synchronized void actionPerformed(ActionEvent e) {

				int selectedIndex = FaverChipViewer.this.areaBox.getSelectedIndex();
				if (FaverChipViewer.this.rightClickMenu.isVisible()) {
					FaverChipViewer.this.rightClickMenu.setVisible(false);
					FaverChipViewer.this.blockTypeItem.setPopupMenuVisible(false);
				}

				for (int i = 0; i < FaverChipViewer.this.labels.length; i++) {
					if (FaverChipViewer.this.labels[i].labelIndex == selectedIndex) {
						FaverChipViewer.this.fcTextPane.setCaretPosition(FaverChipViewer.this.labels[i].viewbeginpos);
						coloring(FaverChipViewer.this.labels[i]);
						break;
					}
				}
			}
		};

		// ボタンの表示
		this.updateButton = new JButton(Resource.getString("UPDATE")); //$NON-NLS-1$
		this.updateButton.setActionCommand("update"); //$NON-NLS-1$
		this.reloadButton = new JButton(Resource.getString("RELOAD")); //$NON-NLS-1$
		this.reloadButton.setActionCommand("reload"); //$NON-NLS-1$
		this.closeButton = new JButton(Resource.getString("CLOSE")); //$NON-NLS-1$
		this.closeButton.setActionCommand("close"); //$NON-NLS-1$

		// 右クリックメニュー
		this.createRightClickMenu();

		// ウィンドウリスナー登録
		this.addWindowListener(new FaverChipViewWindowAdapter(this));

		FaverChipViewButtonListener fButtonListener = new FaverChipViewButtonListener(this);

		this.fcTextPane.setEditable(true);
		this.sd = this.fcTextPane.getStyledDocument();

		this.fcTextPane.addKeyListener(new KeyAdapter() {
			synchronized public void keyPressed(KeyEvent e) {

				// Runs in keyPressed, so a typed hex digit is noted before the pane inserts it.
				int caretPos = FaverChipViewer.this.fcTextPane.getCaretPosition();
				int keycode = e.getKeyCode();
				char keychar = e.getKeyChar();
				int mode = e.getModifiers();

				if (FaverChipViewer.this.rightClickMenu.isVisible()) {
					FaverChipViewer.this.rightClickMenu.setVisible(false);
					FaverChipViewer.this.blockTypeItem.setPopupMenuVisible(false);
				}

				// Enter jumps to the next label and Shift+Enter to the previous one, wrapping at
				// both ends; the search runs from the last label down, so when ranges meet at one
				// offset the higher-indexed label counts as current.
				if (keycode == KeyEvent.VK_ENTER) {
					for (int i = FaverChipViewer.this.labels.length - 1; i >= 0; i--) {
						if (FaverChipViewer.this.labels[i].viewbeginpos <= caretPos
								&& FaverChipViewer.this.labels[i].viewendpos >= caretPos) {
							// The exact comparison means only Shift alone goes backward; Shift
							// with another modifier is treated as plain Enter.
							if (mode == KeyEvent.SHIFT_MASK) {
								if (i > 0) {
									FaverChipViewer.this.areaBox
											.removeActionListener(FaverChipViewer.this.comboListener);
									coloring(FaverChipViewer.this.labels[i - 1]);
									FaverChipViewer.this.fcTextPane
											.setCaretPosition(FaverChipViewer.this.labels[i - 1].viewbeginpos);
									FaverChipViewer.this.areaBox
											.setSelectedIndex(FaverChipViewer.this.labels[i - 1].labelIndex);
									FaverChipViewer.this.areaBox
											.addActionListener(FaverChipViewer.this.comboListener);
								} else {
									FaverChipViewer.this.areaBox
											.removeActionListener(FaverChipViewer.this.comboListener);
									coloring(FaverChipViewer.this.labels[FaverChipViewer.this.labels.length - 1]);
									FaverChipViewer.this.fcTextPane
											.setCaretPosition(FaverChipViewer.this.labels[FaverChipViewer.this.labels.length - 1].viewbeginpos);
									FaverChipViewer.this.areaBox
											.setSelectedIndex(FaverChipViewer.this.labels[FaverChipViewer.this.labels.length - 1].labelIndex);
									FaverChipViewer.this.areaBox
											.addActionListener(FaverChipViewer.this.comboListener);
								}
							} else {
								if (i < FaverChipViewer.this.labels.length - 1) {
									FaverChipViewer.this.areaBox
											.removeActionListener(FaverChipViewer.this.comboListener);
									coloring(FaverChipViewer.this.labels[i + 1]);
									FaverChipViewer.this.fcTextPane
											.setCaretPosition(FaverChipViewer.this.labels[i + 1].viewbeginpos);
									FaverChipViewer.this.areaBox
											.setSelectedIndex(FaverChipViewer.this.labels[i + 1].labelIndex);
									FaverChipViewer.this.areaBox
											.addActionListener(FaverChipViewer.this.comboListener);
								} else {
									FaverChipViewer.this.areaBox
											.removeActionListener(FaverChipViewer.this.comboListener);
									coloring(FaverChipViewer.this.labels[0]);
									FaverChipViewer.this.fcTextPane.setCaretPosition(FaverChipViewer.this.labels[0].viewbeginpos);
									FaverChipViewer.this.areaBox.setSelectedIndex(0);
									FaverChipViewer.this.areaBox
											.addActionListener(FaverChipViewer.this.comboListener);
								}
							}
							break;
						}
					}
					// Consuming the event keeps the Enter key from inserting a newline, which
					// would shift every later label offset.
					e.consume();
					return;
				}
				// Tab and Shift+Tab move focus to the close button or the combo box instead of
				// inserting a tab into the dump.
				if (keycode == KeyEvent.VK_TAB) {
					if (mode == KeyEvent.SHIFT_MASK) {
						FaverChipViewer.this.areaBox.requestFocus();
					} else {
						FaverChipViewer.this.closeButton.requestFocus();
					}
					e.consume();
					return;
				} else if ((keychar >= '0' && keychar <= '9') || (keychar >= 'a' && keychar <= 'f')
								|| (keychar >= 'A' && keychar <= 'F')) {
					// Marks both the whole data object and the block of the caret's row as edited;
					// later checks on the block flags use these.
					FaverChipViewer.this.fcd.editflag = true;
					FaverChipViewer.this.blocks[FaverChipViewer.this.getLineNumber(caretPos)].editflag = true;
				}
			}

			synchronized public void keyReleased(KeyEvent e) {
				int caretPos = FaverChipViewer.this.fcTextPane.getCaretPosition();
				int keycode = e.getKeyCode();
				// F12 colours every label by its block type; any other key re-syncs the combo box
				// and highlight with the label under the caret.
				if (keycode == KeyEvent.VK_F12) {
					coloring(FaverChipViewer.this.labels);
				} else {
					for (int i = FaverChipViewer.this.labels.length - 1; i >= 0; i--) {
						if (FaverChipViewer.this.labels[i].viewbeginpos <= caretPos
								&& FaverChipViewer.this.labels[i].viewendpos >= caretPos) {
							// The break comes only when the selection had to change; otherwise
							// each label whose range holds the caret is coloured in turn.
							if (FaverChipViewer.this.areaBox.getSelectedIndex() != FaverChipViewer.this.labels[i].labelIndex) {
								FaverChipViewer.this.areaBox.removeActionListener(FaverChipViewer.this.comboListener);
								FaverChipViewer.this.areaBox.setSelectedIndex(FaverChipViewer.this.labels[i].labelIndex);
								FaverChipViewer.this.areaBox.addActionListener(FaverChipViewer.this.comboListener);
								coloring(FaverChipViewer.this.labels[i]);
								break;
							}
							coloring(FaverChipViewer.this.labels[i]);
						}
					}
				}
			}
		});

		this.fcTextPane.addMouseListener(new MouseAdapter() {
			// After a click moves the caret, selects the combo entry for the label under it,
			// without firing comboListener, and highlights that label.
			synchronized public void mouseReleased(MouseEvent ev) {
				int caretPos = FaverChipViewer.this.fcTextPane.getCaretPosition();

				for (int i = FaverChipViewer.this.labels.length - 1; i >= 0; i--) {
					if (FaverChipViewer.this.labels[i].viewbeginpos <= caretPos
							&& FaverChipViewer.this.labels[i].viewendpos >= caretPos) {
						if (FaverChipViewer.this.areaBox.getSelectedIndex() != FaverChipViewer.this.labels[i].labelIndex) {
							FaverChipViewer.this.areaBox.removeActionListener(FaverChipViewer.this.comboListener);
							FaverChipViewer.this.areaBox.setSelectedIndex(FaverChipViewer.this.labels[i].labelIndex);
							FaverChipViewer.this.areaBox.addActionListener(FaverChipViewer.this.comboListener);
						}
						coloring(FaverChipViewer.this.labels[i]);
					}
				}
			}

			synchronized public void mouseClicked(MouseEvent ev) {
				// コンテキストメニュー（右ボタン）が選択されたら、メニューを表示
				int modifier = ev.getModifiers();
				// Every item is enabled first, then the ones that do not apply to this row are
				// disabled again.
				if ((modifier & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
					// コンテキストメニューを表示する実装
					int pos = FaverChipViewer.this.fcTextPane.getCaretPosition();
					FaverChipViewer.this.areaItem.setEnabled(true);
					FaverChipViewer.this.serviceItem.setEnabled(true);
					FaverChipViewer.this.dataItem.setEnabled(true);
					FaverChipViewer.this.unuseItem.setEnabled(true);
					FaverChipViewer.this.allUnuseItem.setEnabled(true);
					int lineNumber = FaverChipViewer.this.getLineNumber(pos);
					// 編集可能エリア以外が選択されていたらメニューのアイテムを選択不可能にする
					if (FaverChipViewer.this.fcd.beginEditArea <= FaverChipViewer.this.blocks[lineNumber].begin
							&& FaverChipViewer.this.blocks[lineNumber].begin <= FaverChipViewer.this.fcd.endEditArea) {
						// Disables the item that matches the row's current type, using the same
						// codes the menu listener writes: 0 unused, 4 area, 5 service, 6 user
						// data.
						switch (FaverChipViewer.this.blocks[lineNumber].getBlockType()) {
						case 0:
							FaverChipViewer.this.unuseItem.setEnabled(false);
							break;
						case 4:
							FaverChipViewer.this.areaItem.setEnabled(false);
							break;
						case 5:
							FaverChipViewer.this.serviceItem.setEnabled(false);
							break;
						case 6:
							FaverChipViewer.this.dataItem.setEnabled(false);
							break;

						default:
							break;
						}
					} else {
						// Outside the editable area only the change-all item stays enabled, and it
						// touches only blocks inside that area.
						FaverChipViewer.this.areaItem.setEnabled(false);
						FaverChipViewer.this.serviceItem.setEnabled(false);
						FaverChipViewer.this.dataItem.setEnabled(false);
						FaverChipViewer.this.unuseItem.setEnabled(false);
					}

					// The data object decides whether the menu is shown at all.
					if (FaverChipViewer.this.fcd.isEnabledRightClick()) {
						FaverChipViewer.this.rightClickMenu.show(FaverChipViewer.this.fcTextPane, ev.getX(), ev.getY());
					}
				}
			}
		});

		// コンボボックスリスナー登録
		this.areaBox.addActionListener(this.comboListener);

		// ボタンリスナー登録
		this.updateButton.addActionListener(fButtonListener);
		this.reloadButton.addActionListener(fButtonListener);
		this.closeButton.addActionListener(fButtonListener);

		JPanel pan = new JPanel();

		// パネルにボタン追加
		pan.add(this.updateButton);
		pan.add(this.reloadButton);
		pan.add(this.closeButton);

		contentPane.add("North", this.areaBox); //$NON-NLS-1$
		contentPane.add("Center", jsp); //$NON-NLS-1$
		contentPane.add("South", pan); //$NON-NLS-1$

		// Labels must be loaded before blocks and lines, because initViewLines writes each label's
		// document offsets as it builds the rows.
		this.initLabelInfo();
		this.initBlockInfo();
		this.initViewLines();
		this.setDataToView();

		this.fcTextPane.setCaretPosition(0);
		// The combo listener is already attached, so selecting index 0 here moves to and
		// highlights the first block's label.
		this.areaBox.setSelectedIndex(0);

		this.pack();
		this.setSize(500, 400);
	}

	/** 編集前のダンプへ戻します。 */
	void reload() {
		// Re-reading the file drops all unsaved edits; when the read fails the window closes.
		this.fcd = null;
		// ファイルを読み込み
		try {
			if (this.felicaEmuDiv != 4) {
				this.fcd = new FaverChipDataCon(this.fcFile);
			} else {
				this.fcd = new FaverChipDataGen(this.fcFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
			this.close();
		}

		// Label offsets are kept because the row layout does not change; only the block records
		// and the document text are rebuilt.
		this.resetBlockInfo();
		this.resetView();
	}

	/** このフレームを閉じる */
	void close() {
		// Started on its own through main, the viewer has no parent and its close ends the program.
		if (this.parent == null) {
			System.exit(0);
		} else {
			this.parent.closeWindow(this);
		}
	}

	/** 編集したデータを保存します。 */
	void update() {
		// Any exception during update or save is reported in an error dialog naming the file.
		try {
			// 編集した値をセットします。
			this.fcd.update(this.viewStrToHexStr(), this.getBlockToByte());

			// For the non-generic format an edited dump must pass FaverChipCheck, which can also
			// adjust the data; a failed check shows a warning and returns without saving.
			if (this.felicaEmuDiv != 4) {
				// 編集していたらチェックします。
				if (this.fcd.editflag) {
					final FaverChipCheck check = new FaverChipCheck(this.fcd.getSaveData());
					if (!check.verification()) {
						System.out.println("【NG EDITING】" + check.getErrorMessage()); //$NON-NLS-1$
						this.showDialog(check.getErrorMessage(), this, JOptionPane.WARNING_MESSAGE);
						return;
					}
					// 値のリセットを行う(チェック済みデータをセットする)
					this.fcd.setSaveData(check.getUpdatedData());
					System.out.println("【OK EDITING】"); //$NON-NLS-1$
				}

				// This branch saves even when nothing was edited, then clears the flags and
				// reloads so the view shows the saved data.
				this.fcd.save();
				this.resetEditFlag();
				this.fcd.editflag = false;
				this.reload();

			} else {
				// The generic format saves only when something was edited and then shows a
				// confirmation.
				if (this.fcd.editflag) {
					this.fcd.save();
					this.resetEditFlag();
					this.fcd.editflag = false;
					this.reload();
					JOptionPane.showMessageDialog(this, Resource.getString("FC_SAVE_DIALOG_MESSAGE"), Resource //$NON-NLS-1$
							.getString("CONFIRM"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showDialog(Resource.format("WRITE_ERR", this.fcFile.getName()), this, JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}
	}

	/** FaverChipの内容を入れる表示可能な行を作成します。 */
	private synchronized void initViewLines() {
		int cntTemp = 0;

		// One line per 16 bytes; a trailing part of fewer than 16 bytes gets no line.
		this.fcViewLines = new StringBuffer[this.fcd.realDataSize / FAVER_VIEW_COLUMN];
		for (int i = 0; i < this.fcViewLines.length; i++) {
			this.fcViewLines[i] = new StringBuffer();
			// The prefix counts bytes, so row 2 is labelled 0x0020.
			this.fcViewLines[i].append(this.getRowNumberString(i * BYTE_PER_ROW));

			cntTemp = i * BYTE_PER_ROW;
			for (int j = 0; j < FAVER_VIEW_COLUMN; j++) {
				this.fcViewLines[i].append(" "); //$NON-NLS-1$
				for (int k = 0; k < this.labels.length; k++) {
					// A label starting at this byte gets the offset of the byte's hex pair: the
					// full lengths of earlier rows plus the partly built current row. For byte
					// 0x12 with 57-character rows that is 57 + 8 + 2*3 + 1 = 72.
					if (this.labels[k].begin == cntTemp + j) {
						if (k > 0) {
							for (int m = 0; m < i + 1; m++) {
								this.labels[k].viewbeginpos = this.labels[k].viewbeginpos
										+ this.fcViewLines[m].length();
							}
							// The previous label ends on the separator space just before this
							// label's hex pair.
							this.labels[k - 1].viewendpos = this.labels[k].viewbeginpos - 1;
						} else {
							this.labels[k].viewbeginpos = 0;
							this.labels[k].viewendpos = this.fcViewLines[i].length() - 1;
						}
					}
				}
				String hex = this.fcd.getHexString(cntTemp + j, 1);
				this.fcViewLines[i].append(hex);
			}
			// Every row except the last ends with a newline, so rows are one character longer than
			// the last one.
			if (i < this.fcViewLines.length - 1) {
				this.fcViewLines[i].append("\n"); //$NON-NLS-1$
			}
		}
		// Adds every row's length to the last label's end so it reaches the end of the text;
		// coloring clamps ends to the document length.
		for (int i = 0; i < this.fcViewLines.length; i++) {
			this.labels[this.labels.length - 1].viewendpos = this.labels[this.labels.length - 1].viewendpos
					+ this.fcViewLines[i].length();
		}
		// rowlength includes the newline, for example 8 + 16*3 + 1 = 57, and is the divisor that
		// maps a document offset to a row.
		this.fcTextPane.rowlength = this.fcViewLines[0].length();
		this.fcTextPane.rownumberlen = this.getRowNumberString(0).length();
	}

	/** Viewに表示されるラインをリセットする */
	private synchronized void resetView() {
		int cntTemp = 0;

		this.fcViewLines = new StringBuffer[this.fcd.realDataSize / FAVER_VIEW_COLUMN];
		for (int i = 0; i < this.fcViewLines.length; i++) {
			this.fcViewLines[i] = new StringBuffer();
			this.fcViewLines[i].append(this.getRowNumberString(i * BYTE_PER_ROW));

			cntTemp = i * BYTE_PER_ROW;
			for (int j = 0; j < FAVER_VIEW_COLUMN; j++) {
				this.fcViewLines[i].append(" "); //$NON-NLS-1$
				String hex = this.fcd.getHexString(cntTemp + j, 1);
				this.fcViewLines[i].append(hex);
			}
			if (i < this.fcViewLines.length - 1) {
				this.fcViewLines[i].append("\n"); //$NON-NLS-1$
			}
		}
		try {
			int pos = this.fcTextPane.getCaretPosition();

			this.doc.remove(0, this.doc.getLength());

			for (int i = 0; i < this.fcViewLines.length; i++) {
				if (i != this.fcViewLines.length - 1) {
					this.doc.insertString(this.doc.getLength(), this.fcViewLines[i].toString(), this.style);
				} else {
					this.doc.insertString(this.doc.getLength(), this.fcViewLines[i].toString(), this.style);
				}
			}
			this.fcTextPane.setCaretPosition(pos);
			for (int i = 0; i < this.labels.length; i++) {
				if (this.labels[i].viewbeginpos <= pos && this.labels[i].viewendpos >= pos) {
					coloring(this.labels[i]);
				}
			}

		} catch (BadLocationException o) {
			;
		}
	}

	/** ファイル選択ダイアログを表示します。 */
	private String showFileChooser() {
		// Starts in the emu.home apps directory when one is set, otherwise in the current
		// directory.
		JFileChooser fc;
		if (this.fcLocationDir == null) {
			// 起動オプションのFCファイルの場所がnullの場合、カレントディレクトリから開く
			fc = new JFileChooser("."); //$NON-NLS-1$
		} else {
			// 起動オプションのFCファイルの場所から
			fc = new JFileChooser(this.fcLocationDir);
		}
		fc.setFileFilter(new FaverChipViewFileFilter());
		int selected = fc.showOpenDialog(this);
		switch (selected) {
		case JFileChooser.APPROVE_OPTION:
			// オプションのフォルダ場所をセット
			this.fcLocationDir = fc.getCurrentDirectory();
			if (fc.getSelectedFile().isFile()) {
				return fc.getSelectedFile().getPath();
			}
		}
		// Reached on cancel, on error, and when the selection is not a regular file.
		return ""; //$NON-NLS-1$
	}

	/** ドキュメントにデータをセットする */
	private void setDataToView() {
		try {
			for (int i = 0; i < this.fcViewLines.length; i++) {
				if (i != this.fcViewLines.length - 1) {
					this.doc.insertString(this.doc.getLength(), this.fcViewLines[i].toString(), this.style);
				} else {
					this.doc.insertString(this.doc.getLength(), this.fcViewLines[i].toString(), this.style);
				}
			}
		} catch (BadLocationException o) {
			;
		}
	}

	/** 16進表示用の行番号を出力する。 */
	private String getRowNumberString(int count) {
		StringBuffer rowstr = new StringBuffer();

		String rowNum = Integer.toHexString(count);
		rowstr.append("0x"); //$NON-NLS-1$
		for (int i = 0; i < 4 - rowNum.length(); i++) {
			rowstr.append("0"); //$NON-NLS-1$
		}
		rowstr.append(rowNum + "  "); //$NON-NLS-1$

		return rowstr.toString();
	}

	/**
	 * Viewから取得した文字列から行番号と空白を取り除き、16進文字列にする
	 */
	private String viewStrToHexStr() {

		StringBuffer hexStr = new StringBuffer();

		// Splits the pane text into lines and writes each, trimmed, back over fcViewLines;
		// StringTokenizer skips empty lines, and copying stops at the array size.
		String viewStr = this.fcTextPane.getText();

		StringTokenizer lineTokenizer = new StringTokenizer(viewStr, "\n"); //$NON-NLS-1$
		int row = 0;
		try {
			while (lineTokenizer.hasMoreTokens()) {
				this.fcViewLines[row].delete(0, this.fcViewLines[row].length());
				this.fcViewLines[row].append(lineTokenizer.nextToken().trim());
				row++;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			;
		}

		for (int i = 0; i < this.fcViewLines.length; i++) {

			// Dropping the first 7 characters removes the "0x" and four digits of the prefix; the
			// spaces left over vanish when the tokens are joined, so "0x0010  0a ff" yields
			// "0aff".
			String str = this.fcViewLines[i].substring(7);

			for (StringTokenizer st = new StringTokenizer(str, " "); st.hasMoreTokens();) { //$NON-NLS-1$
				hexStr.append(st.nextToken().trim());
			}
		}

		return hexStr.toString();
	}

	/** viewに選択色の設定を行います */
	private void coloring(FaverChipViewerLabelInfo label) {

		SimpleAttributeSet sas0, sas1;

		sas0 = new SimpleAttributeSet();
		sas1 = new SimpleAttributeSet();

		StyleConstants.setForeground(sas0, Color.black);
		StyleConstants.setForeground(sas1, Color.gray);

		int begin = label.viewbeginpos;
		int end = label.viewendpos;

		if (end > this.doc.getLength()) {
			end = this.doc.getLength();
		}

		this.doc.setCharacterAttributes(0, begin, sas0, false);
		this.doc.setCharacterAttributes(begin, end - begin, this.blocks[this.getLineNumber(begin)].attr, false);
		this.doc.setCharacterAttributes(end, this.doc.getLength() - end, sas0, false);

		int lineLength = this.fcTextPane.rowlength;
		int numberLen = this.fcTextPane.rownumberlen;
		int pointB = 0;
		// One pass per 16 data bytes, that is per row; pointB steps by the full row length to
		// reach the next row's prefix.
		for (int i = 0; i < this.fcd.realDataSize; i = i + 16) {
			this.doc.setCharacterAttributes(pointB, numberLen, sas1, false);
			pointB = pointB + lineLength;
		}
	}

	/** 全ラベルにブロックの色を設定する。 */
	private void coloring(FaverChipViewerLabelInfo[] labels) {

		// 9 is the 8-character row prefix plus the space before the first hex pair, so a label
		// starting at offset 0 is coloured from its first byte.
		int space = 9;
		for (int i = 0; i < labels.length; i++) {
			int begin = labels[i].viewbeginpos;
			int end = labels[i].viewendpos;

			if (end > this.doc.getLength()) {
				end = this.doc.getLength();
			}
			if (begin == 0) {
				begin = begin + space;
			}

			// For ranges of at least 32 characters that stop before the end of the text, the last
			// 9 characters are left out, which is the newline and row prefix when the next label
			// starts a row.
			if ((end - begin) >= FAVER_VIEW_COLUMN * 2 && end != this.doc.getLength()) {
				this.doc.setCharacterAttributes(begin, end - begin - space,
						this.blocks[this.getLineNumber(begin)].attr, false);
			} else {
				this.doc.setCharacterAttributes(begin, end - begin, this.blocks[this.getLineNumber(begin)].attr, false);
			}
		}
	}

	/** 警告ダイアログの表示 */
	private void showDialog(String message, JFrame frame, int errorMode) {
		// Titles the dialog with the error text for ERROR_MESSAGE and with the warning text for
		// any other mode.
		JOptionPane jop = new JOptionPane(message, errorMode);
		JDialog dialog = jop.createDialog(frame, (errorMode == JOptionPane.ERROR_MESSAGE) ? Resource.getString("ERR") //$NON-NLS-1$
				: Resource.getString("WNG")); //$NON-NLS-1$
		dialog.setResizable(false);
		dialog.setVisible(true);
	}

	/** ブロック名をコンボボックスに追加します。 */
	public void initAreaBox() {
		String[] blockName = this.fcd.getBlockName();
		for (int i = 0; i < blockName.length; i++) {
			this.areaBox.addItem(blockName[i]);
		}
		this.areaBox.repaint();
	}

	/** ラベル情報を初期化します。 */
	private void initLabelInfo() {
		// Takes the label array from the data object as is; initViewLines later writes display
		// offsets into these objects.
		this.labels = this.fcd.getLabelInfo();
	}

	/** ブロックの内容をbyteに変換します。 */
	private byte[] getBlockToByte() {
		// Writes per block its type byte, its code bytes and its authority byte, in block order;
		// returns null when there are no blocks.
		byte[] b = null;

		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < this.blocks.length; i++) {
				ba.write(this.blocks[i].blocktype);
				ba.write(this.blocks[i].code, 0, this.blocks[i].code.length);
				ba.write(this.blocks[i].authority);
				b = ba.toByteArray();
				ba.close();
			}
		} catch (Exception e) {
			;
		}

		return b;
	}

	/** 表示位置から行番号を求めます。 */
	final int getLineNumber(int viewbeginpos) {
		int linenum = 0;

		int rowlength = this.fcTextPane.rowlength;

		if (viewbeginpos > 0) {
			linenum = viewbeginpos / rowlength;
		}

		return linenum;
	}

	/** 編集フラグが立っているブロック行の番号を返します。 */
	private int[] getEditLineNumbers() {

		ArrayList<Integer> buf = new ArrayList<Integer>();
		for (int i = 0; i < this.blocks.length; i++) {
			if (this.blocks[i].editflag) {
				buf.add(new Integer(i));
			}
		}
		Integer[] obj = buf.toArray(new Integer[0]);
		int[] ret = new int[obj.length];
		for (int i = 0; i < obj.length; i++) {
			ret[i] = obj[i].intValue();
		}

		Arrays.sort(ret);

		return ret;
	}

	/**
	 * Clears the edit flag on every block, not the data object's own flag.
	 */
	private void resetEditFlag() {
		for (int i = 0; i < this.blocks.length; i++) {
			this.blocks[i].editflag = false;
		}
	}

	/** ブロックの種類・コードを初期化します。 */
	private void initBlockInfo() {
		// Every 4 management bytes describe one block; block n starts at byte n*16, and its code
		// is the first two data bytes of that row.
		byte[] managementInfo = this.fcd.getManagementInfo();
		byte[] bytes = this.fcd.getOriginData();

		ArrayList<FaverChipViewerBlock> buf = new ArrayList<FaverChipViewerBlock>();

		if (managementInfo != null) {
			for (int i = 0; i < managementInfo.length; i = i + 4) {
				byte[] ba = new byte[2];
				// Because i already steps by 4, i*4 is the block index times 16; for block 2, i is
				// 8 and the code comes from bytes 32 and 33.
				ba[0] = bytes[i * 4];
				ba[1] = bytes[i * 4 + 1];
				buf.add(new FaverChipViewerBlock(buf.size() * 16, managementInfo[i], managementInfo[i + 1],
						managementInfo[i + 2], managementInfo[i + 3], ba));
			}
			this.blocks = buf.toArray(new FaverChipViewerBlock[0]);
		}
	}

	/** ブロックの種類・コードを再設定します。 */
	private void resetBlockInfo() {
		// Refreshes the existing block records in place from the re-read data with the same
		// indexing as initBlockInfo, then clears their edit flags.
		byte[] managementInfo = this.fcd.getManagementInfo();
		byte[] bytes = this.fcd.getOriginData();

		if (managementInfo != null) {
			int buf = 0;
			for (int i = 0; i < this.blocks.length; i++) {
				buf = i * 4;
				byte[] ba = new byte[2];
				ba[0] = bytes[buf * 4];
				ba[1] = bytes[buf * 4 + 1];
				this.blocks[i].set(managementInfo[buf], managementInfo[buf + 1], managementInfo[buf + 2],
						managementInfo[buf + 3], ba);
			}
		}
		this.resetEditFlag();
	}

	/** 右クリックメニューを作成します。 */
	private void createRightClickMenu() {
		JSeparator sepa = new JSeparator();

		this.rightClickMenu = new JPopupMenu();
		this.blockTypeItem = new JMenu(Resource.getString("MENU_CHANGE_BLOCK_TYPE")); //$NON-NLS-1$
		this.areaItem = new JMenuItem(Resource.getString("MENU_CHANGE_AREA")); //$NON-NLS-1$
		this.areaItem.setActionCommand("Area"); //$NON-NLS-1$
		this.serviceItem = new JMenuItem(Resource.getString("MENU_CHANGE_SERVICE")); //$NON-NLS-1$
		this.serviceItem.setActionCommand("Service"); //$NON-NLS-1$
		this.dataItem = new JMenuItem(Resource.getString("MENU_CHANGE_USERDATA")); //$NON-NLS-1$
		this.dataItem.setActionCommand("UserData"); //$NON-NLS-1$
		this.unuseItem = new JMenuItem(Resource.getString("MENU_CHANGE_UNUSED")); //$NON-NLS-1$
		this.unuseItem.setActionCommand("Unused"); //$NON-NLS-1$
		this.allUnuseItem = new JMenuItem(Resource.getString("MENU_CHANGE_ALLUNUSED")); //$NON-NLS-1$
		this.allUnuseItem.setActionCommand("AllUnused"); //$NON-NLS-1$

		ActionListener menuListener = new ActionListener() {

			synchronized public void actionPerformed(ActionEvent e) {
				int caretPos = FaverChipViewer.this.fcTextPane.getCaretPosition();
				String command = e.getActionCommand();

				if (!command.equals("AllUnused")) { //$NON-NLS-1$
					// Maps the command to a block-type code: Area 4, Service 5, UserData 6, Unused
					// 0, and 7 for any other command.
					int menuNumber = 7;
					if (command.equals("Area")) { //$NON-NLS-1$
						menuNumber = 4;
					} else if (command.equals("Service")) { //$NON-NLS-1$
						menuNumber = 5;
					} else if (command.equals("UserData")) { //$NON-NLS-1$
						menuNumber = 6;
					} else if (command.equals("Unused")) { //$NON-NLS-1$
						menuNumber = 0;
					}
					// The type change applies to the block of the row holding the caret, and both
					// that block and the data object are marked edited.
					int blockLine = FaverChipViewer.this.getLineNumber(caretPos);
					FaverChipViewer.this.blocks[blockLine].setBlockType((byte) menuNumber);
					FaverChipViewer.this.blocks[blockLine].editflag = true;
					FaverChipViewer.this.fcd.editflag = true;

				} else {
					// Sets every block whose start lies inside the data object's editable range to
					// type 0 and marks each of them edited.
					for (int i = 0; i < FaverChipViewer.this.blocks.length; i++) {
						if (FaverChipViewer.this.fcd.beginEditArea <= FaverChipViewer.this.blocks[i].begin
								&& FaverChipViewer.this.blocks[i].begin <= FaverChipViewer.this.fcd.endEditArea) {
							FaverChipViewer.this.blocks[i].setBlockType((byte) 0);
							FaverChipViewer.this.blocks[i].editflag = true;
						}
					}
					FaverChipViewer.this.fcd.editflag = true;
				}
				for (int i = 0; i <= FaverChipViewer.this.labels.length; i++) {
					if (FaverChipViewer.this.labels[i].viewbeginpos <= caretPos
							&& FaverChipViewer.this.labels[i].viewendpos >= caretPos) {
						coloring(FaverChipViewer.this.labels[i]);
						break;
					}
				}
			}

		};

		this.areaItem.addActionListener(menuListener);
		this.serviceItem.addActionListener(menuListener);
		this.dataItem.addActionListener(menuListener);
		this.unuseItem.addActionListener(menuListener);
		this.allUnuseItem.addActionListener(menuListener);

		this.blockTypeItem.add(this.areaItem);
		this.blockTypeItem.add(this.serviceItem);
		this.blockTypeItem.add(this.dataItem);
		this.blockTypeItem.add(this.unuseItem);
		this.blockTypeItem.add(sepa);
		this.blockTypeItem.add(this.allUnuseItem);

		this.rightClickMenu.add(this.blockTypeItem);
	}
}
