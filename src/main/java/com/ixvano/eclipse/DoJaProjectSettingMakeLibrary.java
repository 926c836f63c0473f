/*
 * Backs a project-settings page where the user chooses whether to build a component jar and enters
 * its jar name, title, version, vendor, author and stub source name. createContents builds the
 * controls, fills them from the shared DoJaProjectSettingAction.projectSetting through
 * setParameter, and enables or disables the six text fields to match the checkbox. performOk works
 * only when this page's nodeId was the last one recorded in DoJaProjectSettingAction.lastNodeId,
 * which computeSize and createContents set. It then validates the fields, writes them into the
 * shared settings and saves the property file. Finally it creates the stub source under src, or
 * deletes or renames the component jar under bin, using oldCompName as captured from the stored
 * componentName.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaCreateStubFile;
import com.ixvano.eclipse.env.DoJaStringChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * このクラスは、プロジェクト設定「コンポーネント」ページのロジック
 * を実装しています。<p>
 */
public class DoJaProjectSettingMakeLibrary extends PreferencePage
{
    /**
     * Project name, used for the window title, for the default stub name and for rejecting a jar
     * name equal to it.
     */
    private String projectName;
    
    /**
     * Checkbox stored as "componentCreate"; its state decides whether the six text fields are
     * enabled and whether performOk validates and builds.
     */
    private Button buttonBuildLibrary;
    
    /** TextField : コンポーネントJarファイル名*/	
    protected Text textJarName = null;
	
    /** TextField : コンポーネントタイトル*/
    protected Text textName = null;
	
    /** TextField : コンポーネントバージョン*/
    protected Text textVersion = null;
	
    /** TextField : 会社名*/
    protected Text textVendor = null;
	
    /** TextField : コンポーネント作者*/
    protected Text textAuthor = null;
	
    /** TextField : スタブソース名*/
    protected Text textStub = null;

    // 入力フィールド長
    private final int INTEGRAL_TEXT_NUM = 64;   //  一文字列の長さ
    /**
     * Text limits: 64 characters for the jar and stub names, 128 for the title, version, vendor
     * and author.
     */
    private final int ORDINRY_TEXT_NUM = 128;   //  一文字列の長さ

    // 拡張子
    private final String JAVA_EXTENSION = ".java";
    /**
     * Mostly matched after toLowerCase, so "Lib.JAR" is treated as having this extension.
     */
    private final String JAR_EXTENSION = ".jar"; 
	//
    private String oldCompName = null;
    
    // デフォルトのスタブファイル名
    private String stOldStub = null;    // コントロールに最後にセットしたデフォルト値
    /**
     * Set in the constructor to projectName + "_stub.java", so project "Game" gives
     * "Game_stub.java"; performOk uses it when the stub field is left empty.
     */
    private String defaultStubName = null;

    /**
     * Fallbacks used by makeStubSource only when getText returns null for author, version or
     * vendor.
     */
    private final String STUB_AUTHOR  = "";
    private final String STUB_VERSION = "";
    private final String STUB_VENDOR  = "";
    /**
     * Suffix appended to the project name to form defaultStubName.
     */
    private final String STUB_ADD_STR = "_stub.java";

    /**
     * Folder under the project path where stub sources are checked for and created.
     */
    private final String SRC_DIR  = "src";
    /**
     * Holds the six Text fields in a fixed order; it is filled at the end of createContents, and
     * setCompEnabledAll casts every element to Text, so it must be set before that first call.
     */
    private Object[] objectArray;
    /**
     * Identifies this page's tree node; performOk compares it with lastNodeId to decide whether to
     * act.
     */
    private String nodeId;
    
    /**
     * コンストラクタ<br>
     */
    public DoJaProjectSettingMakeLibrary(String _projectName, String _nodeId)
    {
        // ノードラベルをセットする
        super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.node"));

        projectName = _projectName;
        nodeId = _nodeId;
        // Computed once here, so the default stub name follows the project name given at
        // construction.
        defaultStubName = projectName+STUB_ADD_STR;
    }

    /**
     * 選択されたノードを変数lastNodeIdに記録します。<p>
     */
    public Point computeSize()
    {
    	// 親ノードを選択如何を変数lastNodeIdに格納します。
        DoJaProjectSettingAction.lastNodeId = nodeId;
        // Recording the node when the dialog sizes the page is what lets performOk tell whether
        // this page was visited.
        return super.computeSize();
    }

