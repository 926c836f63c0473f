package com.ixvano.eclipse;

/**
 * 音楽コンテンツファイルを管理します.
 */
public class MusicContentsBean {

	// 1分あたりの秒数
	private static final int SEC_UNIT = 60;

	// 1秒あたりのミリ秒数
	private static final int MILLI_SEC_UNIT = 1000;

	// 生成時のファイル名
	private String originalFileName = ""; //$NON-NLS-1$
	// 現在のファイル名
	private String fileName = ""; //$NON-NLS-1$
	// タイトル
	private String title = ""; //$NON-NLS-1$
	// アーティスト名
	private String artist = ""; //$NON-NLS-1$
	// アルバム名
	private String album = ""; //$NON-NLS-1$
	// ジャンル名
	private String genre = ""; //$NON-NLS-1$
	//ジャケットファイル名
	private String jacketImageFileName = ""; //$NON-NLS-1$
	//ジャケットイメージ保存書込済み
	private boolean jacketImageSaving = false;
	// 起動待ち受け1ファイル名
	private String standbyImage1FileName = ""; //$NON-NLS-1$
	// 起動待ち受け1イメージ保存書込済み
	private boolean standbyImage1Saving = false;
	// 起動待ち受け2ファイル名
	private String standbyImage2FileName = ""; //$NON-NLS-1$
	// 起動待ち受け2イメージ保存書込済み
	private boolean standbyImage2Saving = false;
	// 再生時間：分
	private int playTimeMin = 1;
	// 再生時間：秒
	private int playTimeSec = 0;
	// 再生時間：ミリ秒
	private int playTimeMsec = 0;

	/**
	 * 音楽コンテンツを生成します.
	 * @param fileName ファイル名
	 */
	public MusicContentsBean(String fileName) {
		// The first name is kept so that isFilenameChanged can detect renames made later through
		// setFileName.
		originalFileName = fileName;
		this.fileName = fileName;
	}

	/**
	 * 音楽ファイル名を取得します.
	 * @return 音楽ファイル名
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * 元の音楽ファイル名を取得します.
	 * @return 音楽ファイル名
	 */
	public String getOriginalFileName() {
		return originalFileName;
	}

	/**
	 * ファイル名を設定します.
	 * @param fileName ファイル名
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * タイトルを取得します.
	 * @return タイトル
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * タイトルを設定します.
	 * @param title タイトル
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * アーティストを取得します.
	 * @return アーティスト
	 */
	public String getArtist() {
		return artist;
	}

	/**
	 * アーティストを設定します.
	 * @param artist アーティスト
	 */
	public void setArtist(String artist) {
		this.artist = artist;
	}

	/**
	 * アルバムを取得します.
	 * @return アルバム
	 */
	public String getAlbum() {
		return album;
	}

	/**
	 * アルバムを設定します.
	 * @param album アルバム
	 */
	public void setAlbum(String album) {
		this.album = album;
	}

	/**
	 * ジャンルを取得します.
	 * @return ジャンル
	 */
	public String getGenre() {
		return genre;
	}

	/**
	 * ジャンルを設定します.
	 * @param genre ジャンル
	 */
	public void setGenre(String genre) {
		this.genre = genre;
	}

	/**
	 * ジャケットファイル名を取得します.
	 * @return ジャケットファイル名
	 */
	public String getJacketImageFileName() {
		return jacketImageFileName;
	}

	/**
	 * ジャケットファイル名を設定します.
	 * @param jacketImageFileName ジャケットファイル名
	 */
	public void setJacketImageFileName(String jacketImageFileName) {
		this.jacketImageFileName = jacketImageFileName;
	}

	/**
	 * ジャケット保存書込済みを取得します.
	 * @return ジャケット保存書込済み
	 */
	public boolean isJacketImageSaving() {
		return jacketImageSaving;
	}

	/**
	 * ジャケット保存書込済みを設定します.
	 * @param jacketImageSaving ジャケット保存書込済み
	 */
	public void setJacketImageSaving(boolean jacketImageSaving) {
		this.jacketImageSaving = jacketImageSaving;
	}

	/**
	 * 起動待ち受け1ファイル名を取得します.
	 * @return 起動待ち受け1ファイル名
	 */
	public String getStandbyImage1FileName() {
		return standbyImage1FileName;
	}

	/**
	 * 起動待ち受け1ファイル名を設定します.
	 */
	public void setStandbyImage1FileName(String standbyImage1FileName) {
		this.standbyImage1FileName = standbyImage1FileName;
	}

	/**
	 * 起動待ち受け1保存書込済みを取得します.
	 * @return 起動待ち受け1保存書込済み
	 */
	public boolean isStandbyImage1Saving() {
		return standbyImage1Saving;
	}

