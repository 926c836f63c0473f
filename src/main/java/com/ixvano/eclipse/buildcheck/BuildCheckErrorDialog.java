/*
 * Shows a block of text in a read-only, wrapping, scrollable box with a Yes and a No button, and
 * records which button was pressed. Callers call setMessage before the contents are built, because
 * createContents copies the message into the widget only once. Both buttons end the dialog through
 * performCancel; the only difference is that Yes first sets the flag that getExecute returns.
 */
package com.ixvano.eclipse.buildcheck;

import com.ixvano.eclipse.DoJaAbstractDialog;
import com.ixvano.eclipse.Resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BuildCheckErrorDialog extends DoJaAbstractDialog {
	private Shell parent = null;
	
	/**
	 * Looked up once, when the class loads, and shared by every instance.
	 */
	private static final String TITLE = Resource.getString("BuildCheckErrorWindow.eclipse.caption.Title");
	
	private Label  warningLabel;
	private Text   warningText;
	
	private String message = "";
	/**
	 * Stays false unless Yes is pressed; No and any other way of closing leave it false.
	 */
	private boolean execute = false;
	
	private static final int  BUTTON_WIDTH  = 70;
	
	public boolean getExecute(){
		return this.execute;
	}
	
	/**
	 * Must be called before createContents runs. Later calls change only the field, not the text
	 * already shown.
	 */
	public void setMessage(String message){
		this.message = message;
	}
	
	
	private Font   font  = 
	    new Font(null,"Courier",12,SWT.NORMAL);
	/**
	 * Static, so one Color, created with a null device, is shared by all instances.
	 */
	private static final Color WHITE = 
	    new Color(null,0xff,0xff,0xff);
	
	public BuildCheckErrorDialog(Shell parent, boolean shellType) {
		super(parent, shellType);
	}
	
	protected Control createContents(Composite parent) {
	    noSetCancelButton();
		setTitle(TITLE);
		
		Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayout gl1 = new GridLayout();
	    gl1.numColumns = 1;
	    mainComposite.setLayout(gl1);
	    GridData gd    = new GridData(GridData.FILL_BOTH);
	    mainComposite.setLayoutData(gd);
		
	    Composite warningComp = new Composite(mainComposite, SWT.NONE);
	    GridLayout gl2 = new GridLayout();
	    warningComp.setLayout(gl2);
	    gd = new GridData(GridData.FILL_HORIZONTAL);
	    warningComp.setLayoutData(gd);
	    warningLabel = new Label(warningComp, SWT.NONE);
	    warningLabel.setText(Resource.getString("BuildCheckErrorWindow.eclipse.caption.WarningLabel"));
	    gd = new GridData();
	    warningLabel.setLayoutData(gd);
	    
	    Composite warningTxtComp = new Composite(mainComposite, SWT.NONE);
	    GridLayout gl3 = new GridLayout();
	    warningTxtComp.setLayout(gl3);
	    gd = new GridData(GridData.FILL_BOTH);
	    warningTxtComp.setLayoutData(gd);
	    // Multi-line, wrapping text with a vertical scroll bar, so long messages scroll instead of
	    // widening the fixed-size dialog.
	    warningText = new Text(warningTxtComp, 
	              SWT.V_SCROLL | SWT.WRAP | SWT.MULTI | SWT.BORDER);
	    warningText.setText(message); 
	    gd = new GridData(GridData.FILL_BOTH);
	    warningText.setLayoutData(gd);
	    warningText.setEditable(false);
	    warningText.setBackground(WHITE);
	    
	    Composite buttonComp = new Composite(mainComposite, SWT.NONE);
	    GridLayout gl4 = new GridLayout();
	    // Two columns place Yes and No side by side in one row.
	    gl4.numColumns = 2;
	    buttonComp.setLayout(gl4);
	    gd = new GridData();
	    gd.horizontalAlignment = GridData.CENTER;
	    buttonComp.setLayoutData(gd);
	    Button yesButton = new Button(buttonComp, SWT.PUSH);
	    yesButton.setText(Resource.getString("BuildCheckErrorWindow.eclipse.caption.YesButton"));
	    gd = new GridData();
	    gd.widthHint = BUTTON_WIDTH;
	    yesButton.setLayoutData(gd);
	    yesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // The flag is set before performCancel, so it is already true when the dialog ends
			    // and the caller reads getExecute.
			    execute = true;
			    performCancel();
			}
		});
	    Button noButton = new Button(buttonComp, SWT.PUSH);
	    noButton.setText(Resource.getString("BuildCheckErrorWindow.eclipse.caption.NoButton"));
	    gd = new GridData();
	    gd.widthHint = BUTTON_WIDTH;
	    noButton.setLayoutData(gd);
	    noButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
			    // Ends the dialog with execute left at its current value, false unless Yes was
			    // pressed earlier.
			    performCancel();
			}
		});
	    
	    // Keyboard focus starts on Yes.
	    yesButton.forceFocus();
	    
	    
		return mainComposite;
	}
	
	protected void setSize() {
		// Fixed size of 480 by 220 on the inherited shell.
		cshell.setSize(480,220);
	}

}
