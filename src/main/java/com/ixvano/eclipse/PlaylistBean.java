/*
 * Holds one playlist: its current file name, the name it was created with or last marked by
 * updateOriginalFileName, and a list of MusicContentsBean entries. isFilenameChanged compares the
 * two names.
 */
package com.ixvano.eclipse;

import java.util.ArrayList;
import java.util.List;

/**
 * プレイリストファイルデータを保持するbeanクラス.<BR>
 */
public class PlaylistBean {

	// 元ファイル名
	private String originalFileName = "";
	// プレイリストのファイル名
	private String fileName = "";
	// 楽曲情報リスト
	private List<MusicContentsBean> mcbList = null;

	// コンストラクタ
	public PlaylistBean(String fileName) {
		this.originalFileName = fileName;
		this.fileName  = fileName;
	}

	/**
	 * 元ファイル名をファイル名の値で上書きします。
	 */
	public void updateOriginalFileName() {
		this.originalFileName = this.fileName;
	}

	/**
	 * 元ファイル名を返します。
	 */
	public String getOriginalFileName() {
		return this.originalFileName;
	}

	/**
	 * The list is null until this is called, so add and remove throw NullPointerException and
	 * getMcbList returns null before it; calling it again discards existing entries.
	 */
	public void createMcbList() {
		// 楽曲情報リストを新規作成
		mcbList = new ArrayList<MusicContentsBean>();
	}

	public void addMcbList(MusicContentsBean mcb) {
		// 楽曲情報リストに追加
		mcbList.add(mcb);
	}

	public void removeMcbList(int index) {
		// 楽曲情報リストから削除
		mcbList.remove(index);
	}

	public List<MusicContentsBean> getMcbList() {
		// 楽曲情報リストを返す
		return mcbList;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isFilenameChanged() {
		 // An empty original name never counts as a change.
		 if ("".equals(originalFileName)) {
				return false;
		 } else {
		     return !(originalFileName.equals(fileName));

		 }
	}

}
