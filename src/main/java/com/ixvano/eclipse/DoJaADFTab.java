package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaADF;
import com.ixvano.eclipse.env.DoJaFeliCaInterface;
import com.ixvano.eclipse.env.DoJaSPManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * A tab in ADF Editor that displays ADF keys and their corresponding values.
 */

public class DoJaADFTab extends DoJaAbstractTab {
	protected File adfFile = null;

	// Table virtual text box editor column widths
	private final int KEY_COL_WIDTH		= 130;
	private final int VALUE_COL_WIDTH	= 150;
	private final int VALUE_COL2_WIDTH	= 25;
	private final int VALUE_COL3_WIDTH	= 150;
	private final int VALUE_COL4_WIDTH	= 150;
	
	// Column numbers in table
	private static final int EDIT_COLUMN1 = 1;
	private static final int EDIT_COLUMN2 = 2;
	private static final int EDIT_COLUMN3 = 3;
	private static final int EDIT_COLUMN4 = 4;
	
	private String appClass = null;		// cache the AppClass value here
	
	private boolean blnCpid = false;

	// Edit types for KEY field
	private static final String EDIT_NONE			= "0";
	private static final String EDIT_TEXT			= "1";
	private static final String EDIT_CHECK			= "2";
	private static final String EDIT_VIEW			= "3";
	private static final String EDIT_APPTYPE		= "4";
	private static final String EDIT_COMBO			= "5";
	
	// Table index for ADF_KEYS
	private static final int ADF_NAME		= 0;
	private static final int EDIT_TYPE		= 1;
	private static final int APPTYPES		= 2;
	
	// List of all the ADF keys
	private static final Object[][] ADF_KEYS = {
		{"AppType",				EDIT_APPTYPE,	DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"AppName",				EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"AppVer",				EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"PackageURL",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"AppSize",				EDIT_VIEW,		DoJaADFTab.TYPE_ALL_APP_TYPE},					// can't edit
		{"ConfigurationVer",	EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"ProfileVer",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"SPsize",				EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"AppClass",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"AppParam",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"LastModified",		EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"UseNetwork",			EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"TargetDevice",		EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"LaunchAt",			EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"UseTelephone",		EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"UseBrowser",			EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"UseDTV",				EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"LaunchByMail",		EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"LaunchByBrowser",		EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"LaunchByToruCa",		EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"LaunchByBML",			EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"AllowPushBy",			EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"AppTrace",			EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"DrawArea",			EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"GetSysInfo",			EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"TrustedAPID",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"TrustedLmd",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"PackageHashCode",		EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"LaunchByApp",			EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"MessageCode",			EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"AccessUserInfo",		EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"GetUtn",				EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"LaunchApp",			EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"FeliCaCPID",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"FeliCaPIN",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"AppDownLoadURL",		EDIT_NONE,		DoJaADFTab.TYPE_ALL_APP_TYPE},					// can't edit
		{"AppIcon",				EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"UseStorage",			EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"CPBindingAuth",		EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"CPName",				EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"GetLocationParam",	EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"AppMainTitle",		EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"DeniedMultiApp",		EDIT_CHECK,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"InnerPackageName",	EDIT_VIEW,		DoJaADFTab.TYPE_NOT_FULL_MINI},
		{"InnerAppSize",		EDIT_VIEW,		DoJaADFTab.TYPE_NOT_FULL_MINI},
		{"Pallet",				EDIT_TEXT,		DoJaADFTab.TYPE_NOT_FULL_TYPE},
		{"UseMSO",				EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"MenuTitleImage",		EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"AppLabel",			EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE},
		{"BookmarkURL",			EDIT_TEXT,		32},
		{"BookmarkAppURL",		EDIT_TEXT,		32},
		{"BookmarkPreinType",	EDIT_COMBO,		32},
		{"BookmarkSize",		EDIT_VIEW,		32},			// can't edit
		{"LaunchBySchedule",	EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"LaunchByDataBox",		EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"RestrictedAudioOutput",EDIT_CHECK,	DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"VmOption",			EDIT_CHECK,		DoJaADFTab.TYPE_NOT_MINI_TYPE},
		{"LaunchByFaceApp",		EDIT_TEXT,		DoJaADFTab.TYPE_NOT_MINI_TYPE_INCLUDE_IAPPLI_BOOKMARK},
		{"StartingAppImage",	EDIT_TEXT,		DoJaADFTab.TYPE_ALL_APP_TYPE}
	};
	
	// Reference to parent shell
	
	private Shell parentShell;
	private Display parentDisplay;
	
	// SP managers
	
	private DoJaSPManager manager = null;
	
	// Save status
	
	private int saveStatus;

	// ADF key values that we do not wish to edit
	
	private Properties propertiesNoneEdit = null;
	
	// Buttons on this tab
	
	private Button btnUseNetwork;
	private Button btnUseTel;
	private Button btnUseBrowse;
	private Button btnUseDTV;
	private Button btnAppTarce;
	private Button btnGetSysInf;
	private Button btnLaucnhByApp;
	private Button btnAccessUserInf;
	private Button btnGetUtnTermId;
	private Button btnGetUtnUserId;
	private Button btnLaunchApp;
	private Button btnUseStorage;
	private Button btnGetLocationParam;
	private Button btnDeniedMultiAppAll;
	private Button btnDeniedMultiAppMusic;
	private Button btnDeniedMultiAppDtv;
	private Button btnLaunchBySchedule;
	private Button btnLaunchByDataBox;
	private Button btnRestrictedAudioOutput;
	private Button btnVmOption;
	private Button btnAppTypeFullMini;
	private Button btnAppTypeMiniFull;
	
	// ToolTips for each key
	
