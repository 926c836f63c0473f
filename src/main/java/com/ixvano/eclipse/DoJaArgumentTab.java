/*
 * Provides a launch-configuration tab where the user picks how the emulated application is started
 * and enters the extra argument that start mode needs. The start modes offered depend on the
 * AppType read from the project's bin/<project>.jam file, and the chosen mode decides which of the
 * entry id, service id, image file, BML and multi-line parameter fields are enabled. Per-mode
 * argument values live in the pre* caches, so switching modes in the combo keeps each mode's text.
 * The caches are filled from launch attributes or fallbacks in initializeFrom, refreshed by
 * isValid, and written to the configuration and the project's .properties file in performApply.
 * The project name always comes from the DoJaMainTab given to the constructor.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaBMLPropUtil;
import com.ixvano.eclipse.env.DoJaCopyStringEntry;
import com.ixvano.eclipse.env.DoJaDTVPropUtil;
import com.ixvano.eclipse.env.DoJaExternalDeviceParam;
import com.ixvano.eclipse.env.DoJaLocationInfo;
import com.ixvano.eclipse.env.DoJaPhoneBookEntry;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * ArgumentTabクラス。
 */
public class DoJaArgumentTab extends AbstractLaunchConfigurationTab {

    /**
     * Width hint for the multi-line parameter field; with the height hint below it sets the
     * field's preferred size in the grid.
     */
    private final static int APP_PARMTEXT_WIDTH_MIN = 300;

    private final static int APP_PARMTEXT_HEIGHT_MIN = 100;

    /**
     * Every widget field below stays null until createControl runs, so any method that touches
     * them must be called after the control exists.
     */
    private Label fLaunchLabel = null;

    private Combo fLaunchCombo = null;

    private Label fEntryIdLabel = null;

    /**
     * Entry id input is limited to three characters and enabled only for launch types 13, 14 and
     * 15; isValid requires it to parse as an int and to match a stored entry.
     */
    private Text fEntryIdText = null;

    private Label fServiceIdLabel = null;

    /**
     * Service id input is limited to five characters, enabled only for type 17, and isValid keeps
     * it within 0 to 65535.
     */
    private Text fServiceIdText = null;

    private Label fImgFileLabel = null;

    /**
     * Image path for type 29, typed by hand or filled by the browse button; it is stored under the
     * same attribute as preDataBoxParam.
     */
    private Text fImgFileText = null;

    private Button fImgFileButton = null;

    private Label fBmlParamLabel = null;

    private Text fBmlParamText = null;

    private Label extParamLabel = null;

    /**
     * One multi-line field shared by many launch types; setExtParamEnabled swaps its text for the
     * cache of whichever type is selected.
     */
    private Text extParamText = null;

    /**
     * Supplies the project name text used to locate the project, the .jam file and the .properties
     * file, and receives the application type in setLaunchItems.
     */
    private DoJaMainTab dmt = null;

    /**
     * Created once when the tab is constructed; createImage yields null if the icon URL is
     * malformed. dispose releases it.
     */
    private final Image fDoJaIcon = createImage("DoJa.gif");

    /**
     * Emulator path captured in createControl; when null or empty, performApply writes nothing and
     * isValid fails for an existing project.
     */
    private String dojaPath = null;

    /**
     * Stays true until updateLaunchFromConfig gets past reading the properties file, so the first
     * successful read takes the launch type from that file instead of the launch attribute.
     */
    private boolean firstFlg = true;

    /**
     * Keeps the main tab so the project name can be re-read on every call rather than cached here.
     */
    public DoJaArgumentTab(DoJaMainTab dmt) {
        this.dmt = dmt;
    }

    /**
     * Column indexes into each launch-item row: the display name shown in the combo and the type
     * code stored in the configuration.
     */
    private static final int IDX_NAME = 0;

    private static final int IDX_LAUNCHTYPE = 1;

