/*
 * Edits one location-survey record held in a DoJaSurveyData object. The constructor builds the
 * listeners. createContents then builds the widgets, fills them from the record with
 * loadSurveyData, and only afterwards attaches the listeners, so setText calls during loading
 * never write back. Once attached, each listener copies its widget's text straight into the shared
 * record on every edit. Latitude and longitude are rebuilt by setSurveyDataParam from the stored
 * string's direction, integer and fraction parts. performSet checks the widget text field by
 * field, warns and stops at the first failure, and otherwise calls save and records the result for
 * isSaved.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.env.DoJaSurveyData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 測位ダイアログ<BR>
 * <BR>
 */
public final class DoJaSurveyDialog extends DoJaAbstractDialog {

	/** 測位レベルの一覧 */
	private static final String[][] LOCLVLITEMS = {
		{"1", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.first")},  /** 測位レベル(1) */
		{"2", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.two")},    /** 測位レベル(2) */
		{"3", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.three")},  /** 測位レベル(3) */
	};

	/** 緯度方向の一覧(北緯/南緯) */
	private static final String[][] NORTH_TO_SOUTH = {
		{"N", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.north")},  /** 北緯 */
		{"S", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.south")},  /** 南緯 */
	};

	/** 経度方向の一覧(東経/西経) */
	private static final String[][] EAST_TO_WEST = {
		{"E", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.east")},  /** 東経 */
		{"W", IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.west")},  /** 西経 */
	};

	/**
	 * Selects which coordinate getSurveyDataParam and setSurveyDataParam work on; any other value
	 * makes the first return three nulls and the second write nothing.
	 */
	private static final int TYPE_LATITUDE  = 0;  /** 緯度  */
	private static final int TYPE_LONGITUDE = 1;  /** 経度  */

	/**
	 * Shared record that every listener writes into as the user types, so it holds edits before
	 * performSet validates or saves them.
	 */
	private DoJaSurveyData surveyData;          /** 測位データ */
	private SelectionListener locLvlSelectioner;  /** 測位レベルのSelect Event */
	private SelectionListener latitudeSelectioner;  /** 緯度(北緯or南緯)のSelect Event */
	private SelectionListener longitudeSelectioner; /** 経度(東経or西経)のSelect Event */
	private ModifyListener latitudeIntModifyer;     /** 緯度(度)のModify Event */
	private ModifyListener latitudeDecModifyer;     /** 緯度(小数部)のModify Event */
	private ModifyListener longitudeIntModifyer;    /** 経度(度)のModify Event */
	private ModifyListener longitudeDecModifyer;    /** 経度(小数部)のModify Event */
	private ModifyListener altitudeModifyer;        /** 楕円体高のModify Event */
	private ModifyListener timeModifyer;            /** データ時刻のModify Event */

	/**
	 * Index i of this array corresponds to row i of LOCLVLITEMS, which is how the selection
	 * listener maps a button back to its level code.
	 */
	private Button[] locLvlBtn;            /** 測位レベルのボタン */
	private Combo latitudeCmb;             /** 緯度(北緯or南緯)のコンボボックス */
	private Text latitudeTxt1;             /** 緯度(度)のテキスト */
	private Text latitudeTxt2;             /** 緯度(小数部)のテキスト */
	private Combo longitudeCmb;            /** 経度(東経or西経)のコンボボックス */
	private Text longitudeTxt1;            /** 経度(度)のテキスト */
	private Text longitudeTxt2;            /** 経度(小数部)のテキスト */
	private Text altitudeTxt;              /** 楕円体高のテキスト */
	private Text dataTimeTxt;              /** データ時刻のテキスト */
	private Label datumLvl;                 /** 測地系データ */
	private Label methodLvl;                /** 測位方式データ */

	/**
	 * Cleared at the start of each performSet and set only after save succeeds.
	 */
	private boolean isSaved = false;        /** 保存ステータス */

	/**
	 * コンストラクタ
	 * @param parentShell shellを指定
	 * @param info 測位データを指定
	 */
	public DoJaSurveyDialog(Shell parentShell, DoJaSurveyData info) {
		super(parentShell, false);
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.dialog.title"));
		this.surveyData = info;
		// The listeners reach the widgets only through fields that are still null here; this works
		// because createContents creates the widgets before addEventListener attaches the
		// listeners.
		createEventListener();
	}

	/**
	 * 画面サイズの設定<BR>
	 * オーバライドしてなにもしないようする。
	 */
	protected void setSize() {

	}

	/**
	 * 文字列の先頭または末尾をゼロ詰めする。文字列が指定数以上の場合はそのまま返す。
	 * @param data ゼロ詰めする文字列
	 * @param length ゼロ詰めする長さ
	 * @param beforeFlg ゼロ詰めする位置 true:末尾をゼロ詰め/false:先頭をゼロ詰め
	 * @return ゼロ詰めされた文字列
	 */
	private String paddingZero(String data, int length, boolean beforeFlg) {
		// Null passes through as null. With beforeFlg true, zeros go after the data: ("12", 6,
		// true) gives "120000". With false they go before it: ("5", 3, false) gives "005".
		if (data == null) return null;

		String string = "";
		if (beforeFlg) {
			string += data;
		}
		// The loop runs length minus data.length() times, so data already at or over length gets
		// no zeros.
		for (int i = data.length(); i < length; i++) {
			string += "0";
		}
		if (!beforeFlg) {
			string += data;
		}
		return string;
	}

	/**
	 * イベントリスナの作成
	 * 
	 */
	public void createEventListener() {

		// Scans every button instead of using the event's widget and stores the code of the first
		// selected one; if none is selected the level is left unchanged.
		locLvlSelectioner = new SelectionListener() {    /** 測位レベルのSelect Event */
			public void widgetSelected(SelectionEvent e) {
				for(int i = 0; i < locLvlBtn.length; i++) {
					if (locLvlBtn[i].getSelection()) {
						surveyData.setLocLevel(LOCLVLITEMS[i][0]);
						break;
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		};

		latitudeSelectioner = new SelectionListener() { /** 緯度(北緯or南緯)のSelect Event */
			public void widgetSelected(SelectionEvent e) {
				// Combo items were added in NORTH_TO_SOUTH order, so the selection index picks the
				// matching code; only the direction is passed, so the stored integer and fraction
				// parts are kept.
				setSurveyDataParam(TYPE_LATITUDE, NORTH_TO_SOUTH[((Combo)e.widget).getSelectionIndex()][0], null, null);
			}
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		};

		longitudeSelectioner = new SelectionListener() {    /** 経度(東経or西経)のSelect Event */
			public void widgetSelected(SelectionEvent e) {
				setSurveyDataParam(TYPE_LONGITUDE, EAST_TO_WEST[((Combo)e.widget).getSelectionIndex()][0], null, null);
			}
			public void widgetDefaultSelected(SelectionEvent e) {

			}
		};

		// The degrees go in unpadded, so typing "5" stores a value such as "N5.681234".
		latitudeIntModifyer = new ModifyListener() {    /** 緯度(度)のModify Event */
			public void modifyText(ModifyEvent e) {
				setSurveyDataParam(TYPE_LATITUDE, null, ((Text)e.widget).getText(), null);
			}
		};

		latitudeDecModifyer = new ModifyListener() {  /** 緯度(小数部)のModify Event */
			public void modifyText(ModifyEvent e) {
				String data = ((Text)e.widget).getText();
				// The fraction is right-padded to the field's limit of 6, so "12" becomes "120000"
				// and empty text becomes "000000"; right padding keeps the decimal value the same.
				data = paddingZero(data, ((Text)e.widget).getTextLimit(), true);
				setSurveyDataParam(TYPE_LATITUDE, null, null, data);
			}
		};

		longitudeIntModifyer = new ModifyListener() {  /** 経度(度)のModify Event */
			public void modifyText(ModifyEvent e) {
				setSurveyDataParam(TYPE_LONGITUDE, null, ((Text)e.widget).getText(), null);
			}
		};

		longitudeDecModifyer = new ModifyListener() { /** 経度(小数部)のModify Event */
			public void modifyText(ModifyEvent e) {
				String data = ((Text)e.widget).getText();
				data = paddingZero(data, ((Text)e.widget).getTextLimit(), true);
				setSurveyDataParam(TYPE_LONGITUDE, null, null, data);
			}
		};

		// Stored as raw text; only performSet checks it as an integer.
		altitudeModifyer = new ModifyListener() {      /** 楕円体高のModify Event */
			public void modifyText(ModifyEvent e) {
				surveyData.setAltitude(((Text)e.widget).getText());
			}
		};

		timeModifyer = new ModifyListener() {          /** データ時刻のModify Event */
			public void modifyText(ModifyEvent e) {
				surveyData.setTime(((Text)e.widget).getText());
			}
		};
	}

	/**
	 * ボタン、ドロップダウンリスト、テキストの作成
	 * @param parent 親
	 * @return 作成した表示エリア
	 */
	protected Control createContents(Composite parent) {
		// Four-column grid; the empty labels spanning all four columns serve as row breaks and
		// blank spacer rows.
		Composite composite = new Composite(parent, SWT.NONE);
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
		DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		composite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		composite.setLayoutData(gd);

		// Created on parent rather than composite, so it sits below the form area with zero
		// height.
		Label lvlObj0 = new Label(parent, SWT.NONE);  // メニューと下の領域を画するための見えないラベル
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 0;
		lvlObj0.setLayoutData(gd);

		// This layout object is reused for the level group, one column per radio button for the
		// three levels.
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;

		// 測位レベル
		locLvlBtn = new Button[LOCLVLITEMS.length];
		Group locLvlGrp = new Group(composite, SWT.SHADOW_IN);
		locLvlGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.locLevel"));
		locLvlGrp.setLayout(gridLayout);
		locLvlGrp.setSize(100, 30);
		for(int i = 0; i < locLvlBtn.length; i++) {
			locLvlBtn[i] = new Button(locLvlGrp, SWT.RADIO);
			locLvlBtn[i].setText(LOCLVLITEMS[i][1]);
			locLvlBtn[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		locLvlGrp.setLayoutData(gd);

		Label temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 緯度
		Label latitudeLvl = new Label(composite, SWT.NONE);
		latitudeLvl.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.latitude"));
		gd = new GridData();
		gd.horizontalSpan = 4;
		latitudeLvl.setLayoutData(gd);

		// 緯度(北緯or南緯)
		latitudeCmb = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		for(int i = 0; i < NORTH_TO_SOUTH.length; i++) {
			latitudeCmb.add(NORTH_TO_SOUTH[i][1]);
		}
		// Defaults to the second entry before loading; loadSurveyData changes it only when the
		// stored direction matches a code.
		latitudeCmb.select(1);
		gd = new GridData();
		gd.widthHint = 20;
		latitudeCmb.setLayoutData(gd);

		// 緯度(度) 2けた
		latitudeTxt1 = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 30;
		latitudeTxt1.setLayoutData(gd);
		latitudeTxt1.addVerifyListener(verifyListener);
		// The limit of 2 also sets the left-padding width performSet uses before checkLatitude.
		latitudeTxt1.setTextLimit(2);

		temp = new Label(composite, SWT.NONE);
		temp.setText(".");
		temp.setLayoutData(new GridData());

		// 緯度(小数部)
		latitudeTxt2 = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 50;
		latitudeTxt2.setLayoutData(gd);
		latitudeTxt2.addVerifyListener(verifyListener);
		// This limit is read back by the modify listener and by performSet as the padding width,
		// so changing it changes the stored fraction digits and the scale of the range checks.
		latitudeTxt2.setTextLimit(6);

		temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 経度
		Label longitudeLvl = new Label(composite, SWT.NONE);
		longitudeLvl.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.longitude"));
		gd = new GridData();
		gd.horizontalSpan = 4;
		longitudeLvl.setLayoutData(gd);

		// 経度(東経or西経)
		longitudeCmb = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		for(int i = 0; i < EAST_TO_WEST.length; i++) {
			longitudeCmb.add(EAST_TO_WEST[i][1]);
		}
		// Same default rule as the latitude combo, using EAST_TO_WEST.
		longitudeCmb.select(1);
		gd = new GridData();
		gd.widthHint = 20;
		longitudeCmb.setLayoutData(gd);

		// 経度(度) 3けた
		longitudeTxt1 = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 30;
		longitudeTxt1.setLayoutData(gd);
		longitudeTxt1.addVerifyListener(verifyListener);
		// Three degree digits plus the six fraction digits give the nine-digit number compared in
		// checkLongitude, e.g. 180.000000 becomes 180000000.
		longitudeTxt1.setTextLimit(3);

		temp = new Label(composite, SWT.NONE);
		temp.setText(".");
		temp.setLayoutData(new GridData());

		// 経度(小数部)
		longitudeTxt2 = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 50;
		longitudeTxt2.setLayoutData(gd);
		longitudeTxt2.addVerifyListener(verifyListener);
		longitudeTxt2.setTextLimit(6);

		temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 楕円体高
		Label altitudeLvl = new Label(composite, SWT.NONE);
		altitudeLvl.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 4;
		altitudeLvl.setLayoutData(gd);

		altitudeTxt = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.widthHint = 70;
		altitudeTxt.setLayoutData(gd);
		altitudeTxt.addVerifyListener(decimalListener);
		// Allows up to 11 characters, but checkAltitude still accepts only what Integer.parseInt
		// accepts.
		altitudeTxt.setTextLimit(11);

		temp = new Label(composite, SWT.NONE);
		temp.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label2.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		temp.setLayoutData(gd);

		temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 調査データ時刻
		Label dataTimeLlv = new Label(composite, SWT.NONE);
		dataTimeLlv.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.dataTime"));
		gd = new GridData();
		gd.horizontalSpan = 4;
		dataTimeLlv.setLayoutData(gd);

		dataTimeTxt = new Text(composite, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		gd.widthHint = 70;
		dataTimeTxt.setLayoutData(gd);
		dataTimeTxt.addVerifyListener(verifyListener);
		// Ten digits can exceed the int range; such input fails to parse and checkDataTime rejects
		// it.
		dataTimeTxt.setTextLimit(10);

		temp = new Label(composite, SWT.NONE);
		temp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.dataTime.time"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		temp.setLayoutData(gd);

		temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 測地系
		temp = new Label(composite, SWT.NONE);
		temp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.datum"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		temp.setLayoutData(gd);

		// Display only: filled once by loadSurveyData and not tied to any listener.
		datumLvl = new Label(composite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		datumLvl.setLayoutData(gd);

		temp = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 4;
		temp.setLayoutData(gd);

		// 測位方式
		temp = new Label(composite, SWT.NONE);
		temp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.method"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		temp.setLayoutData(gd);

		methodLvl = new Label(composite, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		methodLvl.setLayoutData(gd);


		// データのロード
		loadSurveyData();
		// イベントリスナの張り付け
		addEventListener();
		return composite;
	}

	/**
	 * 測位データから経緯度値の取得
	 * @param type  緯度、経度という経緯度のタイプ
	 * @return 経緯度値 {方向, 整数部, 小数部}
	 */
	private String[] getSurveyDataParam(int type) {
		// Splits a value such as "N35.681234" into {"N", "35", "681234"}: the first character, the
		// text up to the dot, and the text after it. A null stored value yields three nulls.
		String[] strArray = new String[3];
		String strParam = null;
		switch(type) {
			case TYPE_LATITUDE:
				strParam = surveyData.getLatitude();
				break;
			case TYPE_LONGITUDE:
				strParam = surveyData.getLongitude();
				break;
			default:
				break;
		}
		if (strParam != null) {
			try {
				strArray[0] = strParam.substring(0, 1);
				int idx = strParam.indexOf(".");
				// The post-increment ends the integer part at the dot, then moves idx past the dot
				// for the fraction.
				strArray[1] = strParam.substring(1, idx++);
				strArray[2] = strParam.substring(idx);
			} catch (Exception e) {
				//nullをセットして返す
				for (int i = 0; i < strArray.length; i++) {
					// A value without a dot (indexOf gives -1) or an empty value makes substring
					// throw; all three parts are then reported as null together.
					strArray[i] = null;
				}
				return strArray;
			}
		}
		return strArray;
	}

	/**
	 * データへのSet
	 * @param type  経度、緯度という経緯度のタイプ
	 * @param strPoint 方向
	 * @param strInt 整数部
	 * @param strDec 小数部
	 */
	private void setSurveyDataParam(int type, String strPoint, String strInt, String strDec) {
		// Merges the one changed part with the other two taken from the stored value, so each
		// listener can pass just its own part as non-null.
		String strValue = null;
		//現在の値を取得する 存在しない場合は null が 1つ以上返る
		String[] strArray = getSurveyDataParam(type);
		if (strPoint == null) strPoint = strArray[0];
		if (strInt   == null) strInt   = strArray[1];
		if (strDec   == null) strDec   = strArray[2];

		// Example: stored "N35.681234" with integer "36" gives "N36.681234". If a part is null on
		// both sides, concatenation inserts the text "null".
		strValue = strPoint + strInt + "." + strDec;
		switch(type) {
			case TYPE_LATITUDE:
				//緯度へ設定
    			surveyData.setLatitude(strValue);
				break;
			case TYPE_LONGITUDE:
				//経度へ設定
				surveyData.setLongitude(strValue);
				break;
			default:
				break;
		}
	}

	/**
	 * イベントリスナの登録
	 */
	private void addEventListener() {
		// Called only after loadSurveyData, so loading fires no writes into surveyData; each field
		// gets exactly one listener.
		for(int i = 0; i < locLvlBtn.length; i++) {
			locLvlBtn[i].addSelectionListener(locLvlSelectioner);
		}
		latitudeCmb.addSelectionListener(latitudeSelectioner);
		latitudeTxt1.addModifyListener(latitudeIntModifyer);
		latitudeTxt2.addModifyListener(latitudeDecModifyer);
		longitudeCmb.addSelectionListener(longitudeSelectioner);
		longitudeTxt1.addModifyListener(longitudeIntModifyer);
		longitudeTxt2.addModifyListener(longitudeDecModifyer);
		altitudeTxt.addModifyListener(altitudeModifyer);
		dataTimeTxt.addModifyListener(timeModifyer);
	}

	/**
	 * イベントリスナの削除
	 */
	private void removeEventListener() {
		// Removal matches the same listener instances that addEventListener registered, so the
		// listener fields must not be reassigned in between.
		for(int i = 0; i < locLvlBtn.length; i++) {
			locLvlBtn[i].removeSelectionListener(locLvlSelectioner);
		}
		latitudeCmb.removeSelectionListener(latitudeSelectioner);
		latitudeTxt1.removeModifyListener(latitudeIntModifyer);
		latitudeTxt2.removeModifyListener(latitudeDecModifyer);
		longitudeCmb.removeSelectionListener(longitudeSelectioner);
		longitudeTxt1.removeModifyListener(longitudeIntModifyer);
		longitudeTxt2.removeModifyListener(longitudeDecModifyer);
		altitudeTxt.removeModifyListener(altitudeModifyer);
		dataTimeTxt.removeModifyListener(timeModifyer);
	}

	/**
	 * 測位データのロード
	 * @return true:読み込み成功false:読み込み失敗
	 */
	private boolean loadSurveyData() {
		// Any exception, such as a null level or a null coordinate part, ends the load early:
		// later widgets keep their defaults and false is returned.
		boolean bRet = true;
		try {
			String strLvl = surveyData.getLocLevel();
			for(int i = 0; i < LOCLVLITEMS.length; i++) {
				if (strLvl.equals(LOCLVLITEMS[i][0])) {
					locLvlBtn[i].setSelection(true);
				} else {
					locLvlBtn[i].setSelection(false);
				}
			}

			String[] strLatitude = getSurveyDataParam(TYPE_LATITUDE);
			for(int i = 0; i < NORTH_TO_SOUTH.length; i++) {
				if (strLatitude[0].equals(NORTH_TO_SOUTH[i][0])) {
					latitudeCmb.select(i);
					break;
				}
			}
			latitudeTxt1.setText(strLatitude[1]);
			latitudeTxt2.setText(strLatitude[2]);

			String[] strLongitude = getSurveyDataParam(TYPE_LONGITUDE);
			for(int i = 0; i < EAST_TO_WEST.length; i++) {
				if (strLongitude[0].equals(EAST_TO_WEST[i][0])) {
					longitudeCmb.select(i);
					break;
				}
			}
			longitudeTxt1.setText(strLongitude[1]);
			longitudeTxt2.setText(strLongitude[2]);

			altitudeTxt.setText(surveyData.getAltitude());
			dataTimeTxt.setText(surveyData.getTime());

			String dispDatum = surveyData.getDatum();
			// Datum codes "0" and "1" are replaced by resource labels; any other value is shown as
			// stored.
			if (dispDatum.equals("0")) {
				dispDatum = IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo1");
			} else if (dispDatum.equals("1")) {
				dispDatum = IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo2");
			}
			datumLvl.setText(dispDatum);

			String dispMethod = surveyData.getMethod(); // 0:GPS方式
			// Only method code "0" is translated to the GPS label; other codes are displayed
			// verbatim.
			if (dispMethod.equals("0")) {
				dispMethod = IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.method.gps");
			}
			methodLvl.setText(dispMethod);
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * メッセージボックスを開く<BR>
	 */
	private int openMessageBox(String msg, String title, int style) {
		// cshell comes from the superclass; PRIMARY_MODAL blocks input to that parent shell until
		// the box closes, and the return value is the id of the button pressed.
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/**
	 * 緯度の妥当性チェック
	 * @param latitude チェックする緯度
	 * @return 正常:true / 異常:false
	 */
	private boolean checkLatitude(String latitude) {
		// Receives 2 padded degree digits followed by 6 fraction digits: "5" and "5" become
		// "05500000", i.e. 5.5 degrees. Anything above 90.000000 is rejected, whatever the
		// direction.
		int val = Integer.parseInt(latitude.toString());
		if (val > 90000000) {			// 90度
			return false;
		}
		return true;
	}

	/**
	 * 経度の妥当性チェック
	 * @param direction 方向
	 * @param longitude1 整数部
	 * @param longitude2 小数部
	 * @return 正常:true / 異常:false
	 */
	private boolean checkLongitude(String direction, String longitude1, String longitude2) {
		boolean ret = true;

		String chkData[] = { "E", "W" };
		// East tops out at 179.999999 while west allows exactly 180.000000, so W 180.0 passes and
		// E 180.0 fails; a direction other than E or W skips the check and returns true.
		int max_val[] = { 179999999, 180000000 }; 	// 180度

		int val;
		for(int i = 0; i < chkData.length; i++ ){
			if (direction.equals(chkData[i])) {
				val = Integer.parseInt(longitude1 + longitude2);
				if (val > max_val[i]) {
					ret = false;
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * 楕円体高の整数チェック<BR>
	 * @param altitude 判定する楕円体高
	 * @return 整数チェックOK:true / チェックNG:false
	 */
	private boolean checkAltitude(String altitude) {
		boolean ret = true;
		try{
			// Only the parse result matters, so a fractional value such as "12.5" or a value
			// outside the int range fails.
			Integer.parseInt(altitude);
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * データ時刻の妥当性チェック
	 * @param dataTime チェックするデータ時刻
	 * @return 正常:true / 異常:false
	 */
	private boolean checkDataTime(String dataTime) {
		boolean ret = true;
		try{
			// Zero is accepted and negative values are rejected.
			int time = Integer.parseInt(dataTime);
			if (time < 0){
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * 保存ステータスの取得
	 * @return 保存されていればtrue
	 */
	public boolean isSaved() {
		// Reflects only the outcome of the most recent performSet.
		return isSaved;
	}

	/**
	 * 保存処理<BR>
	 * @return true:保存成功 false:保存失敗
	 */
	public boolean performSet() {
		// 保存ステータスを初期化
		isSaved = false;

		// 緯度チェック
		//   緯度(度)と緯度(小数部)に入力有り
		//   緯度(度)と緯度(小数部)のテキスト入力値を連結して、度数法データの正当性チェック
		if (latitudeTxt1.getText().equals("") || latitudeTxt2.getText().equals("")
			|| !checkLatitude(paddingZero(latitudeTxt1.getText(), latitudeTxt1.getTextLimit(), false)
							+ paddingZero(latitudeTxt2.getText(), latitudeTxt2.getTextLimit(), true))) {
			// Reached when either latitude part is empty or the padded value is out of range, e.g.
			// "35" and "68" are checked as "35680000".
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.latitude"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 経度チェック
		if (longitudeTxt1.getText().equals("") || longitudeTxt2.getText().equals("")
			|| !checkLongitude(EAST_TO_WEST[longitudeCmb.getSelectionIndex()][0]
								,paddingZero(longitudeTxt1.getText(), longitudeTxt1.getTextLimit(), false)
								,paddingZero(longitudeTxt2.getText(), longitudeTxt2.getTextLimit(), true))) {
			// The direction comes from the combo index; e.g. W with "180" and "0" is checked as
			// 180000000, which equals the west limit and passes.
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.longitude"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 楕円体高
		if (altitudeTxt.getText().equals("") || !checkAltitude(altitudeTxt.getText())) {
			// Empty text fails before parsing, so checkAltitude only sees non-empty input.
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.altitude"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// データ時刻
		if (dataTimeTxt.getText().equals("") || !checkDataTime(dataTimeTxt.getText())) {
			// As with altitude, empty text is rejected first; each failure shows one warning and
			// stops the remaining checks.
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJa.Location.error.survey.time"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}

		// 保存処理
		if (!surveyData.save()) {
			// save runs only after all four checks pass; on failure the message names the record's
			// file and isSaved stays false.
			openMessageBox(IAppliDevKitPlugin.format("DoJaProjectSetting.error.save"
					, surveyData.getFileName())
							, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error")
							, SWT.ICON_ERROR | SWT.OK);
			return false;
		}
		// The record already holds every edit through the listeners, so a successful save writes
		// exactly what the widgets show.
		isSaved = true;
		return true;
	}
}
