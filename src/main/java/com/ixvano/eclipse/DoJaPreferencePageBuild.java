/*
 * Preference page where the user picks a target profile and three build checks. createContents
 * reads the current values from DoJaProfileEditor and remembers which profile index matched, and
 * performDefaults returns to that index. performOk turns the choices into a NUL-terminated byte
 * string and a bit mask, refreshes the plugin's DoJa class path and saves the plugin preferences.
 * Only createContents sets the widget fields, so it must run before performDefaults or performOk.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaProfileEditor;

import java.io.File;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * DoJaビルド環境プロパティページ
 * 
 */
public class DoJaPreferencePageBuild extends PreferencePage implements IWorkbenchPreferencePage {

	public static final String INSTALL_DIR = "installDir";

	private Combo profile_name = null;
	/**
	 * A combo index is also an index into this array, which is how the stored profile name is
	 * matched back to a selection.
	 */
	private String[] strSelectProfile = new String[] { "Star-1.0","Star-1.1", "Star-1.2", "Star-1.3", "Star-1.5", "Star-2.0" };

    private static final String DEFAULT_TARGET_PROFILE = "Star-2.0";

	private File propertyFile = null;
	private IStructuredSelection structuredSelection = null;

	private Composite composite_adfUrl;

	private Button adfCheck = null;
	private Button adf_sdfCheck = null;
	private Button mini_Check = null;

	/**
	 * Index of the profile stored when the page was built, not of DEFAULT_TARGET_PROFILE.
	 */
	private int profile_default = 0;

	/**
	 * All three start true and are only cleared by the stored bit mask, so each holds the initial
	 * state of its check box.
	 */
	private boolean disabledMiniAppEnable = true;
	private boolean adfBootCheckEnable = true;
	private boolean adfSdfCheckEnable = true;

	/**
	 * コンストラクタ
	 */
	public DoJaPreferencePageBuild() {
		super();
        // Makes the base PreferencePage use the plugin's preference store.
        IPreferenceStore store = IAppliDevKitPlugin.getDefault().getPreferenceStore();
		setPreferenceStore(store);
	}

	/** 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NULL);
        composite.setLayout(new GridLayout());
      
 		Group grpProfile = new Group(composite, SWT.NULL);
		grpProfile.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile"));
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		grpProfile.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		grpProfile.setLayoutData(gd);

		profile_name = new Combo(grpProfile, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData();
        gd.widthHint = 80;
		profile_name.setLayoutData(gd);
		profile_name.setItems(strSelectProfile);

        // Linear search for the stored name: a stored "Star-1.3" gives index 3, and when no entry
        // matches, loop stays 0 and "Star-1.0" is selected.
        String strRegProfile = DoJaProfileEditor.getTargetProfile(0);
		int loop = 0;
		for (int i = 0; i < strSelectProfile.length; i++) {
			if (strRegProfile.equals(strSelectProfile[i])){
				loop = i;
				break;
			}
		}
		profile_name.select(loop);
		profile_default = loop;

		new Label(grpProfile, SWT.NONE);
		// The label keys are shown in the order manual1, 2, 3, 5, 6, 4.
		Label manLabel1 = new Label(grpProfile, SWT.LEFT);
		manLabel1.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual1"));
		Label manLabel2 = new Label(grpProfile, SWT.LEFT);
		manLabel2.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual2"));
		Label manLabel3 = new Label(grpProfile, SWT.LEFT);
		manLabel3.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual3"));
		Label manLabel4 = new Label(grpProfile, SWT.LEFT);
		manLabel4.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual5"));
		Label manLabel5 = new Label(grpProfile, SWT.LEFT);
		manLabel5.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual6"));
		Label manLabel6 = new Label(grpProfile, SWT.LEFT);
		manLabel6.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.profile.manual4"));
				
		Group grpCheck = new Group(composite, SWT.NULL);
		grpCheck.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.checkBuild"));
		gl = new GridLayout();
		gl.numColumns = 1;
		grpCheck.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
		grpCheck.setLayoutData(gd);

		// Bit 1 is the ADF/SDF check, bit 2 the ADF boot check and bit 4 the mini-app check, and a
		// clear bit unchecks its box; for example 5 (binary 101) leaves adfCheck off and the other
		// two on.
		int checkstate = DoJaProfileEditor.getCheckState();
		if( (checkstate & 1) == 0){
			adfSdfCheckEnable = false;
		}
		if( (checkstate & 2) == 0){
			adfBootCheckEnable = false;
		}
		if( (checkstate & 4) == 0){
			disabledMiniAppEnable = false;
		}

		adfCheck = new Button(grpCheck, SWT.CHECK);
		gd = new GridData();
		adfCheck.setLayoutData(gd);
		adfCheck.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.checkBuild.adfCheck"));
		adfCheck.setSelection(adfBootCheckEnable);
		adfCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});

		adf_sdfCheck = new Button(grpCheck, SWT.CHECK);
		gd = new GridData();
		adf_sdfCheck.setLayoutData(gd);
		adf_sdfCheck.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.checkBuild.adfSdfCheck"));
		adf_sdfCheck.setSelection(adfSdfCheckEnable);
		adf_sdfCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});

		mini_Check = new Button(grpCheck, SWT.CHECK);
		gd = new GridData();
		mini_Check.setLayoutData(gd);
		mini_Check.setText(IAppliDevKitPlugin.getResourceString("BuildSetting.common.caption.miniAppCheck"));
		mini_Check.setSelection(disabledMiniAppEnable);
		mini_Check.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			}
		});

		return composite;
	}

	/**
	 * @see PreferencePage#performDefaults()
	 */
	public void performDefaults() {
		// Defaults are the profile stored when the page opened, with all three checks on, which
		// saves as mask 7.
		profile_name.select(profile_default);
		adfCheck.setSelection(true);
		adf_sdfCheck.setSelection(true);
		mini_Check.setSelection(true);
	}

	/**
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk() {
		super.performOk();

		// If reading the combo text throws, the fixed "Star-2.0" is saved instead.
		String strTargetProfile = "";
		try {
			strTargetProfile = profile_name.getText();
		} catch (Exception re) {
            strTargetProfile = DEFAULT_TARGET_PROFILE;
		}
		// A NUL character is appended before conversion with the platform default charset, so
		// "Star-2.0" becomes nine bytes.
		strTargetProfile += "\0";
		DoJaProfileEditor.setTargetProfile(strTargetProfile.getBytes());

		// Rebuilds the mask with the same bit layout createContents decodes, so an unchanged page
		// writes back the value it read.
		int checkstate = 0;
		if(adf_sdfCheck.getSelection()){
			checkstate |= 1;
		}
		if(adfCheck.getSelection()){
			checkstate |= 2;
		}
		if(mini_Check.getSelection()){
			checkstate |= 4;
		}
		DoJaProfileEditor.setCheckState(checkstate);

        // Runs after the profile and check state are stored, recomputing the plugin's DoJa class
        // path from the DoJa home directory.
        String strInstDir = IAppliDevKitPlugin.getDojaHome();
        IAppliDevKitPlugin.getDefault().setDoJaClassPath(strInstDir);
        JavaCore.newVariableEntry(new Path("STAR_CLASS_ZIP"), null, null);
        JavaCore.newVariableEntry(new Path("STAR_STARCLASS_ZIP"), null, null);

    	IAppliDevKitPlugin.getDefault().savePluginPreferences();
		return true;
	}
}