    /**
     * Rows of display name and type code for a full application; the combo index equals the row
     * index, so the order here decides which code a selection maps to. Names are resolved once,
     * when the tab is constructed.
     */
    private String[][] fulllaunchItems = { { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.normal"), "0" }, // 0:normal
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.first"), "1" }, // 1:startup
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.timer"), "2" }, // 2:alarm
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.ext"), "4" }, // 4:externaldevice
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.browser"), "5" }, // 5:browser
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.mailer"), "6" }, // 6:mailer
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.codeReader"), "7" }, // 7:codeReader
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.mailReceived"), "10" }, // 10:mail received
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.mailSent"), "11" }, // 11:mail sent
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.mailUnsent"), "12" }, // 12:mail unsent
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.loc"), "13" }, // 13:location info
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.locimg"), "14" }, // 14:gps image info
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.locphone"), "15" }, // 15:phone book info
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.dtv"), "17" }, // 17:dtv
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.toruCa"), "18" }, // 18:toruca
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.adhoc"), "19" }, // 19:adhoc
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.delAppli"), "20" }, // 20:delete application
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.bml"), "21" }, // 21:dtv apli
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.invitation"), "25" }, // 25:invitation
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.mapplatform"), "26" }, // 26:MAppPlatform
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.selectedwords"), "27" }, // 27:SelectedWords
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.scheduler"), "28" }, // 28:scheduler
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.databoximage"), "29" }, // 29:databoximage
    { IAppliDevKitPlugin.getResourceString("ContentsPackage.common.caption.contentsPackage"), "31" },// 31:ContentsPackage
    { IAppliDevKitPlugin.getResourceString("BluetoothLaunch.eclipse.caption.launch"), "30" },// 30:bluetooth
    { IAppliDevKitPlugin.getResourceString("FaceContentsLaunch.common.caption.Launch"), "32" },// 32:Face
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.navi"), "98" }, // 98:navi
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.extFeliCa"), "99" } }; // 99:extFeliCa

    /**
     * Smaller list used for a mini application, or a mixed one whose first AppType entry is
     * MiniApp.
     */
    private String[][] minilaunchItems = { { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.normal"), "0" }, // 0:normal
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.first"), "1" }, // 1:startup
    { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.widgetView"), "24" }, // 24:widget
    { IAppliDevKitPlugin.getResourceString("ContentsPackage.common.caption.contentsPackage"), "31" } };// 31:ContentsPackage

    /**
     * Used when the .jam file has no AppType; only normal start is offered.
     */
    private String[][] bookmarklaunchItems = { { IAppliDevKitPlugin.getResourceString("DoJaMainTab.launch.normal"), "0" }, // 0:normal
                                             };

    /**
     * Active table, chosen by updateLaunchItems or by the fallback in initializeFrom. Every lookup
     * by combo index reads this table, so it must match what the combo currently lists.
     */
    private String[][] launchItems;

    /**
     * Launch-type codes exposed to other classes; each equals the code column of a row in the
     * tables above.
     */
    public static final String LAUNCH_TYPE_LIST_BY_BLUETOOTH_REMOTE_DEVICE = "30";// 30:bluetooth

    public static final String LAUNCH_TYPE_LIST_BY_FACE = "32";// 32:Face

    public static final String LAUNCH_TYPE_LIST_BY_MAILER = "6"; // 6:mailer

    public static final String LAUNCH_TYPE_LIST_BY_BROWSER = "5"; // 5:browser

    public static final String LAUNCH_TYPE_LIST_BY_CODEREADER = "7"; // 7:codeReader

    public static final String LAUNCH_TYPE_LIST_BY_TORUCA = "18"; // 18:toruca

    public static final String LAUNCH_TYPE_LIST_BY_DTV = "17";// 17:dtv

    public static final String LAUNCH_TYPE_LIST_BY_BML = "21";// 21:dtv apli

    /**
     * Project settings loaded in updateLaunchFromConfig; when loading fails it is null, property
     * fallbacks then yield empty text and performApply skips writing the file.
     */
    private DoJaSetting setting = null;

    /**
     * Path of <project>.properties in the project location, set together with setting and reused
     * by performApply for saving.
     */
    private File propertyFile = null;

    /**
     * Per-mode argument caches: each holds the last text for one launch type so a shared field can
     * be refilled when the mode changes, and performApply writes all of them, not only the active
     * one.
     */
    private String preExtParam = "";

    private String preDTVParam = "";

    private String preBMLParam = "";

    private String preInvitationParam = "";

    private String preSelectedWordsParam = "";

    private String preSchedulerParam = "";

    private String preContentsPackageParam = "";

    /**
     * Byte limit for the BML parameter and for the summed bytes of all names and values in
     * check16params.
     */
    private static final long LAUNCH_PARM_ENTRY_MAX = 20480;

    /**
     * Maximum name=value pairs; checkNameValue counts names and values separately, so 16 pairs
     * allow 32 tokens.
     */
    private static final int LAUNCH_PARM_PAIR_MAX = 16;

    private String preDataBoxParam = "";

    /**
     * Evaluated when the class loads, from the emulator path; used as the file dialog's start
     * folder and as the base directory passed to DataBoxImageEntryUtil.check.
     */
    public static final File IMAGE_FILE_PATH = new File(IAppliDevKitPlugin.getEmuPath().toOSString()
      + File.separator + "lib" + File.separator + "multimedia" + File.separator + "mypicture");

    public static final String FILE_NAME_FIRST_STR = "Image";

    public static final int FILE_NAME_NUMBER_LENGTH = 8;

    private String preFaceParam = "";

    private String preMailerParam = ""; // 6:mailer

    private String preBrowserParam = ""; // 5:browser

    private String preCodeParam = ""; // 7:codeReader

    private String preToruCaParam = ""; // 18:toruca

    /**
     * createControlメソッド。
     * 
     * @param parent メンバパラメーター
     */
    public void createControl(Composite parent) {

        // The composite must be registered with setControl so the launch dialog can show this tab.
        Composite comp = new Composite(parent, SWT.NONE);
        setControl(comp);

        // Two columns: labels span both, and most inputs sit in the first column, leaving the
        // second for the browse button.
        GridLayout topLayout = new GridLayout();
        topLayout.numColumns = 2;
        comp.setLayout(topLayout);

        // Fills one cell of the first row, so the spanning label below wraps onto the next row and
        // leaves a spacer row at the top.
        new Label(comp, SWT.NONE);

        // Emulator location is read once here; later changes are not seen until the control is
        // created again.
        if (IAppliDevKitPlugin.getEmuPath() != null) {
            dojaPath = IAppliDevKitPlugin.getEmuPath().toString();
        }
        else {
            dojaPath = null;
        }

        // launch type
        fLaunchLabel =
                new Label(comp, SWT.NONE);
        fLaunchLabel
                .setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.launch"));
        GridData gd = new GridData();
        gd.horizontalSpan = 2;
        fLaunchLabel.setLayoutData(gd);

        // Read-only, so only the listed launch types can be chosen; items are filled later by
        // setLaunchItems.
        fLaunchCombo =
                new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
        gd = new GridData();
        gd.widthHint = 120;
        fLaunchCombo.setLayoutData(gd);
        // On every selection the code is looked up in the active table, each field group is
        // enabled or disabled for it, and the dialog is refreshed, which runs isValid again.
        fLaunchCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent evt) {
                String launchType = DoJaArgumentTab.this.launchItems[DoJaArgumentTab.this.fLaunchCombo
                        .getSelectionIndex()][IDX_LAUNCHTYPE];
                DoJaArgumentTab.this.setEntryIdEnabled(launchType);
                DoJaArgumentTab.this.setImgFileEnabled(launchType);
                // For types that use the shared field this also replaces its text with that type's
                // cache, so switching from 28 to 31 shows the 31 text rather than the 28 text.
                DoJaArgumentTab.this.setExtParamEnabled(launchType);
                DoJaArgumentTab.this.setServiceIdEnabled(launchType);
                DoJaArgumentTab.this.setBmlParamEnabled(launchType);
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();

            }
        });

        // entry id
        fEntryIdLabel =
                new Label(comp, SWT.NONE);
        fEntryIdLabel
                .setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.entyId.Label"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        fEntryIdLabel.setLayoutData(gd);

        fEntryIdText =
                new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 60;
        fEntryIdText.setLayoutData(gd);
        // Entry ids longer than three characters cannot be typed.
        fEntryIdText.setTextLimit(3);
        // Each keystroke refreshes the dialog so isValid reruns and the apply button state follows
        // the text.
        fEntryIdText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();
            }
        });

        // service id
        fServiceIdLabel =
                new Label(comp, SWT.NONE);
        fServiceIdLabel
                .setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.serviceId.Label"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        fServiceIdLabel.setLayoutData(gd);

        fServiceIdText =
                new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData();
        gd.widthHint = 60;
        fServiceIdText.setLayoutData(gd);
        // Five characters are enough for the largest accepted service id, 65535.
        fServiceIdText.setTextLimit(5);
        fServiceIdText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();
            }
        });

        // img file
        fImgFileLabel =
                new Label(comp, SWT.NONE);
        fImgFileLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.databoximage"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        fImgFileLabel.setLayoutData(gd);

        fImgFileText =
                new Text(comp, SWT.SINGLE | SWT.BORDER);
        // Stretches the path field across its column so the browse button lands in the second
        // column of the same row.
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fImgFileText.setLayoutData(gd);
        fImgFileText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();
            }
        });
        fImgFileButton =
                new Button(comp, SWT.PUSH);
        fImgFileButton.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.browseimage"));
        fImgFileButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent evt) {
                DoJaArgumentTab.this.handleImgFileButtonSelected();
            }
        });

        // Button sizing is shared with the main tab.
        DoJaMainTab.setButtonGridData(fImgFileButton);

        // for bml
        fBmlParamLabel =
                new Label(comp, SWT.NONE);
        fBmlParamLabel
                .setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.bmlParam"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        fBmlParamLabel.setLayoutData(gd);

        fBmlParamText =
                new Text(comp, SWT.SINGLE | SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fBmlParamText.setLayoutData(gd);
        fBmlParamText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();
            }
        });

        // ext param
        extParamLabel =
                new Label(comp, SWT.NONE);
        extParamLabel
                .setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.label.extParam"));
        gd = new GridData();
        gd.horizontalSpan = 2;
        extParamLabel.setLayoutData(gd);

        // Wraps and scrolls vertically; several launch types reject more than one line in isValid
        // or check16params even though the field accepts them.
        extParamText =
                new Text(comp, SWT.MULTI
                        | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        // Grabs spare width but not height, so it keeps the 100-pixel height hint.
        gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        gd.heightHint = APP_PARMTEXT_HEIGHT_MIN;
        gd.widthHint = APP_PARMTEXT_WIDTH_MIN;
        extParamText.setLayoutData(gd);
        extParamText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent evt) {
                DoJaArgumentTab.this.updateLaunchConfigurationDialog();
            }
        });
    }

    /**
     * createImageメソッド。
     * 
     * @param path メンバパラメーター
     */
    protected static Image createImage(String path) {
        // The caller owns the returned image and must dispose it; null is returned when the icon
        // URL cannot be built.
        try {
            ImageDescriptor id =
                    ImageDescriptor
                            .createFromURL(
                                    IAppliDevKitPlugin.getDefault().getIconFileURL(
                                            path));
            return id.createImage();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * initializeFromメソッド。
     * 
     * @param config メンバパラメーター
     */
    public void initializeFrom(ILaunchConfiguration config) {

        // Order matters: the combo is filled with the right table first, then a row is selected,
        // then the selected code drives the field states.
        updateLaunchItems();

        updateLaunchFromConfig(config);

        String launchType = null;
        try {
            // When updateLaunchItems returned early on the first call, launchItems is still null
            // and this lookup throws, which the catch below handles.
            launchType =
                    DoJaArgumentTab.this.launchItems[
                                                              DoJaArgumentTab.this.fLaunchCombo.getSelectionIndex()][IDX_LAUNCHTYPE];
        } catch (NullPointerException e) {
            // Falls back to the full list; passing an item count of 0 never matches the refilled
            // combo, so setLaunchItems selects row 0, whose code is "0".
            launchItems = fulllaunchItems;
            launchType = DoJaArgumentTab.this.launchItems[0][IDX_LAUNCHTYPE];
            setLaunchItems(2, 0, 0);
        }

        // Field states are set after the values are loaded so disabled fields still show their
        // stored text.
        updateEntryIdFromConfig(config);
        setEntryIdEnabled(launchType);
        setServiceIdEnabled(launchType);
        setBmlParamEnabled(launchType);

        // Caches must be filled before setExtParamEnabled, because enabling the shared field
        // copies the selected type's cache into it.
        updateExtParamFromConfig(config);
        setExtParamEnabled(launchType);

        updateImgFileFromConfig(config);
        setImgFileEnabled(launchType);

    }

    /**
     * updateLaunchFromConfigメソッド。
     * 
     * @param config メンバパラメーター
     */
    protected void updateLaunchFromConfig(ILaunchConfiguration config) {
        // Both candidate codes default to 0, so a missing or non-numeric value selects normal
        // start.
        int launchIndex = 0;
        int launchIndexAttr = 0;
        int launchIndexProp = 0;
        int i = -1;

        try {
            // A missing project makes getJavaProject return null and the next lines throw, which
            // lands in the catch and leaves i at -1.
            String projectName = dmt.getfProjText().getText().trim();
            IJavaProject jp = this.getJavaProject();
            IProject p = jp.getProject();
            IPath c = p.getLocation();
            File workDir = c.toFile();
            // Settings file is <project location>/<project name>.properties; it is kept in
            // propertyFile for performApply.
            propertyFile =
                    new File(workDir.getAbsolutePath() + "/" + projectName
                            + ".properties");
            setting = new DoJaSetting(propertyFile);

            String launchType = setting.getProperty("launchType");
            try {
                // Parsing normalises the text, so a stored "017" is searched for as "17".
                launchIndexProp = Integer.parseInt(launchType);
            } catch (NumberFormatException e) {
                launchIndexProp = 0;
            }

            String launchTypeAttr =
                    config.getAttribute("com.ixvano.eclipse.LAUNCH",
                            "");
            try {
                launchIndexAttr = Integer.parseInt(launchTypeAttr);
            } catch (NumberFormatException e) {
                launchIndexAttr = 0;
            }

            // first time the property file wins, afterwards the launch configuration
            if (firstFlg) {

                // Only the first successful call after construction prefers the properties file;
                // later calls, for example after switching configurations, use the launch
                // attribute.
                launchIndex = launchIndexProp;
                firstFlg = false;
            }
            else {
                launchIndex = launchIndexAttr;
            }

            // Linear search of the active table by code; with the full table, code 17 stops at row
            // 13, and with the mini table, code 24 stops at row 2.
            for (i = 0; i < launchItems.length; i++) {
                if (launchItems[i][IDX_LAUNCHTYPE].equals(String.valueOf(launchIndex))) break;
            }
            if (i < 0) i = 0;
        } catch (Exception e) {
            // Any failure also drops the loaded settings, so later fallbacks and saves skip the
            // properties file.
            setting = null;
        }
        // Whatever row index the search reached is selected.
        fLaunchCombo.select(i);
    }

    /**
     * updateEntryIdFromConfigメソッド。
     * 
     * @param config メンバパラメーター
     */
    protected void updateEntryIdFromConfig(ILaunchConfiguration config) {

        // A missing attribute or a read error leaves the field empty.
        String EntryId = "";
        try {
            EntryId = config.getAttribute("com.ixvano.eclipse.ENTRYID", "");
        } catch (CoreException e) {
        }
        fEntryIdText.setText(EntryId);
    }

    /**
     * updateExtParamFromConfigメソッド。
     * 
     * @param config メンバパラメーター
     */
    protected void updateExtParamFromConfig(ILaunchConfiguration config) {

        // Each cache prefers its launch attribute and falls back to another source only when the
        // attribute is absent, using null as the default to tell absent from empty: a stored empty
        // string is kept and no fallback runs.
        String param = "";
        try {

            // The external-device parameter has no fallback; it defaults to empty text.
            preExtParam =
                    config.getAttribute("com.ixvano.eclipse.EXTPARAM", "");
            
            param = config.getAttribute("com.ixvano.eclipse.DTVPARAM",
                      (String)null);
            // Without a stored value the service id comes from the properties loaded by
            // DoJaDTVPropUtil.
            if (param == null) {
                DoJaDTVPropUtil DTVPropUtil = new DoJaDTVPropUtil();
                Hashtable prop = DTVPropUtil.load();

                if (prop.containsKey("service_id")) {
                    param = (String)prop.get("service_id");

                    if (param == null) {
                        param = "";
                    }
                    // A service_id of "-1" is shown as an empty field.
                    if (param.equals("-1")) {
                        param = "";
                    }
                } else {
                    param = "";
                }
            }
            preDTVParam = param;
            
            param = config.getAttribute("com.ixvano.eclipse.BMLPARAM",
                      (String) null);
            // Without a stored value the BML text comes from the PARAMETER entry loaded by
            // DoJaBMLPropUtil.
            if (param == null) {
                DoJaBMLPropUtil BMLPropUtil = new DoJaBMLPropUtil();
                Hashtable prop = BMLPropUtil.load();

                if (prop.containsKey("PARAMETER")) {
                    param = (String)prop.get("PARAMETER");

                    if (param == null) {
                        param = "";
                    }
                } else {

                    param = "";
                }
            }
            preBMLParam = param;
    
            // performApply saves the invitation text only to the properties file, so it is read
            // back only from there, never from a launch attribute.
            if (setting != null) {
                param = setting.getProperty("invitationParameter");
            } else {
                param = null;
            }
            if (param == null) {
                param = "";
            }
            preInvitationParam = param;
            
            // Selected Words
            param = config.getAttribute("com.ixvano.eclipse.WORDSPARAM",
                      (String)null);
            // Selected-words text falls back to what DoJaCopyStringEntry loads.
            if (param == null) {
                DoJaCopyStringEntry paramEntry = new DoJaCopyStringEntry();
                paramEntry.load();
                param = paramEntry.getParam();
            }
            preSelectedWordsParam = param;

            // scheduler
            param = config.getAttribute("com.ixvano.eclipse.SCHEDULERPARAM",
                      (String) null);
            // The remaining caches all follow one rule: launch attribute first, then the named
            // property from the settings, then empty text.
            if (param == null) {
                if (setting != null) {
                    param = setting.getProperty("SchedulerParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preSchedulerParam = param;

            // databoximage
            param = config.getAttribute("com.ixvano.eclipse.DATABOXPARAM",
                      (String) null);
            if (param == null) {
                if (setting != null) {
                    param = setting.getProperty("DataBoxParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preDataBoxParam = param;
            
            // ContentsPackage
            param = config.getAttribute("com.ixvano.eclipse.CONTENTSPACKAGEPARAM",
                      (String) null);
            if (param == null) {
                if (setting != null) {
                    param = setting.getProperty(
                            "contentsPackageParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preContentsPackageParam = param;

            param = config.getAttribute("com.ixvano.eclipse.FACEPARAM",
                (String)null);
            if (param == null) {
                if (setting != null) {
                    param = setting.getProperty(
                    "faceParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preFaceParam = param;

            param =
                    config.getAttribute("com.ixvano.eclipse.MAILERPARAM", (String) null);

            if (param == null) {

                if (setting != null) {
                    param = setting.getProperty("mailerParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preMailerParam = param;

            param =
                    config.getAttribute("com.ixvano.eclipse.BROWSERPARAM", (String) null);

            if (param == null) {

                if (setting != null) {
                    param = setting.getProperty("browserParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preBrowserParam = param;
            
            param =
                    config.getAttribute("com.ixvano.eclipse.CODEREADERPARAM", (String) null);

            if (param == null) {

                if (setting != null) {
                    param = setting.getProperty("codereaderParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preCodeParam = param;

            param =
                    config.getAttribute("com.ixvano.eclipse.TORUCAPARAM", (String) null);

            if (param == null) {

                if (setting != null) {
                    param = setting.getProperty("ToruCaParam");
                } else {
                    param = null;
                }
            }
            if (param == null) {
                param = "";
            }
            preToruCaParam = param;

        } catch (CoreException e) {
        }

        // Uses the row chosen by updateLaunchFromConfig to put the matching cache into the
        // matching field.
        String launchType =
                DoJaArgumentTab.this.launchItems[DoJaArgumentTab.this.fLaunchCombo
                        .getSelectionIndex()][IDX_LAUNCHTYPE];

        String elem = launchType;

        // Only the selected type's value is placed here; initializeFrom then calls
        // setExtParamEnabled, which sets the shared field again for the types it handles.
        if (elem.equals("4")) {// external Device
            extParamText.setText(preExtParam);
        }
        else if (elem.equals("17")) {// dtv
            fServiceIdText.setText(preDTVParam);
        }
        else if (elem.equals("21")) {// bml
            fBmlParamText.setText(preBMLParam);
        }
        else if (elem.equals("25")) {// invitation
            extParamText.setText(preInvitationParam);
        }
        else if (elem.equals("27")) { // Selected Words
            extParamText.setText(preSelectedWordsParam);
        }
        else if (elem.equals("28")) {// scheduler
            extParamText.setText(preSchedulerParam);
        }
        else if (elem.equals("31")) { // contentsPackage
            extParamText.setText(preContentsPackageParam);
        }
        else if (elem.equals("32")) { // Face
            extParamText.setText(preFaceParam);
        }
        else if (elem.equals("LAUNCH_TYPE_LIST_BY_CODEREADER")) {// codereader
            extParamText.setText(preCodeParam);
        }
        else if (elem.equals("LAUNCH_TYPE_LIST_BY_BROWSER")) {// browser
            extParamText.setText(preBrowserParam);
        }
        else if (elem.equals("LAUNCH_TYPE_LIST_BY_MAILER")) {// mailer
            extParamText.setText(preMailerParam);
        }
        else if (elem.equals("LAUNCH_TYPE_LIST_BY_TORUCA")) {// toruca
            extParamText.setText(preToruCaParam);
        }

    }

    /**
     * updateImgFileFromConfigメソッド。
     * 
     * @param config メンバパラメーター
     */
    private void updateImgFileFromConfig(ILaunchConfiguration config) {
        // Reads the same attribute that fills preDataBoxParam, but straight into the image field,
        // with empty text when absent or unreadable.
        String ImgFileName = "";
        try {
            ImgFileName = config.getAttribute("com.ixvano.eclipse.DATABOXPARAM", "");
        } catch (CoreException e) {
        }
        fImgFileText.setText(ImgFileName);
    }

    /**
     * handleImgFileButtonSelectedメソッド。
     */
    private void handleImgFileButtonSelected() {
    	
        // One filter entry whose pattern lists three extensions separated by semicolons, shown
        // under one localized name.
        final String[] FILTER_EXTS = { "*.gif; *.jpg; *.jpeg" };
        final String[] FILTER_NAMES = { IAppliDevKitPlugin.getResourceString("DoJaMainTab.FileDialog.FilterNames") };

        FileDialog openDialog =
                new FileDialog(getShell(), SWT.OPEN);
        openDialog.setText(IAppliDevKitPlugin.getResourceString("DoJaMainTab.diarog.title"));
        openDialog.setFilterExtensions(FILTER_EXTS);
        openDialog.setFilterNames(FILTER_NAMES);
        try {
            // Starts in the emulator's image folder; if the canonical path cannot be computed the
            // dialog opens in its default folder.
            openDialog.setFilterPath(IMAGE_FILE_PATH.getCanonicalPath());
        } catch (IOException e) {}
        String openFile = openDialog.open();
        // Cancel returns null and leaves the field unchanged; setText fires the modify listener,
        // which refreshes the dialog.
        if (openFile != null) {
            fImgFileText.setText(openFile);
        }
    }

    /**
     * performApplyメソッド。
     * 
     * @param config メンバパラメーター
     */
    public void performApply(ILaunchConfigurationWorkingCopy config) {
        // Without an emulator path nothing at all is written to the configuration.
        if (dojaPath != null &&
            dojaPath.length() != 0) {
            String launchType =
                    DoJaArgumentTab.this.launchItems[DoJaArgumentTab.this.fLaunchCombo
                            .getSelectionIndex()][IDX_LAUNCHTYPE];
            // The type code, not the row index, is stored, so updateLaunchFromConfig can find it
            // even if the table order changes.
            config.setAttribute("com.ixvano.eclipse.LAUNCH", launchType);

            String elem = null;

            // These blocks copy the field text into the cache before saving, for the five types
            // handled here; types 5, 6, 7 and 18 are saved from their caches as last set by
            // isValid or initialization.
            if (launchType.equals("25")) {// invitation
                preInvitationParam = extParamText.getText();
            }

            if (launchType.equals("28")) {// scheduler
                preSchedulerParam = extParamText.getText();
            }

            if (launchType.equals("29")) {// databoximage
                preDataBoxParam = fImgFileText.getText();
            }
            
            if (launchType.equals("31")) { // contentsPackage
                preContentsPackageParam = extParamText.getText();
            }

            if (launchType.equals("32")) { // Face
                preFaceParam = extParamText.getText();
            }

            // Only the launch type and the active type's parameter are written to the properties
            // file; values for other types already in the file are left as loaded.
            if (setting != null) {
                setting.setProperty("launchType", launchType);
                if (launchType.equals("25")) {// invitation
                    setting.setProperty("invitationParameter", preInvitationParam);
                } else if (launchType.equals("28")) {// scheduler
                    setting.setProperty("SchedulerParam", preSchedulerParam);
                } else if (launchType.equals("29")) {// databoximage
                    setting.setProperty("DataBoxParam", preDataBoxParam);
                } else if (launchType.equals("31")) { //contentsPackage 
                    setting.setProperty("contentsPackageParam", preContentsPackageParam);
                } else if (launchType.equals("32")) { //face
                    setting.setProperty("faceParam", preFaceParam);
                } else if (launchType.equals("6")) {// mailer
                    setting.setProperty("mailerParam", preMailerParam);
                } else if (launchType.equals("5")) {// browser
                    setting.setProperty("browserParam", preBrowserParam);
                } else if (launchType.equals("7")) {// codereader
                    setting.setProperty("codereaderParam", preCodeParam);
                } else if (launchType.equals("18")) {// toruca
                    setting.setProperty("ToruCaParam", preToruCaParam);
                }

                // The whole settings object is written back to <project>.properties; failures are
                // ignored and the attribute writes below still run.
                FileOutputStream output = null;
                try {
                    output = new FileOutputStream(propertyFile);
                    setting.save(output);
                    output.close();
                } catch (Exception e) {
                }
            }

            // The entry id is stored even when its field is disabled.
            config.setAttribute("com.ixvano.eclipse.ENTRYID", fEntryIdText.getText());
            elem = launchType;
            // Copies the active field into its cache once more so that the attributes written
            // below include the latest text for every type.
            if (elem.equals("4")) {// external Device
                preExtParam = extParamText.getText();

            }
            else if (elem.equals("17")) {// dtv
                preDTVParam = fServiceIdText.getText();
            }
            else if (elem.equals("21")) {// bml
                preBMLParam = fBmlParamText.getText();
            }
            else if (elem.equals("27")) { // Selected Words
                preSelectedWordsParam = extParamText.getText();
            }
            else if (elem.equals("28")) { // scheduler
                preSchedulerParam = extParamText.getText();
            }
            else if (elem.equals("29")) { // databoximage
                preDataBoxParam = fImgFileText.getText();
            }

            else if (elem.equals("31")) { // contentsPackage
                preContentsPackageParam = extParamText.getText();
            }

            else if (elem.equals("32")) { // Face
                preFaceParam = extParamText.getText();
            }
            else if (elem.equals("6")) {// mailer
                preMailerParam = extParamText.getText();
            }
            else if (elem.equals("5")) {// browser
                preBrowserParam = extParamText.getText();
            }
            else if (elem.equals("7")) {// codereader
                preCodeParam = extParamText.getText();
            }
            else if (elem.equals("18")) {// toruca
                preToruCaParam = extParamText.getText();
            }

            // Every cache is written on each apply, so values typed for inactive types survive in
            // the configuration.
            config.setAttribute("com.ixvano.eclipse.EXTPARAM", preExtParam);
            config.setAttribute("com.ixvano.eclipse.DTVPARAM", preDTVParam);
            config.setAttribute("com.ixvano.eclipse.BMLPARAM", preBMLParam);
            // Selected Words
            config.setAttribute("com.ixvano.eclipse.WORDSPARAM", preSelectedWordsParam);

            config.setAttribute("com.ixvano.eclipse.SCHEDULERPARAM", preSchedulerParam); // scheduler
            config.setAttribute("com.ixvano.eclipse.DATABOXPARAM", preDataBoxParam); // databoximage

            config.setAttribute("com.ixvano.eclipse.CONTENTSPACKAGEPARAM", preContentsPackageParam); // contentsPackage

            config.setAttribute("com.ixvano.eclipse.FACEPARAM", preFaceParam); // Face

            config.setAttribute("com.ixvano.eclipse.MAILERPARAM", preMailerParam);// mailer
            config.setAttribute("com.ixvano.eclipse.BROWSERPARAM", preBrowserParam);// browser
            config.setAttribute("com.ixvano.eclipse.CODEREADERPARAM", preCodeParam);// codereader
            config.setAttribute("com.ixvano.eclipse.TORUCAPARAM", preToruCaParam);// toruca
        }
    }

    /**
     * disposeメソッド。
     */
    @Override
    public void dispose() {
        // The icon was created by this tab and is released here.
        super.dispose();

        fDoJaIcon.dispose();
    }

    /**
     * getImageメソッド。
     */
    public Image getImage() {
        return fDoJaIcon;
    }

    /**
     * Returns null for a blank name; otherwise a handle from the Java model that may not exist,
     * which is why isValid also checks exists().
     */
    protected IJavaProject getJavaProject() {
        String projectName = dmt.getfProjText().getText().trim();
        if (projectName.length() < 1) {
            return null;
        }
        return DoJaMainTab.getJavaModel().getJavaProject(projectName);
    }

    /**
     * isValidメソッド。
     * 
     * @param config メンバパラメーター
     */
    public boolean isValid(ILaunchConfiguration config) {

        // Messages are cleared first so that each check below can set its own, or none.
        setErrorMessage(null);
        setMessage(null);

        // Validation needs an existing project, a known emulator path and a readable .jam file
        // under bin/, or it fails.
        IJavaProject javaProject = getJavaProject();
        if (javaProject != null && javaProject.exists()) {

            if (dojaPath == null || dojaPath.length() == 0) {
                setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.error.notSet"));
                return false;
            }
            else {
                String projectName = dmt.getfProjText().getText().trim();

                // ﾌｧｲﾙ存在ﾁｪｯｸ
                IProject ip = javaProject.getProject();
                IPath c = ip.getLocation();
                File workDir = c.toFile();

                File adfFile =
                        new File(workDir + File.separator + "bin/"
                                + projectName + ".jam");
                DoJaADF adf = null;
                try {
                    adf = new DoJaADF(adfFile);
                } catch (FileNotFoundException e) {
                    return false;
                } catch (IOException e) {
                    return false;
                }

                // A non-null BookmarkURL forbids normal start (type 0).
                String bookmarkURL = adf.getProperty("BookmarkURL");

                // Rebuilds the combo on every validation; the selection is kept only while the
                // list length is unchanged.
                updateLaunchItems();
                String launchType =
                        DoJaArgumentTab.this.launchItems[DoJaArgumentTab.this.fLaunchCombo
                                .getSelectionIndex()][IDX_LAUNCHTYPE];
                if (launchType.equals("0")) {
                    if (bookmarkURL != null) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("iappliBookmark.eclipse.message.run.error"));
                        return false;
                    }
                    // External Device Param
                }
                else if (launchType.equals("4")) {
                    // Shows guidance while the user edits; the checks below may add an error on
                    // top.
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.ext.param.info"));
                    DoJaExternalDeviceParam extDeviceParam = new DoJaExternalDeviceParam();
                    String extParams =
                            (extParamText.getText() == null ? ""
                                    : extParamText.getText().trim());
                    String[] paramsArray = new String[0];

                    // More than one line is rejected with no message; "a\nb" splits into two
                    // pieces and fails, while "a\n" splits into one because trailing empty strings
                    // are dropped.
                    if (extParamText.getText().split(System.getProperty("line.separator")).length > 1) {
                        return false;
                    }

                    // Empty text validates as an empty argument list.
                    if (!extParams.equals("")) {
                        paramsArray =
                                DoJaExternalDeviceParam.tokenToArgs(extParams,
                                        " ");
                    }
                    // The cache is updated before validation, so even invalid text is kept when
                    // the type changes.
                    preExtParam = extParams;
                    if (!extDeviceParam.doValidate(paramsArray)) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.external.param.error"));
                        return false;
                    }
                    // Entry Id
                }
                else if (launchType.equals("13") || launchType.equals("14")
                        || launchType.equals("15")) {
                    // Types 13, 14 and 15 need a numeric entry id that names an existing stored
                    // entry.
                    String entryId = fEntryIdText.getText();
                    if (entryId == null || entryId.length() == 0) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.invalid.entryId"));
                        return false;
                    }

                    try {
                        Integer.parseInt(entryId);
                    } catch (Exception e) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.invalid.entryId"));
                        return false;
                    }

                    DoJaLocationInfo loc_entry = new DoJaLocationInfo();

                    // Type 13 looks for <location folder><id>.loc and type 14 for <location
                    // folder><id>.lmg; for id 7 that is 7.loc or 7.lmg.
                    if (launchType.equals("13")) {
                        String locationPath =
                                DoJaLocationInfo.getLocationInfoPath() + entryId
                                        + ".loc";
                        if (!loc_entry.load(locationPath)) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.Loaction.entry.error"));
                            return false;
                        }
                    }
                    else if (launchType.equals("14")) {
                        String locationPath =
                                DoJaLocationInfo.getLocationInfoPath()
                                        + entryId + ".lmg";
                        if (!loc_entry.load(locationPath)) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.Image.entry.error"));
                            return false;
                        }
                    }
                    else if (launchType.equals("15")) {
                        // Phone book entries are searched file by file; no files at all is an
                        // error.
                        File phoneBookDir =
                                DoJaPhoneBookEntry.getPhoneBookPath();
                        String[] phoneBookFiles =
                                phoneBookDir
                                        .list(new DoJaPhoneBookEntry.PhoneBookFilter());
                        boolean flag = false;
                        if (phoneBookFiles == null || phoneBookFiles.length == 0) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.Phone.entry.error"));
                            return false;
                        }
                        for (int i = 0; i < phoneBookFiles.length; i++) {
                            String phoneBookPath =
                                    phoneBookDir.getPath() + File.separator
                                            + phoneBookFiles[i];
                            // The file name's part before '_' must be an integer, so "12_x" passes
                            // and a non-numeric prefix is skipped.
                            int index = phoneBookFiles[i].indexOf('_');
                            try {
                                Integer.parseInt(phoneBookFiles[i].substring(0,
                                        index));
                            } catch (NumberFormatException e) {
                                continue;
                            }
                            try {

                                DoJaPhoneBookEntry phone_entry =
                                        new DoJaPhoneBookEntry();
                                phone_entry.load(phoneBookPath);
                                // Matching compares text, so entry id "07" does not match memory
                                // number "7"; an entry also needs a non-empty time stamp.
                                if (phone_entry.getMemoryNo().equals(entryId)
                                        &&
                                        phone_entry
                                                .getTimeStamp().length() != 0) {
                                    flag = true;
                                    break;
                                }

                            } catch (Exception e) {
                                // A load failure on any file ends the search as not found.
                                flag = false;
                                break;
                            }
                        }
                        if (!flag) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.Phone.entry.error"));
                            return false;
                        }
                        else {
                            // Returns directly, so the common return at the end is not reached for
                            // this type.
                            return true;
                        }
                    }

                    // Service Id
                }
                else if (launchType.equals("17")) {
                    // Service id rules: empty is allowed, spaces give the plural error, any
                    // non-digit gives the integer error, and the number must lie between 0 and
                    // 65535.
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.dtv.param.info"));
                    String param = fServiceIdText.getText().trim();
                    // Multi-line input fails without an error message.
                    if (fServiceIdText.getText().split(System.getProperty("line.separator")).length > 1) {
                        return false;
                    }
                    preDTVParam = param;

                    if (param.length() == 0) {
                        return true;
                    }

                    if (param.indexOf(' ') != -1) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.plural.param.err"));
                        return false;
                    }

                    char[] ch = param.toCharArray();
                    for (int i = 0; i < ch.length; i++) {
                        if (ch[i] < '0' || ch[i] > '9') {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.integer.err"));
                            return false;
                        }
                    }
                    // After the digit check, parsing fails only on int overflow.
                    try {
                        int num = Integer.parseInt(param);
                        if (num < 0 ||
                            num > 65535) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.dtv.range.err"));
                            return false;
                        }
                        else {
                            return true;
                        }
                    } catch (NumberFormatException e) {
                        // An overflowing digit string longer than ten characters, such as
                        // "99999999999", reports the range error; a ten-digit one such as
                        // "9999999999" reports the integer error.
                        if (param.length() > 10) {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.dtv.range.err"));
                        }
                        else {
                            setErrorMessage(IAppliDevKitPlugin
                                    .getResourceString("DoJaMainTab.integer.err"));
                        }
                        return false;
                    }

                    // BML
                }
                else if (launchType.equals("21")) {
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.bml.param.info"));
                    // BML text is trimmed, must be one line without spaces, and may be empty;
                    // valid text falls through to the final return.
                    String param = fBmlParamText.getText().trim();
                    if (fBmlParamText.getText().split(System.getProperty("line.separator")).length > 1) {
                        return false;
                    }
                    preBMLParam = param;

                    if (param.length() == 0) {
                        return true;
                    }

                    if (param.indexOf(' ') != -1) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.plural.param.err"));
                        return false;
                    }

                    else if (param.getBytes().length > LAUNCH_PARM_ENTRY_MAX) {
                        // Length is counted in bytes of the platform default charset, not in
                        // characters.
                        setErrorMessage(IAppliDevKitPlugin
                           .getResourceString("DoJaMainTab.external.param.error"));
                        return false;
                    }

                    // invitation
                }
                else if (launchType.equals("25")) {
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.inv.param.info"));
                    // Invitation text is trimmed and single-line; its byte length in the default
                    // charset is checked below.
                    String param = extParamText.getText().trim();
                    if (extParamText.getText().split(System.getProperty("line.separator")).length > 1) {
                        return false;
                    }
                    preInvitationParam = param;

                    if (param.length() == 0) {
                        return true;
                    }

                    // invitationParameterのサイズ制限は50Byte
                    if (param.getBytes().length > 50) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.inv.length.err"));
                        return false;
                    }

                    // Selected Words
                }
                else if (launchType.equals("27")) {
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.sw.param.info"));
                    // Not trimmed; unlike the other types, empty text is invalid, and no error
                    // message is set for it.
                    String param = extParamText.getText();
                    preSelectedWordsParam = param;

                    if (param.length() == 0) {
                        return false;
                    }

                }
                else if (launchType.equals("28")) {// scheduler
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.scheduler.param.info"));
                    String param = extParamText.getText();
                    preSchedulerParam = param;

                    // Types 28, 31, 32, 6, 5, 7 and 18 share the name=value rules of check16params
                    // after caching the raw text.
                    return check16params(param);
                } else if (launchType.equals("31")) {// contentsPackage
                    setMessage(IAppliDevKitPlugin.getResourceString("ContentsPackage.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preContentsPackageParam = param;

                    return check16params(param);
                } else if (launchType.equals("32")) {// Face
                    setMessage(IAppliDevKitPlugin.getResourceString("FaceContentsLaunch.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preFaceParam = param;

                    return check16params(param);
                } else if (launchType.equals("6")) {// mailer
                    setMessage(IAppliDevKitPlugin.getResourceString("MailerLaunch.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preMailerParam = param;

                    return check16params(param);
                } else if (launchType.equals("5")) {// browser
                    setMessage(IAppliDevKitPlugin.getResourceString("BrowserLaunch.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preBrowserParam = param;

                    return check16params(param);
                } else if (launchType.equals("7")) {// codereader
                    setMessage(IAppliDevKitPlugin.getResourceString("CodeReaderLaunch.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preCodeParam = param;

                    return check16params(param);
                } else if (launchType.equals("18")) {// toruca
                    setMessage(IAppliDevKitPlugin.getResourceString("ToruCaLaunch.eclipse.caption.paramInfo"));
                    String param = extParamText.getText();
                    preToruCaParam = param;

                    return check16params(param);
                    // databoximage
                }
                else if (launchType.equals("29")) {
                    setMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.databoximage.param.info"));
                    // The image path is trimmed, required, and must pass
                    // DataBoxImageEntryUtil.check against the image folder; any exception from
                    // that check gives the input error.
                    String image = fImgFileText.getText();

                    image = (image == null ? "" : image.trim());
                    preDataBoxParam = image;

                    if (image == null || image.equals("")) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.filepath.uninput.error"));
                        return false;
                    }

                    try {
                        DataBoxImageEntryUtil.check(image,
                                IMAGE_FILE_PATH.getCanonicalPath());
                    } catch (Exception e) {
                        setErrorMessage(IAppliDevKitPlugin
                                .getResourceString("DoJaMainTab.filepath.input.error"));
                        return false;
                    }
                }

                // Types without a check of their own, and types whose checks fall through, are
                // valid here.
                return true;
            }
        }
        else {
            // Reached when the project name is blank or no such Java project exists.
            setErrorMessage(IAppliDevKitPlugin.getResourceString("DoJaMainTab.error.projectnotexists"));
            return false;
        }
    }

    /**
     * ネーム・バリューペアの存在チェックさらにネーム・バリューペアが等組み合わせとなるよう関数。
     */
    private boolean checkNameValue(String param) {

        // ネーム・バリューペアのチェック処理（ネーム・バリューペアに「=」が存在するか）
        String[] arrayPair = convertArray(param);
        // First pass over the comma-separated tokens: each must contain exactly one '='; "a=1,b"
        // fails on "b" and "a==1" fails on the second '='.
        for (int i = 1; i <= arrayPair.length; i++) {
            if (arrayPair[i - 1].indexOf("=") == -1) {
                return false;
            }
            if (arrayPair[i - 1].indexOf("=") != arrayPair[i - 1]
                    .lastIndexOf("=")) {
                return false;
            }
        }

        // ネーム・バリューペアが等組み合わせとなるようチェック
        String convertUnit = param.replace("=", ",");
        // Turning '=' into ',' splits names and values into separate tokens; "a=1,b=2" becomes
        // "a,1,b,2", four tokens.
        String[] arrayUnit = convertArray(convertUnit);
        // The count must stay even and at most 32; "a=1,b=2" gives 4 and passes, and any empty
        // token fails.
        int paramCount = 0;
        for (int i = 1; i <= arrayUnit.length; i++) {
            if (arrayUnit[i - 1].equals("")) {
                return false;
            }

            // Only the last iteration checks parity, so an odd total token count fails.
            if (i == arrayUnit.length && i % 2 != 0) {
                return false;
            }
            paramCount++;
        }

        // names and values are counted separately
        if (paramCount > LAUNCH_PARM_PAIR_MAX * 2) {
            return false;
        }

        return true;
    }

    /**
     * 文字列を分割して配列要素に追加するメソッド。
     */
    private String[] convertArray(String param) {

        // Splitting is delegated to DoJaExternalDeviceParam.tokenToArgs with ',' as the separator.
        String[] cvArray = new String[0];
        cvArray = DoJaExternalDeviceParam.tokenToArgs(param, ",");

        return cvArray;
    }

    /**
     * setDefaultsメソッド。
     * 
     * @param config メンバパラメーター
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
        // Uses the Java element from the current context to fill in the project; without one the
        // project name is set empty, which later makes isValid fail.
        IJavaElement javaElement = DoJaMainTab.getContext();
        if (javaElement != null) {
            DoJaMainTab.initializeJavaProject(javaElement, config);
        }
        else {
            config.setAttribute(
                    IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "");
        }
    }

    /**
     * getNameメソッド。
     */
    public String getName() {
        // Tab title comes from the plugin's resource strings.
        return IAppliDevKitPlugin.getResourceString("DoJaArgumentTab.tab.label");
    }

    /**
     * Only the location and phone-book types 13, 14 and 15 use an entry id; the field's text is
     * left as it is either way.
     */
    private void setEntryIdEnabled(String launchType) {
        if (launchType.equals("13") || launchType.equals("14")
                || launchType.equals("15")) {
            fEntryIdLabel.setEnabled(true);
            fEntryIdText.setEnabled(true);
        }
        else {
            fEntryIdLabel.setEnabled(false);
            fEntryIdText.setEnabled(false);
        }
    }

    /**
     * Only type 17 enables the service id field.
     */
    private void setServiceIdEnabled(String launchType) {
        if (launchType.equals("17")) {
            fServiceIdLabel.setEnabled(true);
            fServiceIdText.setEnabled(true);
        }
        else {
            fServiceIdLabel.setEnabled(false);
            fServiceIdText.setEnabled(false);
        }
    }

    /**
     * Only type 21 enables the BML field.
     */
    private void setBmlParamEnabled(String launchType) {// 地デジ

        if (launchType.equals("21")) {
            fBmlParamLabel.setEnabled(true);
            fBmlParamText.setEnabled(true);
        }
        else {
            fBmlParamLabel.setEnabled(false);
            fBmlParamText.setEnabled(false);
        }
    }

    /**
     * Only type 29 enables the image path and its browse button.
     */
    private void setImgFileEnabled(String launchType) {// databoximage
        if (launchType.equals("29")) {
            fImgFileLabel.setEnabled(true);
            fImgFileText.setEnabled(true);
            fImgFileButton.setEnabled(true);
        }
        else {
            fImgFileLabel.setEnabled(false);
            fImgFileText.setEnabled(false);
            fImgFileButton.setEnabled(false);
        }
    }

    /**
     * Enabling the shared field also replaces its text with the selected type's cache, and setText
     * fires the modify listener, which refreshes the dialog.
     */
    private void setExtParamEnabled(String launchType) {

        if (launchType.equals("4")) {// External Device
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preExtParam);
        }
        else if (launchType.equals("25")) {// invitation
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preInvitationParam);

            // Selected Words
        }
        else if (launchType.equals("27")) {
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preSelectedWordsParam);

        }
        else if (launchType.equals("28")) { // scheduler
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preSchedulerParam);

        }
        else if (launchType.equals("31")) { // contentsPackage
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preContentsPackageParam);
        }
        else if (launchType.equals("32")) { // Face
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preFaceParam);

        }
        else if (launchType.equals("6")) { // mailer
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preMailerParam);
        }
        else if (launchType.equals("5")) { // browser
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preBrowserParam);
        }
        else if (launchType.equals("7")) { // codereader
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preCodeParam);
        }
        else if (launchType.equals("18")) { // toruca
            extParamLabel.setEnabled(true);
            extParamText.setEnabled(true);
            extParamText.setText(preToruCaParam);
        }
        else {
            // Other types disable the field but keep whatever text it shows.
            extParamLabel.setEnabled(false);
            extParamText.setEnabled(false);
        }
    }

    private void updateLaunchItems() {

        // Stays TYPE_NONE when AppType lists two entries that are not exactly FullApp and MiniApp
        // in either order.
        int thisAppType = DoJaAbstractTab.TYPE_NONE;

        IJavaProject javaProject = getJavaProject();
        String projectName = dmt.getfProjText().getText().trim();

        // With no project the full list is used and setLaunchItems is told the old count is 0,
        // which forces row 0.
        if (javaProject == null) {

            // Full App
            thisAppType = DoJaAbstractTab.TYPE_STAR_APP_FULL;
            launchItems = fulllaunchItems;
            setLaunchItems(thisAppType, 0, 0);
            return;
        }
        // ﾌｧｲﾙ存在ﾁｪｯｸ
        IProject ip = javaProject.getProject();
        // Without a project location, or without a readable .jam file, the method returns and
        // leaves launchItems and the combo as they were.
        File workDir = null;
        try {
            workDir = ip.getLocation().toFile();
        } catch (NullPointerException e) {
            return;
        }

        File adfFile =
                new File(workDir + File.separator + "bin/" + projectName
                        + ".jam");
        DoJaADF adf = null;

        try {
            adf = new DoJaADF(adfFile);
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }

        // AppType drives the choice: FullApp gives the full list, MiniApp the mini list,
        // "FullApp,MiniApp" the full list, "MiniApp,FullApp" the mini list, and a missing or empty
        // value the bookmark list.
        String appType = adf.getProperty("AppType");

        if (appType != null && appType.length() != 0) {
            appType = appType.toLowerCase();

            // Matching ignores case, so "fullapp" and "FULLAPP" both select the full list.
            if (appType.compareToIgnoreCase("FullApp".toLowerCase()) == 0) {
                // Full App
                thisAppType = DoJaAbstractTab.TYPE_STAR_APP_FULL;
                launchItems = fulllaunchItems;
            }
            else if (appType.compareToIgnoreCase("MiniApp".toLowerCase()) == 0) {
                // Mini App
                thisAppType = DoJaAbstractTab.TYPE_STAR_APP_MINI;
                launchItems = minilaunchItems;
            }
            else {
                // Entries are not trimmed, so "FullApp, MiniApp" fails the pair test and falls to
                // the full list with TYPE_NONE.
                String[] types = appType.split(",");
                if (types.length == 2) {
                    if (types[0].compareToIgnoreCase("FullApp".toLowerCase()) == 0
                            &&
                            types[1].compareToIgnoreCase("MiniApp"
                                    .toLowerCase()) == 0) {
                        // Common App(先頭:Full App)
                        thisAppType = DoJaAbstractTab.TYPE_STAR_APP_FULL_MINI;
                        launchItems = fulllaunchItems;
                    }
                    else
                        if (types[0].compareToIgnoreCase("MiniApp"
                                .toLowerCase()) == 0
                                &&
                                types[1]
                                        .compareToIgnoreCase("FullApp"
                                                .toLowerCase()) == 0) {
                            // Common App(先頭:Mini App)
                            thisAppType = DoJaAbstractTab.TYPE_STAR_APP_MINI_FULL;
                            launchItems = minilaunchItems;
                        }
                        else {
                            // Full App
                            launchItems = fulllaunchItems;
                        }
                }
                else {
                    // Full App
                    launchItems = fulllaunchItems;
                }
            }
        }
        // Bookmark App
        else {
            thisAppType = DoJaAbstractTab.TYPE_STAR_APP_IAPPLI_BOOKMARK;
            launchItems = bookmarklaunchItems;
        }

        // The current selection and item count are passed along so the selection survives the
        // refill only when the length is unchanged.
        int selectionIndex = fLaunchCombo.getSelectionIndex();
        int itemCount = fLaunchCombo.getItemCount();

        setLaunchItems(thisAppType, selectionIndex, itemCount);
    }

    /**
     * Tells the main tab the application type, then refills the combo from launchItems.
     */
    private void setLaunchItems(int thisAppType, int selectionIndex,
            int itemCount) {

        // DoJaMainTab内のthisAppTypeを更新
        dmt.updateLaunchItems(thisAppType);

        // 起動種別をコンボボックスに格納
        fLaunchCombo.removeAll();
        // Names are added at their row index, which keeps combo index and table row aligned.
        for (int i = 0; i < launchItems.length; i++) {
            fLaunchCombo.add(launchItems[i][IDX_NAME], i);
        }
        // Keeps the old index only when the new list has the same length; switching from the
        // 28-row full list to the 4-row mini list selects row 0.
        if (itemCount == fLaunchCombo.getItemCount()) {
            fLaunchCombo.select(selectionIndex);
        }
        else {
            fLaunchCombo.select(0);
        }
        fLaunchCombo.setEnabled(true);

    }

    private boolean check16params(String param) {

        // Empty parameter text is allowed.
        if (param.length() == 0) {
            return true;
        }
        else {

            // 改行が含まれるかチェック
            if (param.indexOf("\r\n") > -1) {
                // Only the two-character CRLF sequence is caught here; other line breaks go on to
                // the name=value checks.
                setErrorMessage(IAppliDevKitPlugin
                        .getResourceString("DoJaMainTab.external.param.error"));
                return false;
            }

            // ネーム・バリューペアのチェック処理
            if (!checkNameValue(param)) {
                // A malformed or oversized pair list shows the same error as the byte-size check
                // below.
                setErrorMessage(IAppliDevKitPlugin
                        .getResourceString("DoJaMainTab.external.param.error"));
                return false;
            }

            // Total size counts only names and values, not '=' or ','; "ab=12,c=3" gives 2+2+1+1 =
            // 6 bytes in the default charset.
            String convertStr = param.replace("=", ",");
            String[] paramsArray = convertArray(convertStr);
            int size = 0;
            for (int i = 0; i < paramsArray.length; i++) {
                if (paramsArray[i].equals("")) {
                    continue;
                }
                size += paramsArray[i].getBytes().length;
            }

            // More than 20480 bytes in total fails.
            if (size > LAUNCH_PARM_ENTRY_MAX) {
                setErrorMessage(IAppliDevKitPlugin
                        .getResourceString("DoJaMainTab.external.param.error"));
                return false;
            }
        }

        return true;
    }

}
