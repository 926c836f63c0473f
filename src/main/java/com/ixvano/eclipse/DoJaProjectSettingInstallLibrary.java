package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaJarAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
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
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Class for [Project Settings]-[Link Libraries] screen
 */
public class DoJaProjectSettingInstallLibrary extends PreferencePage {

	private String projectName;
	
	private Button buttonInstallLibrary;				// [Install Library] button
	private Button buttonRemoveLibrary;					// [Remove Library] button
	private Table tableLibrary;								// Library table
	
	private File   componentPath = null;				// component.lst file
	
	private final File compEntryDir = new File(IAppliDevKitPlugin.getEmuPath()+File.separator+"lib"+File.separator+"component");										
																									// Component item path to register to component.lst without fail
	private Vector compListVector;							// Data vector when reading from component.lst
	private Vector compItemVector;							// Data vector when reading from component.lst
	private Vector compRmListVector;						// "component recorded in component.lst"
																					// -> List of "component deleted from table"

	private String nodeId;
	
	private Button requiredTakeInCheck;					// "Automatically include the required classes open to public" checkbox
	private boolean isReqClass = true;				// Completely automatic inclusion when selected
	
	/**
	 * Constructor
	 * 
	 * Generate the object for [Project Settings] tree-Link Libraries screen.
	 * 
	 * @param	projectName	Name of the project to be set
	 */
	public DoJaProjectSettingInstallLibrary(String projectName, String nodeId) {
		super(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.node"));
		this.projectName = projectName;
		this.nodeId = nodeId;
		compRmListVector = new Vector();				// "Components recorded in component.lst"
																		// -> List of "components deleted from table"
	}
    
	/**
	 * Get the dimension of this property page.
	 *
	 * @return Dimension required to display the contents of this page.
	 */
    public Point computeSize(){
    	// Record the selected node ID when calculating the size
    	DoJaProjectSettingAction.lastNodeId = nodeId;
    	// Do the original process
    	return super.computeSize();
    }
    
	/**
	 * Create contents of this page.
	 * 
	 * @param parent	Parent widget of this page
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);
		super.getDefaultsButton().setEnabled(false);
	}
	
	/**
	 * Create contents of this page.
	 * 
	 * @param parent	Parent widget of this page
	 */
	protected Control createContents(Composite parent) {
		componentPath = DoJaProjectSettingAction.componentFile;
		if(!componentPath.exists()){
				try{
					componentPath.createNewFile();
				} catch(IOException e1) {};
		}
		setCompEntryDir();
		getShell().setText(IAppliDevKitPlugin.format("DoJaProjectSettingPage.label.window", projectName));

		// Create composite
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		// Create "Automatically include the required classes open to public" checkbox
		requiredTakeInCheck = new Button(composite, SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 2;
		requiredTakeInCheck.setLayoutData(gd);
		requiredTakeInCheck.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.checkReqCls"));
		requiredTakeInCheck.addSelectionListener(
			new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					isReqClass = requiredTakeInCheck.getSelection();
				}
			}
		);
		requiredTakeInCheck.setSelection(isReqClass);
			
		// Create table with checkbox
		tableLibrary = new Table(composite, SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		gd = new GridData(GridData.FILL_BOTH);
		gd.widthHint = 450;
		gd.heightHint = 300;
		gd.horizontalSpan = 2;
		tableLibrary.setLayoutData(gd);
		tableLibrary.setHeaderVisible(true);
		tableLibrary.setLinesVisible(true);
		
		// Description of table
		String[] colnames = {
			"DoJaProjectSettingInstallLibrary.table.label.use", 
			"DoJaProjectSettingInstallLibrary.table.label.libname", 
			"DoJaProjectSettingInstallLibrary.table.label.varsion", 
			"DoJaProjectSettingInstallLibrary.table.label.author", 
			"DoJaProjectSettingInstallLibrary.table.label.profile", 
			"DoJaProjectSettingInstallLibrary.table.label.makeday"};
		
		// Align to pixels
		String[] colsizes = {
			"DoJaProjectSettingInstallLibrary.table.size.use", 
			"DoJaProjectSettingInstallLibrary.table.size.libname", 
			"DoJaProjectSettingInstallLibrary.table.size.varsion", 
			"DoJaProjectSettingInstallLibrary.table.size.author", 
			"DoJaProjectSettingInstallLibrary.table.size.profile", 
			"DoJaProjectSettingInstallLibrary.table.size.makeday"};
		
		for(int i = 0; i < colnames.length; i++) {
			TableColumn col = new TableColumn(tableLibrary, SWT.LEFT);
			col.setText(IAppliDevKitPlugin.getResourceString(colnames[i]));
			col.setWidth(Integer.parseInt(IAppliDevKitPlugin.getResourceString(colsizes[i])));
		}
		
		tableLibrary.addSelectionListener(
			new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e){
					TableItem[] items = tableLibrary.getItems();
					for(int i = 0; i < items.length; i++){
						if (items[i].getChecked()){
							// Row i of the table is assumed to be entry i of compItemVector; the
							// check state is copied into element 0 as "1" (used) or "0" (not
							// used).
							String[] item = (String[]) compItemVector.get(i);
							item[0] = "1";
							compItemVector.set(i, item);
						} else {
							String[] item = (String[]) compItemVector.get(i);
							item[0] = "0";
							compItemVector.set(i, item);
						}
					}
				}
			}
		);
		
