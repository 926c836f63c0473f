/*
 * Builds a preference page that creates one new Java source file in a chosen directory, either as
 * an empty file or generated from a template by DoJaMakeSourceFile. The constructor reads the
 * AppType entry of the project's bin/<project>.jam file through DoJaADF and stores it in the
 * static thisAppType. createContents then uses that value to decide which listener and event
 * checkboxes exist, which combo items appear and whether templates can be used at all. Selection
 * listeners keep the enabled state of combos and checkboxes consistent through useChange,
 * changeFrameType and setCompEnabledAll. On OK, performOk checks the file name, refuses an
 * existing file, writes the file through makeTemplate or createEmptyFile, and refreshes the
 * project.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaMakeSourceFile;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Extends PreferencePage, so the hosting dialog drives it through createControl, createContents,
 * computeSize and performOk; all real work happens only when OK is pressed.
 */
public class DoJaProjectSettingMakeSource extends PreferencePage
{
    //　変数定義　******************************
    /** プロジェクト名 */
    private String projectName;
    
    /** クラスの種類（Appli） */
    private static final int CLASS_TYPE_STARAPP = 0;
    
    /** クラスの種類（継承なし） */
    private static final int CLASS_TYPE_NOME = 1;
    
    /** フレームタイプの種類（Panel） */
    private static final int FRAME_TYPE_PANEL = 0;
     
    /** フレームタイプの種類（Canvas） */
    private static final int FRAME_TYPE_CANVAS = 1;
     
    /** ソースディレクトリ表示 */
    private Label labelSrcDir = null;
    
    /** ソースファイル名 */
    private Text textSrcFileName = null;
    
    /** テンプレート使用 */
    private Button buttonTempl = null;
    
    /** クラスの種類 */
    private Combo appComboBox = null;

    /** フレームタイプの種類 */
    private Combo frameComboBox = null;
    
    /** StarApplication用 リスナー：ソフトキー */
    private Button buttonSoftKey = null;
    
    /** StarApplication用 リスナー：キー */
    private Button buttonKey = null;
    
    /** StarApplication用 リスナー：コンポーネント */
    private Button buttonComponent = null;
    
    /** StarApplication用 リスナー：メディア */
    private Button buttonMedia = null;
    
    /** StarApplication用 リスナー：タイマー */
    private Button buttonTimer = null;
    
    /** StarApplication用 リスナー：3D音声 */
    private Button buttonAudio3D = null;
    
    /** StarApplication用 リスナー：STAR-EVENT */
    private Button buttonStarEvent = null;
    /** StarApplication用 イベント：時刻 */
    private Button buttonStarEventClock = null;
    /** StarApplication用 イベント：フレームイン */
    private Button buttonStarEventFrame = null;
    /** StarApplication用 イベント：iアプリメッセージ */
    private Button buttonStarEventMessage = null;
    /** StarApplication用 イベント：クレードル開閉状態 */
    private Button buttonStarEventClamOpen = null;
    /**
     * Like Clock, Frame and ClamOpen, this event checkbox is created for every app type and starts
     * checked.
     */
    private Button buttonStarEventClamClose = null;
    /** StarApplication用 イベント：デジタルテレビ */
    private Button buttonStarEventDtv = null;
    /** StarApplication用 イベント：招待登録 */
    private Button buttonStarEventInvited = null;
    /** StarApplication用 イベント：FeliCa */
    private Button buttonStarEventFelica = null;
    /** StarApplication用 イベント：Bluetooth（個別） */
    private Button buttonStarEventAdhoc = null;
    /** StarApplication用 イベント：Mini */
    private Button buttonStarEventMini = null;
    /** StarApplication用 イベント：お好み着モーション */
    private Button buttonStarEventAvPlayer = null;
    /** StarApplication用 イベント：イヤホン出力切替 */
    private Button buttonStarEventAudioOutput = null;
    /** StarApplication用 イベント：Walk Navi停止通知 */
    private Button buttonStarEventWalkNaviStop = null;
    /** StarApplication用 イベント：BTワンセグプリンタ */
    private Button buttonStarEventBtOperation = null;
    /** StarApplication用 イベント：BTワンセグプリンタ接続要求 */
    private Button buttonStarEventBtConnectReq = null;
    
    
    /** ソース生成クラス */
    private DoJaMakeSourceFile makeSource;
    
    /** 戻り値：０＝ＯＫ */
    private static int MAKE_OK = 0;
    
    /** 戻り値：－１＝エラー */
    private static int MAKE_NG = -1;
    
    /** 戻り値：-２＝テンプレートファイルなし */
    private static int NO_TEMP_FILE = -2;
    
    /** エラー時のメッセージ引数 */
    private String errString = "";
    
    /** アプリのタイプ（Full） */
    private static final int TYPE_STAR_APP_FULL = 2;

    /** アプリのタイプ（Mini） */
    private static final int TYPE_STAR_APP_MINI = 4;
    
    /** アプリのタイプ（該当しない） */
    private static final int TYPE_STAR_APP_OTHER = -1;
    
