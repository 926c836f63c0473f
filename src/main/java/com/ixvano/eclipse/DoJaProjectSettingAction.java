/*
 * Opens a multi-page settings dialog for the project that owns the current workbench selection.
 * init stores the window and selectionChanged keeps the latest structured selection, which run
 * then resolves to a top-level project name. run builds seven pages, locates the project's
 * properties and component list files, and loads a DoJaSetting from the properties file into
 * static fields shared with other code. The dialog opens on the page that matches the triggering
 * action's label, and OK commits every page before saving.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSetting;

import java.io.File;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class DoJaProjectSettingAction implements IWorkbenchWindowActionDelegate
{
	private IWorkbenchWindow window;
	private IWorkbench workbench;

	/**
	 * Only structured selections replace this; any other kind of selection leaves the previous
	 * value in place.
	 */
	private IStructuredSelection structuredSelection;
	/**
	 * Set by run before the dialog is constructed, because the MyPreferenceDialog constructor
	 * reads it to pick the starting page.
	 */
	private String actionName;

	//Settings of the selected DoJa project
	public static DoJaSetting projectSetting = null;
	//Properties file of the DoJa project
	public static File propertyFile = null;
	//Component list file of the DoJa project
	public static File componentFile = null;
	//Location of the DoJa project
	public static IPath projectPath = null;
	public static String lastNodeId = null;

	@SuppressWarnings("unchecked")
	public void run(IAction action)
	{
		IAdaptable element = null;
		String name = null;

		try
		{
			// A first element that is not IAdaptable throws ClassCastException, which is caught
			// below so the action silently does nothing.
			element = (IAdaptable) structuredSelection.getFirstElement();
			if( null == element )
			{
				return;
			}
			name = getSelectionName(element);
			// An empty name means the element had no IWorkbenchAdapter, so there is no project to
			// configure.
			if( name.equals("") )
			{
				return;
			}
		}
		catch( ClassCastException e) 
		{
			return;
		}

		actionName = action.getText();

		PreferenceManager manager = new PreferenceManager();

		// There is no node3; these ids are passed to each page and matched by
		// setSelectedNodePreference, so they must stay in step.
		PreferenceNode node1 = new PreferenceNode("node1");
		PreferenceNode node2 = new PreferenceNode("node2");
		PreferenceNode node4 = new PreferenceNode("node4");
		PreferenceNode node5 = new PreferenceNode("node5");
		PreferenceNode node6 = new PreferenceNode("node6");
		PreferenceNode node7 = new PreferenceNode("node7");
		PreferenceNode node8 = new PreferenceNode("node8");

		node1.setPage(new DoJaProjectSettingPage(
				name,"node1"));
		node2.setPage(new DoJaProjectSettingProject(
				name,"node2"));
		node4.setPage(new DoJaProjectSettingDeploy(
				name,"node4"));
		node5.setPage(new DoJaProjectSettingMakeLibrary(
				name,"node5"));
		node6.setPage(new DoJaProjectSettingInstallLibrary(
				name,"node6"));
		node7.setPage(new DoJaProjectSettingMakeSource(
				name,"node7"));
		node8.setPage(new DoJaProjectSettingPushParameter(
				name,"node8"));

		// Insertion order fixes the order of pages in the dialog tree and the pre-order walk in
		// okPressed.
		manager.addToRoot(node1);
		manager.addToRoot(node2);
		manager.addToRoot(node4);
		manager.addToRoot(node5);
		manager.addToRoot(node6);
		manager.addToRoot(node7);
		manager.addToRoot(node8);

		IProject project = null;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		String strPropertyFile = null;
		String strComponentFile = null;

		// Any failure here means the project's file locations are unknown, so the dialog is not
		// opened.
		try 
		{
			project = root.getProject(name);
			// A name with no matching project makes open throw, and a null location would fail on
			// toString; both end in the catch below. For a project named Foo the properties file
			// is Foo.properties at the project root.
			project.open(null);
			strPropertyFile = project.getFile(name + ".properties").getLocation().toString();
			strComponentFile = project.getFile("component.list").getLocation().toString();
			projectPath = project.getLocation();
		} 
		catch(Exception e) 
		{
			return;
		}

		if(strPropertyFile != null)
			propertyFile = new File(strPropertyFile);

		if(strComponentFile != null)
			componentFile = new File(strComponentFile);
	
		// Load the project settings, falling back to defaults
		try {
			// An unreadable or missing properties file drops to the defaults below, so the pages
			// always have a projectSetting to work with.
			projectSetting = new DoJaSetting(propertyFile);
		} catch (Exception e) {
			// All defaults are stored as strings, including numeric and boolean ones such as
			// launchType "0".
			projectSetting = new DoJaSetting();
			projectSetting.setProperty("adfUrl",			"");
			projectSetting.setProperty("sentMailMax",		"0");
			projectSetting.setProperty("receivedMailMax",	"0");
			projectSetting.setProperty("phoneBookEntry",	"0");
			projectSetting.setProperty("groupEntry",		"0");
			projectSetting.setProperty("fontBaselinePos",	"");

			projectSetting.setProperty("launchTimeMax",		"4");
			projectSetting.setProperty("launchTime",		"");
			projectSetting.setProperty("launchType",		String.valueOf(0));
			projectSetting.setProperty("bookmarkEntry",		"10");
			projectSetting.setProperty("cameraDevice",		"1");
			projectSetting.setProperty("sound3dResource",	"4");
			projectSetting.setProperty("linkHttpHeader",	"false");
			projectSetting.setProperty("xDcmMove",			"0000");
			projectSetting.setProperty("appMoveInfo",		"false");

			projectSetting.setProperty("moveFromOtherTerm",	"false");
			projectSetting.setProperty("cameraFrameRate",	"15");
			projectSetting.setProperty("cameraFocusMode",	"0");
		}

		// window comes from init, so init must have run before run.
		PreferenceDialog dialog = new MyPreferenceDialog(window.getShell(),
				manager);

		dialog.open();
	}

	public void selectionChanged(IAction action, ISelection selection) 
	{
		if( selection instanceof IStructuredSelection)
		{
			structuredSelection = (IStructuredSelection) selection;
		}
	}

	public void init(IWorkbenchWindow window) 
	{
		this.window = window;
	}

	public void dispose() {
	}

	/**
	 * Returns the label of the ancestor just below the top of the parent chain. For a chain root >
	 * P > src > A.java, the walk moves A.java to src to P, then stops because P's parent has no
	 * parent, and returns P's label. An element with no parent returns its own label. The adapter
	 * found for the starting element is used for every ancestor.
	 */
	public static String getSelectionName(IAdaptable element)
	{
		IWorkbenchAdapter adapter = (IWorkbenchAdapter)element.getAdapter(IWorkbenchAdapter.class);     
      	if(adapter != null){    
			// Walk up to the element just below the top-level parent
			while( null != adapter.getParent(element) )
			{   
				IAdaptable temp = (IAdaptable) adapter.getParent(element);
				if( adapter.getParent(temp) == null )
				{
					break;
				}
				element = (IAdaptable) adapter.getParent(element); 
			}

			return adapter.getLabel(element);     
		}  
		else
		{
			return("");
		}
	}

	/**
	 * Inner class so it can read actionName from the enclosing action.
	 */
	private class MyPreferenceDialog extends PreferenceDialog
	{
		public MyPreferenceDialog(Shell parentShell, PreferenceManager manager)
		{
			super(parentShell, manager);

			// The action label is compared against localized resource strings, so the match
			// follows the current locale; any label that matches none opens on node1.
			if( actionName.equals(IAppliDevKitPlugin.getResourceString(
					"DoJaProjectSettingProject.config.label")) )
			{
				setSelectedNodePreference("node1");
			}
			else if( actionName.equals(
					IAppliDevKitPlugin.getResourceString(
					"DoJaProjectSettingProject.property.label")) )
			{
				setSelectedNodePreference("node2");
			}
			else if( actionName.equals(
						IAppliDevKitPlugin.getResourceString(
						"DoJaProjectSettingProject.deploy.label")) )
			{
				setSelectedNodePreference("node4");
			}
			else if( actionName.equals(
						IAppliDevKitPlugin.getResourceString(
						"DoJaProjectSettingProject.library.make.label")) )
			{
				setSelectedNodePreference("node5");    
			}
			else if( actionName.equals(
							IAppliDevKitPlugin.getResourceString(
							"DoJaProjectSettingProject.library.install.label")) )
			{
				setSelectedNodePreference("node6");    
			}
			else if( actionName.equals(
								IAppliDevKitPlugin.getResourceString(
								"DoJaProjectSettingProject.source.make.label")) )
			{
				setSelectedNodePreference("node7");    
			}
			else if( actionName.equals(
								IAppliDevKitPlugin.getResourceString(
								"DoJaProjectSettingProject.pushParameter.label")) )
			{
				setSelectedNodePreference("node8");    
			}
			else
			{    
				setSelectedNodePreference("node1");
			}
		}

		/**
		 * Commits pages in the same pre-order as they were added, skipping nodes without a page.
		 */
		protected void okPressed()
		{
			Iterator ipNodes = getPreferenceManager().getElements(
					PreferenceManager.PRE_ORDER).iterator();

			while(ipNodes.hasNext())
			{
				IPreferenceNode ipNode = (IPreferenceNode)ipNodes.next();
				IPreferencePage ipPage = ipNode.getPage();

				if( ipPage != null )
				{
					if( !ipPage.performOk() )
					{
						// A page that refuses keeps the dialog open, but pages earlier in the walk
						// have already run performOk and are not rolled back.
						return;
					}
				}
			}
			// Saving and closing happen only once every page has accepted.
			handleSave();
			close();
		}
	}
}
