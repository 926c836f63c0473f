package com.ixvano.eclipse;

/**
 * 端末一覧に表示される端末情報を格納するJavaBeanです。
 */
public class BluetoothDeviceBean {

    /** SPPのチェック */
    private boolean spp = false;
    /** HDPのチェック */
    private boolean hdp = false;
    /** 登録済みのチェック */
    private boolean registered = false;
    /** 最終選択日時（1970/1/1 00:00:00からの経過時間を示す値） */
    private long lastSelected = 0;
    /** デバイスデータ */
    private BluetoothDeviceDataBean bluetoothDeviceData = new BluetoothDeviceDataBean();
    /** 遠隔実行対象のプロジェクト名 */
    private String projectName = "";

    /**
     * デフォルトコンストラクタです。
     *
     */
    public BluetoothDeviceBean() {
    }

    /**
     * BluetoothDeviceBeanのコンストラクタです。
     *
     * @param deviceAddress デバイスアドレス（引数チェックはありません）
     * @param spp SPPのチェック
     * @param hdp HDPのチェック
     * @param registered 登録済みのチェック
     * @param lastSelected 最終選択日時
     * @param bluetoothDeviceData デバイスデータ
     */
    public BluetoothDeviceBean(String deviceAddress, String spp, String hdp,
            String registered, String lastSelected,
            BluetoothDeviceDataBean bluetoothDeviceData) {
        this.bluetoothDeviceData.setBluetoothAddress(deviceAddress);
        // Boolean.valueOf gives true only for "true" in any case. null or any other text gives
        // false.
        this.spp = Boolean.valueOf(spp).booleanValue();
        this.hdp = Boolean.valueOf(hdp).booleanValue();
        this.registered = Boolean.valueOf(registered).booleanValue();

        try {
            // A null, unparsable or negative value becomes 0.
            this.lastSelected = Long.parseLong(lastSelected);
            if (this.lastSelected < 0L) {
                // 不正値であれば0を設定.
                throw new Exception();
            }
        } catch (Exception e) {
            // 不正値であれば0を設定.
            this.lastSelected = 0;
        }
        this.bluetoothDeviceData = bluetoothDeviceData;
    }

    /**
     * 遠隔実行対象が設定されているか否かを取得します。
     * @return true：遠隔実行対象が設定、false：遠隔実行対象が未設定
     */
    public boolean isRemoteLaunch() {
        // A null or empty project name both mean the device is not a remote-launch target.
        if (projectName == null || "".equals(projectName)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * SPPのチェック状態を文字列で取得します。
     *
     * @return SPPのチェック状態
     */
    public String getSppString() {
        // The result is "true" or "false", which the constructor parses back unchanged.
        return Boolean.toString(spp);
    }

    /**
     * HDPのチェック状態を文字列で取得します。
     *
     * @return HDPのチェック状態
     */
    public String getHdpString() {
        return Boolean.toString(hdp);
    }

    /**
     * 登録済みのチェック状態を文字列で取得します。
     *
     * @return 登録済みのチェック状態
     */
    public String getRegisterdString() {
        return Boolean.toString(registered);
    }

    /**
     * 最終選択日時を文字列で取得します。
     *
     * @return 最終選択日時
     */
    public String getLastSelectedString() {
        // The decimal form round-trips through Long.parseLong in the constructor.
        return Long.toString(lastSelected);
    }

    /**
     * Bluetoothデバイスアドレスをデリメータなしの12文字の文字列で取得します。<br>
     * デリメータは内部では用いず、表示の際に追加します。<br>
     * <ul>
     * <li>(正)001122334455</li>
     * <li>(誤)00-11-22-33-44-55</li>
     * <li>(誤)0011-2233-4455</li>
     * </ul>
     *
     * @return Bluetoothデバイスアドレス
     */
    public String getBluetoothAddress() {
        return bluetoothDeviceData.getBluetoothAddress();
    }

    /**
     * 元Bluetoothデバイスアドレスを取得します。
     *
     * @return 元Bluetoothデバイスアドレス
     */
    public String getOriginalBluetoothAddress() {
        return bluetoothDeviceData.getOriginalBluetoothAddress();
    }

    /**
     * SPPのチェック状態を取得します。
     *
     * @return SPPのチェック状態
     */
    public boolean isSpp() {
        return spp;
    }

    /**
     * SPPのチェック状態を設定します。
     *
     * @param spp SPPのチェック状態
     */
    public void setSpp(boolean spp) {
        this.spp = spp;
    }

    /**
     * HDPのチェック状態を取得します。
     *
     * @return HDPのチェック状態
     */
    public boolean isHdp() {
        return hdp;
    }

    /**
     * HDPのチェック状態を設定します。
     *
     * @param hdp HDPのチェック状態
     */
    public void setHdp(boolean hdp) {
        this.hdp = hdp;
    }

    /**
     * 登録済みのチェック状態を取得します。
     *
     * @return 登録済みのチェック状態
     */
    public boolean isRegistered() {
        return registered;
    }

    /**
     * 登録済みのチェック状態を設定します。
     *
     * @param registered 登録済みのチェック状態
     */
    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /**
     * 最終選択日時を取得します。
     *
     * @return 最終選択日時
     */
    public long getLastSelected() {
        return lastSelected;
    }

    /**
     * 最終選択日時を設定します。
     *
     * @param lastSelected 最終選択日時
     */
    public void setLastSelected(long lastSelected) {
        this.lastSelected = lastSelected;
    }

    /**
     * デバイスデータを取得します。
     *
     * @return デバイスデータ
     */
    public BluetoothDeviceDataBean getBluetoothDeviceData() {
        return bluetoothDeviceData;
    }

    /**
     * デバイスデータを設定します。
     *
     * @param bluetoothDeviceData デバイスデータ
     */
    public void setBluetoothDeviceData(
            BluetoothDeviceDataBean bluetoothDeviceData) {
        this.bluetoothDeviceData = bluetoothDeviceData;
    }

    /**
     * 遠隔実行対象プロジェクト名を取得します。
     * @return 遠隔実行対象プロジェクト名
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * 遠隔実行対象プロジェクト名を設定します。
     * @param projectName 遠隔実行対象プロジェクト名
     */
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