	private static final String[][] TOOL_TIPS = {
		{"AppType", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppType")},
		{"AppName", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppName")},
		{"AppVer", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppVer")},
		{"PackageURL", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.PackageURL")},
		{"AppSize", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppSize")},
		{"ConfigurationVer", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.ConfigVer")},
		{"ProfileVer", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.ProfileVer")},
		{"SPsize", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.SPsize")},
		{"AppClass", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppClass")},
		{"AppParam", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppParam")},
		{"LastModified", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LastModified")},
		{"UseNetwork", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseNetwork")},
		{"TargetDevice", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.TargetDevice")},
		{"LaunchAt", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunhAt")},
		{"UseTelephone", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseTelephone")},
		{"UseBrowser", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseBrowser")},
		{"UseDTV", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseDTV")},
		{"LaunchByMail", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByMail")},
		{"LaunchByBrowser", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByBrowser")},
		{"LaunchByToruCa", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByToruCa")},
		{"LaunchByBML", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByBML")},
		{"AllowPushBy", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AllowPushBy")},
		{"AppTrace", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppTrace")},
		{"DrawArea", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.DrawArea")},
		{"GetSysInfo", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.GetSysInfo")},
		{"TrustedAPID", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.TrustedAPID")},
		{"TrustedLmd", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.TrustedLmd")},
		{"PackageHashCode", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.PackageHashCode")},
		{"LaunchByApp", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByApp")},
		{"MessageCode", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.MessageCode")},
		{"AccessUserInfo", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AccessUseInfo")},
		{"GetUtn", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.GetUtn")},
		{"LaunchApp", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchApp")},
		{"FeliCaCPID", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.FeliCaCPID")},
		{"FeliCaPIN", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.FeliCaPIN")},
		{"AppDownLoadURL", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppDownLoadURL")},
		{"AppIcon", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppIcon")},
		{"UseStorage", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseStorage")},
		{"CPBindingAuth", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.CPBindingAuth")},
		{"CPName", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.CPName")},
		{"GetLocationParam", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.GetLocationParam")},
		{"AppMainTitle", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppMainTitle")},
		{"DeniedMultiApp", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.DeniedMultiApp")},
		{"InnerPackageName", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.InnerPackageName")},
		{"InnerAppSize", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.InnerAppSize")},
		{"Pallet", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.Pallet")},
		{"UseMSO", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.UseMSO")},
		{"MenuTitleImage", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.MenuTitleImage")},
		{"AppLabel", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.AppLabel")},
		{"BookmarkURL", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.BookmarkURL")},
		{"BookmarkAppURL", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.BookmarkAppURL")},
		{"BookmarkPreinType", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.BookmarkPreinType")},
		{"BookmarkSize", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.BookmarkSize")},
		{"LaunchBySchedule", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchBySchedule")},
		{"LaunchByDataBox", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByDataBox")},
		{"RestrictedAudioOutput", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.RestrictedAudioOutput")},
		{"VmOption", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.VmOption")},
		{"LaunchByFaceApp", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.LaunchByFaceApp")},
		{"StartingAppImage", IAppliDevKitPlugin.getResourceString("DoJaADFTab.Tooltip.StartingAppImage")}
	};

	// Needed for make/remove relationship with Free Area
	
	private String projectHome = null;			// project home directory
	private String projectName = null;			// project name
	
	private String feliCaOldCPID = null;		// CPID value before user makes changes
	private String feliCaOldPIN = null;			// PIN value before user makes changes
	
	// The .fc container file name suffix
	
	private final String FCFILE_SUFFIX = ".fc";
	
	/**
	 * Constructor.
	 * 
	 * @param filePath - Path to the ADF file
	 */
	public DoJaADFTab(String filePath) {
		if (filePath != null) {
			this.adfFile = new File(filePath);
		}
	}	
	
	/**
	 * Constructor with project information.
	 * 
	 * @param filePath - Path to the ADF file
	 * @param theProjectHome - The project directory
	 * @param theProjectName - The name of the project
	 */
	public DoJaADFTab(String filePath, String theProjectHome, String theProjectName) {
		this.projectHome = theProjectHome;
		this.projectName = theProjectName;
		if (filePath != null) {
			this.adfFile = new File(filePath);
		}
		// Only this constructor creates the SP manager and project fields that save() uses for the
		// scratch pad and the FeliCa steps.
		this.manager = new DoJaSPManager(this.projectHome, this.projectName);
	}	
	
	/**
	 * Creates the page with the ADF key table and configures the ToolTips.
	 * 
	 * @param parent - The parent container to place the components in
	 */
	@Override
	public Composite createTabFolderPage(Composite parent) {		
		this.parentShell = parent.getShell();
		this.parentDisplay = parent.getDisplay();
		
		// Top level composite
		
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		table = new Table(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.HIDE_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		GridData tableGrid = new GridData(GridData.FILL_BOTH);
		table.setLayoutData(tableGrid);
		
		// Handle the Return traverse event: cancel it and reset the editors.
		
		table.addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent e) {
				// 4 is the value of SWT.TRAVERSE_RETURN. Return is cancelled so it does not leave
				// the table, and any open cell editor is closed instead.
				if (e.detail == 4) {
					e.doit = false;
					resetEditors();
				}
			}
		});
		
		textValueEditor = new TableEditor(table);	// for column 2 (value)
		comboEditor = new TableEditor(table);		// for column 2 (combo - BookmarkPreinType)

		// Handle mouse down events to edit
		// Any special function to handle, must check by ADF key.
		
		table.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				// Any open editor is closed before a new one is placed, so at most one cell editor
				// is live at a time.
				resetEditors();
				
				int index = table.getSelectionIndex();
				if (index == -1) {
					return;
				}
				
				newItem = table.getItem(index);
				table.showSelection();
				
				Point point = new Point(e.x, e.y);
				Object[] keySet = getADFKeySet(newItem.getText(ADF_NAME));
				if (keySet[ADF_NAME].equals("FeliCaCPID")) {
					editFeliCaCPID(index);
				}
				else if (keySet[ADF_NAME].equals("AppType")) {
					// Application types 2 and 4 show AppType as plain text in the value column.
					// newAppTypeEditor creates no check buttons for them, so the button fields are
					// only set for the other types.
					if (thisAppType == TYPE_STAR_APP_FULL || thisAppType == TYPE_STAR_APP_MINI) {
						return;
					}
					if (btnAppTypeFullMini.getSelection()) btnAppTypeFullMini.setFocus();
					if (btnAppTypeMiniFull.getSelection()) btnAppTypeMiniFull.setFocus();
				}
				else if (keySet[ADF_NAME].equals("DrawArea")) {
					int column = EDIT_COLUMN1;
					// A click in the height column (3) edits the height. A click in any other
					// column of the row edits the width (column 1), so the fixed "x" column is
					// never edited.
					for (int i=0; i<table.getColumnCount(); i++) {
						if (newItem.getBounds(i).contains(point)) {
							if (EDIT_COLUMN3 == i) {
								column = EDIT_COLUMN3;
							}
							text = new Text(table, SWT.SINGLE);
							text.setText(newItem.getText(column));
							createTextEditor(text, textValueEditor, column);
							text.setFocus();
						}
					}
					return;
				}
				else if (keySet[ADF_NAME].equals("AppClass")) {
					if (thisAppType == TYPE_STAR_APP_FULL || thisAppType == TYPE_STAR_APP_MINI) {
						text = new Text(table, SWT.SINGLE);
						text.setText(newItem.getText(EDIT_COLUMN1));
						createTextEditor(text, textValueEditor, EDIT_COLUMN1);
						text.setFocus();
					}
					else {
						setFocusButton(newItem.getText(ADF_NAME));
					}
				}
				else if (keySet[EDIT_TYPE].equals(EDIT_CHECK)) {
					setFocusButton(newItem.getText(ADF_NAME));
				}
				else if (keySet[EDIT_TYPE].equals(EDIT_VIEW)) {
					setFocusButton(newItem.getText(ADF_NAME));
				}
				else if (keySet[EDIT_TYPE].equals(EDIT_COMBO)) {
					// Only BookmarkPreinType uses EDIT_COMBO, so the combo always gets the
					// bookmark item list.
					combo = new CCombo(table, SWT.READ_ONLY);
					createComboEditor(combo, comboEditor, COMBO_ITEMS_BOOKMARK);
				}
				else {
					text = new Text(table, SWT.SINGLE);
					text.setText(newItem.getText(EDIT_COLUMN1));
					createTextEditor(text, textValueEditor, EDIT_COLUMN1);
					text.setFocus();
				}
			}
		});
		
		// Implements custom ToolTip
		
		table.setToolTipText("");
		// This is a custom tooltip: a borderless shell under the hovered row. flag makes sure only
		// one tip is shown per hover. A mouse move, a key press or disposal of the table removes
		// the tip and re-arms the hover.
		Listener tableListener = new Listener() {
			Shell tip = null;
			Label label = null;
			boolean flag = false;			

			public void handleEvent (Event event) {
				switch (event.type) {
					case SWT.Dispose:
					case SWT.KeyDown:
					case SWT.MouseMove: {
						if (tip == null) break;
						tip.dispose();
						tip = null;
						label = null;
						flag = false;
						break;
					}
					case SWT.MouseHover: {
						TableItem itemMouse = table.getItem(new Point(event.x, event.y));
						synchronized (this) {
							if (itemMouse != null && !flag) {
								if (tip != null && !tip.isDisposed()) tip.dispose();
								tip = new Shell(parentShell, SWT.ON_TOP);
								tip.setLayout(new FillLayout());
								label = new Label(tip, SWT.NONE);
								label.setForeground(parentDisplay.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
								label.setBackground(parentDisplay.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
								label.setData("_TABLEITEM", itemMouse);
								// getText() is the key column, so the tooltip is looked up by ADF
								// key name.
								label.setText(getTooltipText(itemMouse.getText()));
								Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);
								Rectangle rect = itemMouse.getBounds(0);
								// The tip is placed 15 pixels below the top of the row's first
								// cell, so it sits roughly under the key name rather than over it.
								Point pt = table.toDisplay(rect.x, rect.y + 15);
								tip.setBounds(pt.x, pt.y, size.x, size.y);
								tip.setVisible(true);
								flag = true;
							}
						}
					}
				}
			}
		};
		
		table.addListener(SWT.Dispose, tableListener);
		table.addListener(SWT.KeyDown, tableListener);
		table.addListener(SWT.MouseMove, tableListener);
		table.addListener(SWT.MouseHover, tableListener);
	
		setTableValues(true);

		resetEditors();
		
		return composite;
	}
	
	/**
	 * Returns the entire row entry from the ADF_KEYS array,
	 * based on the passed in key name.
	 * 
	 * @param key - Name of the key to retrieve
	 * @return Object[] - The row from the ADF_KEYS array
	 */
	private Object[] getADFKeySet(String key) {
		// The result is null when the key is not in ADF_KEYS. Callers index into the result
		// straight away, so every table row must carry a key name from ADF_KEYS.
		Object[] adfItem = (Object[])null;
		
		for (int i = 0; i < ADF_KEYS.length; i++) {
			if (key.equals(ADF_KEYS[i][ADF_NAME])) {
				adfItem = ADF_KEYS[i];
				break;
			}
		}
		return adfItem;
	}
		
	/**
	 * Reads in the values from the ADF and sets them into the table.
	 * 
	 * @param init - True if creating the table, false if refreshing the existing table.
	 */
	@Override
	void setTableValues(boolean init) {
		DoJaADF adf = null;
		TableColumn keyColumn = null;
		TableColumn valueColumn = null;
		TableColumn valueColumn2 = null;
		TableColumn valueColumn3 = null;
		TableColumn valueColumn4 = null;
		this.propertiesNoneEdit = new Properties();

		try {
			adf = new DoJaADF(this.adfFile);
		} catch (Exception e) {
			adf = null;
		}

		if (init) {
		
			// Create first column
			
			keyColumn = new TableColumn(table, SWT.NONE);
			keyColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaADFTab.table.adfKey"));
			keyColumn.setWidth(KEY_COL_WIDTH);
			
			// Create second column
			
			valueColumn = new TableColumn(table, SWT.NONE);
			valueColumn.setText(IAppliDevKitPlugin.getResourceString("DoJaADFTab.table.value"));
			valueColumn.setWidth(VALUE_COL_WIDTH);
			
			// Create third column
			//
			// used for size ex: 128x64
			
			valueColumn2 = new TableColumn(table, SWT.CENTER);
			valueColumn2.setText("");
			valueColumn2.setWidth(VALUE_COL2_WIDTH);
			valueColumn2.setResizable(false);
			
			// Create fourth column
			// used for size ex: 128x64
			
			valueColumn3 = new TableColumn(table, SWT.NONE);
			valueColumn3.setText("");
			valueColumn3.setWidth(VALUE_COL3_WIDTH);

			// Create fifth column
			valueColumn4 = new TableColumn(table, SWT.NONE);
			valueColumn4.setText("");
			valueColumn4.setWidth(VALUE_COL4_WIDTH);
		}
		else {
			resetEditors();		// just reset editor on subsequent save & processing
		}
	
		// Get the value of the thisAppType
		
		int oldAppType = thisAppType;
		String appType = (adf == null ? null : adf.getProperty("AppType"));
		if (appType != null) {
			thisAppType = getAppFlag(appType);
		}
		else {
			String bookmarkUrl = (adf == null ? null : adf.getProperty("BookmarkURL"));
			if (bookmarkUrl != null) {
				// 32 is the bookmark bit, the same bit used as the mask on the Bookmark* rows of
				// ADF_KEYS. An ADF with no AppType but with a BookmarkURL therefore shows the
				// bookmark rows.
				thisAppType = TYPE_STAR_APP_IAPPLI_BOOKMARK;		// this is a Bookmark
			}
		}
		
		// The rows and their buttons are built again when a refresh shows another application
		// type, whose set of keys may differ.
		if (!init && thisAppType != oldAppType) {
			Control[] editors = table.getChildren();
			for (int i = 0; i < editors.length; i++) {
				editors[i].dispose();
			}
			table.removeAll();
			init = true;
		}
		
		int sub = 0;
		for (int i = 0; i < ADF_KEYS.length; i++) {
			// Rows whose type mask shares no bit with thisAppType get no table item. Each skipped
			// row, and each EDIT_NONE row, bumps sub, so ADF_KEYS row i maps to table item i -
			// sub. For example, if two earlier keys were skipped, row 10 is table item 8.
			// Reordering ADF_KEYS or changing a mask shifts this mapping.
			if ((((Integer)ADF_KEYS[i][APPTYPES]).intValue() & thisAppType) == 0) {
				sub++;
			}
			else if (ADF_KEYS[i][EDIT_TYPE].equals(EDIT_NONE)) {
				// No edit type, store in properties object
				
				String key = (String) ADF_KEYS[i][ADF_NAME];
				String value = (adf == null ? null : adf.getProperty(key));
				if (value != null) {
					this.propertiesNoneEdit.put(key, value);
				}
				sub++;
			}
			else {
				TableItem item = null;
				if (init) {
					item = new TableItem(table, SWT.NONE);
					
					newButton((String) ADF_KEYS[i][ADF_NAME], item);
					// Check buttons and AppType editors are created only when the rows are built. A
					// refresh for the same application type reuses them and only updates their
					// selection.
					newAppTypeEditor((String) ADF_KEYS[i][ADF_NAME], item);
				}
				else {
					// Get next table item
					
					item = table.getItem(i-sub);
				}
				
				// Get entire row and insert it in the table
				
				String[] insert;					// The value to insert in the row

				if (adf == null) {																// This is a new ADF file
					insert = new String[] {(String) ADF_KEYS[i][ADF_NAME], ""};
				}
				else {
					String adfValue = adf.getProperty((String) ADF_KEYS[i][ADF_NAME]);	// Read value from the ADF file
					// Key missing from the ADF file
					if (adfValue == null) {
						adfValue = "";
					}
					// For check rows the value cell stays empty. The check button drawn over it
					// carries the value.
					if (ADF_KEYS[i][EDIT_TYPE].equals(EDIT_CHECK)) {								// Determine if to insert empty
						insert = new String[] {(String) ADF_KEYS[i][ADF_NAME], ""};
						setSelectionButton((String) ADF_KEYS[i][ADF_NAME], adfValue);
					}
					else if (ADF_KEYS[i][EDIT_TYPE].equals(EDIT_APPTYPE)) {
						// Types 2 and 4 keep the raw AppType text. Every other type shows an empty
						// cell and reflects the value through the FullApp/MiniApp check buttons
						// instead.
						if ((thisAppType == TYPE_STAR_APP_FULL) || (thisAppType == TYPE_STAR_APP_MINI)) {
							insert = new String[] {(String) ADF_KEYS[i][ADF_NAME], adfValue};
						} else {
							insert = new String[] {(String)ADF_KEYS[i][ADF_NAME], ""};
							setSelectionButton((String) ADF_KEYS[i][ADF_NAME], adfValue);
						}
					}
					else if (ADF_KEYS[i][ADF_NAME].equals("DrawArea")) {									// Determine if to insert the x
						String width = "";
						String height = "";
						// DrawArea is split at the first 'x' into the width column (1) and the
						// height column (3). Column 2 shows a fixed "x". For example, "240x320"
						// gives width 240 and height 320; "240" with no 'x' gives width "240" and
						// an empty height.
						int index = adfValue.indexOf('x');
						if (index != -1) {
							width = adfValue.substring(0, index);
							height = adfValue.substring(index + 1);
						}
						else {
							width = adfValue;
							height = "";
						}
						insert = new String[] {(String) ADF_KEYS[i][ADF_NAME], width, "x", height};
					}
					else {
						insert = new String[] {(String) ADF_KEYS[i][ADF_NAME], adfValue};
					}
				}
				item.setText(insert);
			}
		}
		
		// Cache the FeliCa CPID & PIN values
		
		this.feliCaOldCPID = (adf == null ? null : adf.getProperty("FeliCaCPID"));
		this.feliCaOldPIN = (adf == null ? null : adf.getProperty("FeliCaPIN"));
		
		this.feliCaOldCPID = (this.feliCaOldCPID == null ? "" : this.feliCaOldCPID);
		this.feliCaOldPIN = (this.feliCaOldPIN == null ? "" : this.feliCaOldPIN);
	}
	
	/**
	 * Write out the ADF file, including executing key specific logic.
	 */
	@Override
	IStatus save() {
		// A fresh ADF is built from the table on each save. Only keys shown in the table, plus the
		// cached non-edited keys, reach the file.
		DoJaADF adf = null;
		adf = new DoJaADF();

		// Stop editing and store value

		resetEditors();
	
		for(int i = 0; i < table.getItemCount(); i++) {
			TableItem item = table.getItem(i);
			// Fill in the values for the ADF file
			
			Object[] keySet = getADFKeySet(item.getText(ADF_NAME));
			// The mask test repeats the one used when loading, so a key hidden for the current
			// application type is never written.
			if ((((Integer)keySet[APPTYPES]).intValue() & thisAppType) != 0) {
				String value;		// The value to write into the ADF file
				
				if (keySet[EDIT_TYPE].equals(DoJaADFTab.EDIT_CHECK)) {
					value = getSelectionText(item.getText(ADF_NAME));
				}
				else if (keySet[EDIT_TYPE].equals(DoJaADFTab.EDIT_APPTYPE)) {
					// This mirrors the load path: types 2 and 4 save the text cell, and the others
					// save the value built from the two AppType check buttons.
					if ((thisAppType == TYPE_STAR_APP_FULL) || (thisAppType == TYPE_STAR_APP_MINI)) {
						value = item.getText(EDIT_COLUMN1);
					} else {
						value = getSelectionText(item.getText(ADF_NAME));
					}
				}
				else if (keySet[EDIT_TYPE].equals(EDIT_COMBO)) {
					value = item.getText(EDIT_COLUMN1);
				}
				else if (keySet[ADF_NAME].equals("DrawArea")) {
					if ((item.getText(EDIT_COLUMN1).length() == 0) &&
							(item.getText(EDIT_COLUMN3).length() == 0)) {
						value = "";
					} else {
						// This rejoins DrawArea as width + "x" + height. Both cells empty writes
						// nothing. Width "240" with an empty height writes "240x".
						value = item.getText(EDIT_COLUMN1) + "x" + item.getText(EDIT_COLUMN3);
					}
				}
				else {
					value = item.getText(EDIT_COLUMN1);
				}
				
				// getSelectionText returns null when no button of a key is checked. Null is
				// treated as empty, so that key is left out of the ADF.
				if (value == null) {
					value = "";
				}
				
				if (keySet[ADF_NAME].equals("AppClass")) {
					// The AppClass value is cached, empty or not, for getAppClass after the save.
					appClass = value;
				}
				
				// Empty values are left out of the ADF, except BookmarkURL. It is kept even when
				// empty so that a later load, and the bookmark jar step below, still find a
				// non-null BookmarkURL and keep treating the file as a bookmark.
				if (value == null || value.equals("")) {
					if (keySet[ADF_NAME].equals("BookmarkURL")) {
						adf.setProperty(item.getText(ADF_NAME), value);
					}
				} else {
					// Non-empty values are written trimmed, so surrounding spaces typed into a
					// cell are not saved.
					adf.setProperty(item.getText(ADF_NAME), value.trim());
				}
			}
		}

		// Write out ADF key values we do not wish to edit, and have them stored in Properties object
		
		Enumeration keys = this.propertiesNoneEdit.propertyNames();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = this.propertiesNoneEdit.getProperty(key);
			
			adf.setProperty(key, value);
		}
	
		// Process the SP size
		
		this.saveStatus = 0;
		
		boolean spResult = true;
		Status spErrStatus = null;
		
		String spSize = adf.getProperty("SPsize");
		
		try {
			// If the SP size is empty 
			if (spSize == null || "".equals(spSize)) {
				// An empty or missing SPsize removes the scratch pad rather than creating one of
				// size zero.
				this.manager.deleteScratchPad();
			}
			else {
				// Validate the size
				if (!this.manager.valiateSPSize(getAppFlag(adf.getProperty("AppType")), spSize)) {
					openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaADFTab.wng.spSize"), IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
					this.saveStatus = 2;
					// On an invalid SP size the save stops before the ADF is written. null is
					// returned with saveStatus 2, so the failure shows in the status, not in the
					// return value.
					return null;
				}
				
				this.manager.processScratchPad(spSize);
			}
		} catch (FileNotFoundException e) {
			spResult = false;
			spErrStatus = new Status(Status.ERROR, "com.ixvano.eclipse", 0, IAppliDevKitPlugin.getResourceString("DoJaADFTab.error.spCreate"), e);
		} catch (IOException e) {
			spResult = false;
			spErrStatus = new Status(Status.ERROR, "com.ixvano.eclipse", 0, IAppliDevKitPlugin.getResourceString("DoJaADFTab.error.spCreate"), e);
		} 

		// Write out the ADF file
		
		FileOutputStream outFile = null;
		try {
			outFile = new FileOutputStream(this.adfFile);
			adf.save(outFile);
			outFile.close();
		} catch (Exception e) {
			return new Status(Status.ERROR, "com.ixvano.eclipse", 0, e.getMessage(), e);
		} finally {
			// The stream is closed again here in case adf.save threw; the first close above
			// already covers the normal path.
			try { if (outFile != null) outFile.close(); } catch (IOException e) {}
		}

		if (!spResult) {
			return spErrStatus;
		}

		// Process the FeliCa CPID and PIN
		
		if (DoJaFeliCaInterface.getFeliCaEnvRB() == 0) {
			String cpid = adf.getProperty("FeliCaCPID");
			String pin = adf.getProperty("FeliCaPIN");
			
			cpid = (cpid == null ? "" : cpid);
			pin = (pin == null ? "" : pin);

			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(this.projectName);
			// A failure to open the project is ignored, and the .fc path is still built from it.
			try {
				project.open(null);
			} catch (Exception e) {}

			String fcName = project.getFile(this.projectName + FCFILE_SUFFIX).getLocation().toString();
			// Check if we have the .fc file
			
			File fcFile = new File(fcName);
			// Without a .fc file, a relationship is made only when both CPID and PIN are
			// non-blank. With the file present, blanking both removes the relationship and
			// changing either remakes it. Blanking just one of the two does nothing.
			if (!fcFile.exists()) {
					// We don't have the .fc, make the relationship if we enter a non-blank CPID & PIN pair
					
					if (!"".equals(cpid) && !"".equals(pin)) {
						try {
							boolean result = makeRelationWithFreeArea(cpid, pin);
							if (!result) {
								// null here means the user cancelled the Free Area dialog. The ADF
								// is already saved, and the cached old CPID and PIN stay as they
								// were.
								return null;
							}
						} catch (Exception e) {
							return new Status(Status.ERROR, "com.ixvano.eclipse", 0, IAppliDevKitPlugin.getResourceString("DoJaADFTab.felica.CPIDAndPIN.Relation.error"), e);
						} finally {
							// The FeliCa API is finalized after every make or remove attempt,
							// whether it succeeded, was cancelled or threw.
							DoJaFeliCaInterface.felicaFinalizeADFAPI();
						}					
					}
			}
			else {
				// We have an .fc file, check if we have non-blank CPID & PIN pair
				
				if ("".equals(cpid) || "".equals(pin)) {
					// If CPID & PIN get blanked out
					
					if ("".equals(cpid) && "".equals(pin)) {
						// Are we different from before?
						
						if (!cpid.equals(this.feliCaOldCPID) || !pin.equals(this.feliCaOldPIN)) {
							try {
									boolean result = removeRelationWithFreeArea("00000000000000000000000000000000", "100000");
									if (!result) {
										return null;
									}
									this.feliCaOldCPID = "";
									this.feliCaOldPIN = "";
							} catch (Exception e) {
								return new Status(Status.ERROR, "com.ixvano.eclipse", 0, IAppliDevKitPlugin.getResourceString("DoJaADFTab.felica.CPIDAndPIN.Remove.error"), e);
							} finally {
								DoJaFeliCaInterface.felicaFinalizeADFAPI();
							}
						}
					}
				}
				else {
					// We have .fc file and a non-blank CPID & PIN combo.
					// Only make the relationship if different from before
					
					if (!cpid.equals(this.feliCaOldCPID) || !pin.equals(this.feliCaOldPIN)) {
						// Make relationship
						
						try {
							boolean result = makeRelationWithFreeArea(cpid, pin);
							if (!result) {
								return null;
							}
							// The cache is updated only after a successful write, so a cancelled
							// or failed attempt is retried on the next save.
							this.feliCaOldCPID = cpid;
							this.feliCaOldPIN = pin;
						} catch (Exception e) {
							return new Status(Status.ERROR, "com.ixvano.eclipse", 0, IAppliDevKitPlugin.getResourceString("DoJaADFTab.felica.CPIDAndPIN.Relation.error"), e);
						} finally {
							DoJaFeliCaInterface.felicaFinalizeADFAPI();
						}					
					}
				}
			}
		}	

		// If this is a bookmark, build the bookmark jar
		
		try {
			String bookmarkUrl = adf.getProperty("BookmarkURL");
			if (bookmarkUrl != null) {
				// The bookmark jar is rebuilt on every save of a bookmark ADF, and build errors do
				// not fail the save.
				BuildUtil.doJarBookmark(this.projectName, this.projectHome);
			}
		} catch (DoJaBuildException e) {
			// ignored
		}
		
		return null;
	}

	/**
	 * Returns the title of this tab.
	 * 
	 * @return String - The text string representing this tab.
	 */
	@Override
	String getTabText() {
		return IAppliDevKitPlugin.getResourceString("DoJaADFTab.tab.title");
	}
	
	/**
	 * Returns the AppClass value cached during the last save.
	 * 
	 * @return String
	 */
	String getAppClass() {
		return this.appClass;
	}
	
	/**
	 * Called by mouseDown() event handler only for "FeliCaCPID" ADF key
	 * It opens DoJaFeliCaCPIDDialog and puts the result into the value column of the given row.
	 * 
	 * @param index - Table index to place the value in
	 */
	private void editFeliCaCPID(int index) {
		// blnCpid stops a second CPID dialog from opening while one is already open, for example
		// when a mouse-down arrives during it.
		if (blnCpid) {
			return;
		}
		blnCpid = true;
		// Open the dialog
		
		DoJaFeliCaCPIDDialog dig = new DoJaFeliCaCPIDDialog(parentShell);
		String result = dig.open_cpid();
		blnCpid = false;
		// Check PIN/CPID
		
		if (result != null) {
			TableItem ti = table.getItem(index);
			Object[] keySet = getADFKeySet(ti.getText(ADF_NAME));
			// Only the key and value cells are set, which clears any other columns of the row. A
			// cancelled dialog (null) leaves the row untouched.
			String[] insert = {(String)keySet[ADF_NAME], result};
			ti.setText(insert);
		}
	}
		
	/**
	 * Display a message box to the screen
	 * 
	 * @param msg - Main info, error, warning message
	 * @param title - Box (strip) heading, if any
	 * @param style - Message box SWT style, i.e., SWT.ICON_INFORMATION | SWT.OK
	 * @return int
	 */
	private int openMessageBox(String msg, String title, int style) {
		// The message box is primary modal, so the editor window cannot be used until the box is
		// closed.
		MessageBox msgBox = new MessageBox(parentShell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/**
	 * Return the save status
	 * 
	 * @return int
	 */
	@Override
	int getSaveStatus() {
		return this.saveStatus;
	}

	/**
	 * Returns the tooltip text for a key
	 * 
	 * @param adfKey - Name of the key for the tooltip
	 */
	private String getTooltipText(String adfKey) {
		String text = "";
		
		for (int i = 0; i < TOOL_TIPS.length; i++) {
			// There is no break, so the last matching entry wins. An unknown key gives an empty
			// tooltip.
			if (adfKey.equals(TOOL_TIPS[i][0])) {
					text = TOOL_TIPS[i][1];
			}
		}
		return text;
		}
	
	/**
	 * Create AppType editor 
	 * 
	 * @param adfKey - names of keys that need button editor control
	 * @param item - table items to add the button to
	 */
	private void newAppTypeEditor(String adfKey, TableItem item) {

		// No control is set for these application types.
		if ((thisAppType == TYPE_STAR_APP_FULL) || (thisAppType == TYPE_STAR_APP_MINI)) {
			return;
		}

		if (adfKey.equals("AppType")) {
			TableEditor fmeditor = new TableEditor(table);
			this.btnAppTypeFullMini = new Button(table, SWT.CHECK);
			btnAppTypeFullMini.setText("FullApp,MiniApp");
			// The two AppType check boxes work as a pair: checking one clears the other, and
			// unchecking one checks the other. After any user click exactly one of them is
			// selected.
			btnAppTypeFullMini.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (btnAppTypeFullMini.getSelection()) {
						btnAppTypeMiniFull.setSelection(false);
					} else {
						btnAppTypeMiniFull.setSelection(true);
					}
				}
			});
			btnAppTypeFullMini.pack();
	
			fmeditor.minimumWidth = btnAppTypeFullMini.getSize().x;
			fmeditor.horizontalAlignment = SWT.LEFT;
			// "FullApp,MiniApp" sits in column 1 and "MiniApp,FullApp" in column 3. Column 2 is
			// the narrow unlabelled column between them.
			fmeditor.setEditor(btnAppTypeFullMini, item, EDIT_COLUMN1);

			TableEditor mfeditor = new TableEditor(table);
			this.btnAppTypeMiniFull = new Button(table, SWT.CHECK);
			btnAppTypeMiniFull.setText("MiniApp,FullApp");
			btnAppTypeMiniFull.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					if (btnAppTypeMiniFull.getSelection()) {
						btnAppTypeFullMini.setSelection(false);
					} else {
						btnAppTypeFullMini.setSelection(true);
					}
				}
			});
			btnAppTypeMiniFull.pack();
	
			mfeditor.minimumWidth = btnAppTypeMiniFull.getSize().x;
			mfeditor.horizontalAlignment = SWT.LEFT;
			mfeditor.setEditor(btnAppTypeMiniFull, item, EDIT_COLUMN3);
		}
	}

	/**
	 * Create buttons 
	 * 
	 * @param adfKey - names of keys that need button editor control
	 * @param item - table items to add the button to
	 */
	private void newButton(String adfKey, TableItem item) {
		// Each check key gets one button over value column 1, with the literal ADF value as its
		// label. GetUtn adds a second button in column 3. DeniedMultiApp uses columns 1, 3 and 4.
		if (adfKey.equals("UseNetwork")) {
			TableEditor editor = new TableEditor(table);
			this.btnUseNetwork = new Button(table, SWT.CHECK);
			btnUseNetwork.setText("yes");
			btnUseNetwork.pack();

			editor.minimumWidth = btnUseNetwork.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnUseNetwork, item, 1);
		} else if (adfKey.equals("UseTelephone")) {
			TableEditor editor = new TableEditor(table);
			this.btnUseTel = new Button(table, SWT.CHECK);
			btnUseTel.setText("call");
			btnUseTel.pack();

			editor.minimumWidth = btnUseTel.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnUseTel, item, 1);
		} else if (adfKey.equals("UseBrowser")) {
			TableEditor editor = new TableEditor(table);
			this.btnUseBrowse = new Button(table, SWT.CHECK);
			btnUseBrowse.setText("launch");
			btnUseBrowse.pack();

			editor.minimumWidth = btnUseBrowse.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnUseBrowse, item, 1);
		} else if (adfKey.equals("UseDTV")) {
			TableEditor editor = new TableEditor(table);
			this.btnUseDTV = new Button(table, SWT.CHECK);
			btnUseDTV.setText("launch");
			btnUseDTV.pack();

			editor.minimumWidth = btnUseDTV.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnUseDTV, item, 1);
		} else if (adfKey.equals("AppTrace")) {
			TableEditor editor = new TableEditor(table);
			this.btnAppTarce = new Button(table, SWT.CHECK);
			btnAppTarce.setText("on");
			btnAppTarce.pack();

			editor.minimumWidth = btnAppTarce.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnAppTarce, item, 1);
		} else if (adfKey.equals("GetSysInfo")) {
			TableEditor editor = new TableEditor(table);
			this.btnGetSysInf = new Button(table, SWT.CHECK);
			btnGetSysInf.setText("yes");
			btnGetSysInf.pack();

			editor.minimumWidth = btnGetSysInf.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnGetSysInf, item, 1);
		} else if (adfKey.equals("LaunchByApp")) {
			TableEditor editor = new TableEditor(table);
			this.btnLaucnhByApp = new Button(table, SWT.CHECK);
			btnLaucnhByApp.setText("deny");
			btnLaucnhByApp.pack();

			editor.minimumWidth = btnLaucnhByApp.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnLaucnhByApp, item, 1);
		} else if (adfKey.equals("AccessUserInfo")) {
			TableEditor editor = new TableEditor(table);
			this.btnAccessUserInf = new Button(table, SWT.CHECK);
			btnAccessUserInf.setText("yes");
			btnAccessUserInf.pack();

			editor.minimumWidth = btnAccessUserInf.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnAccessUserInf, item, 1);
		} else if (adfKey.equals("GetUtn")) {
			TableEditor editor = new TableEditor(table);
			this.btnGetUtnTermId = new Button(table, SWT.CHECK);
			btnGetUtnTermId.setText("terminalid");
			btnGetUtnTermId.pack();

			editor.minimumWidth = btnGetUtnTermId.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnGetUtnTermId, item, 1);

			// Second button
			
			editor = new TableEditor(table);
			this.btnGetUtnUserId = new Button(table, SWT.CHECK);
			btnGetUtnUserId.setText("userid");
			btnGetUtnUserId.pack();

			editor.minimumWidth = btnGetUtnUserId.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnGetUtnUserId, item, 3);
		} else if (adfKey.equals("LaunchApp")) {
			TableEditor editor = new TableEditor(table);
			this.btnLaunchApp = new Button(table, SWT.CHECK);
			btnLaunchApp.setText("yes");
			btnLaunchApp.pack();

			editor.minimumWidth = btnLaunchApp.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnLaunchApp, item, 1);
		} else if (adfKey.equals("UseStorage")) {
			TableEditor editor = new TableEditor(table);
			this.btnUseStorage = new Button(table, SWT.CHECK);
			btnUseStorage.setText("ext");
			btnUseStorage.pack();

			editor.minimumWidth = btnUseStorage.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnUseStorage, item, 1);
		} else if (adfKey.equals("GetLocationParam")) {
			TableEditor editor = new TableEditor(table);
			this.btnGetLocationParam = new Button(table, SWT.CHECK);
			btnGetLocationParam.setText("yes");
			btnGetLocationParam.pack();

			editor.minimumWidth = btnGetLocationParam.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnGetLocationParam, item, 1);
		} else if (adfKey.equals("DeniedMultiApp")) {
			TableEditor editor = new TableEditor(table);
			this.btnDeniedMultiAppAll = new Button(table, SWT.CHECK);
			btnDeniedMultiAppAll.setText("all");
			btnDeniedMultiAppAll.pack();

			editor.minimumWidth = btnDeniedMultiAppAll.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnDeniedMultiAppAll, item, 1);

			editor = new TableEditor(table);
			this.btnDeniedMultiAppMusic = new Button(table, SWT.CHECK);
			btnDeniedMultiAppMusic.setText("music");
			btnDeniedMultiAppMusic.pack();

			editor.minimumWidth = btnDeniedMultiAppMusic.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnDeniedMultiAppMusic, item, 3);

			editor = new TableEditor(table);
			this.btnDeniedMultiAppDtv = new Button(table, SWT.CHECK);
			btnDeniedMultiAppDtv.setText("dtv");
			btnDeniedMultiAppDtv.pack();

			editor.minimumWidth = btnDeniedMultiAppDtv.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnDeniedMultiAppDtv, item, 4);
		} else if (adfKey.equals("LaunchBySchedule")) {
			TableEditor editor = new TableEditor(table);
			this.btnLaunchBySchedule = new Button(table, SWT.CHECK);
			btnLaunchBySchedule.setText("yes");
			btnLaunchBySchedule.pack();

			editor.minimumWidth = btnLaunchBySchedule.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnLaunchBySchedule, item, 1);
		} else if (adfKey.equals("LaunchByDataBox")) {
			TableEditor editor = new TableEditor(table);
			this.btnLaunchByDataBox = new Button(table, SWT.CHECK);
			btnLaunchByDataBox.setText("picture");
			btnLaunchByDataBox.pack();

			editor.minimumWidth = btnLaunchByDataBox.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnLaunchByDataBox, item, 1);
		} else if (adfKey.equals("RestrictedAudioOutput")) {
			TableEditor editor = new TableEditor(table);
			this.btnRestrictedAudioOutput = new Button(table, SWT.CHECK);
			btnRestrictedAudioOutput.setText("bluetooth");
			btnRestrictedAudioOutput.pack();

			editor.minimumWidth = btnRestrictedAudioOutput.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnRestrictedAudioOutput, item, 1);
		} else if (adfKey.equals("VmOption")) {
			TableEditor editor = new TableEditor(table);
			this.btnVmOption = new Button(table, SWT.CHECK);
			btnVmOption.setText("gc:on");
			btnVmOption.pack();

			editor.minimumWidth = btnVmOption.getSize().x;
			editor.horizontalAlignment = SWT.LEFT;
			editor.setEditor(btnVmOption, item, 1);
		}
 	}

	/**
	 * Set focus to a CHECK button (row)
	 * 
	 * @param adfKey - names of keys that need button editor control
	 */
	private void setFocusButton(String adfKey) {
		if (adfKey.equals("UseNetwork")) {
			this.btnUseNetwork.setFocus();
		} else if (adfKey.equals("UseTelephone")) {
			this.btnUseTel.setFocus();
		} else if (adfKey.equals("UseBrowser")) {
			this.btnUseBrowse.setFocus();
		} else if (adfKey.equals("UseDTV")) {
			this.btnUseDTV.setFocus();
		} else if (adfKey.equals("AppTrace")) {
			this.btnAppTarce.setFocus();
		} else if (adfKey.equals("GetSysInfo")) {
			this.btnGetSysInf.setFocus();
		} else if (adfKey.equals("LaunchByApp")) {
			this.btnLaucnhByApp.setFocus();
		} else if (adfKey.equals("AccessUserInfo")) {
			this.btnAccessUserInf.setFocus();
		} else if (adfKey.equals("GetUtn")) {
			this.btnGetUtnTermId.setFocus();
		} else if (adfKey.equals("LaunchApp")) {
			this.btnLaunchApp.setFocus();
		} else if (adfKey.equals("UseStorage")) {
			this.btnUseStorage.setFocus();
		} else if (adfKey.equals("GetLocationParam")) {
			this.btnGetLocationParam.setFocus();
		} else if (adfKey.equals("DeniedMultiApp")) {
			this.btnDeniedMultiAppAll.setFocus();
		} else if (adfKey.equals("LaunchBySchedule")) {
			this.btnLaunchBySchedule.setFocus();
		} else if (adfKey.equals("LaunchByDataBox")) {
			this.btnLaunchByDataBox.setFocus();
		} else if (adfKey.equals("RestrictedAudioOutput")) {
			this.btnRestrictedAudioOutput.setFocus();
		} else if (adfKey.equals("VmOption")) {
			this.btnVmOption.setFocus();
		}
	}
	
	/**
	 * Set CHECK buttons to selected based on value from ADF file
	 * 
	 * @param adfKey - names of keys that need button editor control
	 */
	private void setSelectionButton(String adfKey, String adfValue) {
		// Most keys match case-insensitively against one literal, and any other value, including
		// null or empty, clears the button. LaunchByDataBox and RestrictedAudioOutput compare
		// case-sensitively.
		if (adfKey.equals("UseNetwork")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnUseNetwork.setSelection(true);
			} else {
				this.btnUseNetwork.setSelection(false);
			}
		} else if (adfKey.equals("UseTelephone")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("call")))) {
				this.btnUseTel.setSelection(true);
			} else {
				this.btnUseTel.setSelection(false);
			}
		} else if (adfKey.equals("UseBrowser")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("launch")))) {
				this.btnUseBrowse.setSelection(true);
			} else {
				this.btnUseBrowse.setSelection(false);
			}
		} else if (adfKey.equals("UseDTV")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("launch")))) {
				this.btnUseDTV.setSelection(true);
			} else {
				this.btnUseDTV.setSelection(false);
			}
		} else if (adfKey.equals("AppTrace")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("on")))) {
				this.btnAppTarce.setSelection(true);
			} else {
				this.btnAppTarce.setSelection(false);
			}
		} else if (adfKey.equals("GetSysInfo")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnGetSysInf.setSelection(true);
			} else {
				this.btnGetSysInf.setSelection(false);
			}
		} else if (adfKey.equals("LaunchByApp")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("deny")))) {
				this.btnLaucnhByApp.setSelection(true);
			} else {
				this.btnLaucnhByApp.setSelection(false);
			}
		} else if (adfKey.equals("AccessUserInfo")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnAccessUserInf.setSelection(true);
			} else {
				this.btnAccessUserInf.setSelection(false);
			}
		} else if (adfKey.equals("GetUtn")) {
			// Both orders of the combined GetUtn value check both boxes. On save the pair is
			// always written as "terminalid,userid".
			if (((adfValue != null) && 
					((adfValue.toLowerCase().equals("terminalid,userid")) ||
					(adfValue.toLowerCase().equals("userid,terminalid"))))) {
				this.btnGetUtnTermId.setSelection(true);
				this.btnGetUtnUserId.setSelection(true);
			} else {
				if ((adfValue != null) && (adfValue.toLowerCase().equals("terminalid"))) {
					this.btnGetUtnTermId.setSelection(true);
				} else {
					this.btnGetUtnTermId.setSelection(false);
				}
				if ((adfValue != null) && (adfValue.toLowerCase().equals("userid"))) {
					this.btnGetUtnUserId.setSelection(true);
				} else {
					this.btnGetUtnUserId.setSelection(false);
				}
			}
		} else if (adfKey.equals("LaunchApp")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnLaunchApp.setSelection(true);
			} else {
				this.btnLaunchApp.setSelection(false);
			}
		} else if (adfKey.equals("UseStorage")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("ext")))) {
				this.btnUseStorage.setSelection(true);
			} else {
				this.btnUseStorage.setSelection(false);
			}
		} else if (adfKey.equals("GetLocationParam")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnGetLocationParam.setSelection(true);
			} else {
				this.btnGetLocationParam.setSelection(false);
			}
		} else if (adfKey.equals("DeniedMultiApp")) {
			boolean allFlag = false;
			boolean musicFlag = false;
			boolean dtvFlag = false;
			if ((adfValue != null) && (adfValue.length() != 0)) {
				int startIndex = 0;
				int endIndex = 0;
				do {
					String elementValue = null;
					// DeniedMultiApp is split on commas, and each element must match exactly with
					// no surrounding spaces. For example, "all,music" checks all and music; "all,
					// music" checks only all. The loop ends at the last element, or at a trailing
					// comma, so "all," checks all.
					if ((endIndex = adfValue.indexOf(',', startIndex)) != -1) {
						elementValue = adfValue.substring(startIndex, endIndex);
						startIndex = endIndex + 1;
					} else {
						elementValue = adfValue.substring(startIndex);
					}
					// Elements with surrounding whitespace are ignored
					if (elementValue.equals(elementValue.trim())) {
						if (elementValue.equals("all")) {
							allFlag = true;
						} else if (elementValue.equals("music")) {
							musicFlag = true;
						} else if (elementValue.equals("dtv")) {
							dtvFlag = true;
						}
					}
				} while ((endIndex != -1) && (endIndex != adfValue.length()-1));
			}		
			this.btnDeniedMultiAppAll.setSelection(allFlag);
			this.btnDeniedMultiAppMusic.setSelection(musicFlag);
			this.btnDeniedMultiAppDtv.setSelection(dtvFlag);
		} else if (adfKey.equals("LaunchBySchedule")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("yes")))) {
				this.btnLaunchBySchedule.setSelection(true);
			} else {
				this.btnLaunchBySchedule.setSelection(false);
			}
		} else if (adfKey.equals("LaunchByDataBox")) {
			if (((adfValue != null) && (adfValue.equals("picture")))) {
				this.btnLaunchByDataBox.setSelection(true);
			} else {
				this.btnLaunchByDataBox.setSelection(false);
			}
		} else if (adfKey.equals("RestrictedAudioOutput")) {
			if (((adfValue != null) && (adfValue.equals("bluetooth")))) {
				this.btnRestrictedAudioOutput.setSelection(true);
			} else {
				this.btnRestrictedAudioOutput.setSelection(false);
			}
		} else if (adfKey.equals("VmOption")) {
			if (((adfValue != null) && (adfValue.toLowerCase().equals("gc:on")))) {
				this.btnVmOption.setSelection(true);
			} else {
				this.btnVmOption.setSelection(false);
			}
		} else if (adfKey.equals("AppType")) {
			// getAppFlag returning 8 marks "FullApp,MiniApp" and 16 marks "MiniApp,FullApp". Any
			// other flag clears both boxes.
			if (getAppFlag(adfValue) == TYPE_STAR_APP_FULL_MINI) {
				this.btnAppTypeFullMini.setSelection(true);
			} else {
				this.btnAppTypeFullMini.setSelection(false);
			}

			if (getAppFlag(adfValue) == TYPE_STAR_APP_MINI_FULL) {
				this.btnAppTypeMiniFull.setSelection(true);
			} else {
				this.btnAppTypeMiniFull.setSelection(false);
			}
		}
	}
	
	/**
	 * Return string representing selected value
	 * 
	 * @return String - ADF value of selected button
	 */
	private String getSelectionText(String adfKey) {
		// null means nothing is selected for the key. save() then leaves the key out of the ADF.
		String retStringValue = null;
		
		if (adfKey.equals("UseNetwork")) {
			if (this.btnUseNetwork.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("UseTelephone")) {
			if (this.btnUseTel.getSelection()) {
				retStringValue = "call";
			}
		} else if (adfKey.equals("UseBrowser")) {
			if (this.btnUseBrowse.getSelection()) {
				retStringValue = "launch";
			}
		} else if (adfKey.equals("UseDTV")) {
			if (this.btnUseDTV.getSelection()) {
				retStringValue = "launch";
			}
		} else if (adfKey.equals("AppTrace")) {
			if (this.btnAppTarce.getSelection()) {
				retStringValue = "on";
			}
		} else if (adfKey.equals("GetSysInfo")) {
			if (this.btnGetSysInf.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("LaunchByApp")) {
			if (this.btnLaucnhByApp.getSelection()) {
				retStringValue = "deny";
			}
		} else if (adfKey.equals("AccessUserInfo")) {
			if (this.btnAccessUserInf.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("GetUtn")) {
			// Checking both boxes takes priority and gives the combined value. Otherwise the
			// single checked one is used.
			if (this.btnGetUtnTermId.getSelection() && this.btnGetUtnUserId.getSelection()) {
				retStringValue = "terminalid,userid";
			} else if (this.btnGetUtnTermId.getSelection()) {
				retStringValue = "terminalid";
			} else if (this.btnGetUtnUserId.getSelection()) {
				retStringValue = "userid";
			}
		} else if (adfKey.equals("LaunchApp")) {
			if (this.btnLaunchApp.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("UseStorage")) {
			if (this.btnUseStorage.getSelection()) {
				retStringValue = "ext";
			}
		} else if (adfKey.equals("GetLocationParam")) {
			if (this.btnGetLocationParam.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("DeniedMultiApp")) {
			// Selections are joined in the fixed order all, music, dtv. For example, music and dtv
			// checked gives "music,dtv".
			boolean valueExist = false;
			if (this.btnDeniedMultiAppAll.getSelection()) {
				retStringValue = "all";
				valueExist = true;
			}
			if (this.btnDeniedMultiAppMusic.getSelection()) {
				if (valueExist) {
					retStringValue = retStringValue + ",music";
				} else {
					retStringValue = "music";
					valueExist = true;
				}
			}
			if (this.btnDeniedMultiAppDtv.getSelection()) {
				if (valueExist) {
					retStringValue = retStringValue + ",dtv";
				} else {
					retStringValue = "dtv";
					valueExist = true;
				}
			}
		} else if (adfKey.equals("LaunchBySchedule")) {
			if (this.btnLaunchBySchedule.getSelection()) {
				retStringValue = "yes";
			}
		} else if (adfKey.equals("LaunchByDataBox")) {
			if (this.btnLaunchByDataBox.getSelection()) {
				retStringValue = "picture";
			}
		} else if (adfKey.equals("RestrictedAudioOutput")) {
			if (this.btnRestrictedAudioOutput.getSelection()) {
				retStringValue = "bluetooth";
			}
		} else if (adfKey.equals("VmOption")) {
			if (this.btnVmOption.getSelection()) {
				retStringValue = "gc:on";
			}
		} else if (adfKey.equals("AppType")) {
			// If both AppType boxes were somehow checked, "FullApp,MiniApp" wins.
			if (this.btnAppTypeFullMini.getSelection()) {
				retStringValue = "FullApp,MiniApp";
			}
			else if (this.btnAppTypeMiniFull.getSelection()) {
				retStringValue = "MiniApp,FullApp";
			}
		}
		return retStringValue;
	}
	
	/**
	 * Remove relationship between CPID/PIN and a Free Area
	 * 
	 * @param cpid - Service provider ID
	 * @param pin - Personal ID number
	 */
	private boolean removeRelationWithFreeArea(String cpid, String pin) {
		byte[] storedCPIDByteArray = new byte[16];									// store the existing cpid in this byte array
		byte[] storedPINByteArray = new byte[16];									// store the existing pin in this byte array

		byte[] newCPIDByteArray = new byte[16];										// this contains the new cpid in byte array
		byte[] newPINByteArray = new byte[4];										// this contains the new pin in byte array

		for (int i=0;i<newCPIDByteArray.length;i++) {
			newCPIDByteArray[i] = (byte)0;											// fill with zeros
		}
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		
		// Convert the PIN string to a 4 byte big-endian int
		
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// The PIN must parse as a decimal int. It is written as 4 big-endian bytes; for
			// example, "1234" becomes 00 00 04 D2. A non-numeric PIN throws a RuntimeException,
			// which save() turns into an error status.
			dos.writeInt(Integer.parseInt(pin));									// make the PIN into a byte stream
			newPINByteArray = bos.toByteArray();									// put the stream into the byte array
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {}
		}
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(this.projectName);
		try {
			project.open(null);
		} catch (Exception e) {}

		// Build the .fc (container device) file path and name
		
		String fcName = project.getFile(this.projectName + FCFILE_SUFFIX).getLocation().toString();
		
		// Open up the dialog
		
		DoJaSelectFreeAreaDialog dig = new DoJaSelectFreeAreaDialog(parentShell, cpid, pin, 0);
		dig.open();
		int freeAreaIndex = dig.getSelectedIndex();
		// -1 means the user closed the dialog without choosing an area. No FeliCa data is read or
		// written in that case.
		if (freeAreaIndex == -1) {
			return false;
		}
		// The dialog index starts at 0, while the index passed to the FeliCa read and write calls
		// is one higher.
		freeAreaIndex++;

		// Write the path to the emulator to byte array (so we can convert to C-string)

		String dojaDir = IAppliDevKitPlugin.getEmuPath() + File.separator + "bin" + '\0';
		
		// In the FeliCa read and write calls, area type 1 carries the 16-byte CPID and 2 the
		// 16-byte PIN block.
		DoJaFeliCaInterface.felicaReadData(dojaDir.getBytes(), fcName, 1, freeAreaIndex, storedCPIDByteArray);	// read the SP CPID
		DoJaFeliCaInterface.felicaReadData(dojaDir.getBytes(), fcName, 2, freeAreaIndex, storedPINByteArray);		// read the SP PIN
				
		// Only the first 4 bytes of the stored PIN block are replaced. The remaining 12 bytes are
		// written back as they were read.
		System.arraycopy(newPINByteArray, 0, storedPINByteArray, 0, newPINByteArray.length);
		
		// write the zeroed CPID and the new PIN to the selected Free Area
		
		DoJaFeliCaInterface.felicaWriteData(dojaDir.getBytes(), fcName, 1, freeAreaIndex, newCPIDByteArray);		// write CPID to Free Area index
		DoJaFeliCaInterface.felicaWriteData(dojaDir.getBytes(), fcName, 2, freeAreaIndex, storedPINByteArray);		// write PIN to Free Area index

		// tell the user the remove is complete
		
		openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaADFTab.felica.CPIDAndPIN.Remove.complete"), 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.information"), SWT.ICON_INFORMATION | SWT.OK);

		return true;
	}
	
	/**
	 * Make relationship between CPID/PIN and a Free Area
	 * 
	 * @param cpid	Service provider ID
	 * @param pin	Personal ID number
	 */
	private boolean makeRelationWithFreeArea(String cpid, String pin) {
		/**
		 * The user is prompted to select a Free Area, and then the CPID & PIN
		 * are written to the area.
		 */

		byte[] storedCPIDByteArray = new byte[16];									// store the existing cpid in this byte array
		byte[] storedPINByteArray = new byte[16];									// store the existing pin in this byte array

		byte[] newCPIDByteArray = new byte[16];										// this contains the new cpid in byte array
		byte[] newPINByteArray = new byte[4];										// this contains the new pin in byte array
		
		// Convert the CPID hex string to a byte array
		
		for (int i=0;i<newCPIDByteArray.length;i++) {
			/**
			 * Combine two hex digits (a nibble each) into one byte:
			 * the first digit is shifted left 4 bits so bits 0-3 become bits 4-7,
			 * the second digit is masked to bits 0-3, and the two are OR'ed together.
			 */
			
			int highNibble = Byte.parseByte(String.valueOf(cpid.charAt(2*i)),16);		// first hex digit of the pair
			int lowNibble = Byte.parseByte(String.valueOf(cpid.charAt(2*i+1)),16);		// second hex digit of the pair
			byte bHex = (byte)((((byte)(highNibble<<4)) | ((byte)(lowNibble&0xF))) & 0xFF);	// shift left 4 bits, OR, then mask at byte level
			newCPIDByteArray[i] = bHex;											// store the combined hex value in new cpid byte array
		}
		
		ByteArrayOutputStream bos = null;
		DataOutputStream dos = null;
		
		// Convert the PIN string to a 4 byte big-endian int
		
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(Integer.parseInt(pin));								// make the PIN into a byte stream
			newPINByteArray = bos.toByteArray();								// put the stream into the byte array
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		} finally {
			try {
				dos.close();
				bos.close();
			} catch (IOException e) {}
		}
		
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject(this.projectName);
		try {
			project.open(null);
		} catch (Exception e) {}

		// Build the .fc (container device) file path and name
		
		String fcName = project.getFile(this.projectName + FCFILE_SUFFIX).getLocation().toString();
		
		// Open up the dialog
		
		DoJaSelectFreeAreaDialog dig = new DoJaSelectFreeAreaDialog(parentShell, cpid, pin, 1);
		dig.open();
		int freeAreaIndex = dig.getSelectedIndex();
		if (freeAreaIndex == -1) {
			return false;
		}
		freeAreaIndex++;

		// Write the path to the emulator to byte array (so we can convert to C-string)
		String dojaDir = IAppliDevKitPlugin.getEmuPath() + File.separator + "bin" + '\0';
		
		// Read the CPID and PIN stored in the selected Free Area
		
		DoJaFeliCaInterface.felicaReadData(dojaDir.getBytes(), fcName, 1, freeAreaIndex, storedCPIDByteArray);	// read the SP CPID
		DoJaFeliCaInterface.felicaReadData(dojaDir.getBytes(), fcName, 2, freeAreaIndex, storedPINByteArray);		// read the SP PIN

		/**
		 * Only write to the Free Area when the stored CPID/PIN differ from the new ones.
		 */
		
		boolean isEqual = true;
		// The stored CPID is compared over all 16 bytes. The PIN is compared below only when the
		// CPID already matches.
		for (int i=0;i<storedCPIDByteArray.length;i++) {									// check if stored CPID equals new CPID
			if (storedCPIDByteArray[i] != newCPIDByteArray[i]) {
				isEqual = false;
				break;
			}
		}
		if (isEqual) {
			// Only the 4 PIN bytes are compared; the rest of the stored PIN block does not affect
			// the result.
			for (int i=0;i<newPINByteArray.length;i++) {									// check if stored PIN equals new PIN
				if (storedPINByteArray[i] != newPINByteArray[i]) {
					isEqual = false;
				}
			}
		}

		// Nothing is written when the area already holds this CPID and PIN, but the completion
		// message is still shown.
		if (!isEqual) {			// if SP is not the same as the stored SP
			System.arraycopy(newPINByteArray, 0, storedPINByteArray, 0, newPINByteArray.length);

			DoJaFeliCaInterface.felicaWriteData(dojaDir.getBytes(), fcName, 1, freeAreaIndex, newCPIDByteArray);		// write CPID to Free Area index
			DoJaFeliCaInterface.felicaWriteData(dojaDir.getBytes(), fcName, 2, freeAreaIndex, storedPINByteArray);		// write PIN to Free Area index
		}

		// tell the user we're complete

		openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaADFTab.felica.CPIDAndPIN.Relation.complete"), 
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.information"), SWT.ICON_INFORMATION | SWT.OK);

		return true;
	}
	
}
