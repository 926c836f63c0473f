/*
 * Lets the user pick one application project from the folder that holds the current project,
 * listed in a single-selection table with name, date, jar size and info columns. setProjectData
 * scans that folder and fills dispData with one row for each project that has a bin/<name>.jam of
 * the wanted AppType and no BookmarkURL. setProjectData must run before the contents are built,
 * because createContents copies dispData into the table. performSet maps the selected table row
 * back to dispData, which works because rows are added in the same order. It then stores the
 * project name that getSelectedProject returns.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * アプリ切り替え選択ダイアログクラスです。
 *
 */
public class DoJaSelectFullMiniDialog extends DoJaAbstractDialog {

	/** アプリタイプ */
	private int appType = 0;
	
	/** ダイアログ用部品 */
	private Table regDeviceTbl;

	/** テーブルのサイズ(名前) */
	private static final int NAME_COL_WIDTH = 120;
  /** テーブルのサイズ(登録日時) */
	private static final int DATE_COL_WIDTH = 120;
  /** テーブルのサイズ(サイズ) */
	private static final int SIZE_COL_WIDTH = 120;
  /** テーブルのサイズ(アプリ情報) */
	private static final int INFO_COL_WIDTH = 120;

  /** テーブル表示データ格納領域 */
	private Vector dispData = null;

  /** 選択アプリ情報 */
	private String selectedProject = "";

