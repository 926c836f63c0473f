/*
 * Edits one AccelerationCsvRecord in a dialog: three acceleration axes, roll and pitch angles, and
 * a screen direction chosen from a fixed list. The constructor creates the listener objects, and
 * createContents builds the three groups. It then copies the record into the widgets and only
 * afterwards attaches the listeners. On OK, performSet validates every field and writes them all
 * back only if each passes. Cancellation is signalled by nulling the record, which isCanceled
 * reports to the caller.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.swt.DoJaAbstractDialog2;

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

/**
 * 加速度と傾き、画面向きを設定するダイアログ。
 */
public final class DoJaAccelerationDialog extends DoJaAbstractDialog2 {
    /** 角度での画面向き */
    private final static String[][] DIRECTION_ITEMS = new String[][] {
    	{ "0", "0" },
    	{ "90", "90" },
    	{ "180", "180" },
    	{ "270", "270" },
    	{ "-1", "-1" }
    };
    
    private AccelerationCsvRecord record;
	
    /** ModifyListener accXModifyer */
	private ModifyListener accXModifyer;
    /** ModifyListener accYModifyer */
	private ModifyListener accYModifyer;
    /** ModifyListener accZModifyer */
	private ModifyListener accZModifyer;
    /** ModifyListener rollModifyer */
	private ModifyListener rollModifyer;
    /** ModifyListener pitchModifyer */
	private ModifyListener pitchModifyer;
    /** SelectionListener dirctionSelectioner */
	private SelectionListener dirctionSelectioner;
		
    /** Text accXTxt */
	private Text accXTxt;
    /** Text accYTxt */
	private Text accYTxt;
    /** Text accZTxt */
	private Text accZTxt;
    /** Text rollTxt */
	private Text rollTxt;
    /** Text pitchTxt */
	private Text pitchTxt;
    /** Combo dirctionCmb */
	private Combo dirctionCmb;
		
	/** performSet succeeded. */
	private boolean resultPerformSet = false;
	
	/**
	 * Constructs a <code>DoJaAccelerationDialog</code>.
	 * 
	 * @param parentShell
	 *            The shell.
	 * @param record
	 *            The record to edit.
	 */
	public DoJaAccelerationDialog(Shell parentShell, AccelerationCsvRecord record) {
		// The listener objects are created here so they exist before createContents attaches them
		// in addEventListener.
		super(parentShell, false);
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.title"));
		this.record = record;
		createEventListener();
	}

	/**
	 * セットサイズメソッド。サイズの設定は行わない。
	 * (非 Javadoc)
	 * 
	 * @see com.ixvano.eclipse.swt.DoJaAbstractDialog2#setSize()
	 */

