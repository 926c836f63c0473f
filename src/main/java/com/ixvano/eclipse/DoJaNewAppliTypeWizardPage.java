/*
 * Presents four application types as radio buttons and, for the combined type and the bookmark
 * option, lets the user pick related project names through a selection dialog. Choosing a radio
 * runs selected(), which enables the matching choose buttons, clears names that no longer apply,
 * records makeProjectAppType and recomputes page completeness. Each choose button runs performSet,
 * which reads the project location and name from other pages of the same wizard, opens the dialog
 * and stores its answer through setProjectName. The wizard reads the result through the getters,
 * and createControl must run before any other method, since all of them use its widgets.
 */
package com.ixvano.eclipse;

import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class DoJaNewAppliTypeWizardPage extends WizardPage 
{
    /**
     * Returned by canFlipToNextPage; only the bookmark type sets it to false.
     */
    private boolean hasNextPage = true;
    

    private Button fAppButton = null;
    
    private Button mAppButton = null;
    
    private Button mfAppButton = null;

    private Button bmAppButton = null;

    private Button bmPcheckBox = null;
    
    private Button fPnameButton = null;
    
    private Button mPnameButton = null;
    
    private Button bmPnameButton = null;
    
    private Text fullPnameText = null;
    
    private Text miniPnameText = null;
    
    private Text bomkPnameText = null;
    
    /**
     * Holds one of the APP_TYPE_* values; starts at APP_TYPE_FULL to match the radio that initdata
     * preselects.
     */
    private int makeProjectAppType = 0;
    
    /**
     * Set only from the dialog result in setProjectName, and reset to null when a type that does
     * not use it is chosen.
     */
    private String fullPname = null;
    
    private String miniPname = null;
    
    private String bomkPname = null;
    
    /**
     * Used as the width hint of the three read-only name fields; the choose buttons beside them
     * use a fixed hint of 80.
     */
    private static final int TEXT_WIDTH = 380;
    
    private static final int TEXT_HEIGHT = 20;
    
    /**
     * These values are both the stored type and the mode passed to DoJaSelectFullMiniDialog and
     * setProjectName, so they must stay distinct.
     */
    public static final int APP_TYPE_FULL = 0;

    public static final int APP_TYPE_MINI = 1;

    public static final int APP_TYPE_MINIFULL = 2;

    public static final int APP_TYPE_IAPPLI_BOOKMARK = 3;
    protected DoJaNewAppliTypeWizardPage(String pageName) 
    {
        super(pageName);
    }
    
    
    
    
    /**
     * Builds four stacked areas: a four-column group of type radios, then three two-column groups
     * that each pair a disabled name field with a choose button.
     */
    public void createControl(Composite parent) 
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        
        Composite mainCmp = new Composite(composite, SWT.NONE);
        GridLayout mgl = new GridLayout(1,true);
        mainCmp.setLayout(mgl);
        GridData mgd = new GridData(GridData.FILL_BOTH);
        mainCmp.setLayoutData(mgd);
        
        Group appTypeGrp = new Group(mainCmp, SWT.NONE);
        appTypeGrp.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.appTypeGrp"));
        GridLayout gl = new GridLayout(4,true);
        appTypeGrp.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        appTypeGrp.setLayoutData(gd);
        
        fAppButton = new Button(appTypeGrp, SWT.RADIO);
        fAppButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.fullButton"));
        gd = new GridData();
        fAppButton.setLayoutData(gd);
        // Each of the four radios calls the same handler, which reads every radio's state instead
        // of relying on which one fired.
        fAppButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selected();
            }
        });

        mAppButton = new Button(appTypeGrp, SWT.RADIO);
        mAppButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.miniButton"));
        gd = new GridData();
        mAppButton.setLayoutData(gd);
        mAppButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selected();
            }
        });

        mfAppButton = new Button(appTypeGrp, SWT.RADIO);
        mfAppButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.mifuButton"));
        gd = new GridData();
        mfAppButton.setLayoutData(gd);
        mfAppButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selected();
            }
        });

        bmAppButton = new Button(appTypeGrp, SWT.RADIO);
        bmAppButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.bomkButton"));
        gd = new GridData();
        bmAppButton.setLayoutData(gd);
        bmAppButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                selected();
            }
        });
        
        
        Group fpNameGrp = new Group(mainCmp, SWT.NONE);
        fpNameGrp.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.fNameGrp"));
        gl = new GridLayout();
        gl.numColumns = 2;
        fpNameGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        fpNameGrp.setLayoutData(gd);
        
        fullPnameText = new Text(fpNameGrp, SWT.BORDER|SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = TEXT_WIDTH;
        fullPnameText.setLayoutData(gd);
        // The name fields are disabled, so their text can only come from the dialog through
        // setProjectName.
        fullPnameText.setEnabled(false);
        fullPnameText.setSize(TEXT_WIDTH,TEXT_HEIGHT);
        
        fPnameButton = new Button(fpNameGrp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = 80;
        fPnameButton.setLayoutData(gd);
        fPnameButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.select_dir"));
        fPnameButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // The choose button passes its own type, so the dialog result is stored in this
                // group's field.
                performSet(DoJaNewAppliTypeWizardPage.APP_TYPE_FULL);    
            }
        });
        
        
        
        Group mpNameGrp = new Group(mainCmp, SWT.NONE);
        mpNameGrp.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.mNameGrp"));
        gl = new GridLayout();
        gl.numColumns = 2;
        mpNameGrp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        mpNameGrp.setLayoutData(gd);
        
        miniPnameText = new Text(mpNameGrp, SWT.BORDER|SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = TEXT_WIDTH;
        miniPnameText.setLayoutData(gd);
        miniPnameText.setEnabled(false);
        miniPnameText.setSize(TEXT_WIDTH,TEXT_HEIGHT);
        
        mPnameButton = new Button(mpNameGrp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = 80;
        mPnameButton.setLayoutData(gd);
        mPnameButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.select_dir"));
        mPnameButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performSet(DoJaNewAppliTypeWizardPage.APP_TYPE_MINI);    
            }
        });

        

        Group bmpNameGrp = new Group(mainCmp, SWT.NONE);
        bmpNameGrp.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.bmNameGrp"));
        gl = new GridLayout();
        gl.numColumns = 2;
        bmpNameGrp.setLayout(gl);
        
        // Spans both columns so the name field and its choose button share the row below it.
        bmPcheckBox = new Button(bmpNameGrp, SWT.CHECK);
        gd = new GridData(GridData.FILL_BOTH);
        gd.horizontalSpan = 2;
        bmPcheckBox.setLayoutData(gd);
        bmPcheckBox.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.bmPcheckBox"));
        bmPcheckBox.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                checkBoxSelected();
            }
        });
        
        gd = new GridData(GridData.FILL_HORIZONTAL);
        bmpNameGrp.setLayoutData(gd);
        
        bomkPnameText = new Text(bmpNameGrp, SWT.BORDER|SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = TEXT_WIDTH;
        bomkPnameText.setLayoutData(gd);
        bomkPnameText.setEnabled(false);
        bomkPnameText.setSize(TEXT_WIDTH,TEXT_HEIGHT);
        
        bmPnameButton = new Button(bmpNameGrp, SWT.NONE);
        gd = new GridData();
        gd.widthHint = 80;
        bmPnameButton.setLayoutData(gd);
        bmPnameButton.setText(IAppliDevKitPlugin.getResourceString("StarNewAppliTypeWizard.select_dir"));
        bmPnameButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performSet(DoJaNewAppliTypeWizardPage.APP_TYPE_IAPPLI_BOOKMARK);    
            }
        });
        
        // Must run after every widget exists, because initdata touches all the buttons and fields.
        initdata();
        setControl(composite);
    }

    /**
     * Preselects the full type without calling selected(); this matches only because
     * makeProjectAppType and hasNextPage already start at the values the full branch would set.
     */
    private void initdata()
    {
        fAppButton.setSelection(true);

        fullPnameText.setEnabled(false);
        miniPnameText.setEnabled(false);
        bomkPnameText.setEditable(false);
        fPnameButton.setEnabled(false);
        mPnameButton.setEnabled(false);
        bmPnameButton.setEnabled(false);
        bmPcheckBox.setEnabled(false);
    }

    
    /**
     * The cast assumes the owning wizard is a DoJaNewIAppliWizard and that it holds a page
     * registered as "NewJavaProjectWizardPage"; both supply the location and name that the dialog
     * is given.
     */
    private void performSet(int apptype) 
    {
        IWizard wi = getWizard();
        DoJaNewIAppliWizard dojaWi = (DoJaNewIAppliWizard) wi;
        WizardNewProjectCreationPage javaPage = dojaWi.getMainPage();
        String projectLocation = javaPage.getLocationPath().toString();
        NewJavaProjectWizardPage newPage 
                = (NewJavaProjectWizardPage) wi.getPage("NewJavaProjectWizardPage");
        String projectName = newPage.getNewJavaProject().getProject().getName().toString();
        
        DoJaSelectFullMiniDialog dlg
                = new DoJaSelectFullMiniDialog(getShell(),apptype);
        dlg.setProjectData(projectLocation,projectName);
        // The returned text is read only after open() returns, so the code relies on the dialog
        // blocking.
        dlg.open();
        

        String data = dlg.getSelectedProject();
        // A null or empty answer keeps whatever name was stored before.
        if (data != null && data.length() != 0) {
            setProjectName(data,apptype);
        }

        // Completeness is checked again after every dialog run; for any type other than the
        // combined one, checkerAppType returns true.
        setPageComplete(checkerAppType());
    }
    
	

    
    
    /**
     * The branches run in sequence, and each assumes one radio is selected, so any type switch
     * resets the widgets and names that type does not use.
     */
    public void selected()
    {
        // The combined type keeps earlier full and mini names, so a user can switch away and back
        // without losing them only if the other branches did not run in between.
        if (mfAppButton.getSelection())
        {
            hasNextPage = true;
            fPnameButton.setEnabled(true); 
            mPnameButton.setEnabled(true);
            bmPnameButton.setEnabled(false);
            bmPcheckBox.setSelection(false);
            bmPcheckBox.setEnabled(false);
            bomkPname = null;
            bomkPnameText.setText("");
    		makeProjectAppType = APP_TYPE_MINIFULL;                
            setPageComplete(checkerAppType());
        }
        if (fAppButton.getSelection())
        {
            hasNextPage = true;
            fPnameButton.setEnabled(false);
            mPnameButton.setEnabled(false);
            bmPnameButton.setEnabled(false);
            bmPcheckBox.setSelection(false);
            bmPcheckBox.setEnabled(false);
            fullPname = null;
            miniPname = null;
            bomkPname = null;
            fullPnameText.setText("");
            miniPnameText.setText("");
            bomkPnameText.setText("");
    		makeProjectAppType = APP_TYPE_FULL;      
            // Full and mini types need no extra input, so the page becomes complete at once.
            setPageComplete(true);
        }
        if(mAppButton.getSelection())
        {
            hasNextPage = true;
            fPnameButton.setEnabled(false);
            mPnameButton.setEnabled(false);
            bmPnameButton.setEnabled(false);
            bmPcheckBox.setSelection(false);
            bmPcheckBox.setEnabled(false);
            fullPname = null;
            miniPname = null;
            bomkPname = null;
            fullPnameText.setText("");
            miniPnameText.setText("");
            bomkPnameText.setText("");
    		makeProjectAppType = APP_TYPE_MINI;
            setPageComplete(true);
        }
        if (bmAppButton.getSelection())
        {
            // Setting this to false stops canFlipToNextPage from allowing Next, leaving Finish as
            // the way on.
            hasNextPage = false;
            fPnameButton.setEnabled(false);
            mPnameButton.setEnabled(false);
            bmPcheckBox.setEnabled(true);
            // Completeness for the bookmark type comes from the checkbox state through
            // checkBoxSelected, not from checkerAppType.
            checkBoxSelected();
            fullPname = null;
            miniPname = null;
    	    fullPnameText.setText("");
    	    miniPnameText.setText("");
    		makeProjectAppType = APP_TYPE_IAPPLI_BOOKMARK;        	
        }
    }
    
    public void checkBoxSelected()
    {
        // Checked means a bookmark name is required, so the page stays incomplete until performSet
        // stores one.
        if (bmPcheckBox.getSelection())
        {
            bmPnameButton.setEnabled(true);
            setPageComplete(false);
        }
        else
        {
            // Unchecking drops any chosen bookmark name so the wizard does not read a stale one.
            bmPnameButton.setEnabled(false);
            bomkPname = null;
            bomkPnameText.setText("");
            setPageComplete(true);
        }
    }
    
    public int getMakeProjectAppType()
    {
    	return makeProjectAppType;
    }
    
    public String getFullProjectName()
    {
    	return fullPname;
    }
    
    public String getMiniProjectName()
    {
    	return miniPname;
    }

    public String getBomkProjectName()
    {	
    	return bomkPname;
    }
    
    /**
     * Only the combined type needs input: it is complete only when both full and mini names are
     * non-empty. For example, fullPname "a" with a null miniPname returns false, and it returns
     * true once miniPname is set.
     */
    public boolean checkerAppType()
    {
    	if (makeProjectAppType != APP_TYPE_MINIFULL){
    		return true;
    	}
    	else if ((fullPname != null && fullPname.length() != 0) 
    				&&
    			(miniPname != null && miniPname.length() != 0))
    	{
    		return true;
    	}
    	else
    		return false;
    }
    
    /**
     * The calls in this class pass only FULL, MINI or BOOKMARK, so the final branch runs only for
     * another value such as APP_TYPE_MINIFULL, and then it clears all three names.
     */
    private void setProjectName(String pname,int type)
    {
        if (type == APP_TYPE_FULL)
        {
            fullPname = pname;
            fullPnameText.setText(pname);
        }
        else if (type == APP_TYPE_MINI)
        {
            miniPname = pname;
            miniPnameText.setText(pname);
        }
        else if (type == APP_TYPE_IAPPLI_BOOKMARK)
        {
            bomkPname = pname;
            bomkPnameText.setText(pname);
        }
        else
        {
            fullPname = null;
            miniPname = null;
            bomkPname = null;
            fullPnameText.setText("");
            miniPnameText.setText("");
            bomkPnameText.setText("");
        }
    }

    /**
     * Overrides the WizardPage default, which also checks completeness and a next page; here Next
     * depends only on the selected type, whether or not the page is complete.
     */
    public boolean canFlipToNextPage() 
    {
        return hasNextPage;
    }
}
