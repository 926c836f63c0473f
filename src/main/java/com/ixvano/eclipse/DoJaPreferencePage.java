/*
 * Builds an Eclipse workbench preference page for emulator settings: heap size, time zone, maximum
 * font size, external and internal storage capacity with a unit, and a FeliCa check box.
 * createContents lays out one group per setting and fills each widget from DoJaProfileEditor,
 * DoJaFeliCaInterface and an ini file. computeSize then shows, locks or hides the FeliCa controls
 * according to what the emulator reports. All four text fields are MyStringFieldEditor instances
 * whose isValid checks the whole page, and key, focus, selection and property events all feed
 * setValid(checkValue()). performOk writes every value back, storage last, performCancel reloads
 * heap, time zone and FeliCa, and performDefaults resets heap, storage and font size.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaFeliCaInterface;
import com.ixvano.eclipse.env.DoJaProfileEditor;
import com.ixvano.eclipse.env.IniFileEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DoJaPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/** installDir 値 */ 
    public static final String INSTALL_DIR = "installDir";
    /**
     * Shows the resolved install directory; performOk passes its text unchanged to
     * setDoJaClassPath, so what is displayed here is what gets saved.
     */
    private Label install_dir;
    
    /** HEAP_SIZE 値 */
    private static final String HEAP_SIZE = "heapSize";
    /** ヒープサイズ入力フィールド */
    private StringFieldEditor heap_size = null;
    /** ヒープサイズの最小値 */
    private static int MIN_HEAP_SIZE = 1000;
    /** ヒープサイズの最大値 */
    private static int MAX_HEAP_SIZE = 65535;
    /** デフォルトヒープサイズ */
    public static final int DEFAULT_HEAP_SIZE = 30000;
    
    /** TotalCapacity 値 */
    private static final String TOTAL_CAPACITY = "TotalCapacity";
    /** TotalCapacity Field */
    private StringFieldEditor totalCapacity = null;
    /** 最大入力許可文字数 */
    private final static int MAX_ENTRY_STRAGE_CAPACITY = 13;
    /** デフォルトストレージ容量 */
    private static final String DEFAULT_STORAGE_CAPACITY = "2";
    /** ラジオボタン幅 */
    private static final int RADIO_WIDTH = 100;
    
    /** B（Byte） */
    public static final int STORAGE_UNIT_B   = 1;
    /** KB（KiloByte） */
    public static final int STORAGE_UNIT_KB  = 2;
    /** MB（MegaByte） */
    public static final int STORAGE_UNIT_MB  = 3;
    /** GB（GigaByte） */
    public static final int STORAGE_UNIT_GB  = 4;
    
    /** モードByteの最大値 */
    private static final String STORAGE_MAX_BYTE  = "1099511627776";
    /** モードKByteの最大値 */
    private static final String STORAGE_MAX_KBYTE  = "1073741824";
    /** モードMByteの最大値 */
    private static final String STORAGE_MAX_MBYTE  = "1048576";
    /** モードGByteの最大値 */
    private static final String STORAGE_MAX_GBYTE  = "1024";
    
    /** KByte,MByte,GByteの1ユニット */
    private static final long UNIT_BYTE = 1024;
    /** TimeZone Separator */
    private static final String COLON = ":";
    /** StorageDevice Path */
    private static final String STORAGEDEVICE_PATH = IAppliDevKitPlugin.getEmuPath().toOSString() + File.separator + "lib" + File.separator + "storagedevice";
    /** ByteMode */
    private Button modeByteButton;
    /** KByteMode */
    private Button modeKByteButton;
    /** MByteMode */
    private Button modeMByteButton;
    /** GByteMode */
    private Button modeGByteButton;
    
    /** TotalInternalStorageCapacity 値 */
    private static final String INTERNAL_STORAGE_TOTAL_CAPACITY = "InternalStorageTotalCapacity";
    /** TotalInternalStorageCapacity Field */
    private StringFieldEditor internalStorageTotalCapacity = null;
    /** InternalStorageDevice Path */
    private static final String INTERNAL_STORAGEDEVICE_PATH = IAppliDevKitPlugin.getEmuPath().toOSString() + File.separator + "lib" + File.separator + "internalstoragedevice";
    /** InternalStorageByteMode */
    private Button internalStorageModeByteButton;
    /** InternalStorageKByteMode */
    private Button internalStorageModeKByteButton;
    /** InternalStorageMByteMode */
    private Button internalStorageModeMByteButton;
    /** InternalStorageGByteMode */
    private Button internalStorageModeGByteButton;
    
    /** タイムゾーン */
	private static final String []TIME_ZONE = {"---------", 
			"GMT-12:00","GMT-11:00","GMT-10:00","GMT-09:30","GMT-09:00",
			"GMT-08:30","GMT-08:00","GMT-07:00","GMT-06:00","GMT-05:00",
			"GMT-04:00","GMT-03:30","GMT-03:00","GMT-02:00","GMT-02:00",
			"GMT-01:00","GMT 00:00","GMT+01:00","GMT+02:00","GMT+03:00",
			"GMT+03:30","GMT+04:00","GMT+04:30","GMT+05:00","GMT+05:30",
			"GMT+06:00","GMT+06:30","GMT+07:00","GMT+08:00","GMT+09:00",
			"GMT+09:30","GMT+10:00","GMT+10:30","GMT+11:00","GMT+12:00",
			"GMT+12:45","GMT+13:00","GMT+14:00"};
	/**
	 * Read-only combo filled from TIME_ZONE in array order, so a selection index is also an index
	 * into TIME_ZONE; createContents, performOk and performCancel all rely on that match.
	 */
	private Combo timezoneCmb;
	
	/** FontSize.ini */
	private static final String FONTSIZE_FILE_INI = Const.PATH_LIB + "FontSize.ini";
	/** FontSize Section */
	private static final String FONTSIZE_SECTION = "FONT_SIZE";
	/** FontSize Key */
	private static final String FONTSIZE_KEY_MAX_SIZE = "MAX_SIZE";
	/** Input Field */
	private StringFieldEditor maxFontSizeField;
	/** Registered font sizes that DoJaFontSizeDialog appends to; this page builds no such table. */
	org.eclipse.swt.widgets.Table regFontSizeTbl;
	/** Lower Limit */
	private static final int FONTSIZE_MAX_LOWER = 60;
	/** Upper Limit */
	private static final int FONTSIZE_MAX_UPPER = 128;
    
	/** FeliCa Register Button*/
    private Button checkButton;
    /** FeliCa Register Group*/
    private Group regFeliCaGrp;
    /** FeliCa Emulator Div*/
    private int feliCaEmuDiv;
	/**
	 * Constructor.
	 */
	public DoJaPreferencePage() 
	{
		// Binds the page to the plugin's preference store so that getPreferenceStore and
		// super.performOk work on that store rather than a default one.
		IPreferenceStore store = IAppliDevKitPlugin.getDefault()
				.getPreferenceStore();
		
		setPreferenceStore(store);
	}
	
	
	/**
	 * ページの入力のバリデート
	 */
	IPropertyChangeListener ipcl = new IPropertyChangeListener() {
		// Installed on every MyStringFieldEditor by its constructor, so any property change the
		// editor fires recomputes the page's valid flag, which enables or disables OK.
		public void propertyChange(PropertyChangeEvent event) {
			setValid(checkValue());
		}
	};

	
	/**
	 * ページの入力のバリデート
	 * @return
	 */
	private boolean checkValue()
	{
		// Each MyStringFieldEditor.isValid checks the same whole-page state (heap, both
		// capacities, disk space, font size), not only its own field, so the three calls return
		// the same answer; the result is false when that shared check fails.
		boolean result; 
		
		result = true;
		
		if( heap_size.isValid() == false && totalCapacity.isValid() == false && maxFontSizeField.isValid() == false )
		{
			result = false;
		}

		return result;
	}
	
	
	/** 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createContents(Composite parent) {
		// Outer composite returned to JFace; every group hangs off mainCmp inside it, one per row,
		// top to bottom.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		
		Composite mainCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		mainCmp.setLayout(gl);
		
		// 登録グループ(1段目)
		Group regInstallGrp = new Group(mainCmp, SWT.NONE);
		regInstallGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.label.dojaPath"));
		gl = new GridLayout();
		gl.numColumns = 1;
		regInstallGrp.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		regInstallGrp.setLayoutData(gd);
		
		// Type 0 gives the default indent of 0.
		Composite composite_install = createComposite(regInstallGrp, 1, 0);
		install_dir = new Label(composite_install, SWT.NONE);
		install_dir.setSize(-1, -1);
		
		// 登録グループ(2段目)
		Group regHeapGrp = new Group(mainCmp, SWT.NONE);
		regHeapGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap"));
		gl = new GridLayout();
		gl.numColumns = 2;	
		regHeapGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regHeapGrp.setLayoutData(gd);

		Composite composite_heap2 = createComposite(regHeapGrp, 2, 0);
		// Width 10 only sizes the text box; the five-character limit set next matches the
		// five-digit ceiling of MAX_HEAP_SIZE (65535).
		this.heap_size = new MyStringFieldEditor(HEAP_SIZE, "", 10, composite_heap2);
		this.heap_size.setTextLimit(5);
		// Validating on both key press and release keeps the OK button state current while the
		// user types, before any property change fires.
		this.heap_size.getTextControl(composite_heap2).addKeyListener(new KeyAdapter(){
        		public void keyPressed(KeyEvent e) {
        			setValid(checkValue());
        		}
        		public void keyReleased(KeyEvent e) {
        			setValid(checkValue());
        		}
        });
		// フォーカス取得時(再度取得時も含む)にチェックを行う
		this.heap_size.getTextControl(composite_heap2).addFocusListener(new FocusAdapter() {
        		public void focusGained(FocusEvent e) {
        			setValid(checkValue());
        		}
        });

		Label unitLabel = new Label(regHeapGrp, SWT.NONE);
    	unitLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap.unit")); 
		
		// 登録グループ(3段目)
		Group regTimezoneGrp = new Group(mainCmp, SWT.NONE);
		regTimezoneGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.timezone"));
		gl = new GridLayout();
		gl.numColumns = 1;	
		regTimezoneGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regTimezoneGrp.setLayoutData(gd);

		Composite composite_timezone = createComposite(regTimezoneGrp, 1, 0);
		
		this.timezoneCmb = new Combo(composite_timezone, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The leading "---------" entry is the "not set" choice that maps to a stored time zone of
		// -1.
		for (int i=0;i<TIME_ZONE.length;i++){
			this.timezoneCmb.add(TIME_ZONE[i]);
		}
		
		// 登録グループ(4段目)
		Group regFontSizeGrp = new Group(mainCmp, SWT.NONE);
		regFontSizeGrp.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.Setting"));
		gl = new GridLayout();
		gl.numColumns = 3;	
		regFontSizeGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regFontSizeGrp.setLayoutData(gd);
		
		// Four columns place the usable-range caption, the minimum size, the unit and the hyphen
		// on one line, ahead of the editable maximum.
		Composite fontSizeCmp1 = createComposite(regFontSizeGrp, 4, 0);
		gd = new GridData();
		fontSizeCmp1.setLayoutData(gd);

		Label usableRange = new Label(fontSizeCmp1, SWT.H_SCROLL);
		usableRange.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.UsableRange"));
		Label minFontLabel = new Label(fontSizeCmp1, SWT.H_SCROLL);
		minFontLabel.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.MinSize"));
		Label fontSizeUnitLabel = new Label(fontSizeCmp1, SWT.H_SCROLL);
		fontSizeUnitLabel.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.FontUnit"));
		Label hyphen = new Label(fontSizeCmp1, SWT.H_SCROLL);
		hyphen.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.Hyphen"));
		
		Composite fontSizeCmp2 = createComposite(regFontSizeGrp, 1, 0);
		gd = new GridData();
		fontSizeCmp2.setLayoutData(gd);
		
		// Three digits are enough for the allowed maximum range of 60 to 128.
		this.maxFontSizeField = new MyStringFieldEditor("fontSize", "", 3, fontSizeCmp2);
		this.maxFontSizeField.setTextLimit(3);
		this.maxFontSizeField.getTextControl(fontSizeCmp2).addKeyListener(new KeyAdapter(){
        		public void keyPressed(KeyEvent e) {
        			setValid(checkValue());
        		}
        		public void keyReleased(KeyEvent e) {
        			setValid(checkValue());
        		}
        });
		// フォーカス取得時(再度取得時も含む)にチェックを行う
		this.maxFontSizeField.getTextControl(fontSizeCmp2).addFocusListener(new FocusAdapter() {
        		public void focusGained(FocusEvent e) {
        			setValid(checkValue());
        		}
        });
		
		Composite fontSizeCmp3 = createComposite(regFontSizeGrp, 1, 0);
		gd = new GridData();
		fontSizeCmp3.setLayoutData(gd);
		
    	fontSizeUnitLabel = new Label(fontSizeCmp3, SWT.H_SCROLL);
		fontSizeUnitLabel.setText(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.caption.FontUnit"));
		
		// Reads the saved maximum before the storage groups exist; any exception escaping
		// loadMaxFontSize is swallowed and the field keeps whatever it holds.
		try {
			loadMaxFontSize();
		} catch (Exception e) {
            //nop
		}
		
		// 登録グループ(5段目)
		Group regStorageDeviceGrp = new Group(mainCmp, SWT.NONE);
		regStorageDeviceGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice"));
		gl = new GridLayout();
		gl.numColumns = 2;	
		regStorageDeviceGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regStorageDeviceGrp.setLayoutData(gd);
		
		Composite compositeTotalCapacity = createComposite(regStorageDeviceGrp, 2, 0);
		// Width and text limit both come from the 13-digit byte maximum, so even a byte-mode value
		// up to the limit fits in the box.
		totalCapacity = new MyStringFieldEditor(TOTAL_CAPACITY, IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.TotalCapacity"), STORAGE_MAX_BYTE.length(), compositeTotalCapacity);
		totalCapacity.setTextLimit(MAX_ENTRY_STRAGE_CAPACITY);
		totalCapacity.getTextControl(compositeTotalCapacity).addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				setValid(checkValue());
			}
			public void keyReleased(KeyEvent e) {
				setValid(checkValue());
			}
		});
		// フォーカス取得時(再度取得時も含む)にチェックを行う
		totalCapacity.getTextControl(compositeTotalCapacity).addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				setValid(checkValue());
			}
		});
		
		// One column stacks the four unit radios vertically; only one of them can be selected at a
		// time because they share a parent composite.
		Composite compositeByteType = createComposite(regStorageDeviceGrp, 1, 0);
		modeByteButton = new Button(compositeByteType, SWT.RADIO);
		modeByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		modeByteButton.setLayoutData(gd);
		modeByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		modeKByteButton = new Button(compositeByteType, SWT.RADIO);
		modeKByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeKByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		modeKByteButton.setLayoutData(gd);
		modeKByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		modeMByteButton = new Button(compositeByteType, SWT.RADIO);
		modeMByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeMByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		modeMByteButton.setLayoutData(gd);
		modeMByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		modeGByteButton = new Button(compositeByteType, SWT.RADIO);
		modeGByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeGByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		modeGByteButton.setLayoutData(gd);
		modeGByteButton.addSelectionListener(new SelectionAdapter () {
   			public void widgetSelected(SelectionEvent e) {
   				setValid(checkValue());
   			}
   		});
		// Fills the capacity text and selects a unit radio from the profile; on an exception
		// nothing is rethrown and the fields may stay empty or unselected.
		try {
			loadStorageInfo();
		} catch (Exception e) {
            //nop
		}
		
		// 登録グループ(6段目)
		Group regInternalStorageDeviceGrp = new Group(mainCmp, SWT.NONE);
		regInternalStorageDeviceGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice"));
		gl = new GridLayout();
		gl.numColumns = 2;	
		regInternalStorageDeviceGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regInternalStorageDeviceGrp.setLayoutData(gd);
		
		Composite compositeInternalStorageTotalCapacity = createComposite(regInternalStorageDeviceGrp, 2, 0);
		internalStorageTotalCapacity = new MyStringFieldEditor(INTERNAL_STORAGE_TOTAL_CAPACITY, IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.TotalCapacity"), STORAGE_MAX_BYTE.length(), compositeInternalStorageTotalCapacity);
		internalStorageTotalCapacity.setTextLimit(MAX_ENTRY_STRAGE_CAPACITY);
		internalStorageTotalCapacity.getTextControl(compositeInternalStorageTotalCapacity).addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e) {
				setValid(checkValue());
			}
			public void keyReleased(KeyEvent e) {
				setValid(checkValue());
			}
		});
		// フォーカス取得時(再度取得時も含む)にチェックを行う
		totalCapacity.getTextControl(compositeTotalCapacity).addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				setValid(checkValue());
			}
		});
		
		Composite compositeInternalStorageByteType = createComposite(regInternalStorageDeviceGrp, 1, 0);
		internalStorageModeByteButton = new Button(compositeInternalStorageByteType, SWT.RADIO);
		internalStorageModeByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		internalStorageModeByteButton.setLayoutData(gd);
		internalStorageModeByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		internalStorageModeKByteButton = new Button(compositeInternalStorageByteType, SWT.RADIO);
		internalStorageModeKByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeKByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		internalStorageModeKByteButton.setLayoutData(gd);
		internalStorageModeKByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		internalStorageModeMByteButton = new Button(compositeInternalStorageByteType, SWT.RADIO);
		internalStorageModeMByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeMByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		internalStorageModeMByteButton.setLayoutData(gd);
		internalStorageModeMByteButton.addSelectionListener(new SelectionAdapter () {
    			public void widgetSelected(SelectionEvent e) {
    				setValid(checkValue());
    			}
       		});
		internalStorageModeGByteButton = new Button(compositeInternalStorageByteType, SWT.RADIO);
		internalStorageModeGByteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeGByte"));
		gd = new GridData();
		gd.widthHint = RADIO_WIDTH;
		internalStorageModeGByteButton.setLayoutData(gd);
		internalStorageModeGByteButton.addSelectionListener(new SelectionAdapter () {
   			public void widgetSelected(SelectionEvent e) {
   				setValid(checkValue());
   			}
   		});
		// Same loading as the external storage group, but from the internal-storage profile
		// values.
		try {
			loadInternalStorageInfo();
		} catch (Exception e) {
            //nop
		}
		
		// 登録グループ(7段目)
		regFeliCaGrp = new Group(mainCmp, SWT.NONE);
		// An empty title leaves only the check box visible inside the group frame.
		regFeliCaGrp.setText("");
		gl = new GridLayout();
		gl.numColumns = 1;	
		regFeliCaGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		regFeliCaGrp.setLayoutData(gd);

		// Type 2 shifts the check box composite 5 pixels left with a negative indent.
		Composite composite_cxd = createComposite(regFeliCaGrp, 1, 2);
		checkButton = new Button(composite_cxd, SWT.CHECK);
		gd = new GridData();
		checkButton.setLayoutData(gd);
		checkButton.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePage.label.felicaEnvRB"));	
		
		String strInstDir = "";
		strInstDir = IAppliDevKitPlugin.getDojaHome();
		
		// Only a trailing backslash is removed. Example: "C:\sdk\" has its last backslash at index
		// 6 of 7 characters, tmpDir "C:\sdk" is one shorter and still holds a backslash, so
		// "C:\sdk" is shown. "C:\" yields tmpDir "C:" with no backslash, so "C:\" is kept.
		int last = strInstDir.lastIndexOf('\\');
		int strDirLen = strInstDir.length();
		if( last > 0 ){
			// '\'がインストールディレクトリ末尾にある場合のみ削除する
			String tmpDir = "";
			tmpDir = strInstDir.substring(0, last);
			if( (strDirLen-1 == tmpDir.length()) && (tmpDir.indexOf('\\') > 0) ){
				install_dir.setText(tmpDir);
			}else{
				install_dir.setText(strInstDir);
			}
		}else{
			install_dir.setText(strInstDir);
		}	
		
		String strHeapSize = "";
		strHeapSize = Integer.toString(DoJaProfileEditor.getHeapMemorySize());
		if (strHeapSize == null || strHeapSize.equals("")) {
			strHeapSize = Integer.toString(DEFAULT_HEAP_SIZE);
		}
		heap_size.setStringValue(strHeapSize);
		// Attaching the page lets this editor's showErrorMessage calls reach the page's message
		// area.
		heap_size.setPage(this);
		
		// The profile stores the zone as signed minutes from GMT, with 0 and -1 handled as special
		// cases.
		int timezone = DoJaProfileEditor.getTimeZone();
		String timezone_s = (timezone < 0)? "GMT-" : "GMT+";
		if (timezone == 0){
			timezone_s = "GMT 00:00";
		} else if (timezone == -1){
			timezone_s = "---------";
		} else {
			// Works on the absolute value after the sign was already chosen. Example: -210 gives
			// "GMT-" + "03" + ":" + "30" = "GMT-03:30"; 570 gives "GMT+09:30".
			timezone *= (timezone < 0)? -1 : 1;
			if ((timezone / 60) < 10){
				timezone_s += "0";
			}
			timezone_s += (timezone / 60) + COLON;
			if ((timezone % 60) < 10){
				timezone_s += "0";
			}
			timezone_s += (timezone % 60);
		}
		// The loop does not stop at the first hit, so for a string listed twice the later index is
		// selected; with no match the combo keeps no selection.
		for (int i = 0; i< TIME_ZONE.length;i++){
			if (TIME_ZONE[i].equals(timezone_s)){
				this.timezoneCmb.select(i);
			}
		}
		
		// フィリカレジスタON/OFF保存値の取得
		if( DoJaFeliCaInterface.getFeliCaEnvRB() == 1 ){
			checkButton.setSelection(true);
		}else{
			checkButton.setSelection(false);
		}
		
		return composite;
	}

	/**
	 * Nothing to set up here: the store is bound in the constructor and widgets are built in
	 * createContents.
	 */
	public void init(IWorkbench workbench) {
		// IWorkbenchPreferencePageの実装メソッド
	}

	/**
	 *	ダイアログ表示時の初期設定を行う
	 */
	public Point computeSize() {
		
    	// FeliCaエミュレータの状態取得(1:すべての機能が有効,2:機能有効で強制的に合わせる,3:Control無しFeliCa有り,4:何も無し)
    	feliCaEmuDiv = DoJaFeliCaInterface.getFeliCaEmuDiv(IAppliDevKitPlugin.getEmuPath()+File.separator+"bin");
    	// Runs when JFace sizes the page, after createContents has built checkButton and
    	// regFeliCaGrp; the value read here is kept in feliCaEmuDiv for performOk. Any value other
    	// than 1 to 4 leaves the controls as createContents set them.
    	switch (feliCaEmuDiv) {
		case 1:	// 機能有効
			checkButton.setVisible(true);           // コントロールを表示
			checkButton.setEnabled(true);           // コントロールをグレー化しない
			regFeliCaGrp.setVisible(true);          // Felica グループ表示
			break;
			
		case 2:	// 機能有効で強制的に合わせる
			checkButton.setSelection(true);         // チェックON
			checkButton.setEnabled(false);          // コントロールをグレー化
			regFeliCaGrp.setVisible(true);          // Felica グループ表示
			break;
			
		case 3:	// Control無し、FeliCa有り
			checkButton.setSelection(false);        // チェックOFF
			checkButton.setEnabled(false);          // コントロールをグレー化
			regFeliCaGrp.setVisible(false);         // Felica グループを非表示
			break;
			
		case 4:		// 何も無し
			checkButton.setVisible(false);          // コントロールを非表示
			regFeliCaGrp.setVisible(false);         // Felica グループを非表示
			break;
		}
		return super.computeSize();
	}

	/**
	 * Appliケーション登録ロジック(OKボタンの処理振り分け)
	 * @return
	 */
	public boolean performOk() {
		
		// Lets the superclass finish its own OK handling before this page writes its settings to
		// the profile and ini files.
		super.performOk();
		// プリファレンスストア保存
        IAppliDevKitPlugin.getDefault().savePluginPreferences();

        // The class path is saved again right after it is set so that the new install directory is
        // persisted along with the earlier store contents.
        IAppliDevKitPlugin.getDefault().setDoJaClassPath(install_dir.getText());
        IAppliDevKitPlugin.getDefault().savePluginPreferences();
        
        int intHeapSize;
        try {
        	// Input that has passed validation always parses here; any failure falls back to
        	// DEFAULT_HEAP_SIZE (30000) rather than aborting OK.
        	intHeapSize = Integer.parseInt(heap_size.getStringValue());
        } catch (Exception e) {
        	intHeapSize = DEFAULT_HEAP_SIZE;
        }
        DoJaProfileEditor.setHeapMemorySize(intHeapSize);
        
        int timezone = 0;
        // Converts the selected label back to signed minutes using fixed positions: char 3 is the
        // sign, 4-5 the hours, 7-8 the minutes. Example: "GMT-09:30" gives f=-1, h=9, m=30, so
        // -570. "GMT 00:00" has a space as its sign, so f stays 1 and the result is 0.
        if("---------".equals(TIME_ZONE[timezoneCmb.getSelectionIndex()])){
        	DoJaProfileEditor.setTimeZone(-1);
        }else{
        	int f = 1;
        	if (TIME_ZONE[timezoneCmb.getSelectionIndex()].substring(3, 4).equals("-")){
        		f = -1;
        	}
        	int h = Integer.parseInt(TIME_ZONE[timezoneCmb.getSelectionIndex()].substring(4, 6));
        	int m = Integer.parseInt(TIME_ZONE[timezoneCmb.getSelectionIndex()].substring(7, 9));
        	timezone = (h * 60 + m) * f;
        	DoJaProfileEditor.setTimeZone(timezone);
        }
		// A failure to write the font ini file is swallowed, so OK continues with the remaining
		// settings.
		try {
			saveMaxFontSize(maxFontSizeField.getStringValue());
		} catch (Exception e) {
		}

		// フィリカ使用有無設定
		int setting = 0;
		// feliCaEmuDiv is 0 until computeSize has run; no case matches that value, so the setting
		// stays 0. Only case 1 follows the check box; case 2 forces 1, and cases 3 and 4 force 0.
		switch( feliCaEmuDiv ){
		case 1 :    // 機能有効
			if( checkButton.getSelection() == true ){
				setting = 1;
			}
			break;
		case 2 :  // 機能有効で強制的に合わせる
			setting = 1;
			break;
		case 3 :  // Control無し、FeliCa有り
			setting = 0;
			break;
		case 4 :       // 何も無し
			setting = 0;
			break;
		}
		
		DoJaFeliCaInterface.setFeliCaEnvRB(setting);

		// Storage is written last, so if it fails the earlier settings are already saved;
		// returning false keeps the preference dialog open.
		if (!setStorageInfo()) {
			return false;
		}
		
		if (!setInternalStorageInfo()) {
			return false;
		}
		
		return true;
	}

	/** 
	 * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
	 */
	protected void performDefaults() {
		// Only the widgets reset in initializeDefaults change; the time zone and the FeliCa check
		// box keep their current state.
		super.performDefaults();
		initializeDefaults();
	}
	
	/**
	 * @see IPreferencePage#performCancel()
	 */
	public boolean performCancel() 
	{
		// 保存値を初期値に戻す
		String strHeapSize = "";
		// Reloads heap, time zone and the FeliCa flag from the saved profile, the same way
		// createContents does; the storage and font fields are not reloaded.
		strHeapSize = Integer.toString(DoJaProfileEditor.getHeapMemorySize());
		
		if (strHeapSize == null || strHeapSize.equals("")) {
			strHeapSize = Integer.toString(DEFAULT_HEAP_SIZE);
		}
		
		heap_size.setStringValue(strHeapSize);
        // Reattaches the page so that error messages from the restored value still reach it.
        heap_size.setPreferencePage(this);
        
		int timezone = DoJaProfileEditor.getTimeZone();
		String timezone_s = (timezone < 0)? "GMT-" : "GMT+";
		if (timezone == 0){
			timezone_s = "GMT 00:00";
		} else if (timezone == -1){
			timezone_s = "---------";
		} else {
			// Same minute-to-label conversion as in createContents, for example 330 gives
			// "GMT+05:30".
			timezone *= (timezone < 0)? -1 : 1;
			if ((timezone / 60) < 10){
				timezone_s += "0";
			}
			timezone_s += (timezone / 60) + ":";
			if ((timezone % 60) < 10){
				timezone_s += "0";
			}
			timezone_s += (timezone % 60);
		}
		for (int i = 0; i< TIME_ZONE.length;i++){
			if (TIME_ZONE[i].equals(timezone_s)){
				this.timezoneCmb.select(i);
			}
		}
		
		// フィリカレジスタON/OFF保存値の取得
		if( DoJaFeliCaInterface.getFeliCaEnvRB() == 1 ){
			checkButton.setSelection(true);
		}else{
			checkButton.setSelection(false);
		}
		// Returning true lets the dialog close.
		return true;
	}
	
	/**
	 * Composite作成用
	 * @param parent	親Composite
	 * @param numColumns	カラム数
	 * @param type	Margin種別
	 * @return	Composite
	 */
	private Composite createComposite(Composite parent, int numColumns, int type) {
		// type picks a horizontal indent: 1 gives -8, 2 gives -5, and any other value gives 0. The
		// composite fills its cell in both directions.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		switch (type) {
			case 1:
				data.horizontalIndent = -8;
				break;
			case 2:
				data.horizontalIndent = -5;
				break;
			default:	// 通常Margin
				data.horizontalIndent = 0;
				break;                             
		}
		composite.setLayoutData(data);
		return composite;
	}
	
	private Label createLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}	
	
	/**
	 * Restore Defaults ボタンを押下した際の初期化ロジック 
	 */
	private void initializeDefaults()
	{
		// Storage defaults to 2 with the GB radio, which the page checks as 2 × 1024³ = 2147483648
		// bytes. The font maximum resets to its lower bound of 60.
		heap_size.setStringValue(Integer.toString(DEFAULT_HEAP_SIZE));
		totalCapacity.setStringValue(DEFAULT_STORAGE_CAPACITY);
		modeByteButton.setSelection(false);
		modeKByteButton.setSelection(false);
		modeMByteButton.setSelection(false);
		modeGByteButton.setSelection(true);
		internalStorageTotalCapacity.setStringValue(DEFAULT_STORAGE_CAPACITY);
		internalStorageModeByteButton.setSelection(false);
		internalStorageModeKByteButton.setSelection(false);
		internalStorageModeMByteButton.setSelection(false);
		internalStorageModeGByteButton.setSelection(true);
		this.maxFontSizeField.setStringValue(Integer.toString(FONTSIZE_MAX_LOWER));
	}
	
	
	/**
	 * バリデート用クラス
	 */
	private class MyStringFieldEditor extends StringFieldEditor 
	{
		/**
		 * Constructor
		 * 
		 * @param name
		 * @param labelText
		 * @param width
		 * @param parent
		 */
		public MyStringFieldEditor(String name, String labelText, int width, Composite parent) 
		{
			// Installing ipcl means every property change from any of the four editors recomputes
			// the page's validity.
			super(name, labelText, width, parent);
			setPropertyChangeListener(ipcl);
		}
		
		/**
		 * バリデートメソッド
		 */
		public boolean isValid()
		{
			// The heap text is trimmed before checking, so surrounding spaces pass; the untrimmed
			// text is what performOk parses later.
			String strHeap = heap_size.getStringValue().trim();
			String args[] = { String.valueOf(MIN_HEAP_SIZE), String.valueOf(MAX_HEAP_SIZE) };
			
			if( "".equals(strHeap) )
			{
				setErrorMessage(IAppliDevKitPlugin.format("DoJaMainTab.err.heap.empty", IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap")));
				showErrorMessage();
				return false;
			}
			
			// Checks run from cheapest to costliest: empty, more than 5 characters, a non-digit,
			// then the range 1000 to 65535. Example: "0999" passes the first three checks, parses
			// to 999 and fails the range check.
			if( strHeap.length() > 5 )
			{
				setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap") + " : " + IAppliDevKitPlugin.format("DoJaMainTab.err.heap.value", args));
				showErrorMessage();
				return false;
			}
			
			for (int i=0; i<strHeap.length(); i++)
			{
				if( !Character.isDigit(strHeap.charAt(i)) )
				{
					setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap") + " : " + IAppliDevKitPlugin.format("DoJaMainTab.err.heap.value", args));
					showErrorMessage();
					return false;
				}
			}
			
			// Safe to parse here because the previous checks limit the text to at most five
			// digits, which fits in an int.
			int heapSizeNum = (Integer.parseInt(strHeap));
			if( heapSizeNum < MIN_HEAP_SIZE ||
				heapSizeNum > MAX_HEAP_SIZE )
			{
				setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.heap") + " : " + IAppliDevKitPlugin.format("DoJaMainTab.err.heap.value", args));
				showErrorMessage();
				return false;
			}
				
			String sizeText = totalCapacity.getStringValue();
			String[] storageMsgArgs	= null;
			long size = 0;

			if( sizeText == null || sizeText.equals("") ){
				// 未入力時
				String args1[] = { IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice"), IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.TotalCapacity")  };
				setErrorMessage(IAppliDevKitPlugin.format("DoJaMainTab.err.StorageDevice.TotalCapacity.empty", args1));
				showErrorMessage();
				return false;

			}else{
				// 数字のみがどうか確認
				for (int i=0; i<sizeText.length(); i++){
					if( !Character.isDigit(sizeText.charAt(i)) ){
						setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice") + " - " + IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.TotalCapacity") + " : " + IAppliDevKitPlugin.getResourceString("DoJaMainTab.err.StorageDevice.TotalCapacity.number"));
						showErrorMessage();
						return false;
					}
				}
				// 最大値チェック(Byte/KByte/MByte/GByte)
				size = Long.valueOf(sizeText).longValue();
				long max = 0;
				storageMsgArgs = new String[3];
				storageMsgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice");
				int mode = 0;
				// If no radio is selected, max stays 0 and mode stays 0, so any value above 0
				// fails the limit check below.
				if (modeByteButton.getSelection()){
					mode = STORAGE_UNIT_B;
					max = Long.valueOf(STORAGE_MAX_BYTE).longValue();
					storageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeByte");
					storageMsgArgs[2] = String.valueOf(STORAGE_MAX_BYTE);
				} else if (modeKByteButton.getSelection()){
					mode = STORAGE_UNIT_KB;
					max = Long.valueOf(STORAGE_MAX_KBYTE).longValue();
					storageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeKByte");
					storageMsgArgs[2] = String.valueOf(STORAGE_MAX_KBYTE);
				} else if (modeMByteButton.getSelection()){
					mode = STORAGE_UNIT_MB;
					max = Long.valueOf(STORAGE_MAX_MBYTE).longValue();
					storageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeMByte");
					storageMsgArgs[2] = String.valueOf(STORAGE_MAX_MBYTE);
				} else if (modeGByteButton.getSelection()){
					mode = STORAGE_UNIT_GB;
					max = Long.valueOf(STORAGE_MAX_GBYTE).longValue();
					storageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.StorageDevice.modeGByte");
					storageMsgArgs[2] = String.valueOf(STORAGE_MAX_GBYTE);
				}
				
				// The limit is compared in the chosen unit. Every maximum equals the same total of
				// 1024⁴ bytes: 1024⁴ B, 1024³ KB, 1024² MB, or 1024 GB.
				if (size > max){
					setErrorMessage(IAppliDevKitPlugin.format("DoJaMainTab.err.StorageDevice.TotalCapacity.overlimit", storageMsgArgs));
					showErrorMessage();
					return false;
				}
				// Converts to bytes by multiplying by 1024 (mode - 1) times. Example: 2 in GB mode
				// (mode 4) gives 2 × 1024³ = 2147483648; the value is kept for the disk check
				// further down.
				for (int i=0; i<mode-1;i++){
					size *= UNIT_BYTE;
				}
			}
			
			
			String internalStorageSizeText = internalStorageTotalCapacity.getStringValue();
			String[] internalStorageMsgArgs	= null;

			if( internalStorageSizeText == null || internalStorageSizeText.equals("") ){
				// 未入力時
				String args1[] = { IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice"), IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.TotalCapacity")  };
				setErrorMessage(IAppliDevKitPlugin.format("DoJaMainTab.err.InternalStorageDevice.TotalCapacity.empty", args1));
				showErrorMessage();
				return false;

			}else{
				// 数字のみがどうか確認
				for (int i=0; i<internalStorageSizeText.length(); i++){
					if( !Character.isDigit(internalStorageSizeText.charAt(i)) ){
						setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice") + " - " + IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.TotalCapacity") + " : " + IAppliDevKitPlugin.getResourceString("DoJaMainTab.err.InternalStorageDevice.TotalCapacity.number"));
						showErrorMessage();
						return false;
					}
				}
				// 最大値チェック(Byte/KByte/MByte/GByte)
				long internalStorageSize = Long.valueOf(internalStorageSizeText).longValue();
				long maxInternalStorageSize = 0;
				internalStorageMsgArgs = new String[3];
				internalStorageMsgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice");
				int internalStorageUnitMode = 0;
				if (internalStorageModeByteButton.getSelection()){
					internalStorageUnitMode = STORAGE_UNIT_B;
					maxInternalStorageSize = Long.valueOf(STORAGE_MAX_BYTE).longValue();
					internalStorageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeByte");
					internalStorageMsgArgs[2] = String.valueOf(STORAGE_MAX_BYTE);
				} else if (internalStorageModeKByteButton.getSelection()){
					internalStorageUnitMode = STORAGE_UNIT_KB;
					maxInternalStorageSize = Long.valueOf(STORAGE_MAX_KBYTE).longValue();
					internalStorageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeKByte");
					internalStorageMsgArgs[2] = String.valueOf(STORAGE_MAX_KBYTE);
				} else if (internalStorageModeMByteButton.getSelection()){
					internalStorageUnitMode = STORAGE_UNIT_MB;
					maxInternalStorageSize = Long.valueOf(STORAGE_MAX_MBYTE).longValue();
					internalStorageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeMByte");
					internalStorageMsgArgs[2] = String.valueOf(STORAGE_MAX_MBYTE);
				} else if (internalStorageModeGByteButton.getSelection()){
					internalStorageUnitMode = STORAGE_UNIT_GB;
					maxInternalStorageSize = Long.valueOf(STORAGE_MAX_GBYTE).longValue();
					internalStorageMsgArgs[1] = IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.InternalStorageDevice.modeGByte");
					internalStorageMsgArgs[2] = String.valueOf(STORAGE_MAX_GBYTE);
				}
				
				if (internalStorageSize > maxInternalStorageSize){
					setErrorMessage(IAppliDevKitPlugin.format("DoJaMainTab.err.InternalStorageDevice.TotalCapacity.overlimit", internalStorageMsgArgs));
					showErrorMessage();
					return false;
				}
				for (int i=0; i<internalStorageUnitMode-1;i++){
					internalStorageSize *= UNIT_BYTE;
				}
				
	   			// Runs only after both capacities are valid and in bytes; their sum must fit in
	   			// free disk space plus what the two storage directories already use.
	   			if( !checkDiskFreeSpace(size, internalStorageSize) ){
					setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.err.InternalStorageDevice.TotalCapacity.overfrow"));
					showErrorMessage();
					return false;
				}
			}
			
	   		String maxFontSize = maxFontSizeField.getStringValue();
	   		// An empty field fails first. A mismatch between character count and encoded byte
	   		// count means a character needs more than one byte in the default charset, and that is
	   		// rejected before the digit check.
	   		if (maxFontSize.length() == 0 ) {
	   		    // 未入力時
				setErrorMessage(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.message.NoInput"));
				showErrorMessage();
				return false;
	   		} else if (maxFontSize.length() != maxFontSize.getBytes().length) {
	   			// 2バイト文字
				setErrorMessage(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.message.Limit"));
				showErrorMessage();
				return false;
			} else {
				// 数字のみがどうか確認
				for (int i=0; i<maxFontSize.length(); i++) {
					if( !Character.isDigit(maxFontSize.charAt(i)) ) {
						setErrorMessage(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.message.Limit"));
						showErrorMessage();
						return false;
					}
				}
				// 許容範囲内かチェック
				int intMaxFontSize = Integer.parseInt(maxFontSize);
				// The font maximum must be between FONTSIZE_MAX_LOWER (60) and FONTSIZE_MAX_UPPER
				// (128) inclusive.
				if (intMaxFontSize < FONTSIZE_MAX_LOWER || intMaxFontSize > FONTSIZE_MAX_UPPER){
					setErrorMessage(IAppliDevKitPlugin.getResourceString("SupportedFontSizes.common.message.Limit"));
					showErrorMessage();
					return false;
				}
			}
			
			// Reached only when every field passes; clearing here removes a message left by an
			// earlier failed check.
			clearErrorMessage();
			
			return true;
		}
	}
	
	
	/**
	 * ストレージデバイス情報のロード
	 */
	public void loadStorageInfo() {
		
		// ストレージデバイス情報取得
		byte totalSize[] = DoJaProfileEditor.getStorageTotalSize();
		// The profile holds the size in bytes as text, with the unit kept separately (1 to 4).
		int  totalSizeUnit = DoJaProfileEditor.getStorageTotalSizeUnit();
		
		// Capacity設定
		if( totalSize.length != 0 ){
			// The stored byte count is divided by 1024 (unit - 1) times, and integer division
			// drops any remainder. Example: "2147483648" with unit 4 becomes 2. A text that does
			// not parse throws, and createContents swallows that.
			String sizeStr = new String(totalSize);
			long   size = Long.valueOf(sizeStr).longValue();
			for (int i=1; i<totalSizeUnit;i++){
				size /= UNIT_BYTE;
			}
			this.totalCapacity.setStringValue(String.valueOf(size));
		}else{
			this.totalCapacity.setStringValue(DEFAULT_STORAGE_CAPACITY);
		}

		// ストレージモード設定
		if( totalSizeUnit == STORAGE_UNIT_B ){
			modeByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_KB ){
			modeKByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_MB ){
			modeMByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_GB ){
			modeGByteButton.setSelection(true);
		}else{
			// An unknown unit falls back to GB, matching the default unit used by
			// initializeDefaults.
			modeGByteButton.setSelection(true);
		}
		
	}	
	
	/**
	 * ストレージデバイス情報の設定
	 * @return (true=正常終了,false=異常終了)
	 */
	boolean setStorageInfo() {
		
		// 設定したCapacityValue取得
		String sizeText = totalCapacity.getStringValue();
		// 設定したStorageModeを取得
		int mode = 0;
		// If no radio is selected, mode stays 0, the loop below does nothing, and 0 is stored as
		// the unit.
		if (modeByteButton.getSelection()){
			mode = STORAGE_UNIT_B;
		} else if (modeKByteButton.getSelection()){
			mode = STORAGE_UNIT_KB;
		} else if (modeMByteButton.getSelection()){
			mode = STORAGE_UNIT_MB;
		} else if (modeGByteButton.getSelection()){
			mode = STORAGE_UNIT_GB;
		}
		
		long size = 0;
		try {
			// Empty or non-numeric text makes OK fail here, before the profile is touched.
			size = Long.valueOf(sizeText).longValue();
		} catch (NumberFormatException e) {
			return false;
		}
		for (int i=1; i<mode;i++){
			size *= UNIT_BYTE;
		}
		// 変換したサイズを元にコンバート
		sizeText = String.valueOf(size);
		// A NUL character is appended before converting to bytes in the default charset, so the
		// buffer handed to the profile ends with a terminator. Example: 2 GB becomes
		// "2147483648\0".
		sizeText += '\000';
		byte b[] = sizeText.getBytes();
		// Capacity設定
		int ret = DoJaProfileEditor.setStorageTotalSize(b);
		// Stops before the unit is written if the size write reports -1, so a failed size write
		// never leaves a new unit paired with the old size.
		if(ret == -1){
			return false;
		}
		// ストレージモード設定
		int sts = DoJaProfileEditor.setStorageTotalSizeUnit(mode);
		if(sts == -1){
			return false;
		}
		
		return true;
	}
	
	/**
	 * ディレクトリサイズ計算
	 * @param p
	 */
	private long getFileSize(String p){
		// Returns the total bytes of all files under p, recursing into entries whose list() is
		// non-null. A path that cannot be listed, or does not exist, counts as 0.
		String paths[] = new File(p).list();
		if (paths == null) {
			return 0;
		}
		long size = 0;
		boolean hasSubFolder = false;

		// Removes one trailing slash so that joined child paths do not get a doubled separator.
		if (p.endsWith("/")){
			p = p.substring(0, p.length()-1);
		}
		
		for (int i=0; i<paths.length; i++){		
			String pathname = p + "/" + paths[i];
			hasSubFolder = false;
			try{
				// An entry counts as a folder only if it can be listed; an empty folder lists as
				// an empty array, recurses, and adds 0.
				String[] subpaths = new File(pathname).list();
				if( subpaths != null ){
					hasSubFolder = true;
				}
			}catch(SecurityException e){
				hasSubFolder = false;
			}
			if( hasSubFolder ){
				long subSize = getFileSize(pathname); 
				size += subSize;
			}else{
				// File.length() is 0 for an entry that does not exist, so entries that vanish
				// during the scan add nothing.
				long len = (new File(pathname)).length();
				size += len;
			}
		}
		return size;
	}
	
	/**
	 * インターナルストレージデバイス情報のロード
	 */
	public void loadInternalStorageInfo() {
		
		// インターナルストレージデバイス情報取得
		byte totalSize[] = DoJaProfileEditor.getInternalStorageTotalSize();
		// Same conversion as loadStorageInfo, applied to the internal-storage profile values and
		// widgets.
		int  totalSizeUnit = DoJaProfileEditor.getInternalStorageTotalSizeUnit();
		
		// Capacity設定
		if( totalSize.length != 0 ){
			String sizeStr = new String(totalSize);
			long   size = Long.valueOf(sizeStr).longValue();
			for (int i=1; i<totalSizeUnit;i++){
				size /= UNIT_BYTE;
			}
			this.internalStorageTotalCapacity.setStringValue(String.valueOf(size));
		}else{
			this.internalStorageTotalCapacity.setStringValue(DEFAULT_STORAGE_CAPACITY);
		}

		// ストレージモード設定
		if( totalSizeUnit == STORAGE_UNIT_B ){
			internalStorageModeByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_KB ){
			internalStorageModeKByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_MB ){
			internalStorageModeMByteButton.setSelection(true);
		}else if( totalSizeUnit == STORAGE_UNIT_GB ){
			internalStorageModeGByteButton.setSelection(true);
		}else{
			// An unknown unit falls back to GB, as for the external storage.
			internalStorageModeGByteButton.setSelection(true);
		}
		
	}	
	
	/**
	 * インターナルストレージデバイス情報の設定
	 * @return (true=正常終了,false=異常終了)
	 */
	boolean setInternalStorageInfo() {
		
		// 設定したCapacityValue取得
		String sizeText = internalStorageTotalCapacity.getStringValue();
		// 設定したStorageModeを取得
		int mode = 0;
		if (internalStorageModeByteButton.getSelection()){
			mode = STORAGE_UNIT_B;
		} else if (internalStorageModeKByteButton.getSelection()){
			mode = STORAGE_UNIT_KB;
		} else if (internalStorageModeMByteButton.getSelection()){
			mode = STORAGE_UNIT_MB;
		} else if (internalStorageModeGByteButton.getSelection()){
			mode = STORAGE_UNIT_GB;
		}
		
		long size = 0;
		try {
			// Same byte conversion and NUL-terminated write as setStorageInfo, aimed at the
			// internal-storage profile entries.
			size = Long.valueOf(sizeText).longValue();
		} catch (NumberFormatException e) {
			return false;
		}
		for (int i=1; i<mode;i++){
			size *= UNIT_BYTE;
		}
		// 変換したサイズを元にコンバート
		sizeText = String.valueOf(size);
		sizeText += '\000';
		byte b[] = sizeText.getBytes();
		// Capacity設定
		int ret = DoJaProfileEditor.setInternalStorageTotalSize(b);
		// As in setStorageInfo, the unit is written only after the size write succeeds.
		if(ret == -1){
			return false;
		}
		// ストレージモード設定
		int sts = DoJaProfileEditor.setInternalStorageTotalSizeUnit(mode);
		if(sts == -1){
			return false;
		}
		
		return true;
	}
	
	/**
	 * ストレージとインターナルストレージの上限チェック
	 * @return true：上限以内　false：上限超え
	 */
	private boolean checkDiskFreeSpace (long storageSize, long internalStorageSize){
			
			// Space already used by the two storage directories is added back into the limit,
			// because new capacities replace that content. Example: 10 MB free, 3 MB and 2 MB used
			// gives a 15 MB limit for the two sizes together.
			long pStorageDeviceSize = getFileSize(STORAGEDEVICE_PATH);
			long pInternalStorageDeviceSize = getFileSize(INTERNAL_STORAGEDEVICE_PATH);
			byte[] byteSize = DoJaProfileEditor.getDiskFreeSpaceSize();
			String strSize = new String(byteSize);
			// The free-space text from the profile must parse as a long; otherwise the exception
			// reaches isValid's caller.
			long freeSize = Long.parseLong(strSize);
				
			long limitSize = freeSize + pStorageDeviceSize + pInternalStorageDeviceSize; 
			if( (storageSize + internalStorageSize) > limitSize){
				return false;
			}
			
		return true;	
		}
		
	private int openMessageBox(Shell shell, String msg, String title,
			int style) {
		// PRIMARY_MODAL is added to the caller's style so that the box blocks its parent shell;
		// the pressed button's id is returned.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	/**
	 * 最大FontSize読み込み
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void loadMaxFontSize() throws FileNotFoundException, IOException {
		String maxSize;
		
		// Any failure while reading or parsing falls back to FONTSIZE_MAX_LOWER (60), so the field
		// always gets a value within the allowed range.
		IniFileEntity ife = new IniFileEntity(FONTSIZE_FILE_INI);
		
		try {
			ife.read();
			
			maxSize = ife.getSectionAttribute(FONTSIZE_SECTION, FONTSIZE_KEY_MAX_SIZE);
			if (maxSize == null || maxSize.equals("")) {
				maxSize = Integer.toString(FONTSIZE_MAX_LOWER);
			}
			// 2バイト文字の場合初期値に戻す
			if (maxSize.length() != maxSize.getBytes().length) {
				maxSize = Integer.toString(FONTSIZE_MAX_LOWER);
			}
			// 許容範囲内かチェック
			int intMaxSize = Integer.parseInt(maxSize);
			if (intMaxSize < FONTSIZE_MAX_LOWER || intMaxSize > FONTSIZE_MAX_UPPER) {
				maxSize = Integer.toString(FONTSIZE_MAX_LOWER);
			}

		} catch (Exception e) {
			maxSize = Integer.toString(FONTSIZE_MAX_LOWER);
		}

		this.maxFontSizeField.setStringValue(maxSize);
		
	}
	
	/**
	 * 最大FontSize保存
	 * @throws IOException 
	 * @throws FileNotFoundException 
	 */
	private void saveMaxFontSize(String maxFontSize) throws FileNotFoundException, IOException {
		
		// Builds the section and key from scratch without calling read first, then saves MAX_SIZE
		// under FONT_SIZE using whatever text performOk passes in.
		IniFileEntity ife = new IniFileEntity(FONTSIZE_FILE_INI);
		
		IniFileEntity.IniSection fontSize = ife.new IniSection(FONTSIZE_SECTION);
		ife.addSection(fontSize);
		ife.setSectionAttribute(FONTSIZE_SECTION, FONTSIZE_KEY_MAX_SIZE, maxFontSize);
		ife.save();

	}
}
