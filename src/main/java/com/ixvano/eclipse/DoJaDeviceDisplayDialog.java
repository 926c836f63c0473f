package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDeviceDisplayEntry;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
 * Create a DoJa device setting dialog.
 *
 */
public class DoJaDeviceDisplayDialog extends DoJaAbstractDialog {
	/** Text of the device name. **/
	private Text deviceNameTxt;
	/** Text of the width of the standard display. **/
	private Text mainWidthTxt;	
	/** Text of the height of the standard display. **/
	private Text mainHeightTxt;	
	/** Text of the width of the secondary display. **/
	private Text subWidthTxt;	
	/** Text of the height of the secondary display. **/
	private Text subHeightTxt;	
	/** Combo box for resolution**/
	private Combo resolutionCombo;
	/** Text of parallax**/
	private Text parallaxTxt;	
	/** Text of parallax change**/
	private Text parallaxChangeTxt;
	/** Combo box for intensity-level.**/
	private Combo intensityLevelCombo;
	/** Entry of DoJa device. **/
	private DoJaDeviceDisplayEntry deviceDisplayEntry;
	/** The flag that decides whether a new device is created or the device information is edited 
	 * and rewritten.**/
	private boolean isAdd = true;	
	/** Combo box for a keyboard type. */
	private Combo keyboardCombo = null;
	/** Word that describes a keyboard type. */
	private String[] strSelectKeyboard = {
			IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.12Keyboard"),
			IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.fullKeyboard")
	};
	/** Resolution. */
	private static final String[] SELECT_RESOLUTION = {
			"1",
			"2"
	};
	
	/** Intensity level captions, from level 3 down to level 0. */
	private static final String[] SELECT_INTENSITY_LEVEL = {
			IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel3"),
			IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel2"),
			IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel1"),
			IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel0")
	};
	
	/** Intensity level values stored in the entry. */
	private static final String[] SELECT_INTENSITY_LEVEL_LIST = {
			"0",
			"1",
			"2"
	};	
	/** Full keyboard. */
	public static final String FULL_KEYBOARD = "1"; 
	/** Minimum limit width of the standard display.  */
	private int minMainDisplayWidth = 96;
	/** Minimum limit height of the standard display. */
	private int minMainDisplayHeight = 72;
	/** Maximum limit width of the standard display. */
	private int maxMainDisplayWidth = 1024;
	/** Maximum limit height of the standard display. */
	private int maxMainDisplayHeight = 1024;
	/** Minimum limit width of the secondary display. */
	private int minSubDisplayWidth = 96;
	/** Minimum limit height of the secondary display. */
	private  int minSubDisplayHeight = 72;
	/** Maximum limit width of the secondary display. */
	private  int maxSubDisplayWidth = 240;
	/** Maximum limit height of the secondary display. */
	private  int maxSubDisplayHeight = 320;
	/** The size of a parallax. */
	private static final int PARALLAXSIZE = 40;
	public static final int PARALLAX_MAX_INPUT = 5;	
	/**
	 * Constructor.
	 * @param par a parent shell.
	 * @param entry Entry of DoJa device.
	 */
	public DoJaDeviceDisplayDialog(Shell par, DoJaDeviceDisplayEntry entry) {
		super(par, false);
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.title.setting"));		
		this.deviceDisplayEntry = entry;
	}
	
