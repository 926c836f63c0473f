/*
 * Builds a workbench preference page that edits the virtual FeliCa connection settings and, for
 * emulator kinds other than FELICA_EMU_DIV_GEN, a FeliCa data file path and a locked node list.
 * init stores the emulator kind in feliCaEmuDiv, and that value decides which widgets
 * createContents builds and which fields loadValue, checkVirtualFeliCa and performOk touch. Server
 * host and ports are read from and written to DoJaFeliCaInterface. The node list is read from a
 * properties file into compItemVector, changed there by the add, edit and delete handlers, copied
 * into the table by loadTableItem, and written back only when OK is pressed.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaFeliCaInterface;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;
import com.ixvano.eclipse.env.DoJaHostTextVerifier;
import com.ixvano.eclipse.env.DoJaIniFileEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for the virtual FeliCa settings.
 */
public class DoJaPreferencePageVirtualFeliCa extends PreferencePage 
	implements IWorkbenchPreferencePage
{

	/** Connection target server */
	private Text txtServerHost;
	/**
	 * Port of the connection target server; it is limited to five characters in createContents and
	 * parsed as an int on save.
	 */
	private Text txtServerPort;
	
	/** Listen port of the local server */
	private Text txtListenPort;

    /** FeliCa data file path */
	private Text txtFeliCaDataPath;
    
    /** Locked node list table */
    private Table scwTable = null;
    
    /**
     * Opens the node code dialog to append a row; it is created only for the extended emulator
     * kind.
     */
    private Button addButton = null;
    
    /**
     * Enabled only while the list has rows; see updateButtonEnabled.
     */
    private Button editButton = null;
    
    /**
     * Removes the selected row after confirmation; it is enabled under the same rule as
     * editButton.
     */
    private Button deleteButton = null;
    
    /**
     * The three columns follow the order of columnNames and ITEM_KEY, so column i shows element i
     * of each row array.
     */
    private TableColumn systemCodeColumn = null;

    private TableColumn serviceIdColumn = null;
    
    /**
     * loadTableItem switches its width between COLUMN_WIDTH[2] and NODE_CODE_COLUMN_MIN_WIDTH.
     */
    private TableColumn nodeCodeColumn = null;
    
    /**
     * Width and height hints in pixels for the node list table.
     */
    private final int LIST_TABLE_WIDTH = 400;
    private final int LIST_TABLE_HEIGHT = 150;
    
    /**
     * Widths in pixels for the system code, service id and node code columns; the last, 1340, is
     * far wider than the 400-pixel table hint and is used only while rows exist.
     */
    private final int[] COLUMN_WIDTH = {85,135, 1340};
    
    /** Node code column width used while the list is empty */
    private final int NODE_CODE_COLUMN_MIN_WIDTH = 177;

    /** Section name prefix in the node setting file */
    private final String SEC_NAME = "Entry ";
    
    /** Keys of each section in the node setting file */
    private final String[] ITEM_KEY = {
            "system_code", "service_id", "node_code"
    };

    /** Maximum number of sections read from the node setting file */
    private final int MAX_NODE_CODE_COUNT = 100;
    
    /** Length of one system code */
    private final int SYSTEM_CODE_LENGTH = 4;
    /** Maximum count of system codes in one entry */
    private final int SYSTEM_CODE_NUM = 1;
    
    /** Length of one service id */
    private final int SERVIVE_ID_LENGTH = 8;

    /** Maximum count of service ids in one entry */
    private final int SERVIVE_ID_NUM = 2;
    
    /** Length of one node code */
    private final int NODE_CODE_LENGTH = 8;
    /** Maximum count of node codes in one entry */
    private final int NODE_CODE_NUM = 20;
    
    /**
     * The node list file in the emulator's lib directory; getNodeSetting reads it and performOk
     * writes it.
     */
    private final String NODE_SETTING_FILE_PATH = IAppliDevKitPlugin
            .getEmuPath()
            + File.separator
            + "lib"
            + File.separator
            + "locked_node_list.properties";
    
    /** Rows of the node list table */
    private Vector compItemVector;
    
    /** True when the node setting file exists but could not be read */
    private boolean nodeSettingReadFailed = false;
    
    /**
     * Header texts. The length of this array also sets the size of every row array to three.
     */
    private final String[] columnNames = {
        IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.systemcode"),
        IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.serviceid"),
        IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.label.nodecode")
    };
    
    /**
     * Emulator kind read in init. Each branch compares it with FELICA_EMU_DIV_GEN and builds or
     * uses the data path and node list only when the two differ.
     */
    private int feliCaEmuDiv;
	
	/** Default FeliCa data file name */
	private static final String DEFAULT_FILE_NAME = "external.fc";

	private static final String[] SELECT_VERSIONS = new String[] {
			IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.chip.ver1"),
			IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.chip.ver2"),
	};
	
	
	public DoJaPreferencePageVirtualFeliCa()
	{
		super();
	}
	
	
	/* (Non Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
	    // The workbench calls init before createContents, so feliCaEmuDiv is set before the
	    // widgets are built. The kind is determined from the emulator's bin directory.
	    feliCaEmuDiv =  DoJaFeliCaInterface.getFeliCaEmuDiv(IAppliDevKitPlugin.getEmuPath().toOSString() + File.separator + "bin");
	}


	/* (Non Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite) 
	 */
	protected Control createContents(Composite parent)
	{
		GridLayout gl;
		GridData gd;
		
		// The outer composite is what the page returns; compMain inside it stacks the groups in
		// one column.
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());
		
		Composite compMain = new Composite(composite, SWT.NONE);
    	compMain.setLayout(new GridLayout());
		
		// Connection target server
		Group  grpServer = new Group(compMain, SWT.NONE);
		{
	        // Only the group title depends on the emulator kind; the server fields are the same
	        // for both kinds.
	        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){
	    	    grpServer.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Client.exttitle"));
	        }else{
	    	    grpServer.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Client.title"));
	        }
			gl = new GridLayout();
			gl.numColumns = 2;
			grpServer.setLayout(gl);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			grpServer.setLayoutData(gd);
		}
		Label lServerHost = new Label(grpServer, SWT.NONE);
		{
			lServerHost.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Client.host"));
		}
		txtServerHost = new Text(grpServer, SWT.SINGLE|SWT.BORDER);
		{
			// The host name is capped at 255 characters.
			txtServerHost.setTextLimit(255);
			txtServerHost.addVerifyListener(new DoJaHostTextVerifier());
			gd = new GridData();
			gd.widthHint = 250;
			txtServerHost.setLayoutData(gd);
		}
		Label lServerPort = new Label(grpServer, SWT.NONE);
		{
			lServerPort.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Client.port"));
		}
		txtServerPort = new Text(grpServer, SWT.SINGLE|SWT.BORDER);
		{
			// Five characters hold any port number up to 65535.
			txtServerPort.setTextLimit(5);
			txtServerPort.addVerifyListener(new DoJaHalfNumberTextVerifier());
			gd = new GridData();
			gd.widthHint = 40;
			txtServerPort.setLayoutData(gd);
		}
        // Local listening server
		Group  grpListen = new Group(compMain, SWT.NONE);
		{
	        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){
	    	    grpListen.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Server.exttitle"));
	        }else{
	    	    grpListen.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Server.title"));
	        }
			gl = new GridLayout();
			// Four columns: the listen port label and text fill two cells, and the two empty
			// labels below fill the rest, so the data path label starts a new row.
			gl.numColumns = 4;
			grpListen.setLayout(gl);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			grpListen.setLayoutData(gd);
		}
		Label lListenPort = new Label(grpListen, SWT.NONE);
		{
			lListenPort.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Server.port"));
		}
		txtListenPort = new Text(grpListen, SWT.SINGLE|SWT.BORDER);
		{
			txtListenPort.setTextLimit(5);
			txtListenPort.addVerifyListener(new DoJaHalfNumberTextVerifier());
			gd = new GridData();
			gd.widthHint = 40;
			txtListenPort.setLayoutData(gd);
		}
		// Fillers for the third and fourth cells of the listen port row.
		new Label(grpListen, SWT.NONE);
		new Label(grpListen, SWT.NONE);

        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){
			Label lFeliCaDataPath = new Label(grpListen, SWT.NONE);
			{
			    lFeliCaDataPath.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Server.filePath"));
			    gd = new GridData();
			    // Spanning all four cells puts the path text and its button on the row below.
			    gd.horizontalSpan = 4;
			    lFeliCaDataPath.setLayoutData(gd);
			}
			txtFeliCaDataPath = new Text(grpListen, SWT.SINGLE|SWT.BORDER);
			{
			    gd = new GridData();
		        gd.widthHint = 380;
		        // Three cells for the text plus one for the button complete the four-column row.
		        gd.horizontalSpan = 3;
			    txtFeliCaDataPath.setLayoutData(gd);
			}
			Button bFeliCaDataPath = new Button(grpListen, SWT.PUSH);
			{
			    bFeliCaDataPath.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.Server.refButton"));
			    bFeliCaDataPath .addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) 
					{
					    selectFeliCaDataPath();
						return;
					}
				});
			    gd = new GridData();
			    gd.widthHint = 60;
			    bFeliCaDataPath.setLayoutData(gd);
			}
        }


        // Locked node list
        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){
	    
            // Built only for extended kinds, so scwTable and the three buttons stay null
            // otherwise; every method that uses them is behind the same kind check.
            Group grpNodeList = new Group(compMain, SWT.NONE);
    		{
    			grpNodeList.setText(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.title.group"));
    			gl = new GridLayout();
    			gl.numColumns = 1;
    			grpNodeList.setLayout(gl);
    			gd = new GridData(GridData.FILL_HORIZONTAL);
    			grpNodeList.setLayoutData(gd);
    		}
    	    // A single-selection table, so edit and delete act on at most one row.
    	    scwTable = new Table(grpNodeList, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
    	    {
    	        scwTable.setLinesVisible(true);
    	        scwTable.setHeaderVisible(true);
    	        gd = new GridData();
    	        gd.widthHint = LIST_TABLE_WIDTH;
    	        gd.heightHint = LIST_TABLE_HEIGHT;
    	        scwTable.setLayoutData(gd);
    	    }	
    	    systemCodeColumn = new TableColumn(scwTable, SWT.NONE);
    	    {
    	        systemCodeColumn.setWidth(COLUMN_WIDTH[0]);
    	        systemCodeColumn.setText(columnNames[0]);
    	    }
    	    serviceIdColumn = new TableColumn(scwTable, SWT.NONE);
    	    {
    	        serviceIdColumn.setWidth(COLUMN_WIDTH[1]);
    	        serviceIdColumn.setText(columnNames[1]);
    	    }
    	    nodeCodeColumn = new TableColumn(scwTable, SWT.NONE);
    	    {
    	        nodeCodeColumn.setWidth(COLUMN_WIDTH[2]);
    	        nodeCodeColumn.setText(columnNames[2]);
    	    }
            
    		// Three columns place add, edit and delete side by side.
    		Composite buttonCmp = new Composite(grpNodeList, SWT.NONE);
        	{
        		gl = new GridLayout();
        		gl.numColumns = 3;
        		buttonCmp.setLayout(gl);
        		gd = new GridData();
        		buttonCmp.setLayoutData(gd);
        	}
    		addButton = new Button(buttonCmp, SWT.PUSH);
    		{
    			gd = new GridData();
    			gd.widthHint = 50;
    			addButton.setLayoutData(gd);
    			addButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
    			addButton.addSelectionListener(new SelectionAdapter() {
    				public void widgetSelected(SelectionEvent e)
    				{
    		    		addNodeCode();
    					return;
    				}
    			});

    		}
    		editButton = new Button(buttonCmp, SWT.PUSH);
    		{
    			gd = new GridData();
    			gd.widthHint = 50;
    			editButton.setLayoutData(gd);
    			editButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
    			editButton.addSelectionListener(new SelectionAdapter() {
    				public void widgetSelected(SelectionEvent e)
    				{
    		    		editNodeCode();
    					return;
    				}
    			});
    		}
    		deleteButton = new Button(buttonCmp, SWT.PUSH);
    		{
    			gd = new GridData();
    			gd.widthHint = 50;
    			deleteButton.setLayoutData(gd);
    			deleteButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
    			deleteButton.addSelectionListener(new SelectionAdapter() {
    				public void widgetSelected(SelectionEvent e)
    				{
    		    		deleteNodeCode();
    					return;
    				}
    			});
    		}
        }

		// Fills the controls once they exist; performDefaults calls the same method.
		loadValue();
		return composite;
	}
	
	
	/**
	 * Loads the current settings into the controls.
	 */
	private void loadValue()
	{
		//
		// Connection target server
		//
		{
			// The host comes back from DoJaFeliCaInterface as bytes and is decoded with the
			// platform's default charset.
			txtServerHost.setText(new String(DoJaFeliCaInterface.getFeliCaServerHost()));
			
			// -1 means no port is stored, and the field is then left as it is.
			int value = DoJaFeliCaInterface.getFeliCaServerPort();
			if(value != -1)
			    txtServerPort.setText(String.valueOf(value));
		}
		//
		// Local listening server
		//
		{
			int value = DoJaFeliCaInterface.getFeliCaListenPort();
			if(value != -1)
			    txtListenPort.setText(String.valueOf(value));
			if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){			
			    String feliCaDataPath = new String(DoJaFeliCaInterface.getFeliCaDataFilePath());
		    	// An empty stored path falls back to external.fc in the emulator's lib directory.
		    	if (feliCaDataPath == null || feliCaDataPath.equals(""))
		    	{
					File dir = new File(IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + DEFAULT_FILE_NAME);
		    		feliCaDataPath = dir.toString();
		    	}
		    	txtFeliCaDataPath.setText(feliCaDataPath);
			}
		}

        // Locked node list
        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){
            // The vector is replaced on every load, so rows added or edited since the last save
            // are discarded.
            compItemVector = getNodeSetting();
            loadTableItem();
        }
	    
	}
	
	/**
	 * Fills the node list table from compItemVector.
	 */
	private void loadTableItem()
	{
	    // The node code column is wide when rows exist and narrower for an empty list.
	    if (compItemVector != null && compItemVector.size() > 0) {
	        nodeCodeColumn.setWidth(COLUMN_WIDTH[2]);           
        } else {
            nodeCodeColumn.setWidth(NODE_CODE_COLUMN_MIN_WIDTH);
        }
        // The table is rebuilt from scratch so that table row i matches vector element i;
        // editNodeCode and deleteNodeCode rely on this when they map selection indices to the
        // vector.
        scwTable.removeAll();
        for (int i = 0; i < compItemVector.size(); i++) {
            String[] rowData = (String[])compItemVector.get(i);
            TableItem item = new TableItem(scwTable, SWT.NONE);
            item.setText(rowData);
        }
        updateButtonEnabled();
	}
	
	/**
	 * Enables the edit and delete buttons only while the list has rows.
	 */
	private void updateButtonEnabled()
	{
	    if (compItemVector.size() >= 1) {
	        editButton.setEnabled(true); 
            deleteButton.setEnabled(true);
        } else {
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
	}
	/**
	 * Validates the entered values.
	 * 
	 * @return true if all values are valid
	 */
	private boolean checkVirtualFeliCa()
	{
		
		try {
			String strServerHost = txtServerHost.getText().trim();
			String strServerPort = txtServerPort.getText().trim();
			String strListenPort = txtListenPort.getText().trim();
			// Every field must be non-empty after trimming. The data path is required only for the
			// extended kind.
			if (strServerHost == null || strServerHost.equals("") ||
					strServerPort == null || strServerPort.equals("") ||
					strListenPort == null || strListenPort.equals("")){
				return false;
			}
	        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){		    
				String strFeliCaDataPath = txtFeliCaDataPath.getText().trim();
				if (strFeliCaDataPath == null || strFeliCaDataPath.equals("")){
					return false;
				}
			}
			// host name must be single-byte characters only
			if (strServerHost.length() != strServerHost.getBytes().length)
			{
				// Compares the character count with the byte count in the default encoding. For
				// example, "localhost" gives 9 and 9 and passes, while any character that takes
				// two or more bytes makes the byte count larger and fails.
				return false;
			}
			
			// Only whether the text parses is tested; a NumberFormatException is caught below and
			// turns into false.
			Integer.parseInt(strServerPort);
			Integer.parseInt(strListenPort);

		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	
	/* (Non-Javadoc)
	 * @see org.eclipse.jface.preference.IPreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// Returning false keeps the preference dialog open so the input can be corrected.
		if (!checkVirtualFeliCa()) {
			openMessageBox(
					IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.checkError.msg"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
					SWT.ICON_WARNING | SWT.OK);
			getContainer().updateButtons();
			return false;
		}
		
		boolean result = true;
		// Any exception while writing these settings also marks the save as failed.
		try {
			// the native side expects NUL-terminated strings
			String serverHost = txtServerHost.getText() + '\0';
			int serverPort = Integer.parseInt(txtServerPort.getText());
			// A nonzero return code counts as a failure, but the remaining settings are still
			// written.
			if(DoJaFeliCaInterface.setFeliCaServerInfo(serverHost.getBytes(), serverPort) != 0){
				result = false;
			}
			int listenPort = Integer.parseInt(txtListenPort.getText());
			if(DoJaFeliCaInterface.setFeliCaListenPort(listenPort) != 0){
				result = false;
			}
			if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){		    
				String feliCaFilePath = txtFeliCaDataPath.getText() + '\0';
				if(DoJaFeliCaInterface.setFeliCaDataFilePath(feliCaFilePath.getBytes()) != 0){
					result = false;
				}
			}
		} catch (Exception e) {
	        result = false;
		}

        // Locked node list
        if(feliCaEmuDiv != DoJaFeliCaInterface.FELICA_EMU_DIV_GEN){		    
    		try {
    			// When the file exists but could not be read, the save is skipped and reported as
    			// an error, so a list that was never loaded does not replace the file.
    			if (nodeSettingReadFailed) {
    				throw new IOException(NODE_SETTING_FILE_PATH);
    			}
    			// Rows are written in vector order as sections numbered from 1, so the first row
    			// becomes "Entry 1" with the keys system_code, service_id and node_code.
    			DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(NODE_SETTING_FILE_PATH);
    			for (int i = 0; i < compItemVector.size(); i++) {
    				String[] rowStr = (String[])compItemVector.get(i);
    				for (int j = 0; j < ITEM_KEY.length; j++) {
    					iniEntity.setSectionAttribute(
    						SEC_NAME + (i + 1),
    						ITEM_KEY[j],
    						rowStr[j]
    					);
    				}
    			}
                iniEntity.save();
    		} catch (Exception e) {
    			result = false;
    		}
        }
		
		// One error message covers a failure in any of the writes above; result is false, so the
		// page stays open.
		if (!result){
			openMessageBox(
					IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.Adhoc.registryError.msg"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
					SWT.ICON_ERROR | SWT.OK);
			getContainer().updateButtons();
		}			
		return result;
	}
	
	
	/* (Non Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	public void performDefaults()
	{
		// Reloads what is currently stored rather than built-in values, dropping unsaved edits in
		// every field and in the node list.
		loadValue();
	}
	
	
	/**
	 * Lets the user pick the FeliCa data file.
	 */
	private void selectFeliCaDataPath()
	{
		// A cancelled dialog returns null and leaves the current path unchanged.
		String selectPath = showFcFileChooser();
		if (selectPath != null)
		{
			txtFeliCaDataPath.setText(selectPath);
			txtFeliCaDataPath.setFocus();
		}
	}
	
	
	/**
	 * Shows the file dialog for FeliCa data files.
	 * 
	 * @return selected path, or null if cancelled
	 */
	private String showFcFileChooser()
	{
		FileDialog fcFileDialog = new FileDialog(getShell(), SWT.OPEN);
		// Browsing starts in the parent folder of the path currently entered.
		fcFileDialog.setFilterPath(new File(txtFeliCaDataPath.getText()).getParent());
		fcFileDialog.setFilterNames(new String[] { 
				IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.filter.fc"),
				IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.filter.all") 
		});
		// The extensions pair with the filter names above by index: FeliCa data files first, then
		// all files.
		fcFileDialog.setFilterExtensions(new String[] { "*.fc", "*.*" });
		String fcFileName = fcFileDialog.open();
		return fcFileName;
	}
	
	
	/**
	 * Opens a modal message box.
	 * 
	 * @param msg message
	 * @param title title
	 * @param style SWT style bits
	 * @return the id of the pressed button
	 */
	private int openMessageBox(String msg, String title, int style)
	{
		// PRIMARY_MODAL blocks input to the parent shell until the box closes; open returns the
		// SWT id of the pressed button, such as SWT.OK.
		MessageBox msgBox = new MessageBox(getShell(), style|SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	
	
    /**
     * Adds a new entry through the node code dialog.
     */
    private void addNodeCode()
    {
        // A row of empty strings sized by columnNames. The same array is handed to the dialog and
        // appended when its save flag is set, so the row holds whatever the dialog left in it.
        String[] newEntry = new String[columnNames.length]; 
        for (int i = 0; i < columnNames.length; i++) {
            newEntry[i] = new String("");
        }
        DoJaVirtualFeliCaDialog dlg = new DoJaVirtualFeliCaDialog(getShell(), newEntry, 
				IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.title.add"));
        dlg.open();
        
        if (dlg.getSaveFlag())
        {
            compItemVector.addElement(newEntry);
        }
        // Rebuilds the table and the button states even when the dialog was cancelled.
        loadTableItem();
    }

    
    /**
     * Edits the selected entry through the node code dialog.
     */
    private void editNodeCode()
    { 
    	// only a single selected row can be edited
        if (scwTable.getSelectionCount() != 1) {
            return;    
        }
        // Table rows follow vector order, so the selection index addresses the vector directly.
        int rowIndex = scwTable.getSelectionIndex();
        String[] selectedEntry = (String[])compItemVector.get(rowIndex);
        // The dialog works on a copy with nulls turned into empty strings, so a cancelled dialog
        // leaves the stored row untouched.
        String[] copyEntry = new String[columnNames.length];
        for (int i = 0; i < columnNames.length; i++) {
            if (selectedEntry[i] != null) {
                copyEntry[i] = new String(selectedEntry[i]);    
            } else {
                copyEntry[i] = new String("");
            }
        }
    	
        DoJaVirtualFeliCaDialog dlg = new DoJaVirtualFeliCaDialog(getShell(), copyEntry,
				IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.title.edit"));
        dlg.open();
        
        if (dlg.getSaveFlag()) {
            // Replacing at the same index keeps the row in its position.
            compItemVector.removeElementAt(rowIndex);
            compItemVector.add(rowIndex, copyEntry);
        }
        loadTableItem();
    }

    /**
     * Deletes the selected entries after confirmation.
     */
    private void deleteNodeCode()
    { 
        int[] idxs = scwTable.getSelectionIndices();
        if (idxs.length < 1) {
              return;    
        }
        // Proceeds only when the user confirms with SWT.OK; cancel leaves the list unchanged.
        int rtn = openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaVirtualFeliCa.NodeList.warn.delete"), 
                IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), 
                SWT.ICON_QUESTION | SWT.OK | SWT.CANCEL);
        
        if (rtn == SWT.OK) {
            try {
                // remove from the end so earlier indices stay valid
                for (int i = idxs.length - 1; i >= 0; i--) {
                    compItemVector.removeElementAt(idxs[i]);     
                }
                loadTableItem();
                
            } catch (Exception e) {
                // A failure is only printed to standard error. Because loadTableItem sits inside
                // the try, the table is then not reloaded.
                System.err.println(e.toString());
            }
        }
    }

    /**
     * Reads the locked node list from the node setting file.
     * 
     * @return valid entries, each a String[] of system code, service id and node code
     */
    private Vector getNodeSetting()
    {
		DoJaIniFileEntity iniEntity = new DoJaIniFileEntity(NODE_SETTING_FILE_PATH);
		// Cleared before each read, so a successful load removes the mark left by an earlier
		// failure.
		nodeSettingReadFailed = false;
        try
		{
			iniEntity.read();
		}
		catch (Exception e)
		{
		    // A missing file is not treated as a failure: an empty file is written and saving
		    // stays allowed. Any other read error sets the flag, and performOk then skips writing
		    // the file.
		    nodeSettingReadFailed = !(e instanceof FileNotFoundException);
		    if (e instanceof FileNotFoundException) {
		        // create an empty setting file
		        DoJaIniFileEntity defautIniEntity = new DoJaIniFileEntity(NODE_SETTING_FILE_PATH);
				try {
					// An error while writing the empty file is ignored; the returned list is empty
					// either way.
					defautIniEntity.save();
					iniEntity = defautIniEntity;
				} catch (IOException ioException) {
				}
		    }
			// Every failure path returns an empty list, so the table starts empty.
			return new Vector();
		}
        Vector vector = new Vector();
        int i;
        // Scans "Entry 1" through "Entry 100". Missing sections are skipped rather than ending the
        // scan, so "Entry 1" and "Entry 3" are both loaded.
        for (i = 0; i < MAX_NODE_CODE_COUNT; i++) {
            String secName = SEC_NAME + ( i + 1 );
            if (iniEntity.getSection(secName) == null) continue;
            String[] data = new String[columnNames.length];
            data[0] = iniEntity.getSectionAttribute(secName, ITEM_KEY[0]);
            data[1] = iniEntity.getSectionAttribute(secName, ITEM_KEY[1]);
            data[2] = iniEntity.getSectionAttribute(secName, ITEM_KEY[2]);
            // An entry with any missing or invalid field is left out of the list without notice.
            if (!valueCheck(data[0], SYSTEM_CODE_LENGTH,SYSTEM_CODE_NUM) 
                    || !valueCheck(data[1], SERVIVE_ID_LENGTH,SERVIVE_ID_NUM) 
                    || !valueCheck(data[2], NODE_CODE_LENGTH,NODE_CODE_NUM)) continue;
            // strip blanks around the comma separated values
            for (int j = 0; j < data.length; j++) {
                String joined = "";
                // For example, the service ids "0000100B , 0000110F" split into two pieces, each
                // is trimmed, and the value is rejoined as "0000100B,0000110F".
                String[] strs = data[j].split(",");
                for (int k = 0; k < strs.length; k++) {
                    joined += strs[k].trim();   
                    if (k < strs.length - 1) joined += ",";
                }
                data[j] = joined;
            }
            vector.addElement(data);
	    }
        return vector;
    }
    
    /**
     * Checks a comma separated list of hexadecimal codes.
     * 
     * @param strValue value to check
     * @param length required length of each code
     * @param num maximum number of codes
     * @return true if the value is valid
     */
    private boolean valueCheck(String strValue, int length, int num)
    {
        if (strValue == null || strValue .equals(""))
            return false;

        // String.split drops trailing empty pieces, so "ABCD," yields one piece and passes.
        String[] strs = strValue.split(",");
        // Too many codes fails; for service ids num is 2, so three comma-separated ids are
        // rejected.
        if (strs.length > num) return false;
        for (int k = 0; k < strs.length; k++) {
            strs[k] = strs[k].trim();
            // Each trimmed code must have exactly length characters, for example 4 for a system
            // code such as "ABCD".
            if (strs[k].length() != length ) return false;
            try
            {
                // Radix 16 accepts upper- and lower-case hex digits; a character outside them
                // throws, and the check fails.
                Long.parseLong(strs[k], 16);
            }
            catch (Exception e)
            {
                return false;
            }

        }
        return true;
    }

}
