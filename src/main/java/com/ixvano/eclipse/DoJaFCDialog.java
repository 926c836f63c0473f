/*
 * Shows a chip data file as a hex text view inside a dialog, with a combo box of named areas,
 * colouring, a context menu and buttons to save, reload, exit and, when version is 1, switch
 * views. createContents loads the data through DoJaFaverChipFactory, then builds the label
 * controller, colouring helper and popup, which share the blocks and labels arrays and the
 * FCTextArea widget. Key and mouse handlers keep the combo selection in step with the caret by
 * matching it against each label's viewbeginpos to viewendpos range, and they flag data and blocks
 * as edited when hex digits are typed. fcRenew writes the view back into the data, saves it and
 * calls fcReload, which re-reads the file and rebuilds the view and popup. setInitialPos and
 * getInitialPos convert between a block number and a caret offset at 57 characters per line.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaFaverChipData;
import com.ixvano.eclipse.env.DoJaFaverChipFactory;
import com.ixvano.eclipse.env.DoJaFaverChipViewColor;
import com.ixvano.eclipse.env.DoJaFaverChipViewPopup;
import com.ixvano.eclipse.env.DoJaFaverChipViewerBlock;
import com.ixvano.eclipse.env.DoJaFaverChipViewerLabelController;
import com.ixvano.eclipse.env.DoJaFaverChipViewerLabelInfo;
import com.ixvano.eclipse.env.DoJaViewerStyledText;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * FCダイアログノード表示/設定画面クラス。
 */
public class DoJaFCDialog extends DoJaAbstractFaverDialog {
	/** ダイアログタイトル */
	private final String TITLE = IAppliDevKitPlugin.getResourceString("DoJaFC.title");
	/** FCエディタテキストエリア１行あたりの表示バイト数 */
	private final int FAVER_VIEW_COLUMN = 16;
	/** FCエディタ右クリックメニュークラス */
	private DoJaFaverChipViewPopup rightClickMenu;
	/** FC情報配列 */
	private DoJaFaverChipViewerBlock[] blocks;
	/** コンボボックスラベル情報配列 */
	private DoJaFaverChipViewerLabelInfo[] labels;
	/** ラベル制御クラス */
	private DoJaFaverChipViewerLabelController lblctrl;
	/** コンボボックスラベルリスナークラス */
	private SelectionAdapter comboSelection;
	/** FCエミュレータ情報 */
	private int felicaEmuDiv;
	/** FCエディタ着色処理クラス */
	private DoJaFaverChipViewColor fcColor;
	/** FCバージョン情報文字列 */
	private String chipVersion;
	/** FCファイル格納変数 */
	private File FCFile = null;
	/** FCデータ保持クラス */
	private DoJaFaverChipData FCData;

	/** FC領域コンボボックス */
	private Combo cmbArea;
	/** FCエディタテキストエリア */
	private DoJaViewerStyledText FCTextArea;
	/** 再構築ボタン */
	private Button btnRenew;
	/** 再読込ボタン */
	private Button btnReload;
	/** Exitボタン */
	private Button btnExit;
	/** 表示切替ボタン */
	private Button btnChange;

	/** FCのバージョン情報 */
	private int version;
	/** 表示初期位置 */
	private int dispIndex;

	/**
	 * コンストラクタ
	 * @param parent Shellクラス
	 * @param fcFile FCファイル
	 * @param felicaEmuDiv FCE情報
	 * @param version FCバージョン
	 * @param pos_ FCダイアログを開く時の選択位置
	 */
	public DoJaFCDialog(Shell parent, File fcFile, int felicaEmuDiv, int version, int pos_){
		super(parent,true);
		this.felicaEmuDiv = felicaEmuDiv;
		this.FCFile = fcFile;
		// A version of 1 selects the "ver20" format and any other value selects "ver10"; this
		// string goes to the factory for loading and popup creation, and "ver20" also adds the
		// view-switch button.
		this.chipVersion = version==1?"ver20":"ver10";
		this.version = version;
		this.dispIndex = pos_;
	}

	/**
	 * 画面サイズ設定
	 */
	protected void setSize() {
		cshell.setSize(550, 550);
	}