	protected void setSize() {
	}
	/**
	 * create listener
	 */
	public void createEventListener() {
		accXModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
			}
		};		
		accYModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {		
				
			}
		};	
		accZModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
			}
		};	
		rollModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				
			}
		};	
		pitchModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			}
		};	

		dirctionSelectioner = new SelectionListener(){
			public void widgetSelected(SelectionEvent e) {
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			
		};
	}
	
	/**
	 * Creates the dialog contents.
	 * 
	 * @param parent
	 *            The parent shell.
	 * @return The composite control.
	 */
	protected Control createContents(Composite parent) {
		// A two-column grid in which each group spans both columns, so the groups stack
		// vertically.
		Composite composite = new Composite(parent, SWT.NONE);
		
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// One verifier instance filters keystrokes for all five numeric fields.
		DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
		
		/** 加速度グループ */
		Group accGrp = new Group(composite, SWT.NONE);
		accGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.acceleration"));
		gl = new GridLayout();
		accGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		accGrp.setLayoutData(gd);

		Composite accCmp = new Composite(accGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 3;
		gl.horizontalSpacing = 20;
		accCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		accCmp.setLayoutData(gd);

		Label accXLbl = new Label(accCmp, SWT.NONE);
		accXLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.xaxis"));
		
		accXTxt = new Text(accCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 80;
		accXTxt.setLayoutData(gd);
		accXTxt.addVerifyListener(decimalListener);
		// Eleven characters fit any int, for example "-2147483648", which matches what
		// checkAcceleration can parse.
		accXTxt.setTextLimit(11);
		
		Label accXSignLbl = new Label(accCmp, SWT.NONE);
		accXSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.accsign"));
		
		Label accYLbl = new Label(accCmp, SWT.NONE);
		accYLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.yaxis"));
		accYTxt = new Text(accCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 80;
		accYTxt.setLayoutData(gd);
		accYTxt.addVerifyListener(decimalListener);
		accYTxt.setTextLimit(11);
		
		Label accYSignLbl = new Label(accCmp, SWT.NONE);
		accYSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.accsign"));
		
		Label accZLbl = new Label(accCmp, SWT.NONE);
		accZLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.zaxis"));
		accZTxt = new Text(accCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 80;
		accZTxt.setLayoutData(gd);
		accZTxt.addVerifyListener(decimalListener);
		accZTxt.setTextLimit(11);
		
		Label accZSignLbl = new Label(accCmp, SWT.NONE);
		accZSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.accsign"));
		
		/** 傾きグループ */
		Group angleGrp = new Group(composite, SWT.NONE);
		angleGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.inclination"));
		gl = new GridLayout();
		angleGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		angleGrp.setLayoutData(gd);

		Composite angleCmp = new Composite(angleGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 3;
		gl.horizontalSpacing = 20;
		angleCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		angleCmp.setLayoutData(gd);

		Label rollLbl = new Label(angleCmp, SWT.NONE);
		rollLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.roll"));
		
		rollTxt = new Text(angleCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 80;
		rollTxt.setLayoutData(gd);
		rollTxt.addVerifyListener(decimalListener);
		// Four characters are enough for the widest valid angle, "-180".
		rollTxt.setTextLimit(4);
		
		Label rollSignLbl = new Label(angleCmp, SWT.NONE);
		rollSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.anglesign"));
		
		Label pitchLbl = new Label(angleCmp, SWT.NONE);
		pitchLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.pitch"));
		pitchTxt = new Text(angleCmp, SWT.SINGLE | SWT.BORDER | SWT.RIGHT);
		gd = new GridData();
		gd.widthHint = 80;
		pitchTxt.setLayoutData(gd);
		pitchTxt.addVerifyListener(decimalListener);
		pitchTxt.setTextLimit(4);
		
		Label pitchSignLbl = new Label(angleCmp, SWT.NONE);
		pitchSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.anglesign"));
		
		/** 画面向きグループ */
		Group screenGrp = new Group(composite, SWT.NONE);
		screenGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.direction"));
		gl = new GridLayout();
		screenGrp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		screenGrp.setLayoutData(gd);

		Composite screenCmp = new Composite(screenGrp, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 3;
		gl.horizontalSpacing = 20;
		screenCmp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		screenCmp.setLayoutData(gd);

		Label screenLvl = new Label(screenCmp, SWT.NONE);
		screenLvl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.direction"));
		
		dirctionCmb = new Combo(screenCmp, SWT.DROP_DOWN | SWT.READ_ONLY);
		// The combo shows column 1 of each entry, while loadAccData matches the record against
		// column 0. Both columns hold equal strings, so the combo index lines up with the table
		// index.
		for(int idx = 0 ; idx < DIRECTION_ITEMS.length; idx++) {
			dirctionCmb.add(DIRECTION_ITEMS[idx][1]);
		}
		// Preselects "0", which stays selected when the record's orientation matches no entry.
		dirctionCmb.select(0);
		gd = new GridData();
		gd.widthHint = 40;
		dirctionCmb.setLayoutData(gd);		
		
		Label dirctionSignLbl = new Label(screenCmp, SWT.NONE);
		dirctionSignLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaAcceleration.dialog.label.anglesign"));
	
		// load acc data
		loadAccData();
		
		// listenerの登録
		addEventListener();
		
		return composite;
	}
	
	/**
	 * イベントリスナー全体を登録するメソッド。
	 */
	private void addEventListener() {
		// Attached only after loadAccData has filled the widgets, so the initial setText calls do
		// not reach these listeners.
		accXTxt.addModifyListener(accXModifyer);
		accYTxt.addModifyListener(accYModifyer);
		accZTxt.addModifyListener(accZModifyer);
		rollTxt.addModifyListener(rollModifyer);
		pitchTxt.addModifyListener(pitchModifyer);
		dirctionCmb.addSelectionListener(dirctionSelectioner);		
	}
	
	/**
	 * レコードの値を画面に読み込むメソッド。
	 * @return 読み込みが成功した場合はtrue
	 */
	private boolean loadAccData() {
		// Any exception, such as a null value from the record reaching setText or equals, ends
		// loading and returns false. Fields filled before the failure keep their values.
		boolean bRet = true;
		try {
			accXTxt.setText(record.getAccelerationX());
			accYTxt.setText(record.getAccelerationY());
			accZTxt.setText(record.getAccelerationZ());
			
			rollTxt.setText(record.getRoll());
			pitchTxt.setText(record.getPitch());
			
			// The first entry whose column 0 equals the record value wins; for "270" index 3 is
			// selected.
			for(int i=0; i<DIRECTION_ITEMS.length; i++) {
				if(record.getScreenOrientation().equals(DIRECTION_ITEMS[i][0])) {
					dirctionCmb.select(i);
					break;
				}
			}
			
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}
	
	private int openMessageBox(String msg, String title, int style) {
		// The box is modal to the parent shell cshell, and open returns the id of the pressed
		// button, such as SWT.OK.
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	static boolean checkAcceleration(String value){
		try {
			// Any whole number within int range is accepted, for example "-9800". "1.5", blank
			// strings and values beyond int range fail.
			Integer.parseInt(value);
		} catch(Exception e) {
			return false;
		}
		return true;
	}	

	static boolean checkAngle(String value){
		int intVal;
		try { 
			intVal = Integer.parseInt(value);
		} catch(Exception e) {
			return false;
		}
		// The range is half-open: "-180" passes but "180" fails, as does "200".
		if(intVal >= -180 && intVal < 180) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 本日録のOKボタン選択時の動作を行うメソッド。
	 * @return OKボタンの動作が終了した場合はtrue
	 */
	public boolean performSet() {
		
		// Fields are checked in the order X, Y, Z, roll, pitch, and the first failure shows one
		// warning naming that field. Returning false at that point leaves the record completely
		// unchanged.
		if (accXTxt.getText().equals("") || !checkAcceleration(accXTxt.getText())) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaAcceleration.dialog.error.value", 
					IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.xaxis")), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}
		if (accYTxt.getText().equals("") || !checkAcceleration(accYTxt.getText())) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaAcceleration.dialog.error.value", 
					IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.yaxis")), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}
		if (accZTxt.getText().equals("") || !checkAcceleration(accZTxt.getText())) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaAcceleration.dialog.error.value", 
					IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.zaxis")), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}
		
		if (rollTxt.getText().equals("") || !checkAngle(rollTxt.getText())) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaAcceleration.dialog.error.value", 
					IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.roll")), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}		
		if (pitchTxt.getText().equals("") || !checkAngle(pitchTxt.getText())) {
			openMessageBox(IAppliDevKitPlugin.format("DoJaAcceleration.dialog.error.value", 
					IAppliDevKitPlugin.getResourceString("DoJaAcceleration.label.pitch")), 
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			return false;
		}				
		
		// Writes happen only after every check has passed, so the record is never partly updated.
		record.setAccelerationX(accXTxt.getText());
		record.setAccelerationY(accYTxt.getText());
		record.setAccelerationZ(accZTxt.getText());
		
		record.setRoll(rollTxt.getText());
		record.setPitch(pitchTxt.getText());
		
		// Stores the visible combo text, one of the DIRECTION_ITEMS strings, since the combo is
		// read-only.
		record.setScreenOrientation(dirctionCmb.getText());
		
		resultPerformSet = true;		
		return true;
	}
	
	/**
	 * 本日録のキャンセルボタン選択時の動作を行うメソッド。
	 */
	public void performCancel() {
		// The record is kept only when performSet succeeded earlier. Otherwise it is nulled, which
		// is how isCanceled detects a cancel.
		if(!resultPerformSet) {
			record = null;
		}
		super.performCancel();
		// The flag is cleared after cancel, so a later cancel without a new successful performSet
		// nulls the record.
		resultPerformSet = false;
	}

	/**
	 * キャンセルされたかどうかを返すメソッド。
	 * @return キャンセルされた場合はtrue
	 */
	public boolean isCanceled() {
		// Reports true exactly when performCancel has dropped the record.
		if(record == null) {
			return true;
		} else {
			return false;
		}
	}
}
