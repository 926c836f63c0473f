/*
 * Backs a project-settings page that shows a tab folder holding an ADF tab and a permission tab.
 * createContents looks the project up in the workspace, works out the paths of bin/<project>.jam,
 * the file named after the project and the workspace root, and hands them to the tab constructors.
 * Restoring defaults and pressing OK are both delegated to each tab in array order.
 */
package com.ixvano.eclipse;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class DoJaProjectSettingPage extends PreferencePage
{
	//
	// メンバ
	//
    private String projectName; 
    /** パネル用のクラス*/
    private DoJaAbstractTab[] tabs;
    /** タブフォルダ	*/
    private TabFolder tabFolder;
    //
	private String nodeId;

	/*************************************************************************
	* コンストラクタ
	* 
	*************************************************************************/
	public DoJaProjectSettingPage(String _projectName, String _nodeId)
	{
		// ノードラベルをセットする
		super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingPage.label.node"));
	    //
		this.projectName = _projectName;
	    // Recorded in DoJaProjectSettingAction.lastNodeId by computeSize so the settings dialog
	    // knows this node was shown.
	    this.nodeId = _nodeId;
	}
	
	/************************************************************************
	 * 選択されたノードを変数lastNodeIdに記録します。<p>
	 ***********************************************************************/
	public Point computeSize()
	{
		// 親ノードを選択如何を変数lastNodeIdに格納します。
	    DoJaProjectSettingAction.lastNodeId = this.nodeId;
		return super.computeSize();
	}
	
	/**************************************************************************
	 * 本メソッドはタブ基本クラス継承したタブクラスを呼び出し、
	 * タブアイテムをセットしています。<p>
	 ***************************************************************************/
	protected  Control createContents(Composite parent)
	{
		// オプションダイアログのタイトルをプロジェクト名を挿入し、
		// 表示します。<p>
		//
	    getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", this.projectName));
		//	    	
		Composite composite = new Composite(parent, SWT.NULL);
	    GridLayout layout = new GridLayout();
		composite.setLayout(layout);
	    //
		GridData data = new GridData(GridData.VERTICAL_ALIGN_CENTER);
	    data.grabExcessHorizontalSpace = true;
		composite.setLayoutData(data);
	    //
		// 部品をタブにセットします<p>
	    //
		layout.numColumns = 1;
	    // The composite and the tab folder both fill and grab the spare space, so the tabs stretch
	    // with the dialog.
	    composite.setLayout(layout);
		//
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		composite.setLayoutData(data);
	    //
		// コントロールをオプションダイアログ枠にセットします。<p>
	    //
	    tabFolder = new TabFolder(composite, SWT.NONE);
	    //
	    GridData data2 = new GridData();
	    data2.horizontalAlignment = GridData.FILL;
	    data2.verticalAlignment = GridData.FILL;
	    data2.grabExcessHorizontalSpace = true;
	    data2.grabExcessVerticalSpace = true;
	    tabFolder.setLayoutData(data2);
	    //
	    //パス取得のためにプロジェクト項目を取得
	    IWorkspaceRoot root=ResourcesPlugin.getWorkspace().getRoot();
	    IProject project=root.getProject(projectName);
	    
	    String adfFile = null;
	    String permissionFile = null;
	    String workSpaceDir = null;
	    
	    try{
	      // The project is opened before any paths are resolved; any exception in this block
	      // leaves the remaining paths null.
	      project.open(null);
	      IFolder adfFolder = project.getFolder("bin");
	      if(adfFolder.exists()){
	          // adfFile stays null when the bin folder does not exist, and the tabs receive that
	          // null.
	          adfFile = adfFolder.getFile(projectName+".jam").getLocation().toString();
	      }
	      permissionFile = project.getFile(projectName).getLocation().toString();
	      project.getFile(projectName+".properties").getLocation().toString();
	      workSpaceDir = root.getLocation().toString();
	    }
	    catch(Exception e){
	        // Failures only print an empty line; the tabs are still built with whatever paths were
	        // resolved.
	        System.out.println("");
	    }
	                    
	    // 各タブクラスをシェルに表示します。<p>
	    //
	    tabs = new DoJaAbstractTab[]{ new DoJaADFTab(adfFile,workSpaceDir,projectName),
	                                  new DoJaPermissionTab(permissionFile,adfFile)};	            
	    //　                                                
	    for(int i = 0; i < tabs.length; i++)
		{
		    // One TabItem per tab, in array order, using each tab's label and its own page
		    // control.
		    TabItem item = new TabItem(tabFolder, SWT.NONE);
			item.setText(this.tabs[i].getTabText());
			item.setControl(this.tabs[i].createTabFolderPage(tabFolder));
		}
		//
	    return composite;
	}

	/**
	 * レストアデフォルトメソッド<br>各パネルのデフォルトメソッドに処理を委譲します。
	 */
	protected void performDefaults()
	{
		for(int i = 0; i < tabs.length; i++)
		{
			// Passes false to each tab's setTableValues to reset its display.
			this.tabs[i].setTableValues(false);
		}
	}

	/**
	 * okメソッド<br>各パネルのsaveメソッドに処理を委譲します。<br>
	 * 画面の表示を確定します。<br>
	 * また、正常に保存できた場合のみ戻り値にtrueを返します。以降オプションダイアログは閉じられます。<br>
	 * 保存できなかった場合は、falseを返しダイアログを開いたままにします。<br>
	 */
	public boolean performOk()
	{
		// tabs is null when createContents never ran, and in that case there is nothing to save.
		if(tabs==null)return true;
		IStatus status;
	    for(int i = 0; i < tabs.length; i++)
		{
			// A non-null status stops at that tab with an error dialog; tabs earlier in the array
			// have already saved.
			status = this.tabs[i].save();
			if(status!=null)
			{
				ErrorDialog.openError(getShell(),"error", 
									  this.tabs[i].getTabText() + IAppliDevKitPlugin.
									  getResourceString("DoJaProjectSettingPage.error.save"),status);
				return false;
			}
			else
			{
				//save()の状態(1または2)を見てクローズしない場合がある
				if(this.tabs[i].getSaveStatus() == 1)return false;
				// A save status of 1 or 2 also keeps the dialog open and skips the remaining tabs.
				if(this.tabs[i].getSaveStatus() == 2)return false;
			}
		}
		// Reached only when every tab saved with a null status and a save status other than 1 or
		// 2.
		return true;
	}
}