		// [Install Library] button
		buttonInstallLibrary = new Button(composite, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 100;
		buttonInstallLibrary.setLayoutData(gd);
		buttonInstallLibrary.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.installbutton"));
		buttonInstallLibrary.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					SelectLibrary();
				}
			});
		
		// [Remove Library] button
		buttonRemoveLibrary = new Button(composite, SWT.PUSH);
		gd = new GridData();
		gd.widthHint = 100;
		buttonRemoveLibrary.setLayoutData(gd);
		buttonRemoveLibrary.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.removebutton"));
		buttonRemoveLibrary.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					RemoveLibrary();
				}
			});
		
		setParameter();
		
		return composite;
	}
	
	private boolean SelectLibrary(){		// Describe button action

		///// Select jar file for component analysis /////
		String strLibraryFile = null;
		// Dialog: Jar file for component analysis
		strLibraryFile = selectFileDialog();
		if (strLibraryFile == null) return false;

		/////  Simple error check /////
		// Cannot register the component under creation
		String buildSwitch = null;
		buildSwitch = DoJaProjectSettingAction.projectSetting.getProperty("componentCreate");
		if (buildSwitch == null) buildSwitch = "";
		// Only when a component is being built for this project does the check against the build
		// output jar apply.
		if (buildSwitch.equals("true")){
				if (isCreatingComp(strLibraryFile)){
					openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.makenow"), 
										IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
					// Returns true even though nothing was registered: true only means the button
					// action was handled, not that a library was added.
					return true;
				}
		}	
		// Impossible to register the same component
		if (isRegisteredFile(strLibraryFile)){
			openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.already"), 
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
			return true;
		}
		
		////// Check item configuration /////
		DoJaJarAccess jara = null;				// Access pointer for jar file
		// Open jar file
		jara = new DoJaJarAccess(strLibraryFile);
		// If the Manifest does not exist
		if (!jara.isManifest()) {
			// Close jar file
			jara.closeJarFile();
			openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.manifest"), 
										IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
			return true;
		}
		
		try{
			String[] rowItems = jara.getRowItems();
			String[] rowDisp  = new String[6];
			rowDisp[0] = "0";
			rowDisp[1] = rowItems[0];	// rowDisp[1] : ATTRIBUTE_TITLE
			rowDisp[4] = rowItems[4];	// rowDisp[4] : PROFILE
			// Item completely required
			if ((rowDisp[1] == null) || (rowDisp[1].equals(""))
					|| (rowDisp[4] == null) || (rowDisp[4].equals("")) ){
				openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.indispensable"), 
										IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
				return true;
			}
			rowDisp[2] = rowItems[1];	// rowDisp[2] : ATTRIBUTE_VERSION
			rowDisp[3] = rowItems[3];	// rowDisp[3] : ATTRIBUTE_VENDOR
			rowDisp[5] = jara.lastModified();
		  // Add components
			compItemVector.add(0, rowDisp);
			// The new entry starts as not used ("0"), matching rowDisp[0].
			compListVector.add(0, new String[]{strLibraryFile, rowDisp[0]});						// {"Path", "Used or not"}
			// A library removed and installed again is no longer taken off the classpath in performOk.
			for (int i = compRmListVector.size() - 1; i >= 0; i--) {
				if (((String) compRmListVector.get(i)).equalsIgnoreCase(strLibraryFile)) compRmListVector.remove(i);
			}
		  // For drawing
			TableItem item = new TableItem(tableLibrary,SWT.NONE);
			item.setText(rowDisp);
			// component.lst is rewritten at once, and setParameter then rebuilds the table and
			// both vectors from that file, so the table shows the saved state.
			setList();				// Update component.lst
			// The table is emptied before setParameter because setParameter only appends rows.
			tableLibrary.removeAll();
			setParameter();			// Update library table
			
			return true;
		} catch ( Exception e ){
			return true;
		} finally {
			// Close jar file
			if (jara != null)	jara.closeJarFile();
		}
	}
	
	/**
	 * [Remove Library] action
	 */
 	public void RemoveLibrary() {
		// Indices of the selected table rows; the table rows, compItemVector and compListVector
		// share the same index, so all three must be changed together.
		int[] selRow = tableLibrary.getSelectionIndices();
		
		if ( selRow == null || selRow.length<=0 ) return;

		String[] list;
		// Removal runs from the last selected index down so that removing one row does not shift
		// the indices still to be processed.
		for ( int i=selRow.length-1;i>=0;i--) {
				list = (String[]) compListVector.get(selRow[i]);
				// The path is remembered so that performOk can drop it from the project classpath;
				// indexOf keeps each path in the list only once.
				if (compRmListVector.indexOf(list[0])==-1) compRmListVector.add(list[0]);
				compItemVector.remove(selRow[i]);
				compListVector.remove(selRow[i]);
				tableLibrary.remove(selRow[i]);
		}
	}
 	
		private boolean setList() {
			if (componentPath == null) return false;
			saveListFile(componentPath);
			return true;
		}
		
		/**
		 * Update information of component.list file
		 * 
		 * required-classes flag (true|false)
		 * file1 use
		 * file2 use
		 * file3 use
		 *  :
		 *  :
		 * 
		 * @param		path		File path
		 */
		private void saveListFile(File path) {
			BufferedWriter writer = null;
			try {
		        // The file is opened without an encoding, so the platform default charset is used
		        // both here and in loadListFile.
		        writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(path) ) );
		        // Append if existing component is present
		        String reqCls;
		        // The first line is the required-classes flag; it is "true" only when at least one
		        // component is listed and the checkbox is ticked.
		        if(compListVector.size() == 0){
		        	reqCls = "false";
		        } else {
		        		reqCls = "false";
		        		if( compListVector.size()!=0 && requiredTakeInCheck.getSelection())
										reqCls = "true";
		        }
		        writer.write(reqCls);
		        writer.newLine();
		        for(int i = 0; i < compListVector.size(); i++){
							String[] list = (String[])compListVector.get(i);
							String[] item = (String[])compItemVector.get(i); 
							if ( list!=null && item!=null ) {
							  // Each line is "<path> <use>", with use being "1" or "0";
							  // loadListFile splits at the last space, so a path may contain
							  // spaces.
							  writer.write(list[0] + " " + item[0] + "\n");
			      }
		        }
			} catch (Exception e){
			  openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.save"), 
                                               IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
			} finally {
			    try {
					writer.close();
			    } catch(Exception ex) {};
			}
		}
		
	private void setClassPath(File path) {
		BufferedWriter writer = null;

		try {
			// Get IWorkspaceRoot and open corresponding JavaProject
			IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = myWorkspaceRoot.getProject(projectName);
			IJavaProject javaProject = JavaCore.create(project);

			// Perform processing of getting and modifying "Linked Library information"
			writer = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(path) ) );
			IClasspathEntry[] rawClasspath	= null;
			List classPathEntries			= null;
	        boolean updateFlag = false;

	        // Get data from .classpath and add them to List type array
			rawClasspath = javaProject.getRawClasspath();
			classPathEntries = new ArrayList();
			for(int i = 0; i < rawClasspath.length; i++){
				classPathEntries.add(rawClasspath[i]);
			}

			// Add modified information to list of classpath
			if(compListVector.size() != 0){
				// Process of writing to component.lst file
		        // If there are components, add at the top
		        String reqCls;
		        // Automatically include the required classes open to public
				if(compListVector.size() == 0){
					reqCls = "false";
				} else {
		        		reqCls = "false";
		        		if( compListVector.size()!=0 && requiredTakeInCheck.getSelection() )
										reqCls = "true";
				}
		        writer.write(reqCls);
		        writer.newLine();
				for(int i = 0; i < compListVector.size(); i++){
					boolean flg     = false;
					int index       = 0;
					String[] list = (String[])compListVector.get(i);
					String[] item = (String[])compItemVector.get(i);
					if ( list!=null && item!=null )
				  	writer.write(list[0] + " "  + item[0] + "\n"); 
					// Process of writing to .classpath file (corresponds to component item only)
					for(int j = 0; j < classPathEntries.size(); j++){
							// Classpath paths use '/' and are turned to the platform's separator and
							// lowercased before comparing, so a path matches in any case.
							if (list[0].toLowerCase().equals((((IClasspathEntry)classPathEntries.get(j)).getPath().toString()).toLowerCase().replace('/', File.separatorChar))){
								flg = true;
								index = j;
								break;
							}
					}
					// A used component with no classpath entry is added as a library; an unused
					// one that has an entry is removed. Other classpath entries are left alone.
					if(item[0].equals("1") && !flg){
						IClasspathEntry libEntry = JavaCore.newLibraryEntry(new Path(list[0]), null, null);
						classPathEntries.add(libEntry);
						updateFlag = true;
					} else if(item[0].equals("0") && flg){
						classPathEntries.remove(index);
						updateFlag = true;
					}
				}
			}
			
			// Components removed from the table are taken off the classpath if present.
			if (compRmListVector.size() != 0) {
				for (int i = 0; i < compRmListVector.size(); i++) {
					boolean flg     = false;
					int index       = 0;
					String list = compRmListVector.get(i).toString();
					// Process of writing to .classpath file (corresponds to component item only)
					for (int j = 0; j < classPathEntries.size(); j++) {
							if ( list.toLowerCase().equals((((IClasspathEntry)classPathEntries.get(j)).getPath().toString()).toLowerCase().replace('/', File.separatorChar))) {
								flg = true;
								index = j;
								break;
							}
					}
					if(flg) {
						classPathEntries.remove(index);
						updateFlag = true;
					}
				}
			}
			
        	// If either addition or deletion is applied, rewrite it to classpath
        	if (updateFlag) {
        		// Set the new classpath on the project
        		IClasspathEntry[] newRawClasspath = new IClasspathEntry[classPathEntries.size()];
 	    		System.arraycopy(classPathEntries.toArray(), 0, newRawClasspath, 0, classPathEntries.size());
				// The project is refreshed afterwards so the workspace sees the rewritten files.
				javaProject.setRawClasspath(newRawClasspath, null);
				// Refresh the project
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
				
		} catch (JavaModelException jme){
			// Do nothing
		} catch (Exception e){
			openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.save"), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
		} finally {
			try {
				// The remove list is cleared whether or not the update succeeded.
				compRmListVector = new Vector(); // Empty remove list
				writer.close();
			} catch (Exception e){};
		}		
	}
		
	boolean isRegisteredFile(String fileName) {
		String[] list = null;				// Given by Cs "path used or not"
		
		for(int i = 0; i < compListVector.size(); i++){
			list = (String[])compListVector.get(i);
			if(list[0].toLowerCase().equals(fileName.toLowerCase())) return true;
		}
		return false;
	}
		
	/**
	 * Process of deleting information from the selected row of "List of libraries"
	 */
	private void saveRemoveLibrary(){
		// When either of the deleted items is not selected
		int selectedCount = tableLibrary.getSelectionCount();
		// getSelectionCount is never negative, so this check never returns.
		if(selectedCount < 0) return;
		
		int[] selectedIndex = tableLibrary.getSelectionIndices();
		// Removing in ascending order shifts the later indices, so after the first removal the
		// wrong rows may be removed.
		for(int i = 0; i < selectedIndex.length; i++){
			tableLibrary.remove(selectedIndex[i]);
		}
	
	}
		
	/**
	 * Perform file select Open dialog
	 * 
	 * @return Selected file (iAppli : *.jar)
	 */
	private String selectFileDialog(){
		String openFile = null;
		FileDialog openDialog;
		String[] extensions;
		String[] filterNames;
		
		try {
			// Open [Open File] dialog
			openDialog = new FileDialog(getShell(), SWT.OPEN);
			
			// List of file extensions
			String strAppli = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.file.iappl");
			String strAll  = IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.label.file.all");
			extensions = new String[] { "*.jar", "*.*" };
			filterNames = new String[] { strAppli + "(*.jar)", strAll + "(*.*)" };
			
			openDialog.setFilterExtensions(extensions);
			openDialog.setFilterNames(filterNames);
			// For result
			openFile = openDialog.open();
		} catch (Exception e){
			return null;
		}
	
		// When a file path cannot be obtained
		try {
			// open() returns null when the dialog is cancelled; the NullPointerException that
			// follows is caught and also gives null.
			if (openFile.length()<=0) return null;
		} catch (Exception e){
			return null;
		}

		return openFile;
	}
		
	/**
	 * Drawing of table data
	 */
	private void setParameter(){
		DoJaJarAccess jara = null;	// Access pointer for jar file
		
		compListVector  = new Vector();
		compItemVector  = new Vector();
		
        // Read compoent.lst file (path used or not)
        compListVector = loadListFile(componentPath);
        
		// Library data detail: 0-> Not used  1-> Used
		for(int i = 0; i < compListVector.size(); i++){
			String[] items = (String[])compListVector.get(i);
			// Only well-formed "path use" pairs make a table row; other entries get neither an
			// item nor a row.
			if (( items.length==2) && items[0]!=null && items[1]!=null) {
				jara = new DoJaJarAccess(items[0]);
				// Open jar file
				// If the Manifest does not exist
				if (!jara.isManifest()) {
					jara.closeJarFile();
					openMessageBox(getShell(), IAppliDevKitPlugin.getResourceString("DoJaProjectSettingInstallLibrary.error.label.manifest"), 
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_ERROR | SWT.CANCEL);
					// A jar without a manifest still gets an empty placeholder entry, so
					// compItemVector stays index-aligned with compListVector, but no table row is
					// created for it.
					String[] empty  = {"","","","","",""};
					compItemVector.addElement(empty);
				} else { 
					try {
						String[] rowItems = jara.getRowItems();
						String[] rowDisp  = new String[6];
						rowDisp[0] = items[1];
						rowDisp[1] = rowItems[0];
						rowDisp[2] = rowItems[1];
						rowDisp[3] = rowItems[3];
						rowDisp[4] = rowItems[4];
						rowDisp[5] = jara.lastModified();
						compItemVector.addElement(rowDisp);
						TableItem item = new TableItem(tableLibrary,SWT.NONE);
						// Column 0 is the checkbox column, so text starts at column 1 and the use
						// flag is shown through setChecked.
						for (int col = 1; col<rowDisp.length; col++) item.setText(col,rowDisp[col]);
						if (rowDisp[0].equals("1"))	item.setChecked(true);
						else item.setChecked(false);
					} catch (Exception e) {
						// Nothing
					} finally {
						// Close jar file
						if (jara != null)	jara.closeJarFile();
					}
				}
			}
		}
		
		if (compItemVector != null) compItemVector.trimToSize();
	}
	
	/**
	 * "Restore default settings" action
	 */
	public void performDefaults() {
		// Nothing
	}
	
	/**
	 * Action at the time of OK button press
	 */
	public boolean performOk() {
	      // performOk always returns true, so the dialog closes even if saving the classpath
	      // fails.
	      if (componentPath == null) return true;
	      setClassPath(componentPath);
		return true;
	}

	/**
	 * Read and construct contents of component.list file 
	 * and construct the list
	 * 
	 * required-classes flag (true|false)
	 * file1 use
	 * file2 use
	 * file3 use
	 * : 
	 * 
	 * @param  path				File path
	 * 
	 * @return File list vector[][]
	 */
	Vector loadListFile(File path) {
		String lineString = null;
		int index 		  = 0;
		String jarPath    = null;
		String use  	  = null;
		
		// Define input stream for reading
		BufferedReader reader = null;
		
		Vector list = new Vector();
		
		try {
			// Open input stream
			reader = new BufferedReader( new InputStreamReader( new FileInputStream(path) ) );
			int count = 0;
			while( (lineString = reader.readLine()) != null ) {		
				lineString = lineString.trim();
				// If one or more lines exist, read either of them
				if(count == 0){
					if(lineString.length() != 0){
					// Automatically include the required classes open to public
						if(lineString.equals("true")){
							isReqClass = true;
						} else if (lineString.equals("false")){
							isReqClass = false;
						} else {
							// Separate path and use/not-use
							index = lineString.lastIndexOf(' ');
							// A line with no space has no use field and is skipped; a use field
							// longer than one character also drops the line.
							if (index >= 0){
								jarPath = lineString.substring(0, index).trim();
								use = (String)lineString.substring(index+1);
								if(use.length() == 1){
									list.addElement(new String[]{jarPath, use});
								}
							}
						}
					}
				} else {
					// Separate path and use/not-use
					index = lineString.lastIndexOf(' ');
					if (index >= 0){
						jarPath = lineString.substring(0, index).trim();
						use = (String)lineString.substring(index+1);
						if(use.length() == 1){
							list.addElement(new String[]{jarPath, use});
						}
					}
				}
				count++;
			}
			
        } catch (FileNotFoundException fnfe) {
        		// Any read failure gives null instead of an empty list, and callers must handle
        		// that.
        		return null;
		} catch (IOException ioe) {
			return null;
		} catch (Exception e){
			return null;
		} finally {
			try{
				reader.close();
			} catch(Exception e1){};
		}
		return list;
	}

	/**
	 * Get information of *.jar file of component (component-dir), 
	 * delete the information which is not related to actual file 
	 * out of the information registered in component.list file, 
	 * add oack-updated component to registered information 
	 * (add the entry of use/not use = not use = 0) and 
	 * write it to component.list file (maintain structure)
	 */
   private void setCompEntryDir() {
	   // Read component.lst file (path used or not)
	   Vector preInvestListVector = loadListFile(componentPath);
	   
	   // Delete information which is not related to actual file from the registered information
	   Vector investListVector = new Vector();
	   for ( int i=0;i<preInvestListVector.size();i++) {
	      String[] inspectionPath = (String[]) preInvestListVector.get(i);
	      // Registered jars that no longer exist or are no longer valid components are dropped
	      // from component.lst.
	      if (checkCompJar(new File(inspectionPath[0]))) investListVector.addElement(inspectionPath);
	   }
	   investListVector.trimToSize();
	   
	   File[] jarEntryDir = getJarInDir(compEntryDir);
	   Vector compDirVector = new Vector();
       // When more than one component is updated 
	   if (jarEntryDir != null) {
	       for (int i = 0; i < jarEntryDir.length; i++){
	    	   // For items under component-dir
	    	   if (checkCompJar(jarEntryDir[i])) compDirVector.addElement( jarEntryDir[i].getPath().toLowerCase());
	       }
         // When items stored in List already exist, delete them from the read-out items
	       for (int i = 0; i < investListVector.size(); i++){
	    	   String[] registeredJar = (String[])investListVector.get(i);
	    	   int index = compDirVector.indexOf((registeredJar[0]).toLowerCase());
	    	   if (index!=-1) compDirVector.removeElementAt(index);
	       }
	   }
	   compDirVector.trimToSize();
		   
		// Write data to component.list file
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(componentPath)));
			// The flag line keeps the value last read from the file, which is true when the file
			// had no flag line.
			writer.write(Boolean.toString(isReqClass));
			writer.newLine();
			
			for(int i = 0; i < investListVector.size(); i++){
				String[] listLine = (String[])investListVector.get(i);
				if(listLine != null && !listLine[0].equals("") && !listLine[1].equals(""))	{
					writer.write(listLine[0] + " " + listLine[1] + "\n");
				}
			}
			
			for(int i = 0; i < compDirVector.size(); i++){
				String path = (String)compDirVector.get(i);
				// Newly found jars in the component folder are appended as not used ("0").
				if(path != null && !path.equals("")) writer.write(path + " " + "0" + "\n");
			}
				
		} catch (Exception e) {
			if (writer != null) try { writer.close(); } catch (Exception ee) { ; }
		} finally {
			try { writer.close(); } catch (Exception ee) { ; }
			
		}
	}

	/**
	 * Get *.jar file array under the specific folder
	 * 
	 * @param  dir		Folder path
	 * @return File[] 			array
	 */
	private File[] getJarInDir(File dir){
		File[] list;
		File[] lowerList;
		Vector fileVector = new Vector();
		
		// Subfolders are searched recursively; every file is returned, not only jars, and
		// checkCompJar filters them later.
		list = dir.listFiles();
		// If file information cannot be obtained
		if (list==null) return null;
		// If files do not exist
		if (list.length==0) return null;
    
	    for (int i = 0; i < list.length; i++){
	    	// If the folder
	    	if (list[i].isDirectory()){
	    	    lowerList = getJarInDir(list[i]);
	    	    if (lowerList != null){
			    for (int j = 0; j < lowerList.length; j++) {
			    	fileVector.addElement(lowerList[j]);
			    }
	    	    }
	    	// If the file    		
	      } else {
	         fileVector.addElement(list[i]);
	      }
	   }
	   	fileVector.trimToSize();
		// An empty result gives null, not an empty array.
		if (fileVector.size()==0) return null;
		return (File[])fileVector.toArray(new File[0]);
	}

	/**
	 * Determine whether the specified file is the component
	 * 
	 * @param  jarPath		File path
	 * @return true|false		Result: Component or not
	 */	
	private boolean checkCompJar(File jarPath) {
		DoJaJarAccess jara = null;				// Access pointer for jar file
		String path = null;			
				
		// If the folder
		if (jarPath.isDirectory()) return false;
		// If the file    		
		if (jarPath.isFile()) {
			// If there is no file
			if (!jarPath.exists()) return false;
			path = jarPath.getPath().toLowerCase();
			// If it is not jar file
			if (!path.endsWith(".jar")) return false;
		}
		
		// Open jar file
		jara = new DoJaJarAccess(jarPath.toString());
		// If the Manifest does not exist
		if (!jara.isManifest()) {
			// Close jar file
			jara.closeJarFile();
			return false;
		}
			
		try{
			String[] rowItems = jara.getRowItems();
			String[] rowDisp  = new String[6];
			rowDisp[1] = rowItems[0];	// rowDisp[1] : ATTRIBUTE_TITLE
			if ((rowDisp[1] == null) || (rowDisp[1].equals(""))) return false;
			rowDisp[4] = rowItems[4];	// rowDisp[4] : PROFILE
			// Item completely required
			if ((rowDisp[4] == null) || (rowDisp[4].equals("")) ) return false;
		} catch ( Exception e ){
			return false;
		} finally {
			// Close jar file
			if (jara != null)	jara.closeJarFile();
		}
		return true;
	}

	/**
	 * Get the file for component creation
	 * 
	 * @param  fileName		File path
	 * @return true|false		Result: Equal to "Automatically set after making"
	 */	
	boolean isCreatingComp(String fileName) {
		try{
			String makeCompName = DoJaProjectSettingAction.projectSetting.getProperty("componentName");
			if ( (makeCompName==null) || (makeCompName.length()==0) ) return false;
			String projectPath = DoJaProjectSettingAction.projectPath.toString();
			String makeCompPath = projectPath+File.separator+"bin"+File.separator+makeCompName+".jar";
		      // The comparison is exact and case-sensitive, unlike isRegisteredFile.
		      if (fileName.equals(makeCompPath)) return true;
		} catch (Exception e) {
			return false;
		}			
		return false;		
	}
	
    private int openMessageBox(Shell shell, String msg, String title, int style){
		MessageBox msgBox = null;
		msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
    }	

	
}