	/* (非 Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		noSetCancelButton();
		setTitle(TITLE+" - "+FCFile.getName());
		Composite composite = new Composite(parent,SWT.NONE);
	    GridLayout gl = new GridLayout();
	    gl.numColumns = 1;
	    composite.setLayout(gl);
	    GridData gd = new GridData(GridData.FILL_BOTH);
	    composite.setLayoutData(gd);

		// If loading fails, the error dialog is shown and null is returned instead of the
		// composite, so none of the widgets or listeners below are created.
		try {
			FCData = DoJaFaverChipFactory.create(FCFile,chipVersion,felicaEmuDiv);
		} catch(IOException e) {
			// Status作成
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", IStatus.OK, e.getMessage(), e);
			// エラーダイアログ表示
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.format("DoJaFC.error.noFound", FCFile.getName()), status);
			composite = null;
			return composite;
		}

		String[] blockName = FCData.getBlockName();
		cmbArea = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbArea.setItems(blockName);
		cmbArea.select(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		cmbArea.setLayoutData(gd);

		// Jumping to an area: the first label whose labelIndex equals the combo index gets a
		// one-character selection at its viewbeginpos. A position of 0 is moved past the
		// 9-character "0X0000  \n" header so the selection lands on data. Any open context menu is
		// hidden first.
		comboSelection = new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				int index = cmbArea.getSelectionIndex();
				if(rightClickMenu.isVisible()){
					rightClickMenu.setVisible(false);
				}
				for(int i=0; i<labels.length; i++){
					if(labels[i].labelIndex != index){
						continue;
					}
					if(labels[i].viewbeginpos == 0){
						FCTextArea.setSelectionRange(labels[i].viewbeginpos+"0X0000  \n".length(),1);
					} else {
						FCTextArea.setSelectionRange(labels[i].viewbeginpos,1);
					}
					break;
				}
				FCTextArea.showSelection();
			}
		};
		cmbArea.addSelectionListener(comboSelection);


		FCTextArea = new DoJaViewerStyledText(composite,SWT.BORDER|SWT.MULTI|SWT.V_SCROLL|SWT.H_SCROLL);
		gd = new GridData(GridData.FILL_BOTH);
		FCTextArea.setLayoutData(gd);
		FCTextArea.setFont(new Font(null,"Courier",10,SWT.NORMAL));
		FCTextArea.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_BLACK));
		FCTextArea.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		labels = FCData.getLabelInfo();
		blocks = FCData.getBlockInfo();
		// One buffer per displayed line of 16 bytes, e.g. a realDataSize of 4096 gives 256 lines;
		// integer division rounds any size that is not a multiple of 16 down.
		StringBuffer[] fcViewLines = new StringBuffer[FCData.realDataSize/FAVER_VIEW_COLUMN];
		// The view lines are filled and put into the text area before the colouring helper and
		// popup are created, since all of them work on the same FCTextArea and arrays.
		lblctrl = new DoJaFaverChipViewerLabelController(labels, fcViewLines, FCTextArea);
		lblctrl.initViewLines(FCData);
		lblctrl.setDataToView();
		fcColor = new DoJaFaverChipViewColor( blocks, FCTextArea, FCData.realDataSize );
		rightClickMenu = DoJaFaverChipFactory.createPopup(chipVersion, FCData, blocks, labels, fcColor, FCTextArea, cshell);

		FCTextArea.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				int pos = FCTextArea.getCaretOffset();
				int keycode = e.keyCode;
				char keychar = e.character;
				int mask = e.stateMask;
				if(rightClickMenu.isVisible()){
					rightClickMenu.setVisible(false);
					rightClickMenu.setPopupMenuVisible(false);
				}

				// Enter moves the caret to the start of the next label and Shift+Enter to the
				// previous one, wrapping from last to first and back. The search runs from the
				// last label downward, so where two ranges touch, the higher label owns the caret.
				// The handler returns here, skipping the Tab and digit checks.
				if(keycode == SWT.CR || keycode == SWT.LF){
					for(int i=labels.length-1; i>=0; i--){
						if(labels[i].viewbeginpos <= pos && labels[i].viewendpos >= pos){
							// Only Shift on its own counts: with Ctrl or Alt also held the masked
							// value is not SHIFT, so the caret moves forward instead.
							if((mask & SWT.MODIFIER_MASK) == SWT.SHIFT){
								if(i>0){
									// The combo listener is detached around each programmatic
									// select() so comboSelection cannot react to the change and
									// move the caret a second time.
									cmbArea.removeSelectionListener(comboSelection);
									FCTextArea.setCaretOffset(labels[i-1].viewbeginpos);
									cmbArea.select(labels[i-1].labelIndex);
									cmbArea.addSelectionListener(comboSelection);
								} else {
									cmbArea.removeSelectionListener(comboSelection);
									FCTextArea.setCaretOffset(labels[labels.length-1].viewbeginpos);
									cmbArea.select(labels[labels.length-1].labelIndex);
									cmbArea.addSelectionListener(comboSelection);
								}
							} else {
								if(i<labels.length-1){
									cmbArea.removeSelectionListener(comboSelection);
									FCTextArea.setCaretOffset(labels[i+1].viewbeginpos);
									cmbArea.select(labels[i+1].labelIndex);
									cmbArea.addSelectionListener(comboSelection);
								} else {
									cmbArea.removeSelectionListener(comboSelection);
									FCTextArea.setCaretOffset(labels[0].viewbeginpos);
									// Wrapping forward selects combo index 0 directly rather than
									// labels[0].labelIndex.
									cmbArea.select(0);
									cmbArea.addSelectionListener(comboSelection);
								}
							}
							break;
						}
					}
					return;
				}

				if(keycode == SWT.TAB){
					if((mask & SWT.MODIFIER_MASK) == SWT.SHIFT){
						cmbArea.setFocus();
					} else {
						btnExit.setFocus();
					}
				} else if(keychar>='0' && keychar<='9' || keychar>='a' && keychar<='f' || keychar>='A' && keychar<='F'){
					FCData.editflag = true;
					blocks[lblctrl.getLineNumber(pos)].editflag = true;
				}
			}
			public void keyReleased(KeyEvent e){
				// After any key, arrows included, the combo follows the caret and the view is
				// recoloured. When the combo already matches, colouring runs and the scan goes on
				// over the remaining labels.
				int pos = FCTextArea.getCaretOffset();
				for(int i=labels.length-1; i>=0; i--){
					if(labels[i].viewbeginpos <= pos && labels[i].viewendpos >= pos){
						if(cmbArea.getSelectionIndex() != labels[i].labelIndex){
							cmbArea.removeSelectionListener(comboSelection);
							cmbArea.select(labels[i].labelIndex);
							cmbArea.addSelectionListener(comboSelection);
							fcColor.coloring(labels);
							break;
						} else {
							fcColor.coloring(labels);
						}
					}
				}
			}
		});
		FCTextArea.addMouseListener(new MouseAdapter(){
			public void mouseUp(MouseEvent e){
				// Same caret-to-combo sync as on key release, but without recolouring.
				int pos = FCTextArea.getCaretOffset();
				for(int i=labels.length-1; i>=0; i--){
					if(labels[i].viewbeginpos <= pos && labels[i].viewendpos >= pos){
						if(cmbArea.getSelectionIndex() != labels[i].labelIndex){
							cmbArea.removeSelectionListener(comboSelection);
							cmbArea.select(labels[i].labelIndex);
							cmbArea.addSelectionListener(comboSelection);
						}
					}
				}
			}
			public void mouseDown(MouseEvent e){
				// Button 3 is the right button. Each press first re-enables every item, then
				// disables those that do not fit the block under the caret.
				if(e.button == 3){
					int pos = FCTextArea.getCaretOffset();
					rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_ALL,true);
					int line = lblctrl.getLineNumber(pos);
					// Inside the editable range, meaning begin lies between beginEditArea and
					// endEditArea inclusive, a type-1 block on the caret line or any of the five
					// lines above leaves only the unused item enabled and returns early. This
					// look-back is skipped when line is below 5.
					if(FCData.beginEditArea<=blocks[line].begin && blocks[line].begin<=FCData.endEditArea){
						if(line-5 >= 0){
							for(int i=line; i>=line-5; i-- ){
								if(blocks[i].getBlockType() == 1){
									rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_AREA,false);
									rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SERVICE,false);
									rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_DATA,false);
									rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SYSTEM,false);
									rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_UNUSED,true);
									if(FCData.isEnabledRightClick()){
										FCTextArea.setMenu(rightClickMenu.popupMenu);
									}
									return;
								}
							}
						}

						// The block five lines below decides the system item: if it starts past
						// endEditArea, that item is disabled.
						if(blocks[line+5].begin > FCData.endEditArea){
							rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SYSTEM,false);
						}
						// Types 6, 5, 4 and 0 each disable one item (data, service, area and
						// unused respectively); any other type leaves them all enabled.
						switch(blocks[line].getBlockType()){
							case 6 :
								rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_DATA,false);
								break;
							case 5 :
								rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SERVICE,false);
								break;
							case 4 :
								rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_AREA,false);
								break;
							case 0 :
								rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_UNUSED,false);
								break;
							default:
						}
					} else {
						// Outside the editable range all five of these items are disabled.
						rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_AREA,false);
						rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SERVICE,false);
						rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_DATA,false);
						rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_SYSTEM,false);
						rightClickMenu.setMenuItemEnabled(DoJaFaverChipViewPopup.MENUITEM_UNUSED,false);
					}
					// FCData decides whether a menu appears at all; with right-click disabled, the
					// text area gets no menu.
					if(!FCData.isEnabledRightClick()){
						FCTextArea.setMenu(null);
					} else {
						FCTextArea.setMenu(rightClickMenu.popupMenu);
					}
				}
			}
		});

		Composite comp_button = new Composite(parent,SWT.NONE);
		gl = new GridLayout();
		// The "ver20" layout has four columns, with the view-switch button first; otherwise three
		// columns hold renew, reload and exit.
		if(chipVersion.equals("ver20")){
			gl.numColumns = 4;
			comp_button.setLayout(gl);
			gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
			gd.horizontalAlignment = GridData.CENTER;
			comp_button.setLayoutData(gd);

			btnChange = new Button(comp_button, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = 80;
			btnChange.setLayoutData(gd);
			btnChange.setText(IAppliDevKitPlugin.getResourceString("DoJaFC.Node.dip_change"));
			btnChange.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					fcChange();
				}
			});
		} else {
			gl.numColumns = 3;
			comp_button.setLayout(gl);
			gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
			gd.horizontalAlignment = GridData.CENTER;
			comp_button.setLayoutData(gd);
		}

		btnRenew = new Button(comp_button,SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		btnRenew.setLayoutData(gd);
		btnRenew.setText(IAppliDevKitPlugin.getResourceString("DoJaFC.label.renew"));
		btnRenew.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				fcRenew();
			}
		});

		btnReload = new Button(comp_button,SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		btnReload.setLayoutData(gd);
		btnReload.setText(IAppliDevKitPlugin.getResourceString("DoJaFC.label.reload"));
		btnReload.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				fcReload();
			}
		});

		btnExit = new Button(comp_button,SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 80;
		btnExit.setLayoutData(gd);
		btnExit.setText(IAppliDevKitPlugin.getResourceString("DoJaFC.label.exit"));
		btnExit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				// Exit goes through performCancel; nothing here saves the view first.
				performCancel();
			}
		});

		// Once all widgets and the popup exist, the combo is reset to the first area and the whole
		// view is coloured.
		cmbArea.select(0);
		fcColor.coloring(labels);

		return composite;
	}
	/**
	 * 表示切替
	 */
	private void fcChange(){
		// Passes the current caret offset along with this dialog, the file and the version
		// settings to the other viewer.
		DoJaFaverChipViewerWindow.changeWindow(cshell, FCFile, this, felicaEmuDiv, version, FCTextArea.getCaretOffset());
	}
	/**
	 * FC最新化処理（データの上書き保存）
	 */
	private void fcRenew(){
		try {

			// The edited text is converted back to hex and combined with the block bytes before
			// any check, so verification sees what is in the view.
			FCData.update(lblctrl.viewStrToHexStr(),FCData.getBlockToByte(blocks));

			// For any emulator setting other than 4, edited data must pass verification before
			// setSaveData runs; a failure shows FCData's message and returns without saving. The
			// file is then saved and reloaded even if nothing was edited. With setting 4 only
			// edited data is saved, with no verification, and an information box confirms the
			// save.
			if(felicaEmuDiv != 4) {
				if(FCData.editflag) {
					if(!FCData.verification()) {
						openMessageBox(cshell, FCData.getErrorMessage(),IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),SWT.OK|SWT.ICON_WARNING);
						return;
					}
					FCData.setSaveData();
				}
				FCData.save();
				FCData.resetEditFlag(blocks);
				FCData.editflag = false;
				fcReload();
			} else {
				if(FCData.editflag) {
					FCData.save();
					FCData.resetEditFlag(blocks);
					FCData.editflag = false;
					fcReload();
					openMessageBox(cshell, IAppliDevKitPlugin.getResourceString("DoJaFC.info.save"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.information"), SWT.OK|SWT.ICON_INFORMATION);
				}
			}

			// Recolours even when nothing was saved. A write failure shows the noWrite error, and
			// the edit flags stay set.
			fcColor.coloring( labels );
		} catch(IOException e) {
			// Status作成
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", IStatus.OK, e.getMessage(), e);
			// エラーダイアログ表示
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.getResourceString("DoJaFC.error.noWrite"), status);
		}
	}
	/**
	 * FC再読込処理（現在のデータを破棄して再読み込み）
	 */
	private void fcReload(){
		// FCData is cleared first, so if reading fails the field stays null after the error
		// dialog.
		FCData = null;
		try {
			FCData = DoJaFaverChipFactory.create(FCFile,chipVersion,felicaEmuDiv);
		} catch(IOException e) {
			// Status作成
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", IStatus.OK, e.getMessage(), e);
			// エラーダイアログ表示
			ErrorDialog.openError(cshell, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), IAppliDevKitPlugin.format("DoJaFC.error.noFound", FCFile.getName()), status);
			return;
		}
		// The existing blocks and labels arrays are kept and passed to the reset calls rather than
		// replaced, because the label controller, colour helper and handlers were built with them.
		FCData.resetBlockInfo(blocks);
		FCData.resetEditFlag(blocks);
		lblctrl.resetView(fcColor, FCData);
		// The popup is rebuilt because it was created with the previous FCData object.
		rightClickMenu = DoJaFaverChipFactory.createPopup(chipVersion, FCData, blocks, labels, fcColor, FCTextArea, cshell);
		fcColor.coloring( labels );
	}
	/**
	 * ダイアログウィンドウを開く
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style){
	    // PRIMARY_MODAL is added to every style; the id of the pressed button is returned.
	    MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
	    msgBox.setMessage(msg);
	    msgBox.setText(title);
	    return msgBox.open();
	}
	/**
	 * 初期カーソル位置の設定
	 */
	private void setInitialPos(int blockpos){
		int pos = 0;
		if(felicaEmuDiv != 4) {
			// Each view line is 57 characters including its newline, and 9 is added to land on the
			// first data character. Example: block 2 gives 2*57+9 = 123.
			pos = (blockpos*57)+9;	//57=FC16進表示１行の改行もいれたサイズ
		} else {
			// With setting 4, numbering starts at 978, so block 980 also gives 123. Any result at
			// or below 0, such as -48 for block 977, becomes 9.
			pos = (blockpos-978)*57+9;
			if(pos<=0) {
				pos = 9;
			}
		}
		// The combo listener is detached while the selection is set and scrolled into view.
		cmbArea.removeSelectionListener(comboSelection);
		FCTextArea.setSelectionRange(pos,1);
		FCTextArea.showSelection();
		cmbArea.addSelectionListener(comboSelection);
	}
	/**
	 * @see com.ixvano.eclipse.DoJaAbstractFaverDialog#setInitialPos()
	 */
	public void setInitialPos() {
		setInitialPos(dispIndex);
	}
	/**
	 * カーソル位置のブロック番号の取得
	 */
	public int getInitialPos() {
		// Inverse of setInitialPos: caret 123 gives 123/57 = 2, or 980 with setting 4. Integer
		// division maps every offset on a line to the same block.
		int pos = FCTextArea.getCaretOffset();
		int blockpos = 0;
		if(felicaEmuDiv != 4) {
			blockpos = (int)(pos/57);	//57=１行の改行もいれたサイズ
		} else {
			blockpos = 978 + (int)(pos/57);
		}
		return blockpos;
	}
}