    /**
     * The order must stay Panel then Canvas, so that combo indexes 0 and 1 match FRAME_TYPE_PANEL
     * and FRAME_TYPE_CANVAS, which changeFrameType and makeTemplate compare with
     * getSelectionIndex. Because the array is static, its labels are looked up once, when the
     * class is initialized.
     */
    private static final String[] frameTypes = {IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.framePanel"), 
        IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.frameCanvas")};
    /**
     * 選択されたソースディレクトリ。
     */
    private String sourceDir = "";
    
    /** コンボボックス型 */
    private static final int TYPE_COMBO  = 0;
    /** チェックボタン型（２つ以上選択型） */
    private static final int TYPE_BUTTON = 1;
    
    /** NodeId */
    private String nodeId;
    
    /** アプリのタイプ */
    private static int thisAppType = -1;
    
    /**
     * The event checkboxes that the STAR-EVENT checkbox enables and disables as one group. It is
     * filled at the end of createContents with only the buttons created for the current app type,
     * so it holds no nulls; it must be set before setCompEnabledAll or useChange runs.
     */
    private Object[] objectArray;
    //　コンストラクタ　******************************
    /**
     * コンストラクタ
     * @param projectName プロジェクト名
     * @param nodeId NodeId
     */
    public DoJaProjectSettingMakeSource(String projectName, String nodeId){
        // The page label comes from the resource bundle; the project name appears later in the
        // shell title set by createContents.
        super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.node"));
        this.projectName = projectName;
        this.nodeId = nodeId;
        // The app type is read here, before any control exists, because createContents decides
        // from thisAppType which widgets to build.
        initAppType();
    }
    
    /**
     * Sets thisAppType from the AppType entry of bin/<projectName>.jam, keeping
     * TYPE_STAR_APP_OTHER when the folder or the entry is absent or when reading throws. The field
     * is static, so each new page overwrites the value that every other instance sees.
     */
    private void initAppType() {
        IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        IProject project = myWorkspaceRoot.getProject(projectName);
        File adfFile = null;
        String strFile = null;
        DoJaADF adf = null;

        // Reset first, so a value left by an earlier page does not survive the early return or an
        // exception below.
        thisAppType = TYPE_STAR_APP_OTHER;
        try {
            // Opens the project before its bin folder is looked up; a CoreException from here on
            // lands in the catch and leaves the type at OTHER.
            project.open(null);
            IFolder adfFolder = project.getFolder("bin"); //$NON-NLS-1$
            if (!adfFolder.exists()) {
                return;
            }
            // Builds the absolute path of the file named after the project, for example
            // bin/Foo.jam for project Foo; if getLocation gives null the call throws and the catch
            // keeps OTHER.
            strFile = adfFolder.getFile(projectName + ".jam").getLocation().toString(); //$NON-NLS-1$
            adfFile = new File(strFile);
            adf = new DoJaADF(adfFile);
            String strAppType = adf.getProperty("AppType"); //$NON-NLS-1$
            if (strAppType != null) {
                strAppType = strAppType.toLowerCase();
                // Matching ignores case, so FullApp, FULLAPP and fullapp all give
                // TYPE_STAR_APP_FULL. Any other non-null value gives OTHER, and a missing key
                // keeps the value reset above.
                if (strAppType.compareToIgnoreCase("FullApp".toLowerCase()) == 0) { //$NON-NLS-1$
                    thisAppType = TYPE_STAR_APP_FULL;
                } else if (strAppType.compareToIgnoreCase("MiniApp".toLowerCase()) == 0) { //$NON-NLS-1$
                    thisAppType = TYPE_STAR_APP_MINI;
                } else {
                    thisAppType = TYPE_STAR_APP_OTHER;
                }
            }
        } catch ( Exception e ) {
            // Any failure while reading leaves thisAppType at TYPE_STAR_APP_OTHER, and
            // createContents then locks the page into empty-file mode.
            System.out.println("");
        }
    }
    
    /**
     * The Defaults button is disabled right after the base class builds it; this must follow
     * super.createControl, since the button does not exist before that call.
     */
    public void createControl(Composite parent) {
        super.createControl(parent);
        super.getDefaultsButton().setEnabled(false);
    }
    //　メソッド　************************************
    public Point computeSize() {
    	// Records this page's nodeId in the shared static field; performOk compares against it and
    	// does nothing on a page whose id is no longer the one last recorded.
    	DoJaProjectSettingAction.lastNodeId = nodeId;
        return super.computeSize();
    }
    /**
     * Builds the widgets inside a vertically scrolling composite. Which widgets exist depends on
     * thisAppType, so initAppType must have run first. The block near the end sets objectArray and
     * the starting enabled states, so it must stay after every checkbox has been created.
     */
    protected Control createContents(Composite parent) {
        //ウィンドウタイトル
        getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", projectName));
        
        //　コンポジット　***
        ScrolledComposite scroll = new ScrolledComposite(parent, SWT.V_SCROLL);
        scroll.setLayout(new FillLayout(SWT.V_SCROLL));
				
        Composite composite = new Composite(scroll, SWT.NONE);
        
        // Two columns: a title label and its button share a row, while rows that must fill the
        // width use horizontalSpan 2.
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        
        //　ソースディレクトリ
        Label labelSrcDirTitle = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelSrcDirTitle.setLayoutData(gd);
        labelSrcDirTitle.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.sourcePath"));
        
        Button buttonReferenceSrcDir = new Button(composite, SWT.NONE);
        buttonReferenceSrcDir.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.viewbutton"));
        gd = new GridData();
        gd.widthHint = 80;
        buttonReferenceSrcDir.setLayoutData(gd);
        // Opens a DirectoryDialog; a chosen folder replaces sourceDir and the label text below.
        buttonReferenceSrcDir.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selectDirDialog();
            }
        });

        // The default target is the src folder under the project path held statically by
        // DoJaProjectSettingAction, joined with the platform separator. It is rebuilt each time
        // the contents are built, which discards an earlier choice.
        sourceDir = DoJaProjectSettingAction.projectPath.toOSString() + File.separator + "src";
        
        labelSrcDir = new Label(composite, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        labelSrcDir.setLayoutData(gd);
        labelSrcDir.setText(sourceDir);
        
        //　区切り線
        Label line = new Label(composite, SWT.SEPARATOR|SWT.HORIZONTAL);
        gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 2;
        line.setLayoutData(gd);
        
        
        //　ソースファイル名
        Label labelSrcFileName = new Label(composite, SWT.NONE);
        gd = new GridData();
        labelSrcFileName.setLayoutData(gd);
        labelSrcFileName.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.sourceName"));
        
        textSrcFileName = new Text(composite, SWT.SINGLE|SWT.BORDER);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        textSrcFileName.setLayoutData(gd);
        // Limits the typed name to 64 characters; performOk adds .java when it is missing, so the
        // final file name can reach 69 characters.
        textSrcFileName.setTextLimit(64);
        
        
        //　テンプレートを使用する
        buttonTempl = new Button(composite, SWT.CHECK);
        gd = new GridData();
        gd.horizontalSpan = 2;
        buttonTempl.setLayoutData(gd);
        buttonTempl.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.createTemplate"));
        // Templates are on by default; toggling the box calls useChange, which enables or disables
        // every template-related combo and checkbox.
        buttonTempl.setSelection(true);
        buttonTempl.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                useChange();
            }
        });
        
        //　テンプレート種別　***
        Group grp_templ = new Group(composite, SWT.NONE);
        grp_templ.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.kindOfTemplate"));
        gl = new GridLayout();
        gl.numColumns = 2;
        grp_templ.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        grp_templ.setLayoutData(gd);
        
        //テンプレートの種類
        Label label_app = new Label(grp_templ, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        label_app.setLayoutData(gd);
        label_app.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.typeOfIAppli"));
        appComboBox = new Combo(grp_templ, SWT.DROP_DOWN|SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        appComboBox.setLayoutData(gd);
        // The items depend on the app type, but index 0 is always the Full or Mini superclass
        // entry (CLASS_TYPE_STARAPP) and index 1 the no-superclass entry (CLASS_TYPE_NOME), the
        // order makeTemplate relies on.
        appComboBox.setItems(getAppTypes());
        appComboBox.select(0);

        // Nothing reacts to this combo's selection; its index is read only when OK is pressed, in
        // makeTemplate.
        appComboBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });
        
        // フレームの種類
        Label label_frame = new Label(grp_templ, SWT.NONE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        label_frame.setLayoutData(gd);
        label_frame.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.typeOfFrame"));
        frameComboBox = new Combo(grp_templ, SWT.DROP_DOWN|SWT.READ_ONLY);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        frameComboBox.setLayoutData(gd);
        frameComboBox.setItems(frameTypes);
        frameComboBox.select(0);
        // Mini apps are forced to Canvas (index 1) with the combo disabled. useChange leaves
        // frameComboBox out of its Mini list, so the combo stays disabled even when the template
        // box is toggled.
        if (thisAppType == TYPE_STAR_APP_MINI) {
            frameComboBox.select(1);
            frameComboBox.setEnabled(false);
        }        
        // A frame change re-evaluates whether the SoftKey, Key and Component listener boxes are
        // usable.
        frameComboBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                changeFrameType();
            }
        });        
        
        
        //　リスナー　***
        Group grp_list = new Group(composite, SWT.NONE);
        grp_list.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.useListener"));
        gl = new GridLayout();
        gl.numColumns = 2;
        grp_list.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        grp_list.setLayoutData(gd);
        
        // The five listener boxes from SoftKey to Audio3D are created only for non-Mini apps, so
        // in Mini mode these fields stay null. Every later use either returns early for Mini or
        // checks for null first.
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonSoftKey = new Button(grp_list, SWT.CHECK);
            gd = new GridData();
            gd.horizontalSpan = 2;
            buttonSoftKey.setLayoutData(gd);
            buttonSoftKey.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerSoftKey"));
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonKey = new Button(grp_list, SWT.CHECK);
            gd = new GridData();
            gd.horizontalSpan = 2;
            buttonKey.setLayoutData(gd);
            buttonKey.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerKey"));
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonComponent = new Button(grp_list, SWT.CHECK);
            gd = new GridData();
            gd.horizontalSpan = 2;
            buttonComponent.setLayoutData(gd);
            buttonComponent.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerComp"));
        }
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonMedia = new Button(grp_list, SWT.CHECK);
            gd = new GridData();
            gd.horizontalSpan = 2;
            buttonMedia.setLayoutData(gd);
            buttonMedia.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerMedia"));
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonAudio3D = new Button(grp_list, SWT.CHECK);
            gd = new GridData();
            gd.horizontalSpan = 2;
            buttonAudio3D.setLayoutData(gd);
            buttonAudio3D.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerAudio3D"));
        }
        
        // The Timer and STAR-EVENT boxes are created for every app type and appear in both of
        // useChange's lists.
        buttonTimer = new Button(grp_list, SWT.CHECK);
        gd = new GridData();
        gd.horizontalSpan = 2;
        buttonTimer.setLayoutData(gd);
        buttonTimer.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerTimer"));
        
        buttonStarEvent = new Button(grp_list, SWT.CHECK);
        gd = new GridData();
        gd.horizontalSpan = 2;
        buttonStarEvent.setLayoutData(gd);
        buttonStarEvent.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.ListenerStarEvent"));
        // Ticking STAR-EVENT enables the whole event group in objectArray and unticking disables
        // it. Only the enabled state changes, not the ticks, and makeTemplate ignores disabled
        // boxes.
        buttonStarEvent.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	boolean blnBS = buttonStarEvent.getSelection();
            	setCompEnabledAll(blnBS);
            }
        });
        
        // Every event box starts checked but is disabled further down, until STAR-EVENT is ticked.
        Group groupEvent = new Group(composite, SWT.NONE);
        groupEvent.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.useEvent"));
        gl = new GridLayout();
        gl.numColumns = 2;
        groupEvent.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 2;
        groupEvent.setLayoutData(gd);
        
        GridData gdGroup = null;
        buttonStarEventClock = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventClock.setLayoutData(gdGroup);
        buttonStarEventClock.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventClock"));
        buttonStarEventClock.setSelection(true);
        
        buttonStarEventFrame = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventFrame.setLayoutData(gdGroup);
        buttonStarEventFrame.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventFrame"));
        buttonStarEventFrame.setSelection(true);
        
        buttonStarEventClamOpen = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventClamOpen.setLayoutData(gdGroup);
        buttonStarEventClamOpen.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventClamOpen"));
        buttonStarEventClamOpen.setSelection(true);
        
        buttonStarEventClamClose = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventClamClose.setLayoutData(gdGroup);
        buttonStarEventClamClose.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventClamClose"));
        buttonStarEventClamClose.setSelection(true);
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
        buttonStarEventMessage = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventMessage.setLayoutData(gdGroup);
        buttonStarEventMessage.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventMessage"));
        buttonStarEventMessage.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
        buttonStarEventDtv = new Button(groupEvent, SWT.CHECK);
        gdGroup = new GridData();
        gdGroup.horizontalSpan = 2;
        buttonStarEventDtv.setLayoutData(gdGroup);
        buttonStarEventDtv.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventDTV"));
        buttonStarEventDtv.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventInvited = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventInvited.setLayoutData(gdGroup);
            buttonStarEventInvited.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventInvited"));
            buttonStarEventInvited.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventFelica = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventFelica.setLayoutData(gdGroup);
            buttonStarEventFelica.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventFeliCa"));
            buttonStarEventFelica.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventAdhoc = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventAdhoc.setLayoutData(gdGroup);
            buttonStarEventAdhoc.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventADHOC"));
            buttonStarEventAdhoc.setSelection(true);
        }
        
        // The only event box created solely for Mini apps; it maps to number 16 in makeTemplate.
        if (thisAppType == TYPE_STAR_APP_MINI) { 
            buttonStarEventMini = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventMini.setLayoutData(gdGroup);
            buttonStarEventMini.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventMini"));
            buttonStarEventMini.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventAvPlayer = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventAvPlayer.setLayoutData(gdGroup);
            buttonStarEventAvPlayer.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventAvPlayer"));
            buttonStarEventAvPlayer.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventAudioOutput = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventAudioOutput.setLayoutData(gdGroup);
            buttonStarEventAudioOutput.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventAudioOutput"));
            buttonStarEventAudioOutput.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventWalkNaviStop = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventWalkNaviStop.setLayoutData(gdGroup);
            buttonStarEventWalkNaviStop.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventWalkNaviStop"));
            buttonStarEventWalkNaviStop.setSelection(true);
        }
        
        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventBtOperation = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventBtOperation.setLayoutData(gdGroup);
            buttonStarEventBtOperation.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventBtOperation"));
            buttonStarEventBtOperation.setSelection(true);
        }

        if (thisAppType != TYPE_STAR_APP_MINI) {
            buttonStarEventBtConnectReq = new Button(groupEvent, SWT.CHECK);
            gdGroup = new GridData();
            gdGroup.horizontalSpan = 2;
            buttonStarEventBtConnectReq.setLayoutData(gdGroup);
            buttonStarEventBtConnectReq.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.StarEventBtConnectReq"));
            buttonStarEventBtConnectReq.setSelection(true);
        }

        // objectArray takes exactly the event buttons created above: 5 for Mini and 14 otherwise.
        // For Mini, changeFrameType is called here but returns at once.
        if (thisAppType == TYPE_STAR_APP_MINI) {
            objectArray = new Object[] { buttonStarEventClock, buttonStarEventFrame, buttonStarEventClamOpen,
                    buttonStarEventClamClose, buttonStarEventMini };
            changeFrameType();
        } else {
            objectArray = new Object[] { buttonStarEventClock, buttonStarEventFrame, buttonStarEventClamOpen,
                    buttonStarEventClamClose, buttonStarEventMessage, buttonStarEventDtv, buttonStarEventInvited,
                    buttonStarEventFelica, buttonStarEventAdhoc, buttonStarEventAvPlayer, buttonStarEventAudioOutput,
                    buttonStarEventWalkNaviStop, buttonStarEventBtOperation, buttonStarEventBtConnectReq };
        }

        // STAR-EVENT starts unticked, so the event group starts disabled to match it.
        setCompEnabledAll(false);
        
        // StarアプリのADF情報(AppType)が取得できない場合
        if (thisAppType == TYPE_STAR_APP_OTHER) {
            buttonTempl.setSelection(false);
            buttonTempl.setEnabled(false);
            useChange();
        }
        //　表示設定
        scroll.setContent(composite);
        // The minimum size is the composite's natural size, so a vertical scrollbar appears once
        // the page is shorter than that; expanding in both directions lets the content fill larger
        // pages.
        scroll.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        
        // The scrolled composite, not the inner grid, is handed back as the page content.
        return scroll;
    }
    
    /**
     * okボタンを押したときの処理
     */
    public boolean performOk(){
        String fileName = null;
        String className = null;
        
        // Only the page whose nodeId matches the id last stored by computeSize creates a file. Any
        // other page returns true at once, so it does not block the dialog from closing.
        if (!DoJaProjectSettingAction.lastNodeId.equals(nodeId)){
        	return true;
        }
        
        // If reading the text throws, for example because the field was never created, the page
        // returns true and creates nothing.
        try {
            //ソースファイル名の取得（拡張子ついている場合削除してクラス名に設定）
            fileName = textSrcFileName.getText().trim();
            className = fileName;
        } catch (Exception e){
            return true;
        }
        // Outcomes: an empty or blank name shows a warning and keeps the dialog open. The name
        // Main becomes file Main.java with class Main. Main.JAVA keeps that file name and gives
        // class Main, because the suffix test ignores case and the last five characters are cut.
        if (fileName.length() == 0) {
            openMessageBox(this.getShell(),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.wng.empVal"),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                           SWT.OK|SWT.ICON_WARNING);
            return false;
        } else if (!fileName.toLowerCase().endsWith(".java")) {
            fileName += ".java";
        } else {
            //拡張子削除（.java の分）
            className = className.substring(0,className.length()-5);
        }
        
        //ＯＳ依存のファイル新規パス
        String tempFile = sourceDir + File.separator + fileName;
        // The path joins sourceDir and the file name, for example <project>/src/Main.java. An
        // existing file is never overwritten: the warning is shown and false keeps the dialog
        // open.
        File f = new File( tempFile );
        
        //ファイルの存在チェック
        if (f.exists()) {
            openMessageBox(this.getShell(),
                           IAppliDevKitPlugin.format("DoJaProjectSettingMakeSource.wng.exists", fileName),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                           SWT.OK|SWT.ICON_WARNING);
            return false;
        }
        
        //　テンプレートを使用する場合、ソースファイルを作成
        if (buttonTempl.getSelection()) {
            int ret;
            // makeTemplate returns a status code. On failure, a possibly half-written file is
            // deleted first, so a retry does not hit the exists check. The message then depends on
            // whether the template was missing (errString names its path) or generation failed
            // (the target path is shown).
            if ((ret = makeTemplate(f, className)) != MAKE_OK) {
                // 新規作成されたファイルがある場合は削除する
                if (f.exists()) {
                    f.delete();
                }
                if (ret == NO_TEMP_FILE){
                    openMessageBox(this.getShell(),
                                   IAppliDevKitPlugin.format("DoJaProjectSettingMakeSource.wng.notFoundTemp", errString),
                                   IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                                   SWT.OK|SWT.ICON_WARNING);
                } else {
                    openMessageBox(this.getShell(),
                                   IAppliDevKitPlugin.format("DoJaProjectSettingMakeSource.wng.cannotSource", f.getPath()),
                                   IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                                   SWT.OK|SWT.ICON_WARNING);
                }
                return false;
            }
        } else {
            //　テンプレートを使用しない場合、空ファイルを作成
            createEmptyFile(f);
        }
        
        // プロジェクトをリフレッシュ
        IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        // A depth-infinite refresh makes the workspace see the file written through java.io. A
        // CoreException from it is ignored, and OK still succeeds.
        IProject project = myWorkspaceRoot.getProject(projectName);
        try {
            project.refreshLocal(IProject.DEPTH_INFINITE, null);
        } catch (CoreException ce) {
        }
        
        // Returning true lets the dialog close once the file exists.
        return true;
    }
 
    /**
     * 指定されたファイルがディレクトリか否かを判断する。
     *
     * @param fileName ファイル名
     * @return ディレクトリの場合true
     */
    boolean isDir(String fileName) {
        // Returns true only for an existing directory; a missing path or a regular file gives
        // false.
        if (new File(fileName).isDirectory()){
            return true;
        }
        return false;
    }
    
    /**
     * 指定されたテキストフィールドが指定した拡張子と一致しているかをチェックする。
     * @param fileName ファイル名
     * @param extensions 指定拡張子
     * @param item 判定アイテム
     * @return 一致：true,不一致；false
     */
    private boolean checkExtension(String fileName, String extensions, String item) {
        // The name is lowercased but extensions is not, so a match needs extensions in lowercase:
        // .java matches Main.JAVA, while .JAVA never matches.
        if (fileName.toLowerCase().endsWith(extensions)) {
            return true;
        }
        try {
            // The warning names the item; if showing it throws, the trace is printed and false is
            // still returned.
            openMessageBox(this.getShell(),
                           IAppliDevKitPlugin.format("DoJaProjectSettingDeploy.error.extension", item),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                           SWT.OK|SWT.ICON_WARNING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
   
    /**
     * MessageBoxを表示する。
     *
     * @param shell SWT用Shell
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return 戻り値
     */
    private int openMessageBox(Shell shell, String msg, String title,int style) {
        // PRIMARY_MODAL is added to the caller's style, so the box blocks input to its parent
        // shell. open returns the id of the button pressed, for example SWT.OK.
        MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }
    
    /**
     * ディレクトリ指定ダイアログ
     */
    private void selectDirDialog() {
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        // The dialog opens at the current sourceDir. Cancel returns null and keeps the previous
        // directory and label.
        dialog.setFilterPath(sourceDir);
        
        String selectDir = dialog.open();
        if (selectDir != null) {
            sourceDir = selectDir;
            labelSrcDir.setText(sourceDir);
        }
    }

    /**
     * フレームタイプに応じてソフトキー・キー・コンポーネントのリスナーの有効・無効を切り替える。
     */
    private void changeFrameType() {
        // Returns for Mini because the three buttons handled below are never created there and
        // stay null.
        if (thisAppType == TYPE_STAR_APP_MINI) {
            return;
        }
        Object[] objectChkBoxs = { buttonSoftKey, buttonKey, buttonComponent };
        // Panel (index 0) enables the SoftKey, Key and Component boxes and Canvas (index 1)
        // disables them; makeTemplate then skips them even if they are ticked.
        int frameClass = frameComboBox.getSelectionIndex();
        if (frameClass == FRAME_TYPE_PANEL) {
            setEnabledComp(objectChkBoxs, TYPE_BUTTON, true);
         } else {
            setEnabledComp(objectChkBoxs, TYPE_BUTTON, false);
        }
    }

    /**
     * テンプレートの使用によってリストの表示をかえる。
     */
    void useChange(){
        // The widget lists depend on the app type, so that no null widget is passed to
        // setEnabledComp; the Mini lists hold only the combo, Timer and STAR-EVENT.
        Object[] objectComboBoxs = (Object[]) null;
        Object[] objectChkBoxs   = (Object[]) null;
        if (thisAppType == TYPE_STAR_APP_MINI) {
            objectComboBoxs = new Object[] { appComboBox };
        } else {
            objectComboBoxs = new Object[] { appComboBox, frameComboBox  };
        }
        if (thisAppType == TYPE_STAR_APP_MINI) {
            objectChkBoxs = new Object[] { buttonTimer, buttonStarEvent };
        } else {
            objectChkBoxs = new Object[] { buttonSoftKey, buttonKey, buttonComponent, buttonMedia, buttonTimer, buttonAudio3D, buttonStarEvent };
        }

        //　選択状態を取得
        boolean state = buttonTempl.getSelection();
        
        // When enabling, everything is switched on first, then changeFrameType and
        // setCompEnabledAll reapply the frame rule and the STAR-EVENT rule. Without those two
        // calls, a Canvas page would re-enable SoftKey, Key and Component, and an unticked
        // STAR-EVENT would leave the event boxes enabled.
        if (state) {
            setEnabledComp(objectComboBoxs, TYPE_COMBO, true);
            setEnabledComp(objectChkBoxs, TYPE_BUTTON, true);
            setEnabledComp(objectArray, TYPE_BUTTON, true);

            changeFrameType();            
            boolean blnBS = buttonStarEvent.getSelection();
        	setCompEnabledAll(blnBS);
            
        } else {
            // Disabling switches every listed widget off but keeps its ticks and selections, so
            // re-enabling restores the earlier choices.
            setEnabledComp(objectComboBoxs, TYPE_COMBO, false);
            setEnabledComp(objectChkBoxs, TYPE_BUTTON, false);
            setEnabledComp(objectArray, TYPE_BUTTON, false);
        }
    }    
    
    /**
     * コンボボックス、ボタンの有効・無効切替を行う。
     * @param components 切り替え元である部品の配列
     * @param type ０＝コンボボックス型、１＝ボタン（チェックボックス）型
     * @param flag 有効無効True＝有効
     */
    private void setEnabledComp(Object[] components, int type, boolean flag) {
        // Each element is cast according to the type code, so every element must be non-null and
        // of the matching widget class; an unknown type code changes nothing.
        for (int i = 0; i < components.length; i++) {
            if (type == TYPE_COMBO) {
                ((Combo)components[i]).setEnabled(flag);
            } else if (TYPE_BUTTON == type) {
                ((Button)components[i]).setEnabled(flag);
            }
        }
    }
    
 
    /**
     * テンプレートの作成を行う。
     *
     * @param source ソースファイル
     * @param className クラス名
     * @return 正常終了：MAKE_OK、例外発生：MAKE_NG、テンプレートファイルなし：NO_TEMP_FILE
     */
    private int makeTemplate(File source, String className) {
        File tempFile = null;
        // Both indexes are read as they stand at OK time; for Mini the frame index is always 1,
        // set in createContents.
        int superClass = appComboBox.getSelectionIndex();
        int frameClass = frameComboBox.getSelectionIndex();
        
        try {
            // Two choices pick one of four template paths. For example, superclass index 0 with
            // Panel picks STARAPP_PANEL, and index 1 with Canvas picks NONE_CANVAS.
            if (superClass == CLASS_TYPE_STARAPP) {
                if (frameClass == FRAME_TYPE_PANEL) {
                    tempFile = new File(DoJaMakeSourceFile.STARAPP_PANEL);
                } else {
                    tempFile = new File(DoJaMakeSourceFile.STARAPP_CANVAS);
                }
            } else {
                if (frameClass == FRAME_TYPE_PANEL) {
                    tempFile = new File(DoJaMakeSourceFile.NONE_PANEL);
                } else {
                    tempFile = new File(DoJaMakeSourceFile.NONE_CANVAS);
                }
            }

            // For a missing template, errString keeps its path for performOk's message, and no
            // output file is written.
            if (!tempFile.exists()) {
                errString = tempFile.getPath();
                return NO_TEMP_FILE;
            }

            // フレームタイプ整合（Canvas：2、Panel：1）
            int frameType;
            // The frame number passed on differs from the combo index: Panel, index 0, becomes 1,
            // and Canvas, index 1, becomes 2.
            if (frameClass == FRAME_TYPE_CANVAS) {
                frameType = 2;
            } else {
                frameType = 1;
            }
            
            // A new generator is built on each OK attempt, so no listener flags carry over from an
            // earlier try.
            makeSource = new DoJaMakeSourceFile(className, tempFile, source, frameType);
            
            //リスナーのセット（番号はリスナー・イベントの種別）
            if (buttonSoftKey != null && buttonSoftKey.getSelection() && buttonSoftKey.isEnabled()) {
                makeSource.setUseListener(0,true);
            }
            if (buttonKey != null && buttonKey.getSelection() && buttonKey.isEnabled()) {
                makeSource.setUseListener(1,true);
            }
            if (buttonComponent != null && buttonComponent.getSelection() && buttonComponent.isEnabled()) {
                makeSource.setUseListener(2,true);
            }
            if (buttonMedia != null && buttonMedia.getSelection() && buttonMedia.isEnabled()) {
                makeSource.setUseListener(3,true);
            }
            if (buttonTimer != null && buttonTimer.getSelection() && buttonTimer.isEnabled()) {
                makeSource.setUseListener(4,true);
            }
            if (buttonAudio3D != null && buttonAudio3D.getSelection() && buttonAudio3D.isEnabled()) {
                makeSource.setUseListener(5,true);
            }
            if (buttonStarEvent != null && buttonStarEvent.getSelection() && buttonStarEvent.isEnabled()) {
                makeSource.setUseListener(6,true);
            }
            if (buttonStarEventClock != null && buttonStarEventClock.getSelection() && buttonStarEventClock.isEnabled()) {
                makeSource.setUseListener(7,true);
            }
            if (buttonStarEventFrame != null && buttonStarEventFrame.getSelection() && buttonStarEventFrame.isEnabled()) {
                makeSource.setUseListener(8,true);
            }
            if (buttonStarEventMessage != null && buttonStarEventMessage.getSelection() && buttonStarEventMessage.isEnabled()) {
                makeSource.setUseListener(9, true);
            }
            if (buttonStarEventClamOpen != null && buttonStarEventClamOpen.getSelection() && buttonStarEventClamOpen.isEnabled()) {
                makeSource.setUseListener(10,true);
            }
            if (buttonStarEventClamClose != null && buttonStarEventClamClose.getSelection() && buttonStarEventClamClose.isEnabled()) {
                makeSource.setUseListener(11,true);
            }
            if (buttonStarEventDtv != null && buttonStarEventDtv.getSelection() && buttonStarEventDtv.isEnabled()) {
                makeSource.setUseListener(12,true);
            }
            if (buttonStarEventInvited != null && buttonStarEventInvited.getSelection() && buttonStarEventInvited.isEnabled()) {
                makeSource.setUseListener(13,true);
            }
            if (buttonStarEventFelica != null && buttonStarEventFelica.getSelection() && buttonStarEventFelica.isEnabled()) {
                makeSource.setUseListener(14,true);
            }
            if (buttonStarEventAdhoc != null && buttonStarEventAdhoc.getSelection() && buttonStarEventAdhoc.isEnabled()) {
                makeSource.setUseListener(15,true);
            }
            // Number 16 can be set only for Mini apps, the one case in which this box is created.
            if (buttonStarEventMini != null && buttonStarEventMini.getSelection() && buttonStarEventMini.isEnabled()) {
                makeSource.setUseListener(16,true);
            }
            if (buttonStarEventAvPlayer != null && buttonStarEventAvPlayer.getSelection() && buttonStarEventAvPlayer.isEnabled()) {
                makeSource.setUseListener(17,true);
            }
            if (buttonStarEventAudioOutput != null && buttonStarEventAudioOutput.getSelection() && buttonStarEventAudioOutput.isEnabled()) {
                makeSource.setUseListener(18,true);
            }
            if (buttonStarEventWalkNaviStop != null && buttonStarEventWalkNaviStop.getSelection() && buttonStarEventWalkNaviStop.isEnabled()) {
                makeSource.setUseListener(19,true);
            }
            if (buttonStarEventBtOperation != null && buttonStarEventBtOperation.getSelection() && buttonStarEventBtOperation.isEnabled()) {
                makeSource.setUseListener(20,true);
            }
            if (buttonStarEventBtConnectReq != null && buttonStarEventBtConnectReq.getSelection() && buttonStarEventBtConnectReq.isEnabled()) {
                makeSource.setUseListener(21,true);
            }
            // makeFile writes the output. Any exception from the constructor, the setters or the
            // write returns MAKE_NG, and performOk then deletes a partial file.
            makeSource.makeFile();
        } catch (Exception e) {
            return MAKE_NG;
        }
        return MAKE_OK;
    }
    
    /**
     * 空ファイルを作成する。
     *
     * @param file ソースファイル
     */
    private void createEmptyFile(File file) {
        try {
            // createNewFile only returns false if the file appeared after the exists check. An I/O
            // failure shows a warning, but performOk still goes on to refresh and returns true.
            file.createNewFile();
        } catch (Exception e) {
            openMessageBox(this.getShell(),
                           IAppliDevKitPlugin.format("DoJaProjectSettingMakeSource.wng.cannotSource", file.getPath()),
                           IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                           SWT.OK|SWT.ICON_WARNING);
        }
    }
    
    /**
     * イベントのチェックボックスすべての有効・無効を切り替える。
     * @param enabled true＝有効
     */
    private void setCompEnabledAll(boolean enabled) {
        // objectArray is assigned near the end of createContents; this loop relies on that, and on
        // the array holding only non-null buttons.
        for (int i = 0; i < objectArray.length; i++) {
            ((Button) objectArray[i]).setEnabled(enabled);
        }
    }
    
    /**
     * アプリタイプによってみせるコンボの中身を変える
     */
    private String[] getAppTypes() {
        String[] rtn = (String[]) null;
        // Every branch returns two entries, and only the first label differs: Mini for Mini apps,
        // Full otherwise, including unknown types. So index 0 always maps to CLASS_TYPE_STARAPP
        // and index 1 to CLASS_TYPE_NOME.
        if (thisAppType == TYPE_STAR_APP_FULL) {
            rtn = new String[]{
                    IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.fullButton"),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.extendsNone")};
        } else if (thisAppType == TYPE_STAR_APP_MINI) {
            rtn = new String[]{
                    IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.miniButton"),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.extendsNone")};
        } else {
            // AppType をFull扱いとする。
            rtn = new String[]{
                    IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.fullButton"),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeSource.label.extendsNone")};
        }
        
        // Never null, since each branch assigns a two-element array for setItems.
        return rtn;
    }
    
}
