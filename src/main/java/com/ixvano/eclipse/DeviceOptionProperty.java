/*
 * Holds the fixed list of optional feature names and turns it into lists of DeviceOptionBean, each
 * marked supported. DeviceOptionUtil uses this list as the starting point and fallback when
 * reading the settings file. Each name is also the key written to and looked up in the ini
 * section. Only names in this array are ever read or written, so adding a feature means adding its
 * name here.
 */
package com.ixvano.eclipse;

import java.util.ArrayList;

public final class DeviceOptionProperty {
	/**
	 * オプショナル機能名称情報.
	 */
	private static final String[] OPTION_NAME_LIST = { "AccelerationSensor",
		"AccelerationSensor_DeviceID", "AudioTrackPresenter",
		"AutoPositioning", "AvatarData", "Avplayer", "Bluetooth",
		"Bluetooth_getDiscoveredRemoteDeviceList", "Bluetooth_remoteLaunch",
		"Bluetooth_searchDevice", "BodyProfiles", "CameraFinder",
		"CameraPulsemeter", "Canvas2", "CertificateStore", "Compass",
		"DTVSchedule", "Felica", "Felica_OBEX", "FormAnalyzer",
		"FullKeyboard", "FullScreen", "GestureReader", "GPS",
		"Graphics_drawScaledRawImage", "Graphics2_drawNthImage",
		"Graphics2_getSyncUnlock", "GraphicsOGL_flushAndStoreCommands",
		"GyroSensor", "GyroSensor_Option", "GyroSensor_Option2",
		"ImageStore_addEntry", "ImageStore_selectEntryId", "IrReceiver",
		"IrRemoteControl", "IrSimple", "Launch_Browser_Suspend", "Launch_DTV",
		"LimitInputSize", "LocationRecord", "MailAgent_getRemainingBytes",
		"MailAgent2", "MascotCapsule_eruptionST", "MovieStore_getEntry",
		"MovieStore_selectEntry", "Pedometer", "Pedometer_Option",
		"PhoneTheme_setMenuIcons", "PhysicalActivityMonitor",
		"PhysicalActivityMonitor_Option", "PointingDevice_Joystick",
		"PointingDevice_Mouse", "PointingDevice_OnFlashPlayer",
		"RawImageCapture", "RawImageCapture_getRawImageAngleSize",
		"Security_Cipher", "Sound3d", "SpeechSynthesizer", "StereoScope",
		"Synthesizer", "Synthesizer_Option", "ThermoHygrometer",
		"ThermoHygrosensor", "TouchDevice", "TouchDevice_OnFlashPlayer",
		"TouchDevice_Option", "UART", "WalkingNavigation", };

	/**
	 * コントラクタ.ユーティリティークラスなのでインスタンス化はできない.
	 */
	private DeviceOptionProperty() {

	}

	/**
	 * オプショナル機能のデフォルトリスト取得.
	 * 
	 * @return デフォルトリスト
	 */
	public static ArrayList<DeviceOptionBean> getDeviceOptionBeanDefaultList() {
		// Every call creates a new list and new beans. Callers may therefore call setSupport or
		// remove entries without changing any later default list. Entries follow the array's
		// order.
		ArrayList<DeviceOptionBean> dobList = new ArrayList<DeviceOptionBean>();
		for (int i = 0; i < OPTION_NAME_LIST.length; i++) {
			dobList.add(new DeviceOptionBean(OPTION_NAME_LIST[i], true));
		}

		return dobList;
	}
}