	/**
	 * コンストラクタです。
	 * @param parent 親シェル
	 * @param appType アプリタイプ（フル/ミニ）
	 */
	DoJaSelectFullMiniDialog(Shell parent,int appType) {
		super(parent, true);
    
		// appType 1 selects MiniApp projects, 3 turns off the AppType filter, and any other value
		// selects FullApp.
		this.appType = appType;
		
		setTitle(IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.title"));
	}
	
	/**
	 * ダイアログの内容を作成し、その周りセットアップを行う。
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());

		Composite mainCmp = new Composite(composite,SWT.NONE);
		GridLayout gl = new GridLayout();
		mainCmp.setLayout(gl);

		Group regDeviceGrp = new Group(mainCmp, SWT.NONE);
		regDeviceGrp.setText(
		    IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.group"));
		gl = new GridLayout();
		gl.numColumns = 2;
		regDeviceGrp.setLayout(gl); 
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        regDeviceGrp.setLayoutData(gd);

		// SINGLE allows at most one selected row, which the check in performSet relies on.
		regDeviceTbl = new Table(regDeviceGrp,SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        regDeviceTbl.setLinesVisible(true);
        regDeviceTbl.setHeaderVisible(true);
        gd = new GridData();
        gd.heightHint = 120;
        regDeviceTbl.setLayoutData(gd);

        TableColumn appNameCol = new TableColumn(regDeviceTbl,SWT.NONE);
        appNameCol.setWidth(NAME_COL_WIDTH);
        appNameCol.setText(IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.colName"));
        TableColumn dateCol = new TableColumn(regDeviceTbl,SWT.NONE);
        dateCol.setWidth(DATE_COL_WIDTH);
        dateCol.setText(IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.colDate"));
        TableColumn jarSizeCol = new TableColumn(regDeviceTbl,SWT.NONE);
        jarSizeCol.setWidth(SIZE_COL_WIDTH);
        jarSizeCol.setText(IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.colJsize"));
        TableColumn appInfoCol = new TableColumn(regDeviceTbl,SWT.NONE);
        appInfoCol.setWidth(INFO_COL_WIDTH);
        appInfoCol.setText(IAppliDevKitPlugin.getResourceString("StarSelectFullMiniDlg.colInfo"));

        //プロジェクトの情報を取得する。
        setProjectDataTable();
        
		return composite;
	}
	
	/**
	 * 現在opendされているプロジェクトについて、アプリ選択時に必要なデータを準備する。
	 * @param projectPath プロジェクトのパス
	 * @param projectName "プロジェクト名"
	 */
    public void setProjectData(String projectPath,String projectName) {

        String checkAppType = "FullApp";
    	File locationPath = null;
        // Recreated on each call, so rows from an earlier scan are dropped.
        dispData = new Vector();
		    IWorkspaceRoot work = IAppliDevKitPlugin.getWorkspace().getRoot();
		    String rootPath = work.getLocation().toString();
		    // If projectPath is not the workspace root, its parent directory is scanned so that
		    // sibling projects are listed; if it is the root, the root itself is scanned.
		    if (rootPath.compareTo(projectPath) != 0) {
			    locationPath = (new File(projectPath)).getParentFile();	
		    } else {
		    	locationPath = new File(projectPath);
		    }	
    	    String members[] = locationPath.list();

    	    // File.list returns null when the path is not a readable directory; an empty array
    	    // then yields no rows.
    	    if  (members == null) {
                members = new String[0];
    	    }
    	    
    	    if (appType == 1) {
    	    	checkAppType = "MiniApp";
    	    } else if (appType == 3) {
    	    	
    	    	// AppTypeのチェックは行わない。
    	    	checkAppType = null;
    	    	
    	    } else {
    	    	checkAppType = "FullApp";
    	    }
    	    
    	    // Minute precision on a 24-hour clock.
    	    SimpleDateFormat sdm = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
            for (int i = 0;i < members.length; i++) {
            	String jarSize = "0";
            	String lastModified = null;
            	String projectInfo = null;
            	// Each directory entry is treated as a project folder named like its project;
            	// entries without bin/<name>.jam are skipped by the check below.
            	File projectDir = new File(locationPath.getPath() + File.separator
            			+ members[i]);
               
            	//  <プロジェクト>/bin/<プロジェクト>.jam
            	File jamFile = new File(projectDir.getPath() + File.separator
            			+ "bin/" + members[i] + ".jam");

            	// AppTypeが一致し、BookmarkPre-installでないものを対象とする。
            	if (jamFile.exists() &&
            			(checkAppType == null || checkAppType(jamFile,checkAppType)) &&
            			!checkBookmarkPrein(jamFile)) {
                     
            		// The date column shows the jam file's modification time, not the jar's.
            		lastModified = sdm.format(new Date(jamFile.lastModified()));
                    jarSize = getJarSize(projectDir,members[i]);
                    projectInfo = getProjectInfo(projectDir,members[i]);
		    
                    // The order must match the four columns built in createContents; index 0, the
                    // project name, is what performSet returns.
                    String[] itemData = {members[i],lastModified,jarSize,projectInfo};
			    dispData.add(itemData);
            	}
		    
            } // end of for

    }

    /**
     * 現在opendされているプロジェクトについて、テーブルにデータをセットする。
     */
    private void setProjectDataTable() {
        String[] itemData = null;
        // Cleared first so a repeated call does not duplicate rows; each row index equals its
        // dispData index.
        regDeviceTbl.removeAll();
        for (int idx = 0;idx < dispData.size(); idx++) {
            itemData = (String[])dispData.get(idx);
            TableItem item = new TableItem(regDeviceTbl,SWT.NONE,idx);
    		item.setText(itemData);
        }
    }
    
    /**
     * 現在opendされているプロジェクトについて、FullApp or Mminiアプリを判断する。
     * （ADFより取得）
     * @param adfFile ADFファイル
     * @param appType チェックするアプリタイプ
     * @return アプリタイプが一致する場合true
     */
    private boolean checkAppType(File adfFile, String appType) {
    	
    	try {
    		DoJaADF adf = new DoJaADF(adfFile);
    		String appTypeText = adf.getProperty("AppType");
    		// equalsIgnoreCase returns false for a null AppType, so a jam without AppType is
    		// excluded. A read failure also counts as a mismatch.
    		if (!appType.equalsIgnoreCase(appTypeText)) {
    		    return false;
    	    }
    	} catch (Exception e) {
    		
    		return false;
    	}

    	return true;
    }

    /**
     * 現在opendされているプロジェクトについて、プロジェクトプロパティを取得する。
     * @param sourceDir プロジェクトのディレクトリ
     * @param projectName プロジェクト名
     * @return プロジェクトプロパティ
     */
    private String getProjectInfo(File sourceDir,String projectName) {
            String infoText = null;
 		    try {
			    // Info comes from the projectInfo key of <project>.properties, falling back to the
			    // jam's AppName.
			    File prpFile = new File(sourceDir + File.separator + projectName
					 + ".properties");
			    DoJaSetting projectSetting = new DoJaSetting(prpFile);
			    infoText = projectSetting.getProperty("projectInfo");

			    if (infoText == null) {
    		    	File jamFile = new File(sourceDir + File.separator
    		    			+ "bin/" + projectName + ".jam");
    			    DoJaADF adf = new DoJaADF(jamFile);
    			    infoText = adf.getProperty("AppName");
			    }
 		    } catch (Exception e) {
		    	// デフォルトセット
		    }

		    // Three leading spaces indent the text in its cell; the result is empty when neither
		    // source gives a value or reading fails.
		    return (infoText == null ? "" : "   " + infoText);
    }
    
    /**
     * 現在opendされているプロジェクトについて、ファイルサイズを取得する。
     * @param sourceDir プロジェクトのディレクトリ
     * @param projectName プロジェクト名
     * @return ファイルサイズ
     */
    private String getJarSize(File sourceDir,String projectName) {
            String jarSize = "0";
		    File jarFile = new File(sourceDir + File.separator
		    		+ "bin/" + projectName + ".jar");
		    if (jarFile.exists()) {
	            // Byte count as text, e.g. a 2048-byte jar gives "2048"; a missing jar gives "0".
	            jarSize = String.valueOf(jarFile.length());
		    }
		    
		    return jarSize;
    }
        
    /**
     * OKボタンの処理
     * @return アプリが選択されている場合true
     */
	public boolean performSet() {

		// 該当データ選択チェック
		int select = regDeviceTbl.getSelectionCount();
		// Anything other than exactly one selected row shows a warning and returns false.
		if (select == 1) {
			int index = regDeviceTbl.getSelectionIndex();
		    // The selection index is valid in dispData because the table rows were created from it
		    // in order.
		    String[] selectedStr = (String[])dispData.get(index);
		    selectedProject = selectedStr[0];
		    return true;
		}
	    openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaSelectFullMiniDialog.wng.project"),
	    		IAppliDevKitPlugin.getResourceString("DoJaSelectFullMiniDialog.title.warning"),
	    		SWT.ICON_WARNING | SWT.OK);
	    // Cleared so that an earlier choice is not returned after a failed OK.
	    selectedProject = "";
	    return false;
	}
	
