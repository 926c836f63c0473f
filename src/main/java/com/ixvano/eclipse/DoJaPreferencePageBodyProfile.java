/*
 * Shows and edits the emulator's body-profile file, the bodyprofiles.dat file under the emulator's
 * lib folder, as a preference page. It has three groups: resolution, range and profile.
 * createContents builds three groups of widgets and then calls loadData. loadData reads the file
 * through DoJaIniFileEntity into a fresh BodyProfileBean and copies the bean's values into the
 * widgets. Resolution and range are shown as read-only labels, and only height and weight are
 * editable text fields. performOk hands the two field texts to the bean's procSave. It then writes
 * the label texts and the bean's profile values back to the same path. The bean field and the
 * widget fields are shared state, so widgets must exist before loadData runs and loadData must run
 * before performOk.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.env.DoJaIniFileEntity;

import java.io.File;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * DoJaSDK環境設定画面
 * メイン 体型情報画面
 */
public class DoJaPreferencePageBodyProfile extends PreferencePage implements
		IWorkbenchPreferencePage {
	
	/** 体型情報データ */
	private BodyProfileBean bean; 
	
	// setting用セクション定義
	/** 解像度グループのカラムサイズ */
	private static final int COLUMNS_RESOLUTION = 3;
	/** 範囲グループのカラムサイズ */
	private static final int COLUMNS_RANGE = 5;
	/** 体型情報グループのカラムサイズ */
	private static final int COLUMNS_PROFILE = 3;
	
	/** 解像度のIniファイル入出力用文字数管理用  */
	private static final int SPACE_RESOLUTION = 25;
	/** 範囲のIniファイル入出力用文字数管理用  */
	private static final int SPACE_RANGE = 25;
	/** 体型情報のIniファイル入出力用文字数管理用  */
	private static final int SPACE_PROFILE = 20; 
	
	/** 体型情報セクション名 */
	public static final String SECTION_PROFILE = "BODYPROFILE";
	/** 身長のKey値  */
	public static final String KEY_PROFILE_HEIGHT = "HEIGHT_VALUE";
	/** 体重のKey値  */
	public static final String KEY_PROFILE_WEIGHT = "WEIGHT_VALUE";
	
	/** 設定情報セクション名 */
	public static final String SECTION_SETTING = "BODYPROFILESETTING";
	/** 身長解像度のKey値 */
	public static final String KEY_SETTING_RESOLUTION_HEIGHT = "HEIGHT_RESOLUTION";
	/** 体重解像度のKey値 */
	public static final String KEY_SETTING_RESOLUTION_WEIGHT = "WEIGHT_RESOLUTION";
	/** 身長最小のKey値 */
	public static final String KEY_SETTING_RANGE_HEIGHT_MIN = "HEIGHT_MIN";
	/** 身長最大のKey値([Min-Max])  */
	public static final String KEY_SETTING_RANGE_HEIGHT_MAX = "HEIGHT_MAX";
	/** 体重最小のKey値 */
	public static final String KEY_SETTING_RANGE_WEIGHT_MIN = "WEIGHT_MIN";
	/** 体重最大のKey値([Min-Max])  */
	public static final String KEY_SETTING_RANGE_WEIGHT_MAX = "WEIGHT_MAX";
		
	
	/** 身長入力Text */
	private Text profileHeightField;
	/** 体重入力Text */
	private Text profileWeightField;
	
	/** 身長最大入力可能数 */
	private static final int INPUT_MAX_HEIGHT = 4;	
	/** 体重最大入力可能数 */
	private static final int INPUT_MAX_WEIGHT = 6;
	
	/**
	 * COMPONENT_WIDTH is a base width: data labels use it plus 25 (65) and text fields plus 20
	 * (60). COMPONENT_HEAD_WIDTH sizes every row's head label. COMPONENT_HEIGHT is applied as a
	 * height hint only to the resolution and range head labels.
	 */
	private static final int COMPONENT_WIDTH = 40;
	private static final int COMPONENT_HEAD_WIDTH = 50;
	private static final int COMPONENT_HEIGHT = 15;
	
	/** bodyprofiles.datファイル名(拡張子込み)  */
	public static final String BODYPROFILE_DAT = "bodyprofiles.dat";
	
	/** bodyprofiles.datファイルパス */
	private static final String BODYPROFILE_PATH 
		= IAppliDevKitPlugin.getEmuPath() + File.separator
			+ "lib" + File.separator
				+ BODYPROFILE_DAT;
	
	// Label宣言部
	/* 解像度(headers)  */
	private Label lblResolutionHeightHead;	//身長
	/**
	 * The data labels are filled by loadData and later read back as text by performOk. The values
	 * shown here are exactly what gets written to the settings section.
	 */
	private Label lblResolutionHeightData;	//身長データ
	private Label lblResolutionHeightSign;	//身長単位
	private Label lblResolutionWeightHead;	//体重
	private Label lblResolutionWeightData;	//体重データ
	private Label lblResolutionWeightSign;	//体重単位
	
	/* 範囲(headers)   */
	private Label lblRangeHeightHead;		//身長
	/**
	 * Like the resolution data labels, these min/max labels carry the range settings from load to
	 * save unchanged, because the user cannot edit a Label.
	 */
	private Label lblRangeHeightMinData;	//身長下限
	private Label lblRangeHeightFromTo;		//身長～
	private Label lblRangeHeightMaxData;	//身長上限
	private Label lblRangeHeightSign;		//身長単位
	private Label lblRangeWeightHead;		//体重
	private Label lblRangeWeightMinData;	//体重下限
	private Label lblRangeWeightFromTo;		//体重～
	private Label lblRangeWeightMaxData;	//体重上限
	private Label lblRangeWeightSign;		//体重単位
	
	/* 体型情報(headers)  */
	private Label lblProfileHeightHead;		//身長
	private Label lblProfileHeightSign;			//身長単位
	private Label lblProfileWeightHead;		//体重
	private Label lblProfileWeightSign;			//体重単位
	
	/*
	 * 環境設定画面を初めて選択した時に呼び出される
	 */
	public void init(IWorkbench workbench) {

		// Removes the Restore Defaults and Apply buttons, so the page is saved only when performOk
		// runs on OK.
		super.noDefaultAndApplyButton();
	}

	/**
	 * 環境設定画面を構成するコンポーネントを作成して、
	 * Composite オブジェクトを返すメソッド
	 */
	protected Control createContents(Composite parent) {
		
		// The single-column outer composite stacks the three groups vertically.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();		
		gl.numColumns = 1;		//常に１
		composite.setLayout(gl);
		GridData gd = new GridData();
		composite.setLayoutData(gd);		
		
		// 解像度グループ
		Group settingRes = new Group(composite, SWT.NONE);
		settingRes.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.ResolutionTitle"));
		gl = new GridLayout();
		// Each group's column count equals the widgets created per row in its create method: head,
		// value and unit here. This keeps height and weight on separate rows, so adding or
		// removing a widget per row needs the constant changed too.
		gl.numColumns = COLUMNS_RESOLUTION;
		settingRes.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		settingRes.setLayoutData(gd);
		createResolution(settingRes);
		
		// 範囲グループ
		Group settingRag = new Group(composite, SWT.NONE);
		settingRag.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.RangeTitle"));
		gl = new GridLayout();
		// Five columns match head, min, "from-to" sign, max and unit in createRange.
		gl.numColumns = COLUMNS_RANGE;
		settingRag.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		settingRag.setLayoutData(gd);
		createRange(settingRag);
		
		// 体型情報グループ
		Group settingPro = new Group(composite, SWT.NONE);
		settingPro.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.ProfileTitle"));	
		gl = new GridLayout();
		gl.numColumns = COLUMNS_PROFILE;
		settingPro.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		settingPro.setLayoutData(gd);
		createProfile(settingPro);
		
		// Must follow the three create calls, because loadData's finally block writes into every
		// data label and text field and would hit null fields otherwise.
		loadData();
		return composite;
	}
	
	/**
	 * 解像度を構成するコンポーネントを作成するメソッド
	 */
	private void createResolution(Composite composite){
		
		GridData gd = new GridData();

		// 身長
		lblResolutionHeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		gd.heightHint=COMPONENT_HEIGHT;
		lblResolutionHeightHead.setLayoutData(gd);
		lblResolutionHeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Height"));
			
		lblResolutionHeightData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH+25;
		lblResolutionHeightData.setLayoutData(gd);
		
		lblResolutionHeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblResolutionHeightSign.setLayoutData(gd);
		lblResolutionHeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.HeightSign"));		
		
		// 体重
		lblResolutionWeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		gd.heightHint=COMPONENT_HEIGHT;
		lblResolutionWeightHead.setLayoutData(gd);
		lblResolutionWeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Weight"));	
		
		lblResolutionWeightData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH+25;
		lblResolutionWeightData.setLayoutData(gd);
		
		lblResolutionWeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblResolutionWeightSign.setLayoutData(gd);
		lblResolutionWeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.WeightSign"));				
	}
	
	/**
	 * 範囲内容を構成するコンポーネントを作成するメソッド
	 */
	private void createRange(Composite composite){
		
		GridData gd = new GridData();
		
		// 身長
		lblRangeHeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		gd.heightHint=COMPONENT_HEIGHT;
		lblRangeHeightHead.setLayoutData(gd);
		lblRangeHeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Height"));
		
		lblRangeHeightMinData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH+25;
		lblRangeHeightMinData.setLayoutData(gd);
		
		lblRangeHeightFromTo = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH;
		lblRangeHeightFromTo.setLayoutData(gd);
		lblRangeHeightFromTo.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.FromToSign"));		
		
		lblRangeHeightMaxData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH + 25;
		lblRangeHeightMaxData.setLayoutData(gd);
		
		lblRangeHeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblRangeHeightSign.setLayoutData(gd);
		lblRangeHeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.HeightSign"));	
		
		
		// 体重
		lblRangeWeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		gd.heightHint=COMPONENT_HEIGHT;
		lblRangeWeightHead.setLayoutData(gd);
		lblRangeWeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Weight"));
		
		lblRangeWeightMinData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH;
		lblRangeWeightMinData.setLayoutData(gd);
		
		lblRangeWeightFromTo = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH;
		lblRangeWeightFromTo.setLayoutData(gd);
		lblRangeWeightFromTo.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.FromToSign"));		
		
		lblRangeWeightMaxData = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_WIDTH+25;
		lblRangeWeightMaxData.setLayoutData(gd);
			
		lblRangeWeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblRangeWeightSign.setLayoutData(gd);
		lblRangeWeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.WeightSign"));			

	}
	
	/**
	 * 体型情報を構成するコンポーネントを作成するメソッド
	 */	
	private void createProfile(Composite composite){
		
		GridData gd = new GridData();
		// A single verifier instance is registered on both the height and the weight field.
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
		
		// 身長
		lblProfileHeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		lblProfileHeightHead.setLayoutData(gd);
		lblProfileHeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Height"));
		
		profileHeightField = new Text(composite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		gd = new GridData();
		gd.widthHint= COMPONENT_WIDTH + 20;
		profileHeightField.setLayoutData(gd);
		profileHeightField.addVerifyListener(verifyListener);
		// Caps the height entry at 4 characters. The weight field below is capped at 6.
		profileHeightField.setTextLimit(INPUT_MAX_HEIGHT);
		
		lblProfileHeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblProfileHeightSign.setLayoutData(gd);
		lblProfileHeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.HeightSign"));
		
		// 体重
		lblProfileWeightHead = new Label(composite,SWT.NONE);
		gd = new GridData();
		gd.widthHint=COMPONENT_HEAD_WIDTH;
		lblProfileWeightHead.setLayoutData(gd);
		lblProfileWeightHead.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.Weight"));
		
		profileWeightField = new Text(composite, SWT.SINGLE|SWT.BORDER|SWT.LEFT);
		gd = new GridData();
		gd.widthHint= COMPONENT_WIDTH + 20;
		profileWeightField.setLayoutData(gd);
		profileWeightField.addVerifyListener(verifyListener);
		profileWeightField.setTextLimit(INPUT_MAX_WEIGHT);
		
		lblProfileWeightSign = new Label(composite,SWT.NONE);
		gd = new GridData();
		lblProfileWeightSign.setLayoutData(gd);
		lblProfileWeightSign.setText(IAppliDevKitPlugin.getResourceString("DojaBodyProfile.label.WeightSign"));
		
	}
	
	/**
	 * bodyprofiles.datファイルデータを読込むメソッド
	 */
	public void loadData() {
		// A new bean replaces any earlier one on each load, and performOk later saves through
		// whichever bean the last load created.
		bean = new BodyProfileBean();
		try {
			// 体型設定ファイルの読み込み用オブジェクト生成
			DoJaIniFileEntity iniEntity
			= new DoJaIniFileEntity(BODYPROFILE_PATH);

			// read() must run before getSectionAttribute so the lookups see the file's contents.
			iniEntity.read();
			// The eight values are passed positionally: profile height and weight, then height
			// min/max, then weight min/max, then the height and weight resolutions. This differs
			// from the order of the key constants, so the arguments must stay aligned with
			// procLoad's parameter order.
			bean.procLoad(								// bodyprofile.datをbeanに読み込ませる
					iniEntity.getSectionAttribute(SECTION_PROFILE    , KEY_PROFILE_HEIGHT),		// Profile HEIGHT
					iniEntity.getSectionAttribute(SECTION_PROFILE    , KEY_PROFILE_WEIGHT),		// Profile WEIGHT
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RANGE_HEIGHT_MIN), 	// Range HEIGHT 下限
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RANGE_HEIGHT_MAX), 	// Range HEIGHT 上限
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RANGE_WEIGHT_MIN), 	// Range WEIGHT 下限
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RANGE_WEIGHT_MAX), 	// Range WEIGHT 上限
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RESOLUTION_HEIGHT),	// 解像度 HEIGHT
					iniEntity.getSectionAttribute(SECTION_SETTING    , KEY_SETTING_RESOLUTION_WEIGHT)	// 解像度 WEIGHT
					);
		} catch (Exception e) {
			// The return leaves the error unreported but still runs the finally block. If reading
			// or procLoad throws, the widgets show whatever the freshly created bean holds at that
			// point.
			return;
		} finally {
			// Profile values go into the fields as strings. Range and resolution values are ints
			// and are turned into text with Integer.toString, so a value of 150 appears as "150".
			profileHeightField.setText(bean.getProfileHeight() ); 					// 体型の身長
			profileWeightField.setText(bean.getProfileWeight() ); 					// 体型の体重
			lblRangeHeightMinData.setText( Integer.toString(bean.getRangeHeightMin())  ); 	// 範囲の下限 身長
			lblRangeHeightMaxData.setText( Integer.toString(bean.getRangeHeightMax())  ); 	// 範囲の上限 身長 
			lblRangeWeightMinData.setText( Integer.toString(bean.getRangeWeightMin())  ); 	// 範囲の下限 体重 
			lblRangeWeightMaxData.setText( Integer.toString(bean.getRangeWeightMax())  ); 	// 範囲の上限 体重 
			lblResolutionHeightData.setText( Integer.toString(bean.getResolutionHeight()));	// 解像度 HEIGHT 
			lblResolutionWeightData.setText( Integer.toString(bean.getResolutionWeight())); 	// 解像度 WEIGHT 
		};
	}

	/**
	 * bodyprofiles.datファイルにデータを書込むメソッド
	 */
	public boolean performOk() {
		// procSave receives the raw field texts. The file then stores the bean's getters rather
		// than the texts, so whatever procSave makes of the input is what gets written.
		try {

			// 表示されている内容をIniファイルに書込む
			bean.procSave(profileHeightField.getText(), 
						  profileWeightField.getText());
			
			// 体型設定ファイルの書き込み用オブジェクト生成
			DoJaIniFileEntity iniEntitySave
			= new DoJaIniFileEntity(BODYPROFILE_PATH);

			// section,key 指定でbody設定情報Fileを保存する
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RESOLUTION_HEIGHT,			// 解像度の身長
					lblResolutionHeightData.getText());					
			// Settings keys are written from the label texts, which round-trips the
			// Integer.toString values that loadData put there.
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RESOLUTION_WEIGHT,			// 解像度の体重
					lblResolutionWeightData.getText());					
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RANGE_HEIGHT_MIN,			// 範囲の下限 身長
					lblRangeHeightMinData.getText());					
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RANGE_HEIGHT_MAX,			// 範囲の上限 身長
					lblRangeHeightMaxData.getText());					
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RANGE_WEIGHT_MIN,			// 範囲の下限 体重
					lblRangeWeightMinData.getText());					
			iniEntitySave.setSectionAttribute(SECTION_SETTING  , KEY_SETTING_RANGE_WEIGHT_MAX,			// 範囲の上限 体重
					lblRangeWeightMaxData.getText());	
			iniEntitySave.setSectionAttribute(SECTION_PROFILE  , KEY_PROFILE_HEIGHT,			// 体型の身長
					bean.getProfileHeight());					
			iniEntitySave.setSectionAttribute(SECTION_PROFILE  , KEY_PROFILE_WEIGHT,			// 体型の体重
					bean.getProfileWeight());												
			// The entity is created without read(), so the file is written from the eight
			// attributes set just above.
			iniEntitySave.save();								// Iniファイルの書き込み処理

			// 表示の更新を行う
			profileHeightField.setText(bean.getProfileHeight() ); 					// 体型の身長
			profileWeightField.setText(bean.getProfileWeight() ); 					// 体型の体重

		} catch (Exception e) {			
			// 書き込みエラーのダイアログ表示
			openMessageBox(IAppliDevKitPlugin.format(
					"DoJaBodyProfile.write.error",IAppliDevKitPlugin
					.getResourceString("DojaBodyProfile.label.ProfileTitle"))
					, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning")
					, SWT.ICON_WARNING | SWT.OK);
			// Returning false keeps the preference dialog open after the warning, so the user can
			// correct the input or cancel.
			getContainer().updateButtons();
			return false;
		};
		
		return true;
	}
	
	/**
	 * メッセージダイアログを出力する
	 * @param msg 出力メッセージ。
	 * @param title 出力ダイアログのタイトル。
	 * @param style ダイアログの出力スタイル。
	 * @return 確認ダイアログの選択値が返る
	 */
	private int openMessageBox(String msg, String title, int style) {			
	        // PRIMARY_MODAL blocks the parent shell until the box closes. open() returns the id of
	        // the button pressed, which performOk ignores.
	        MessageBox msgBox = new MessageBox(getShell(),
	            style | SWT.PRIMARY_MODAL);
	        msgBox.setMessage(msg);
	        msgBox.setText(title);
	        return msgBox.open();
	}
}