	/**
	 * Create controls.
	 * 
	 * @param parent a parent Composite.
	 * @return Composite.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();

		// Device name.
		Label deviceNameLbl = new Label(composite, SWT.NONE);
		deviceNameLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.name"));
		deviceNameTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 120;
		deviceNameTxt.setLayoutData(gd);

		// Load the limit values of resolution. 
		loadLimitDisplaySize();

		// Standard display Setting.
		Group mainGrp = new Group(composite, SWT.NONE);
		mainGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.main"));
		gl = new GridLayout();
		mainGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		mainGrp.setLayoutData(gd);
		Composite mainCmp = new Composite(mainGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.horizontalSpacing = 20;
		mainCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		mainCmp.setLayoutData(gd);
		// Width of standard display.
		Label mainWidthLbl = new Label(mainCmp, SWT.NONE);
		mainWidthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.width"));
		mainWidthTxt = new Text(mainCmp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		mainWidthTxt.setLayoutData(gd);
		// Four digits cover the default main maximum of 1024. The verifier limits input to
		// half-width numbers.
		mainWidthTxt.setTextLimit(4);
		mainWidthTxt.addVerifyListener(verifyListener);

		// Height of standard display
		Label mainHeightLbl = new Label(mainCmp, SWT.NONE);
		mainHeightLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.height"));
		mainHeightTxt = new Text(mainCmp, SWT.SINGLE | SWT.BORDER);		
		
		gd = new GridData();
		gd.widthHint = 30;
		mainHeightTxt.setLayoutData(gd);
		mainHeightTxt.setTextLimit(4);
		mainHeightTxt.addVerifyListener(verifyListener);

		// Secondary display Setting.
		Group subGrp = new Group(composite, SWT.NONE);
		subGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.sub"));
		gl = new GridLayout();
		subGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		subGrp.setLayoutData(gd);
		Composite subCmp = new Composite(subGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.horizontalSpacing = 20;
		subCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		subCmp.setLayoutData(gd);
		// Width of secondary display.
		Label subWidthLbl = new Label(subCmp, SWT.NONE);
		subWidthLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.width"));
		subWidthTxt = new Text(subCmp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		subWidthTxt.setLayoutData(gd);
		// Three digits cover the default sub maxima of 240 and 320.
		subWidthTxt.setTextLimit(3);
		subWidthTxt.addVerifyListener(verifyListener);

		// Height of secondary display.
		Label subHeightLbl = new Label(subCmp, SWT.NONE);
		subHeightLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.height"));
		subHeightTxt = new Text(subCmp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 30;
		subHeightTxt.setLayoutData(gd);
		subHeightTxt.setTextLimit(3);
		subHeightTxt.addVerifyListener(verifyListener);

		// Keyboard Setting. 
		Group keyboardGrp = new Group(composite, SWT.NONE);
		keyboardGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.keyboard"));
		gl = new GridLayout();
		keyboardGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		keyboardGrp.setLayoutData(gd);
		Composite keyboardCmp = new Composite(keyboardGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		gl.horizontalSpacing = 20;
		keyboardCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		keyboardCmp.setLayoutData(gd);

		// Initial values of type of keyboard.
		keyboardCombo = new Combo(keyboardCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 80;		
		keyboardCombo.setLayoutData(gd);
		keyboardCombo.setItems(strSelectKeyboard);

		// A non-empty device name in the entry means edit mode. The name is then read-only because
		// it also names the saved files.
		if (isEditPushed()) {
			// When the [Edit] button is pressed.
			isAdd = false;
			// Device name cannot be changed.
			deviceNameTxt.setEditable(false);
		}
		
		// StereoVision Setting.
		Group stereoVisionGrp = new Group(composite, SWT.NONE);
		stereoVisionGrp.setText(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.StereoVision"));
		gl = new GridLayout();
		stereoVisionGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		stereoVisionGrp.setLayoutData(gd);
		Composite stereoVisionCmp = new Composite(stereoVisionGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.horizontalSpacing = 20;
		stereoVisionCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		stereoVisionCmp.setLayoutData(gd);
		
		// Resolution.
		Label resolutionLbl = new Label(stereoVisionCmp, SWT.NONE);
		resolutionLbl.setText(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.Resolution"));
		resolutionCombo = new Combo(stereoVisionCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		resolutionCombo.setLayoutData(gd);
		resolutionCombo.setItems(SELECT_RESOLUTION);
	
		// Parallax
		Label parallaxLbl = new Label(stereoVisionCmp, SWT.NONE);
		parallaxLbl.setText(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.Parallax"));
		parallaxTxt = new Text(stereoVisionCmp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = PARALLAXSIZE;
		parallaxTxt.setLayoutData(gd);
		// Parallax fields accept up to PARALLAX_MAX_INPUT (5) characters.
		parallaxTxt.setTextLimit(PARALLAX_MAX_INPUT);
		parallaxTxt.addVerifyListener(verifyListener);

		// ParallaxChange
		Label parallaxChangeLbl = new Label(stereoVisionCmp, SWT.NONE);
		parallaxChangeLbl.setText(IAppliDevKitPlugin.getResourceString("StereoVision.eclipse.caption.ParallaxChange"));
		parallaxChangeTxt = new Text(stereoVisionCmp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = PARALLAXSIZE;
		parallaxChangeTxt.setLayoutData(gd);
		parallaxChangeTxt.setTextLimit(PARALLAX_MAX_INPUT);
		parallaxChangeTxt.addVerifyListener(verifyListener);
			
		// Intensity Level
		Label intensityLevelLbl = new Label(stereoVisionCmp, SWT.NONE);
		intensityLevelLbl.setText(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel"));
		intensityLevelCombo = new Combo(stereoVisionCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		intensityLevelCombo.setLayoutData(gd);
		intensityLevelCombo.setItems(SELECT_INTENSITY_LEVEL);
	
		// Optional function setting.
		Composite optionEditWindowCmp = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		optionEditWindowCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		gd.horizontalSpan = 2;
		optionEditWindowCmp.setLayoutData(gd);

		Button optionEditWindowButton = new Button(optionEditWindowCmp, SWT.PUSH);
		gd = new GridData();
		optionEditWindowButton.setLayoutData(gd);
		optionEditWindowButton.setText(IAppliDevKitPlugin.getResourceString("OptionalFunctionSetting.common.caption.OptionalFunctionSettingOpen"));
		optionEditWindowButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				showDeviceOptionEditWindow();
			}
		});

		// Set the Dialog composite.
		deviceNameTxt.setText(deviceDisplayEntry.getDeviceName());
		mainWidthTxt.setText(deviceDisplayEntry.getMainWidth());
		mainHeightTxt.setText(deviceDisplayEntry.getMainHeight());
		subWidthTxt.setText(deviceDisplayEntry.getSubWidth());
		subHeightTxt.setText(deviceDisplayEntry.getSubHeight());
		if (FULL_KEYBOARD.equals(deviceDisplayEntry.getKeyboardType())) {
			keyboardCombo.select(1);
		} else {
			keyboardCombo.select(0);
		}
		
		// Only the exact value "1" selects the first resolution item. Any other stored value,
		// including "2", selects the second.
		if(deviceDisplayEntry.getResolution().equals(SELECT_RESOLUTION[0])){
			resolutionCombo.select(0);
		}else{
			resolutionCombo.select(1);
		}
		
		// A new device starts with parallax "0" and parallax change "1". Only an edited device
		// shows the stored values.
		if(isEditPushed()){
			parallaxTxt.setText(deviceDisplayEntry.getParallax());
			parallaxChangeTxt.setText(deviceDisplayEntry.getParallaxChange());
		}else{
			parallaxTxt.setText("0");
			parallaxChangeTxt.setText("1");			
		}
		
		if(deviceDisplayEntry.getIntensityLevel().equals(SELECT_INTENSITY_LEVEL_LIST[0])){
			// The caption array runs from level 3 down to level 0, so combo index i shows level 3
			// - i. Entry value "0" therefore selects index 3, "1" index 2, and "2" index 1. Any
			// other value, including "3", falls through to index 0.
			intensityLevelCombo.select(3);
		}else if(deviceDisplayEntry.getIntensityLevel().equals(SELECT_INTENSITY_LEVEL_LIST[1])){
			intensityLevelCombo.select(2);
		}else if(deviceDisplayEntry.getIntensityLevel().equals(SELECT_INTENSITY_LEVEL_LIST[2])){
			intensityLevelCombo.select(1);
		}else{
			intensityLevelCombo.select(0);
		}
		
		// Options are read from a path built from the name the entry has when the dialog opens.
		// For a new device that name is empty. performSet writes the same list back under the
		// entered name.
		deviceDisplayEntry.setDeviceOptionBeanList(DeviceOptionUtil.read(Const.PATH_LIB_OPTIONAL_FUNCTION + deviceDisplayEntry.getDeviceName()));

		return composite;
	}

	/**
	 * Open Message Box.
	 * 
	 * Display the message dialog.
	 * @param shell a shell to display.
	 * @param msg the message.
	 * @param title the title.
	 * @param style the style.(SWT.OK,SWT.CANCEL etc. )
	 * @return the button ID selected by the user.
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style) {
		// PRIMARY_MODAL blocks input to the parent shell until the box is closed.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	void showDeviceOptionEditWindow() {
		// The option window works on the list held by the entry, which is the list performSet
		// writes.
		DoJaDeviceOptionEditWindow ddew = new DoJaDeviceOptionEditWindow(this.cshell, deviceDisplayEntry.getDeviceOptionBeanList());
		ddew.open();
	}

	/**
	 * Validate the input values and save them to the device entry.
	 * 
	 * @return true if the values were saved.
	 */
	@Override
	public boolean performSet() {

		// Select item of a keyboard type.
		int index = keyboardCombo.getSelectionIndex();

		// These hold the label, the minimum and the maximum for the DoJaDeviceDisplay.warn.limit
		// message.
		String[] msgArgs = new String[3];
	    
		// Device name.
		String deviceName = deviceNameTxt.getText().trim();
	
		// Set the device name after Trim.
		deviceNameTxt.setText(deviceName);
		
		// Get the input value of a text box.
		
		// Set the width and height of the standard display.
		int mainWidth = 0;
		int mainHeight = 0;
		int subWidth = 0;
		int subHeight = 0;
		try{
			// An empty or non-numeric value in any of the six numeric fields shows the noInput
			// warning. This check runs before the device-name and range checks, so it is reported
			// first.
			mainWidth = Integer.parseInt(mainWidthTxt.getText());
			mainHeight =  Integer.parseInt(mainHeightTxt.getText());
	
			// Set the width and height of the secondary display.
			subWidth = Integer.parseInt(subWidthTxt.getText());
			subHeight =  Integer.parseInt(subHeightTxt.getText());

			// Check the parallax is numeric.
			Integer.parseInt(parallaxTxt.getText()); 			
			
			// Check the parallax change is numeric.
			Integer.parseInt(parallaxChangeTxt.getText());
						
		}catch(Exception e){
			openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.warn.noInput"), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.OK | SWT.ICON_WARNING);
			return false;
		}
				
		// Text check)device name.
		if (deviceName.length() == 0) {
			openMessageBox(this.cshell, 
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.empty", 
							IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.name")), 
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
							SWT.OK | SWT.ICON_WARNING);
			return false;
		}
	
		// Edit status.
		if (isAdd) {
			// When a new device is added.
			//	Text check) whether or not the same device name exists. 
			String[] deviceDisplayFiles = (new File(DoJaDeviceDisplayEntry.DEVICE_INFO_DIR)).list();
			if (deviceDisplayFiles != null) {
				for (int i = 0 ; i < deviceDisplayFiles.length ; i++) {
					if (deviceName.equals(deviceDisplayFiles[i])) {
						// Message.
		            	openMessageBox(this.cshell, 
			            			IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.warn.name"), 
				                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
				                    SWT.OK | SWT.ICON_WARNING );
		            	return false;
					}
				}
			}
		// When editing a device.
		} else {	
			if (parallaxTxt.getText().equals("") || parallaxTxt.getText().equals(null)) {
				openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.warn.noInput"), 
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
						SWT.OK | SWT.ICON_WARNING);
				return false;				
			}
			if (parallaxChangeTxt.getText().equals("") || parallaxChangeTxt.getText().equals(null)) {
				openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.warn.noInput"), 
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
						SWT.OK | SWT.ICON_WARNING);				
				return false;				
			}			
		}


		// Wrong input check)Width of the standard display.
		if (mainWidth < minMainDisplayWidth || mainWidth > maxMainDisplayWidth) {
			msgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.mainW");
			msgArgs[1] = String.valueOf(minMainDisplayWidth);
			msgArgs[2] = String.valueOf(maxMainDisplayWidth);
			openMessageBox(this.cshell, IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.limit", msgArgs), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		
		// Wrong input check)Height of the standard display.
		if (mainHeight < minMainDisplayHeight || mainHeight > maxMainDisplayHeight) {
			msgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.mainH");
			msgArgs[1] = String.valueOf(minMainDisplayHeight);
			msgArgs[2] = String.valueOf(maxMainDisplayHeight);
			openMessageBox(this.cshell, IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.limit", msgArgs), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.OK|SWT.ICON_WARNING);
			return false;
		}
		
		// Wrong input check)Width of the secondary display.
		if (subWidth < minSubDisplayWidth || subWidth > maxSubDisplayWidth) {
			msgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.subW");
			msgArgs[1] = String.valueOf(minSubDisplayWidth);
			msgArgs[2] = String.valueOf(maxSubDisplayWidth);
			openMessageBox(this.cshell, IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.limit", msgArgs), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		
		// Wrong input check)Height of the secondary display.
		if (subHeight < minSubDisplayHeight || subHeight > maxSubDisplayHeight) {
			msgArgs[0] = IAppliDevKitPlugin.getResourceString("DoJaDeviceDisplay.label.subH");
			msgArgs[1] = String.valueOf(minSubDisplayHeight);
			msgArgs[2] = String.valueOf(maxSubDisplayHeight);
			openMessageBox(this.cshell, IAppliDevKitPlugin.format("DoJaDeviceDisplay.warn.limit", msgArgs), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		
		// Reassign the value to the entry of the device. 
		deviceDisplayEntry.setDeviceName(deviceName);
		// Sizes are stored re-formatted from the parsed int, so an entry of "0120" is saved as
		// "120".
		deviceDisplayEntry.setMainWidth(String.valueOf(mainWidth));
		deviceDisplayEntry.setMainHeight(String.valueOf(mainHeight));
		deviceDisplayEntry.setSubWidth(String.valueOf(subWidth));
		deviceDisplayEntry.setSubHeight(String.valueOf(subHeight));
		// The keyboard type is stored as the combo index itself. Index 0 is the 12-key caption,
		// and index 1 gives "1", which equals FULL_KEYBOARD, so the item order in
		// strSelectKeyboard must stay in step with it.
		deviceDisplayEntry.setKeyboardType(Integer.toString(index));
		deviceDisplayEntry.setResolution(resolutionCombo.getText());
		// Parallax values are stored as typed, not re-formatted.
		deviceDisplayEntry.setParallax(parallaxTxt.getText());
		deviceDisplayEntry.setParallaxChange(parallaxChangeTxt.getText());
		// This is the reverse of the mapping in createContents and matches on caption text, not on
		// the index. Level0, Level1 and Level2 captions store "0", "1" and "2". Anything else, in
		// practice the Level3 caption, stores "3", which is not in SELECT_INTENSITY_LEVEL_LIST.
		if(intensityLevelCombo.getText().equals(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel0"))){
			deviceDisplayEntry.setIntensityLevel(SELECT_INTENSITY_LEVEL_LIST[0]);
		}else if(intensityLevelCombo.getText().equals(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel1"))){
			deviceDisplayEntry.setIntensityLevel(SELECT_INTENSITY_LEVEL_LIST[1]);
		}else if(intensityLevelCombo.getText().equals(IAppliDevKitPlugin.getResourceString("StereoVision.common.caption.IntensityLevel2"))){
			deviceDisplayEntry.setIntensityLevel(SELECT_INTENSITY_LEVEL_LIST[2]);
		}else{
			deviceDisplayEntry.setIntensityLevel("3");
		}
            
		// The entry fields above are already updated in memory before this point, even if writing
		// fails. The entry is written first, then the option list under the same device name. An
		// IOException from either write shows an error and returns false.
		try {
			// Write to file.
			deviceDisplayEntry.save(deviceName);
			
			// save the options.
			DeviceOptionUtil.write(deviceDisplayEntry.getDeviceOptionBeanList(),  Const.PATH_LIB_OPTIONAL_FUNCTION + deviceName);
		} catch (IOException e) {
			// Ouput the error message.
			IStatus status = new Status(IStatus.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
			ErrorDialog.openError(this.cshell, 
					              IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
					              IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", deviceName), 
					              status);
			return false;
		}	
		
		return true;
	}

	/** Emulator's skin configuration file path. */
	private static final String SKIN_CONF_PATH =
		IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator +
		"skin" + File.separator + "device1" + File.separator + "skin.conf";
	/** Emulator's skin configuration file separator. */
	private static final String SKIN_FILE_SEPARATOR = ",";
	
	/**
	 * Load the limit of resolution.
	 * Load the width and height of the standard display and the secondary display.	 
	 */
	private void loadLimitDisplaySize() {				
		BufferedReader reader = null;
		String line = null;
		int valuePos = -1;
		
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(SKIN_CONF_PATH)));
			while ((line = reader.readLine()) != null) {
				// These are prefix tests on each line. "limit_lcd_width" is not a prefix of
				// "limit_back_lcd_width", so the main and back keys never match each other. For
				// example, "limit_lcd_width=120,480" sets min 120 and max 480.
				if (line.startsWith("limit_lcd_width")) {
					valuePos = line.indexOf('=');
					// A line with no '=' or nothing after it is skipped, and the current limits
					// stay as they are.
					if (valuePos == -1 || line.length() == valuePos + 1) {
						// Limit format is invalid.
						continue;
					}
					
					String[] readDatas = IAppliDevKitPlugin.split(line.substring(valuePos + 1), SKIN_FILE_SEPARATOR);
					// Exactly two comma-separated values are required. "96" or "96,240,320" leaves
					// the limits unchanged.
					if (readDatas == null || readDatas.length != 2) {
						// Limit format is invalid.
						continue;
					}
					try {
						// If the first number parses and the second does not, the new minimum is
						// kept while the maximum stays at its previous value.
						minMainDisplayWidth = Integer.parseInt(readDatas[0].trim());
						maxMainDisplayWidth = Integer.parseInt(readDatas[1].trim());
					} catch (Exception e) {
						// Limit format is invalid.
					}
					
				} else if (line.startsWith("limit_lcd_height")) {
					valuePos = line.indexOf('=');
					if (valuePos == -1 || line.length() == valuePos + 1) {
						// Limit format is invalid.
						continue;
					}
					
					String[] readDatas = IAppliDevKitPlugin.split(line.substring(valuePos + 1), SKIN_FILE_SEPARATOR);
					if (readDatas == null || readDatas.length != 2) {
						// Limit format is invalid.
						continue;
					}
					try {
						minMainDisplayHeight = Integer.parseInt(readDatas[0].trim());
						maxMainDisplayHeight = Integer.parseInt(readDatas[1].trim());
					} catch (Exception e) {
						// Limit format is invalid.
					}
				} else if (line.startsWith("limit_back_lcd_width")) {
					valuePos = line.indexOf('=');
					if (valuePos == -1 || line.length() == valuePos + 1) {
						continue;
					}
					
					String[] readDatas = IAppliDevKitPlugin.split(line.substring(valuePos + 1), SKIN_FILE_SEPARATOR);
					if (readDatas == null || readDatas.length != 2) {
						continue;
					}
					
					try {
						minSubDisplayWidth = Integer.parseInt(readDatas[0].trim());
						maxSubDisplayWidth = Integer.parseInt(readDatas[1].trim());
					} catch (Exception e) {
					}
 
				} else if (line.startsWith("limit_back_lcd_height")) {
					valuePos = line.indexOf('=');
					if (valuePos == -1 || line.length() == valuePos + 1) {
						continue;
					}
					
					String[] readDatas = IAppliDevKitPlugin.split(line.substring(valuePos + 1), SKIN_FILE_SEPARATOR);
					if (readDatas == null || readDatas.length != 2) {
						continue;
					}
					
					try {
						minSubDisplayHeight = Integer.parseInt(readDatas[0].trim());
						maxSubDisplayHeight = Integer.parseInt(readDatas[1].trim());
					} catch (Exception e) {
					}
				}
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Judge if a [Edit] button was pressed OK.
	 * 
	 * @return true/false result.
	 */
	private boolean isEditPushed() {

		// Edit mode is inferred only from the name length, so an entry with an empty name is
		// always treated as a new device.
		if (deviceDisplayEntry.getDeviceName().length() > 0) {
			// The [Edit] button was pressed.
			return true;
		}

		// The [Add] button was pressed.
		return false;
	}
}
