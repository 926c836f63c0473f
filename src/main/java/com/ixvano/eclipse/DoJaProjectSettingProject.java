package com.ixvano.eclipse;

import java.io.FileOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * Project settings page "application properties": hosts the application, device and native
 * data tabs, which edit DoJaProjectSettingAction.projectSetting.
 */
public class DoJaProjectSettingProject extends PreferencePage
{
	private String projectName;
	private String nodeId;
	/** Tabs of this page */
	private AppPropAbstractTab[] tabs;
	private TabFolder tabFolder;

	/**
	 * @param _projectName project whose settings are shown
	 * @param _nodeId node id of this page
	 */
	public DoJaProjectSettingProject(String _projectName, String _nodeId)
	{
		// The page title is a fixed resource text; only the window title names the project.
		super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingProject.label.node"));
		this.projectName = _projectName;
		this.nodeId = _nodeId;
	}

	/**
	 * Records this page as the one shown last.
	 */
	public Point computeSize()
	{
		DoJaProjectSettingAction.lastNodeId = this.nodeId;
		return super.computeSize();
	}

	protected Control createContents(Composite parent)
	{
		// Every settings page sets the same window title, so whichever page builds its contents
		// first leaves the text unchanged.
		getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", this.projectName));

		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));

		tabFolder = new TabFolder(composite, SWT.NONE);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The order here is the order of the tab items, and selectTab relies on index i in tabs
		// matching tab item i.
		tabs = new AppPropAbstractTab[]{ new AppPropApplicationSetupTab(this),
		                                 new AppPropDeviceSetupTab(this),
		                                 new AppPropNativeDataSetupTab(this)};
		for(int i = 0; i < tabs.length; i++)
		{
			TabItem item = new TabItem(tabFolder, SWT.NONE);
			item.setText(this.tabs[i].getTabText());
			item.setControl(this.tabs[i].createTabFolderPage(tabFolder));
		}
		return composite;
	}

	/**
	 * Brings the given tab to the front (a tab calls this before it reports an error).
	 * @param tab tab of this page
	 */
	public void selectTab(AppPropAbstractTab tab)
	{
		for(int i = 0; i < tabs.length; i++)
		{
			// This compares identity, so only a tab object created by this page matches. Any other
			// tab leaves the selection unchanged.
			if(tabs[i] == tab)
			{
				tabFolder.setSelection(i);
				return;
			}
		}
	}

	protected void performDefaults()
	{
		for(int i = 0; i < tabs.length; i++)
		{
			this.tabs[i].setTableValues(true);
		}
	}

	/**
	 * All tabs are checked first; only when every tab is valid are their values set and the
	 * project's properties file written. A tab with an error keeps the dialog open.
	 */
	public boolean performOk()
	{
		// tabs stays null until createContents runs, so a page that was never opened has nothing
		// to check or store.
		if(tabs == null) return true;
		for(int i = 0; i < tabs.length; i++)
		{
			this.tabs[i].check();
			// Checking stops at the first invalid tab, so the later tabs are not checked.
			if(this.tabs[i].getSaveStatus() != IStatus.OK) return false;
		}
		// Saving starts only after every tab has passed its check, so an invalid tab keeps all the
		// tabs' values out of projectSetting.
		for(int i = 0; i < tabs.length; i++)
		{
			this.tabs[i].save();
		}
		return savePropertyFile(getShell());
	}

	/**
	 * Writes DoJaProjectSettingAction.projectSetting to the project's properties file (also for
	 * DoJaProjectSettingPushParameter).
	 * @param shell shell of the error dialog shown when the file cannot be written
	 * @return false when the file could not be written
	 */
	static boolean savePropertyFile(Shell shell)
	{
		try
		{
			// This replaces the whole file with every entry of the shared projectSetting,
			// including those stored by other pages.
			FileOutputStream outFile = new FileOutputStream(DoJaProjectSettingAction.propertyFile);
			DoJaProjectSettingAction.projectSetting.save(outFile);
			outFile.close();
		}
		catch(Exception e)
		{
			// String.valueOf turns a null message into the text "null".
			IStatus status = new Status(IStatus.ERROR, IAppliDevKitPlugin.PLUGIN_ID, 0, String.valueOf(e.getMessage()), e);
			ErrorDialog.openError(shell,
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
					IAppliDevKitPlugin.format("DoJaProjectSetting.error.save",
							String.valueOf(DoJaProjectSettingAction.propertyFile)),
					status);
			return false;
		}
		return true;
	}
}