    /**
     * アプリケーション選択結果をかえします。
     * 選択されたアプリ（プロジェクト名）を返します。
     * @return 選択されたプロジェクト名
     */
	public String getSelectedProject() {
		return selectedProject;
	}
	
	/**
	 * 共通メッセージボックス
	 * @param msg メッセージ内容
	 * @param title メッセージボックスタイトル
	 * @param style メッセージボックススタイル
	 * @return ボタン押下情報
	 */
	private int openMessageBox(String msg,String title,int style) {
		// PRIMARY_MODAL on the dialog's shell holds the dialog until the box closes; the pressed
		// button's SWT id is returned.
		MessageBox msgBox = new MessageBox(cshell,SWT.PRIMARY_MODAL | style);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	} 
	
    /**
     * 現在opendされているプロジェクトについて、BookmarkPre-install＋プロジェクトか判断する。
     * （ADFより取得：BookmarkURLの有無によるチェック）
     * @param adfFile ADFファイル
     * @return BookmarkURLがある場合true
     */
    private boolean checkBookmarkPrein(File adfFile) {
    	
    	try {
    		DoJaADF adf = new DoJaADF(adfFile);
    		String bkURL = adf.getProperty("BookmarkURL");
    		// A missing BookmarkURL and an unreadable jam both return false, so such projects stay
    		// in the list.
    		if (bkURL == null) {
    		    return false;
    	    }
    	} catch (Exception e) {
    		
    		return false;
    	}

    	return true;
    }
}
