package com.ixvano.eclipse.env;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * FAVERチップに対するポップアップを抽象化する
 * DoJaFaverChipViewPopup
 *
 */
public abstract class DoJaFaverChipViewPopup {

	/**
	 * ポップアップのアイテム意味 - 契約者入力領域編集
	 */
	public static int MENUITEM_AREA = 0;
	/**
	 * ポップアップのアイテム意味 - 契約者サービス領域編集
	 */
	public static int MENUITEM_SERVICE =1;
	/**
	 * ポップアップのアイテム意味 - 契約者データ領域編集
	 */
	public static int MENUITEM_DATA = 2;
	/**
	 * ポップアップのアイテム意味 - ブロック未使用化
	 */
	public static int MENUITEM_UNUSED = 3;
	/**
	 * ポップアップのアイテム意味 - ブロック領域解放
	 */
	public static int MENUITEM_ALLUNUSED = 4;
	/**
	 * ポップアップのアイテム意味 - 契約者領域削除
	 */
	public static int MENUITEM_ALL = 10;
	/**
	 * ポップアップのアイテム意味 - システム領域編集
	 */
	public static int MENUITEM_SYSTEM = 5;
	
	/**
	 * ファイルデータ
	 */
	protected DoJaFaverChipData fcd;
	/**
	 * ブロック情報
	 */
	protected DoJaFaverChipViewerBlock[] blocks;
	/**
	 * ラベル情報
	 */
	protected DoJaFaverChipViewerLabelInfo[] labels;
	/**
	 * 色クラス
	 */
	protected DoJaFaverChipViewColor fcColor;
	/**
	 * テキスト領域
	 */
	protected DoJaViewerStyledText fcTextArea;
	/**
	 * 画面描画領域
	 */
	protected Shell cshell;	
	
	/**
	 * ポップアップメニュー
	 */
	public Menu popupMenu;
	/**
	 * ポップアップメニューの項目
	 */
	public MenuItem[] popupItem;
	
	/**
	 * コンストラクタ
	 *
	 */
	protected DoJaFaverChipViewPopup() {
	    super();
	}
	
	/**
	 * パラメータの設定を行う
	 * @param fcd ファイルデータ
	 * @param blocks ブロック情報
	 * @param labels ラベル情報
	 * @param fcColor 色クラス
	 * @param fcTextArea テキスト描画領域
	 * @param cshell 画面描画領域
	 */
	public void setParam(DoJaFaverChipData fcd,
				  DoJaFaverChipViewerBlock[] blocks,
				  DoJaFaverChipViewerLabelInfo[] labels,
				  DoJaFaverChipViewColor fcColor,
				  DoJaViewerStyledText fcTextArea,
				  Shell cshell ) {
		this.fcd 	 	  = fcd;
		this.blocks       = blocks;
		this.labels       = labels;
		this.fcColor      = fcColor;
		this.fcTextArea   = fcTextArea;
		this.cshell       = cshell;		
	}

	/**
	 * ポップアップメニューを作成する
	 *
	 */
	public abstract void createRightClickMenu();
	
	/**
	 * 指定のアイテムの有効・無効選択を行う
	 * @param menuitem_num 指定のアイテム - 契約者入力エリア変更等
	 * @param bool true : 有効 false 無効
	 */
	public abstract void setMenuItemEnabled(int menuitem_num,boolean bool);
	
	/**
	 * メニューの表示・非表示の切り替えを行う
	 * @param visible true : 表示 false : 非表示
	 */
	public abstract void setPopupMenuVisible(boolean visible);
	
	/**
	 * ラインナンバーを取得する
	 * @param pos ポジション
	 * @return ラインナンバー
	 */
	protected int getLineNumber(int pos) {
		// Zero or negative positions map to row 0; rowLength must be non-zero.
		int line_num = 0;
		int column = fcTextArea.rowLength;
		if(pos > 0) {
			line_num = pos / column;
		}
		return line_num;
	}

	/**
	 * メニューの表示状態
	 * 
	 * @return 表示状態 true : 表示 false : 非表示
	 */
	public boolean isVisible() {
		// Throws if popupMenu has not been created yet.
		return popupMenu.isVisible();
	}

	/**
	 * メニューの表示状態をセットする
	 * 
	 * @param flag セットするフラグ
	 */
	public void setVisible(boolean flag) {
		popupMenu.setVisible(flag);
	}
}
