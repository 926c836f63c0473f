package com.ixvano.eclipse.env.ver20h;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * ノードコードツリー上のマウスイベントを処理するクラス
 *
 */
class DoJaNodeCodeTreeMouseAdapter
	extends MouseAdapter implements MouseMotionListener{

	/** 処理対象のノードコードツリー */
	private DoJaNodeCodeTree tree;

	/** ツリー上にマウスがあるか */
	private boolean withinMouseCursor = false;

	/**
	 * コンストラクタ
	 *
	 * @param tree 対応のノードコードツリー
	 */
	DoJaNodeCodeTreeMouseAdapter(
			DoJaNodeCodeTree tree){

		this.tree = tree;
	}

	/**
	 * マウスボタンを押した時の処理
	 * @param e マウスイベント
	 */
	public void mousePressed(MouseEvent e) {

		// 選択パスを取得
		Point point = e.getPoint();
		// Presses do nothing beyond this hit test; menus are only handled on release.
		int currRow = tree.getRowForLocation(point.x, point.y);
		if(currRow == -1) {
			return;
		}
	}

	/**
	 * マウスボタンをクリックした時の処理
	 * @param e マウスイベント
	 */
	public void mouseClicked(MouseEvent e) {

		Point point = e.getPoint();
		int currRow = tree.getRowForLocation(point.x, point.y);
		// Clicks that miss every row end here, and clicks on a row do nothing further.
		if(currRow == -1) {
			return;
		}
	}

	/**
	 * マウスボタンをリリースした時の処理
	 * @param e マウスイベント
	 */
	public void mouseReleased(MouseEvent e) {

		// Only release is checked for the popup trigger, so platforms that set it on press open no
		// menu from this adapter.
		if (e.isPopupTrigger()) {

			Component comp = e.getComponent();
			// A component not on screen cannot host the popup, so the event is dropped.
			if (!comp.isShowing()) return;

			// ノードコードツリーの範囲外にマウスカーソルがある場合は、処理終了
			if(withinMouseCursor == false)
				return;

			// イベントの位置に表示したポップアップメニューを使い、
			// メニューアイテムを選択する

			// 選択パスを取得
			Point point = e.getPoint();
			int currRow = tree.getRowForLocation(point.x, point.y);
			// A release over blank space passes false, which showPopupMenu treats as no selection
			// and shows nothing.
			if(currRow != -1) {

				// エリア上でのマウス右押下
				tree.showPopupMenu(e,true);
			} else {

				// エリア外でのマウス右押下
				tree.showPopupMenu(e,false);
			}
		}
	}

	/**
	 * マウスをドラッグした時の処理
	 * @param e マウスイベント
	 */
	public void mouseDragged(MouseEvent e) {
		// 何も処理しない
	}

	/**
	 * マウスを移動さした時の処理
	 * @param e マウスイベント
	 */
	public void mouseMoved(MouseEvent e) {
		// 何も処理しない
	}

	/**
	 * マウスカーソルがtreeの範囲外にある場合に呼出
	 * @param e マウスイベント
	 */
	public void mouseExited(MouseEvent e) {

		withinMouseCursor = false;
	}

	/**
	 * マウスカーソルがtreeの範囲内ににある場合に呼出
	 * @param e マウスイベント
	 */
	public void mouseEntered(MouseEvent e) {

		// This flag is only set from enter and exit events, so it starts false until the pointer
		// first enters the tree.
		withinMouseCursor = true;
	}
}
