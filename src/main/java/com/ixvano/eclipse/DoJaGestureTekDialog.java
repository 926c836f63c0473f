/*
 * Edits one gesture record, either a roll (X, Y and a quality code) or a shake value, chosen by
 * the runtime type of the object passed to the constructor and remembered in transOrigin.
 * createContents builds both groups and fills the active one from its data object. It then
 * attaches listeners that copy every edit straight into that object and disables the other group.
 * performSet validates the active fields and calls the object's save(); isSaved reports whether
 * the last attempt passed both. Only the active mode's widgets get listeners, so the unset data
 * object is never touched by them.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaGestureTekRollData;
import com.ixvano.eclipse.env.DoJaGestureTekShakeData;
import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class DoJaGestureTekDialog extends DoJaAbstractDialog {
	/**
	 * Pairs the stored quality code (column 0) with the label shown in the combo (column 1); combo
	 * index i matches row i, so choosing TOO_FAST stores "2".
	 */
	public static final String[][] QUALITYITEMS = {
		{ "0", "RELIABLE" },
		{ "1", "LOW_DETAIL" },
		{ "2", "TOO_FAST" },
		{ "3", "SAME_VALUE" }
	};
	private DoJaGestureTekRollData rollData;
	private DoJaGestureTekShakeData shakeData;
	private ModifyListener rollXModifyer;
	private ModifyListener rollYModifyer;
	private SelectionListener qualitySelectioner;
	private ModifyListener shakeModifyer;
	private Text rollXTxt;
	private Text rollYTxt;
	private Combo qualityCmb;
	private Text shakeTxt;
	/**
	 * Reset at the start of performRollSet and performShakeSet, and set to true only at their
	 * successful end.
	 */
	private boolean isSaved = false;
	/**
	 * Holds TRANS_ROLL or TRANS_SHAKE; it stays 0 when info is of neither type, and every mode
	 * test below then takes the non-roll branch.
	 */
	private int transOrigin;
	private static final int TRANS_ROLL = 1;
	private static final int TRANS_SHAKE = 2;
	
	public DoJaGestureTekDialog(Shell parentShell, Object info) {
		super(parentShell, false);
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.dialog.title"));
		
		if (info instanceof DoJaGestureTekRollData ){
			rollData = (DoJaGestureTekRollData)info;
			transOrigin = TRANS_ROLL;
		}else if( info instanceof DoJaGestureTekShakeData ){
			shakeData = (DoJaGestureTekShakeData)info;
			transOrigin = TRANS_SHAKE;
		}
		
		createEventListener();
	}

	protected void setSize() {
	
	}

	/**
	 * Built once in the constructor, before any widget exists; each listener copies the widget's
	 * text into the data object on every change, so that object holds typed text before any
	 * validation.
	 */
	public void createEventListener() {
		rollXModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				rollData.setRollX(((Text)e.widget).getText());
			}
		};
		rollYModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				rollData.setRollY(((Text)e.widget).getText());
			}
		};
		qualitySelectioner = new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			// Maps the shown label back to its code by scanning QUALITYITEMS; a label with no
			// matching row leaves the stored quality unchanged.
			public void widgetSelected(SelectionEvent e) {
				for(int i = 0; i < QUALITYITEMS.length; i++){
					if( QUALITYITEMS[i][1].equals(((Combo)e.widget).getText())){
						rollData.setRollQuality(QUALITYITEMS[i][0]);
						break;
					}
				}
			}
		};
		shakeModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				shakeData.setShake(((Text)e.widget).getText());
			}
		};
	}

	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		composite.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
		DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
		
		Group rollGrp = new Group(composite, SWT.NONE);
		rollGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.rollmove"));
		gridLayout = new GridLayout();
		rollGrp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		rollGrp.setLayoutData(gridData);
		
		Composite rollCmp = new Composite(rollGrp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 20;
		rollCmp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = GridData.CENTER;
		rollCmp.setLayoutData(gridData);
		
		Label rollXLbl = new Label(rollCmp, SWT.NONE);
		rollXLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.xaxis"));

		rollXTxt = new Text(rollCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gridData = new GridData();
		gridData.widthHint = 100;
		rollXTxt.setLayoutData(gridData);
		rollXTxt.addVerifyListener(decimalListener);
		// 11 characters is the length of "-2147483648", so every int accepted by checkRollValue
		// fits.
		rollXTxt.setTextLimit(11);

		Label rollYLbl = new Label(rollCmp, SWT.NONE);
		rollYLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.yaxis"));

		rollYTxt = new Text(rollCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gridData = new GridData();
		gridData.widthHint = 100;
		rollYTxt.setLayoutData(gridData);
		rollYTxt.addVerifyListener(decimalListener);
		rollYTxt.setTextLimit(11);

		Label qualityLvl = new Label(rollCmp, SWT.NONE);
		qualityLvl.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.quality"));
		
		qualityCmb = new Combo(rollCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		for( int idx = 0; idx < QUALITYITEMS.length; idx++){
			qualityCmb.add(QUALITYITEMS[idx][1]);
		}
		// RELIABLE stays selected when the stored quality matches no row in loadGestureTekData.
		qualityCmb.select(0);
		gridData = new GridData();
		gridData.widthHint = 80;
		qualityCmb.setLayoutData(gridData);
		
		Group shakeGrp = new Group(composite, SWT.NONE);
		shakeGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shakemove"));
		gridLayout = new GridLayout();
		shakeGrp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		shakeGrp.setLayoutData(gridData);
		
		Composite shakeCmp = new Composite(shakeGrp, SWT.NONE);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 20;
		shakeCmp.setLayout(gridLayout);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalAlignment = GridData.CENTER;
		shakeCmp.setLayoutData(gridData);
		
		Label shakeLbl = new Label(shakeCmp, SWT.NONE);
		shakeLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shake"));

		shakeTxt = new Text(shakeCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gridData = new GridData();
		gridData.widthHint = 100;
		shakeTxt.setLayoutData(gridData);
		shakeTxt.addVerifyListener(verifyListener);
		// Three digits cover the largest allowed shake value, 511.
		shakeTxt.setTextLimit(3);

		
		// Loading must come before addEventListener; otherwise the setText calls that fill the
		// fields would fire the modify listeners and write into the data object.
		loadGestureTekData();
		addEventListener();
		
		// The inactive group stays visible but disabled and receives no listeners.
		if( transOrigin == TRANS_ROLL ){
			this.shakeTxt.setEnabled(false);
		}else{
			this.rollXTxt.setEnabled(false);
			this.rollYTxt.setEnabled(false);
			this.qualityCmb.setEnabled(false);
		}
		return composite;
	}

	private void addEventListener() {
		if( transOrigin == TRANS_ROLL ){
			rollXTxt.addModifyListener( rollXModifyer );
			rollYTxt.addModifyListener( rollYModifyer );
			qualityCmb.addSelectionListener( qualitySelectioner );
		}else{
			shakeTxt.addModifyListener( shakeModifyer );
		}
	}

	/**
	 * Returns false if any call throws, for instance SWT's setText refusing a null getter result;
	 * createContents ignores the result, so the fields stay as far as they were filled.
	 */
	private boolean loadGestureTekData() {
		boolean bRet = true;
		try {
			if( transOrigin == TRANS_ROLL ){
				rollXTxt.setText(rollData.getRollX());
				rollYTxt.setText(rollData.getRollY());
				for(int i = 0; i < QUALITYITEMS.length; i++){
					if(QUALITYITEMS[i][0].equals(rollData.getRollQuality())){
						qualityCmb.select(i);
						break;
					}
				}
			}else{
				shakeTxt.setText(shakeData.getShake());
			}
		} catch (Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
	 
	private int openMessageBox(String msg, String title, int style)
	{
	    MessageBox msgBox = new MessageBox(this.cshell, (style | SWT.PRIMARY_MODAL));
	    msgBox.setMessage(msg);
	    msgBox.setText(title);

	    return msgBox.open();
	}
	
	 /**
	  * Accepts any text Integer.parseInt takes: "-15" passes, while "1.5" and "2147483648" (beyond
	  * the int range) fail.
	  */
	 static boolean checkRollValue( String value ) {
		try{
			Integer.parseInt(value);
		}catch(Exception e){
			return false;
		}
		
		return true;
	 }
	
	 // Shake value must be an integer in the range 0..511
	 static boolean checkShakeValue( String value ) {
		int intVal;
		
		try{
			intVal = Integer.parseInt(value);
		}catch(Exception e){
			return false;
		}
		
		// 0x01ff is 511, so "511" passes while "512" and "-1" fail; non-numbers were already
		// rejected by the parse.
		if( intVal < 0 || intVal > 0x01ff ) {
			return false;
		}
		return true;
	 }

	/**
	 * True only if the most recent performSet both validated and saved.
	 */
	public boolean isSaved() {
		return isSaved;
	}

	/**
	 * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
	 */
	public boolean performSet(){
		boolean ret;
		
		// Dispatches on the mode fixed in the constructor; any value other than TRANS_ROLL goes to
		// the shake path.
		if( transOrigin == TRANS_ROLL){
			ret = performRollSet();
		}else{
			ret = performShakeSet();
		}
		
		return ret;
	}

	public boolean performRollSet(){
		// Reset first so that any early return below leaves isSaved false.
		isSaved=false;
		
		// X is tested before Y, and only the first bad field is reported; the empty test runs
		// before the parse.
		if(rollXTxt.getText().equals("") || !checkRollValue(rollXTxt.getText())){
			openMessageBox( IAppliDevKitPlugin.format("DoJaGestureTek.dialog.error.value", IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.xaxis")),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING | SWT.OK );
			return false;
		}
		if(rollYTxt.getText().equals("") || !checkRollValue(rollYTxt.getText())){
			openMessageBox( IAppliDevKitPlugin.format("DoJaGestureTek.dialog.error.value", IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.yaxis")),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING | SWT.OK );
			return false;
		}

		// save() persists whatever the listeners have copied in; the name from getFileName goes
		// into the error message.
		if( !rollData.save() ){
			openMessageBox( IAppliDevKitPlugin.format("DoJaProjectSetting.error.save", rollData.getFileName()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
							SWT.ICON_ERROR | SWT.OK );
			return false;
		}
		
		isSaved=true;
		
		return true;
	}

	public boolean performShakeSet(){
		isSaved=false;
		
		// Rejects empty text and anything outside 0 to 511 with one warning naming the shake
		// field.
		if(shakeTxt.getText().equals("") || !checkShakeValue(shakeTxt.getText())){
			openMessageBox( IAppliDevKitPlugin.format("DoJaGestureTek.dialog.error.value", IAppliDevKitPlugin.getResourceString("DoJaGestureTek.label.shake")),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							SWT.ICON_WARNING | SWT.OK );
			return false;
		}
		
		if( !shakeData.save() ){
			openMessageBox( IAppliDevKitPlugin.format("DoJaProjectSetting.error.save", shakeData.getFileName()),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), 
							SWT.ICON_ERROR | SWT.OK );
			return false;
		}
		
		isSaved=true;
		
		return true;
	}
}