	/**
	 * 本メソッドはコントロールをオプションダイアログ枠にセットしています。<p>
	 */
    protected Control createContents(Composite parent)
    {
        //------------------------------------------------------------
    	// 親ノードを選択如何を変数lastNodeIdに格納します。
        DoJaProjectSettingAction.lastNodeId = nodeId;
        //------------------------------------------------------------
    	// オプションダイアログのタイトルをプロジェクト名を挿入し、
    	// 表示します。<p>
    	//
        Label label = null;
    	//------------------------------------------------------------
        getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window",
                                                     projectName));
    	//
        Composite composite = new Composite(parent, SWT.NULL);
        // Two columns: the checkbox and the group each span both, and the stub label and field
        // share one row.
        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        composite.setLayout(gl);
        //
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        //------------------------------------------------------------
        //
        buttonBuildLibrary = new Button(composite, SWT.CHECK);
        
        gd = new GridData();
        gd.horizontalSpan = 2;
        buttonBuildLibrary.setLayoutData(gd);
        buttonBuildLibrary.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.buildlibrary"));
        
        // Toggling the checkbox enables or disables all six text fields at once; the checkbox
        // itself stays enabled.
        buttonBuildLibrary.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
               boolean blnBS = buttonBuildLibrary.getSelection();
               
               setCompEnabledAll(blnBS);               
            }
        });        
        //------------------------------------------------------------
        // Group コンポーネント
        //------------------------------------------------------------
        //
        Group gr = new Group(composite, SWT.NULL);
        // The group holds the jar name, title, version, vendor and author fields, each in a
        // label-plus-field row.
        gr.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.group"));        
        //
        gd = new GridData();
        gd.horizontalSpan = 2;
        gr.setLayoutData(gd);
        //
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        gr.setLayout(layout);
        
        GridData gdGroup = null;
        //
        // コンポーネントjarファイル名
        //
        label = new Label(gr, SWT.NULL);
        gdGroup = new GridData();
        label.setLayoutData(gdGroup);
        label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.jar"));
        textJarName = new Text(gr, SWT.SINGLE | SWT.BORDER);
        //
        gdGroup = new GridData();
        // Each field in the group is given the same 300-pixel width hint.
        gdGroup.widthHint = 300;
        textJarName.setLayoutData(gdGroup);
        textJarName.setTextLimit(INTEGRAL_TEXT_NUM);
        //------------------------------------------------------------
        // コンポーネント表示タイトル
        //------------------------------------------------------------
        //
        label = new Label(gr, SWT.NULL);
        gdGroup = new GridData();
        label.setLayoutData(gdGroup);
        label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.name"));
        textName = new Text(gr, SWT.SINGLE | SWT.BORDER);
        //
        gdGroup = new GridData();
        gdGroup.widthHint = 300;
        textName.setLayoutData(gdGroup);
        textName.setTextLimit(ORDINRY_TEXT_NUM);
        //------------------------------------------------------------
        // コンポーネントバージョン
        //------------------------------------------------------------
        //
        label = new Label(gr, SWT.NULL);
        gdGroup = new GridData();
        label.setLayoutData(gdGroup);
        label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.version"));
        textVersion = new Text(gr, SWT.SINGLE | SWT.BORDER);
        //
        gdGroup = new GridData();
        gdGroup.widthHint = 300;
        textVersion.setLayoutData(gdGroup);
        textVersion.setTextLimit(ORDINRY_TEXT_NUM);
        //------------------------------------------------------------
        // 会社名
        //------------------------------------------------------------
        //
        label = new Label(gr, SWT.NULL);
        gdGroup = new GridData();
        label.setLayoutData(gdGroup);
        label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.company"));
        textVendor = new Text(gr, SWT.SINGLE | SWT.BORDER);
        //
        gdGroup = new GridData();
        gdGroup.widthHint = 300;
        textVendor.setLayoutData(gdGroup);
        textVendor.setTextLimit(ORDINRY_TEXT_NUM);
        //------------------------------------------------------------
        // コンポーネント作者
        //------------------------------------------------------------
        //
        label = new Label(gr, SWT.NULL);
        gdGroup = new GridData();
        label.setLayoutData(gdGroup);
        label.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.author"));
        textAuthor = new Text(gr, SWT.SINGLE | SWT.BORDER);
        //
        gdGroup = new GridData();
        gdGroup.widthHint = 300;
        textAuthor.setLayoutData(gdGroup);
        textAuthor.setTextLimit(ORDINRY_TEXT_NUM);
        //------------------------------------------------------------
        // スタブファイル名
        //------------------------------------------------------------
        //
        Label stubLabel = new Label(composite, SWT.NULL);
        gd = new GridData();
        stubLabel.setLayoutData(gd);
        stubLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.stub"));
        //
        textStub = new Text(composite, SWT.SINGLE | SWT.BORDER);
        //
        gd = new GridData();
        // Slightly narrower than the group fields, because this field sits in the outer composite
        // rather than inside the group.
        gd.widthHint = 290;
        textStub.setLayoutData(gd);
        textStub.setTextLimit(INTEGRAL_TEXT_NUM);
        // 初期のstub名を記憶しておく
        //
    	stOldStub = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.label.stub");
        //------------------------------------------------------------
        // setParameter()呼び出し
        //------------------------------------------------------------
        setParameter();
        
        // Built after setParameter, which does not touch enablement, so the array only needs to
        // exist before the enablement step below.
        objectArray = new Object[]{ textJarName,
                				    textName,
                				    textVersion,
                                    textVendor,
                                    textAuthor,
                                    textStub
                                    };
        
        // Applies the checkbox state loaded from "componentCreate", so the fields start disabled
        // unless the component build is on.
        if (!buttonBuildLibrary.getSelection()) {
            setCompEnabledAll(false);
        } else {
            setCompEnabledAll(true);
        }
        
        return composite;
    }
    

    /**
     *  コントロールにプロパティファイルからの値をセットします。<br>
     */
    private void setParameter()
    {
        // Each property is read from the shared settings; a missing key is turned into an empty
        // string, so no field is left unset.
        String value = null;
    	//------------------------------------------------------------
    	// JARファイル名,コンポーネント名,コンポーネントバージョン
        // 会社名,コンポーネント作者,
    	//------------------------------------------------------------
        //
        // プロパティファイルより"componentCreate"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentCreate");
        // A missing "componentCreate" counts as false; "TRUE" or "True" also check the box,
        // because of the lowercase comparison.
        if (value == null) {
            value = "";
        }
        // "componentCreate"プロパティのチェック
        if (value.toLowerCase().equals("true")) {
            // The checkbox is set first so that createContents can derive the field enablement
            // from it afterwards.
            buttonBuildLibrary.setSelection(true);
        } else {
            buttonBuildLibrary.setSelection(false);
        }
        //
        // プロパティファイルより"componentName"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentName");
        // Normalises the stored jar name: "Lib" is shown as "Lib.jar" and "Lib.JAR" is shown
        // unchanged, and both set oldCompName to "Lib". A blank value clears the field and leaves
        // oldCompName untouched.
        if(value != null) {
            String addJar = "";
            if (value.trim().length() != 0) {
                if (! value.toLowerCase().endsWith(JAR_EXTENSION)) {
                    oldCompName = value;
                    addJar = value+JAR_EXTENSION;
                }
                else {
                    addJar = value;
                    oldCompName = value.substring(0, value.length()-JAR_EXTENSION.length());
                }
            }
            textJarName.setText(addJar);
        }
        //
        // プロパティファイルより"componentTitle"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentTitle");
        // When no title is stored, the base jar name from oldCompName is used as the title
        // instead.
        if(value != null) {
            textName.setText(value);
        } else {
            if(oldCompName != null && !oldCompName.equals("")) {
                textName.setText(oldCompName);
            }
        }
        //
        // プロパティファイルより"componentVersion"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentVersion");
        // Missing version, vendor and author values are shown as empty fields.
        if(value == null) {
            value = "";
        }
        textVersion.setText(value);
        //
        // プロパティファイルより"componentVendor"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentVendor");
        if(value == null) {
            value = "";
        }
        textVendor.setText(value);
        //
        // プロパティファイルより"componentAuthor"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("componentAuthor");
        if(value == null) {
            value = "";
        }
        textAuthor.setText(value);
        //
    	//------------------------------------------------------------
    	// スタブファイル名
    	//------------------------------------------------------------
        //
        // プロパティファイルより"stubSourceName"プロパティを取得する
        value = DoJaProjectSettingAction.projectSetting.getProperty("stubSourceName");
        // The stub name is shown exactly as stored; it is normalised only in performOk.
        if(value == null) {
            value = "";
        }
        textStub.setText(value);
    }

    /**
     * レストアデフォルトメソッド<br>プロパティファイルにデフォルト値を書き出さず、
     * その代わり画面の表示をプロパティのデフォルトにします。
     */
    public void performDefaults()
    {                            
    	//------------------------------------------------------------
    	// JARファイル名,コンポーネント名,コンポーネントバージョン
        // 会社名,コンポーネント作者,
    	//------------------------------------------------------------
        //
        buttonBuildLibrary.setSelection(false);       
        //
        textJarName.setText("");		// JARファイル名
        // Only the controls are reset; nothing reaches the properties until performOk, and the
        // fields keep their current enabled state.
        textName.setText("");           // コンポーネント名
        textVersion.setText("");        // コンポーネントバージョン
        textVendor.setText("");         // 会社名
        textAuthor.setText("");         // コンポーネント作者
        //
    	//------------------------------------------------------------
    	// スタブファイル名
    	//------------------------------------------------------------
    	//
        textStub.setText("");
    }

    /**
	 * okメソッド<br>
	 * 画面の表示を確定します。ここではプロパティファイルに画面の入力値を出力し
	 * 戻り値に"true"を返します。以降オプションダイアログは閉じられます。<p>
	 */
    public boolean performOk()
    {
        // Holds the checkbox state read below; every later branch keys off it.
        boolean blStub = false;     // スタブファイル作成
        //
    	//------------------------------------------------------------
    	// JARファイル名,コンポーネント名,コンポーネントバージョン
        // 会社名,コンポーネント作者,
    	//------------------------------------------------------------
        //
        String stJarName = null;
        String stName = null;
        String stVersion = null;
    	String stCompany = null;
    	String stAuthor = null;
        //
    	//------------------------------------------------------------
    	// スタブファイル名
    	//------------------------------------------------------------
    	//
        String stStub = null;
        //------------------------------------------------------------
        // 親ノードを選択してなかったら、performOk()は処理をしません
        //------------------------------------------------------------
        if(!DoJaProjectSettingAction.lastNodeId.equals(nodeId)) {
            // When another node was the last one shown, this page reads and saves nothing and does
            // not block the dialog from closing.
            return true;
        }        
    	//------------------------------------------------------------
    	// 画面のコントロールから入力値を取り出します。
    	//------------------------------------------------------------
        try {
            // All inputs are captured up front so that the validation and property writes below
            // use one consistent snapshot.
            stJarName   = textJarName.getText();
            stName      = textName.getText();
            stVersion   = textVersion.getText();
            stCompany   = textVendor.getText();
            stAuthor    = textAuthor.getText();
            stStub      = textStub.getText();
            blStub      = buttonBuildLibrary.getSelection();
        }
        catch (java.lang.NullPointerException e) {
            // ここでエラーが発生した場合は、何もせずにreturnします。
        	return true;
        }
        catch (Exception e) {
            // A Retry/Cancel warning for other failures: Cancel returns true, and Retry continues
            // with whatever values were read before the failure.
            int ret = openMessageBox(getShell(),
                  IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.parameter"),
                  IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                  SWT.ICON_WARNING | SWT.RETRY | SWT.CANCEL);
            if (ret != SWT.RETRY) {
                return true;
            }
        }        
    	//------------------------------------------------------------
    	// JARファイル名,コンポーネント名,コンポーネントバージョン
        // 会社名,コンポーネント作者,
    	//------------------------------------------------------------
        //
        DoJaProjectSettingAction.projectSetting.setProperty("componentCreate",
        													String.valueOf(blStub));
        
        //
		String l_jarName = null;     // JAR名小文字変換用
        
        
        // 不正な名前が入力されていないか調べる--------------------------
        if (blStub)
        {
            // Validation runs only when building. "componentCreate" has already been set in
            // memory, but returning false here skips savePropertyFile, so nothing is written to
            // disk.
            if (stJarName == null ||
                stJarName.equals("")) {
                openMessageBox(getShell(),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.jarName.null"),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                      SWT.ICON_WARNING | SWT.OK);
                textJarName.setFocus();
                return false;
            }
            
            // A lowercase copy lets the extension check ignore case, while the original case of
            // the base name is kept.
            l_jarName = stJarName.toLowerCase();
            
            // "JAR_EXTENSION"を名前から取り除いて整形します。
    		if(l_jarName.endsWith(JAR_EXTENSION)) {
                // Removes the extension so that the stored "componentName" is the bare base name:
                // "Lib.Jar" becomes "Lib".
                stJarName = stJarName.substring(0,stJarName.length()-JAR_EXTENSION.length());
            }
    		//
    		DoJaStringChecker checkerJar = new DoJaStringChecker(stJarName+JAR_EXTENSION);
            // The file-name check is applied to the base name plus ".jar", so it always sees the
            // form that will exist on disk.
            if (!checkerJar.isFileName()) {
                openMessageBox(getShell(),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.jarName.invalid"),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                      SWT.ICON_WARNING | SWT.OK);
                textJarName.setFocus();
                return false;
            }
            //
            // プロジェクト名とコンポーネント名が同じ場合はエラー
            if (stJarName.compareToIgnoreCase(projectName) == 0) {
                // compareToIgnoreCase rejects a jar named like the project in any case, for
                // example "game" in project "Game".
                openMessageBox(getShell(),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.jarName.same"),
                      IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                      SWT.ICON_WARNING | SWT.OK);
                textJarName.setFocus();
                return false;
            }
            
        }    
        
        //
        // コンポーネント名をプロパティにセットする
        //      
        DoJaProjectSettingAction.projectSetting.setProperty("componentName", stJarName);
        //
        // コンポーネントタイトルをプロパティにセットする
        //
        DoJaProjectSettingAction.projectSetting.setProperty("componentTitle", stName);
        //
        // コンポーネントバージョンをプロパティにセットする
        // 
        if(stVersion != null) {
            // Version, vendor and author are written even when the build is off; only the checks
            // above are skipped.
            DoJaProjectSettingAction.projectSetting.setProperty("componentVersion", stVersion);
        }
        // 
        // 会社名をプロパティにセットする
        //
        if(stCompany != null) {
            DoJaProjectSettingAction.projectSetting.setProperty("componentVendor", stCompany);
        }
        // 
        // コンポーネント作者をプロパティにセットする
        //
        if(stAuthor != null) {
            DoJaProjectSettingAction.projectSetting.setProperty("componentAuthor", stAuthor);
        }
        //  
    	//------------------------------------------------------------
    	// スタブファイル名
    	//------------------------------------------------------------
        //
        if (blStub)
        {
            // The stub name is resolved only when building; otherwise stStub keeps the field text
            // as typed.
            String stubName = null;
	    	//
	        // フィールドの内容が空の場合、デフォルトのスタブ名をセットする
	        // 
	        if(stStub != null &&
	           !stStub.equals("")) {
	            //
	            // .javaがついていなければ付けて作成
	        	//
	            DoJaStringChecker checker = new DoJaStringChecker(stStub);
	            // The class-name check runs on the raw field text before the extension is
	            // normalised.
	            if(!checker.isClassName()) {
	                openMessageBox(getShell(),
	                               IAppliDevKitPlugin.getResourceString("DoJaProjectSettingMakeLibrary.error.stub.invalid"),
	                               IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
	                			   SWT.ICON_WARNING | SWT.OK);
	                textStub.setFocus();
	                return false;
	            }
	            //
	            // 拡張子を小文字の"JAVA_EXTENSION"に整形します。
	        	//
	            if (!stStub.toLowerCase().endsWith(JAVA_EXTENSION)) {
	                // Normalises the extension: "MyStub" becomes "MyStub.java", and "MyStub.JAVA"
	                // becomes "MyStub.java".
	                stubName = stStub + JAVA_EXTENSION;
	            }
	            else {
	                int index = stStub.length() - JAVA_EXTENSION.length();
	                String l_stubName = stStub.substring(0, index) + JAVA_EXTENSION;
	                stubName = l_stubName;
	            }
	        	//
	            stStub = stubName;
	        }
	        else       
	        {
	        	//
	        	// デフォルトのスタブ名を作成
	        	//
	            stStub = defaultStubName;
	        }
        }
    	//
        // 実在するスタブ源ファイル名を、そのまま適用する
        // 同時にプロパティファイルにセット
        //
        stStub = concurrenceSrcName(stStub);
        // concurrenceSrcName replaces the name with the spelling of an existing file under src, if
        // there is one. The result is stored as "stubSourceName", and makeStubSource reads it back
        // from there.
        DoJaProjectSettingAction.projectSetting.setProperty("stubSourceName",
																stStub);
        //
        // スタブ源ファイルがsrcディレクトリに存在するかどうか
        //
        if (blStub)
        {
        	// Starts as CANCEL, so only an explicit OK or the default-name path lets stub creation
        	// go ahead.
        	int ret = SWT.CANCEL;          // スタブ作成メッセージ用
        	//
        	if(!isStubInSrcDir(stStub)) {
        	    //
        	    //  stStubがデフォルトの場合は、メッセージ表示しない        	    
        	    //  
        	    if (stStub != defaultStubName)
        	    {
        	        // This is an identity comparison. When the default name was chosen and no file
        	        // exists, concurrenceSrcName returns the same object, so no prompt appears;
        	        // any name the user typed asks for confirmation first.
        	        ret = openMessageBox(getShell(),
        	                IAppliDevKitPlugin.format("DoJaProjectSettingMakeLibrary.error.stub.create",
        	                        						   stStub),
        	                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
        	                SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
        	    }
        	    else
        	    {
        	        // デフォルトの場合は自動的にスタブ源を作成するので、SWT.OKにする
        	        ret = SWT.OK;
        	    }
        	    //
        	    // スタブファイルを作成しない場合は、ページを閉じずにreturnします
        		//
        	    if (ret != SWT.OK) {
        	        // Declining keeps the dialog open on the stub field; the properties already
        	        // set in memory are not saved.
        	        textStub.setFocus();
        	        return false;
        	    }
        		//
                makeStubSource();
        	}
        }
        else
        {
        	// コンポーネントを作成しない場合、以前のコンポーネントjarを削除する
        	if ((oldCompName != null && !oldCompName.equals("")))
            {
                // With the build off, bin/<oldCompName>.jar is deleted, and the notice is shown
                // only when a file existed and was removed.
                if (deleteCompJar(oldCompName)) {
                    openMessageBox(getShell(),
                            IAppliDevKitPlugin.format("DoJaProjectSettingMakeLibrary.info.jar.delete",
                                                      (oldCompName+JAR_EXTENSION)),
                                                      IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.information"),
                                                      SWT.ICON_INFORMATION | SWT.OK);
                }
            }
        }
        //
        // プロパティファイルに出力
        // 
        savePropertyFile();
        //
        // コンポーネント名が変更されたら、jarファイル名を変更する
        //
        stJarName = textJarName.getText();
		// Re-reads the jar field and strips ".jar" case-insensitively to compare with oldCompName.
		// For example, old "Lib" and field "Lib2.jar" rename bin/Lib.jar to bin/Lib2.jar.
		String compName = null;
		if (blStub)
		{
	        compName = stJarName;
	        l_jarName = stJarName.toLowerCase();
	        if(l_jarName.endsWith(JAR_EXTENSION)) {
	            compName = stJarName.substring(0,stJarName.length()-JAR_EXTENSION.length());
	        }
	        // When oldCompName is null, equals is false and changeNameCompJar is called, but it
	        // returns false without touching any file.
	        if (!compName.equals(oldCompName)) {
	            changeNameCompJar(oldCompName,compName);
	        }
	    }
        //
        return true;
    }

    /**
     * プロジェクト設定をプロパティファイルに出力します。<br>
     * 出力に失敗した場合はエラーダイアログを表示します。
     * 戻り値はtrue → 出力できた／false → 出力できなかったとします。
     */
    private boolean savePropertyFile()
    {           
        try {
            // Overwrites DoJaProjectSettingAction.propertyFile with the current contents of the
            // shared projectSetting.
            FileOutputStream outFile = new FileOutputStream(DoJaProjectSettingAction.propertyFile);
            //
            // プロパティファイルに外部データを出力する        	
            DoJaProjectSettingAction.projectSetting.save(outFile);
            outFile.close();
        } catch(Exception e) {                
            // Any failure, whether opening, writing or closing, is reported in an error dialog
            // that names the property file; the method then returns false.
            IStatus status = new Status(Status.ERROR,
                                        "com.ixvano.eclipse",
                                        Status.OK, e.getMessage(), e);
            ErrorDialog.openError(getShell(),
              IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
              IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
              DoJaProjectSettingAction.propertyFile.getName()), status);
            return false;
        }
        return true;
    }
    /**************************************************************************
     * スタブソースファイルがsrcディレクトリに存在するか調べます<p>
     * 
     * @param stubName	スタブソース名
     */
    private boolean isStubInSrcDir(String stubName)
    {
        // ＜プロジェクトパス>/src
        // ＜プロジェクトパス>/src/＜スタブソースファイル名＞ 
        
        File srcDir = new File(DoJaProjectSettingAction.projectPath.toString()
                               +File.separator+SRC_DIR);
        // This suffix check is case-sensitive, so "MyStub.JAVA" counts as absent here.
        if(!stubName.endsWith(JAVA_EXTENSION)) {
            return false;
        }
        
        try{
            // Tests <project path>/src/<stubName>; a failure while checking is treated as not
            // present.
            if(new File(srcDir,File.separator+stubName).exists()) return true;
        }
        catch(Exception e)
        {
            return false;
        }
        
        return false;
    }
    /********************************************************************************
     * srcディレクトリに同名のファイルが存在する場合、実際のファイル名を返します
     * 
     * 引数 
     * スタブソースファイル名
     * 戻り値
     * 実在するファイル名（存在しない場合は引数のまま）
     */
    private String concurrenceSrcName(String srcName) 
    {
        // ＜プロジェクトパス>/src
        // ＜プロジェクトパス>/src/＜スタブソースファイル名＞ 
        
        File srcDir = new File(DoJaProjectSettingAction.projectPath.toString()
                               +File.separator+SRC_DIR);
        
        File existFile = null;
        File canonicalFile = null; 
        // An empty name can arrive here when the build is off and the stub field is empty; it is
        // returned unchanged.
        if(srcName.length()==0) {
            return srcName;
        }
        
        try{
            existFile = new File(srcDir,File.separator+srcName);
            // A missing file returns the argument itself, which keeps the identity comparison
            // against defaultStubName in performOk working.
            if(!existFile.exists()) {
                return srcName;
            }
            // The canonical path resolves the name the file system actually stores; the final
            // component is what gets returned.
            canonicalFile = new File(existFile.getCanonicalPath());
        }
        catch(Exception e)
        {
            return srcName;
        }
        
        return canonicalFile.getName();
    }    
    /********************************************************************************
     * プロパティ"stubSourceName"のスタブソースファイルを作成します
     */
    private void makeStubSource()
    {
    	// プロパティファイルを参照
        //
    	String sName = DoJaProjectSettingAction.projectSetting.getProperty("stubSourceName");
        // Takes the name from the "stubSourceName" property, which performOk set just before
        // calling this.
        makeStubSource(sName);
        //
    }
    
    /**
     * スタブソースファイルを作成します<p>
     * 
     * @param stubName	スタブソース名
     */
    private void makeStubSource(String stubName)
    {
        // ＜プロジェクトパス>/src/＜スタブソースファイル名＞
        //
        String stub_comp = DoJaProjectSettingAction.projectPath.toString()
		                   		+File.separator + SRC_DIR
		                        +File.separator+stubName;
		//        
        Calendar cr = Calendar.getInstance();
        // デート型、年型の定義
        DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        // Two formats are taken from one Calendar reading: "yyyy/MM/dd HH:mm" for the date
        // placeholder and "yyyy" for the year.
        String mdate = dateformat.format(cr.getTime());
        dateformat = new SimpleDateFormat("yyyy");
        String year = dateformat.format(cr.getTime());
        // The class name is the text before the first ".java". The name must contain that
        // lowercase extension, otherwise indexOf gives -1 and substring throws.
        int index = stubName.indexOf(JAVA_EXTENSION);
        String className =stubName.substring(0,index);
        String author = null;
        // Author, version and vendor come from the live fields rather than from the saved
        // properties.
        author = textAuthor.getText();
        if (author == null) {
    		author = STUB_AUTHOR;
        }
        String version = null;
        version = textVersion.getText();
		if (version == null) {
		    version = STUB_VERSION;
		}
		String vendor = null;
		vendor = textVendor.getText();
		if (vendor == null) {
			vendor = STUB_VENDOR;
		}
        // The component name is the jar field without ".jar": "Lib.jar" gives "Lib".
        String comp = textJarName.getText();
        if(comp.toLowerCase().endsWith(JAR_EXTENSION)) {
            index = comp.toLowerCase().indexOf(JAR_EXTENSION);
            if(index!=-1) {
                comp = comp.substring(0,index);
            }
        }
        // Maps placeholder tokens to their values; this map, the STUB_IAPP kind and the target
        // file under src are handed to DoJaCreateStubFile.
        Hashtable ht = new Hashtable();
        ht.put("{CLASSNAME}",className);        
        ht.put("{DATE}",mdate);	         
        ht.put("{AUTHOR}",author);
        ht.put("{VERSION}",version);
        ht.put("{VENDOR}",vendor);
        ht.put("{YEAR}",year);
        ht.put("{COMP_NAME}",comp);
        //
        try{
            File stubDir = new File(stub_comp);
            DoJaCreateStubFile csf = new DoJaCreateStubFile(DoJaCreateStubFile.STUB_IAPP,
                                                            stubDir,ht); 
            csf.makeStubFile();
        }catch(Exception e){
            // Failures are only printed, so performOk still returns true and closes the page.
            e.printStackTrace();
        }
    }
    /**
	 * jarファイル削除
	 */
	private boolean deleteCompJar(String jarName) 
	{
        // Returns false for a null or empty name, for a missing bin/<name>.jar, or when
        // File.delete fails.
        if (jarName != null && !jarName.equals("")) 
        {
            File binDir = new File(DoJaProjectSettingAction.projectPath.toString()
	                               +File.separator+"bin/");
            // The jar is looked up as <project path>/bin/<name>.jar.
            File compJarPath = new File(binDir,jarName+JAR_EXTENSION);
            // 同名のファイルがなかったらfalse
            if (!compJarPath.exists()) {
                return false;
            } else {
                // 削除
                return compJarPath.delete();
            }
        }
        return false;        
	}
	/**
	 * コンポーネント名が変更されたらjarファイルの名前も変更する
	 */
	private boolean changeNameCompJar(String oldName, String newName) 
	{        
        // Does nothing and returns false unless both names are non-empty and bin/<old>.jar exists.
        if (oldName != null && !oldName.equals("") && 
            newName != null && !newName.equals("")) 
        {
            File binDir = new File(DoJaProjectSettingAction.projectPath.toString()
                    			   +File.separator+"bin/");
            File compJarPath = new File(binDir,File.separator+oldName+JAR_EXTENSION);
            // 同名のファイルがなかったらfalse
            if (!compJarPath.exists()) {
                return false;
            } else {
                // リネーム
                File newNamePath = new File(binDir,File.separator+newName+JAR_EXTENSION);
                // Returns renameTo's result, which is false when the platform refuses the rename.
                return compJarPath.renameTo(newNamePath);
            }
        }
        return false;        
	}
	/**
	 * メッセージボックスを表示します
	 * 
	 * 引数
	 * shell : 親シェル
     * msg : 表示するメッセージ
	 * title : 表示するタイトル
	 * style : SWTのスタイル
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style)  {
		// PRIMARY_MODAL is always added to the style; open returns the id of the pressed button,
		// such as SWT.OK, SWT.CANCEL or SWT.RETRY, which callers compare against.
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);  
		//
		return msgBox.open();  
	}
	
	/**
	 *  コントロールの使用可能／不可能の切り替えをまとめて行うメソッド<p>
	 * @param enabled テキストフィールドの編集可能／不可能を設定する値
	 */ 
	private void setCompEnabledAll(boolean enabled) 
	{
	   // Enables or disables every element of objectArray, which must be non-null and hold only
	   // Text fields.
	   for (int i = 0; i < objectArray.length; i++) 
	   {
		   ((Text) objectArray[i]).setEnabled(enabled);		   
	   }
	   
	}
	
}
