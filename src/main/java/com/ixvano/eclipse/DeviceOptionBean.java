package com.ixvano.eclipse;

/**
 * One optional-function entry: its name and whether it is supported; the name is fixed after
 * construction.
 */
public class DeviceOptionBean {
	/**
	 * オプショナル機能名.
	 */
	private String optionName = "";

	/**
	 * サポートフラグ true:サポート false:非サポート.
	 */
	private boolean isSupport = true;

	/**
	 * コントラクタ.
	 * 
	 * @param optionName
	 *            オプショナル機能名
	 * @param isSupport
	 *            サポートフラグ
	 */
	public DeviceOptionBean(String optionName, boolean isSupport) {
		// The name is stored as given; null is not replaced by the empty default.
		this.optionName = optionName;
		this.isSupport = isSupport;
	}

	/**
	 * オプショナル機能名getter.
	 * 
	 * @return オプショナル機能名
	 */
	public String getOptionName() {
		return optionName;
	}

	/**
	 * サポートフラグゲッター.
	 * 
	 * @return サポートフラグ
	 */
	public boolean isSupport() {
		return isSupport;
	}

	/**
	 * サポートフラグセッター.
	 * 
	 * @param isSupport
	 *            サポートフラグ
	 */
	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

}