	/**
	 * 起動待ち受け1保存書込済みを設定します.
	 */
	public void setStandbyImage1Saving(boolean standbyImage1Saving) {
		this.standbyImage1Saving = standbyImage1Saving;
	}

	/**
	 * 起動待ち受け2ファイル名を取得します.
	 * @return 起動待ち受け2ファイル名
	 */
	public String getStandbyImage2FileName() {
		return standbyImage2FileName;
	}

	/**
	 * 起動待ち受け2ファイル名を設定します.
	 */
	public void setStandbyImage2FileName(String standbyImage2FileName) {
		this.standbyImage2FileName = standbyImage2FileName;
	}

	/**
	 * 起動待ち受け2保存書込済みを取得します.
	 * @return 起動待ち受け2保存書込済み
	 */
	public boolean isStandbyImage2Saving() {
		return standbyImage2Saving;
	}

	/**
	 * 起動待ち受け2保存書込済みを設定します.
	 */
	public void setStandbyImage2Saving(boolean standbyImage2Saving) {
		this.standbyImage2Saving = standbyImage2Saving;
	}

	/**
	 * 再生時間:分を取得します.
	 * @return 再生時間:分
	 */
	public int getPlayTimeMin() {
		return playTimeMin;
	}

	/**
	 * 再生時間:分を設定します.
	 * @param min 再生時間:分
	 */
	public void setPlayTimeMin(int min) {
		this.playTimeMin = min;
	}

	/**
	 * 再生時間:秒を取得します.
	 * @return 再生時間:秒
	 */
	public int getPlayTimeSec() {
		return playTimeSec;
	}

	/**
	 * 再生時間:秒を設定します.
	 * @param sec 再生時間:秒
	 */
	public void setPlayTimeSec(int sec) {
		this.playTimeSec = sec;
	}

	/**
	 * 再生時間:ミリ秒を取得します.
	 * @return 再生時間:ミリ秒
	 */
	public int getPlayTimeMsec() {
		return playTimeMsec;
	}

	/**
	 * 再生時間:ミリ秒を設定します.
	 * @param msec 再生時間:ミリ秒
	 */
	public void setPlayTimeMsec(int msec) {
		this.playTimeMsec = msec;
	}

	/**
	 * 再生時間を設定します.
	 * @param msec 時間(ミリ秒)
	 */
	public void setPlayTime(int msec) {
		//分
		this.playTimeMin = MusicContentsBean.getMin(msec);
		//秒
		this.playTimeSec = MusicContentsBean.getSec(msec);
		//ミリ秒
		this.playTimeMsec = MusicContentsBean.getMsec(msec);
	}

	/**
	 * 再生時間を取得します.
	 * @return 再生時間(ミリ秒)
	 */
	public int getPlayTime() {
		//分
		int min = playTimeMin * MILLI_SEC_UNIT * SEC_UNIT;

		//秒
		int sec = playTimeSec * MILLI_SEC_UNIT;

		//ミリ秒
		int msec = playTimeMsec;

		// For 1 minute, 2 seconds and 345 ms this returns 60000 + 2000 + 345 = 62345. The int
		// result overflows past about 35791 minutes.
		return min + sec + msec;
	}

	/**
	 * 再生時間(msec)から分を取得します.
	 * @param msec 再生時間をミリ秒で指定
	 * @return 分
	 */
	private static int getMin(int msec) {
		// Integer division truncates, so 62345 ms gives 1. Negative input truncates toward zero.
		return (int) msec / (MILLI_SEC_UNIT * SEC_UNIT);
	}

	/**
	 * 再生時間(msec)から秒を取得します.
	 * @param msec 再生時間をミリ秒で指定
	 * @return 秒
	 */
	private static int getSec(int msec) {
		// The whole minutes are removed first, so 62345 ms leaves 2345, which gives 2 seconds.
		return (int) (msec - getMin(msec) * MILLI_SEC_UNIT * SEC_UNIT)
				/ MILLI_SEC_UNIT;
	}

	/**
	 * 再生時間(msec)からミリ秒を取得します.
	 * @param msec 再生時間をミリ秒で指定
	 * @return ミリ秒
	 */
	private static int getMsec(int msec) {
		// The remainder after whole minutes and seconds: 62345 − 60000 − 2000 = 345.
		return msec - getMin(msec) * MILLI_SEC_UNIT * SEC_UNIT
				- getSec(msec) * MILLI_SEC_UNIT;
	}

	/**
	 * ファイル名が変更されたか.
	 * @return true=変更された/false=変更されていない
	 */
	public boolean isFilenameChanged() {
		// A bean created with an empty name never counts as renamed, whatever name is set later.
		if ("".equals(originalFileName))
			return false;
		else
			return !originalFileName.equals(fileName);
	}

}
