/*
 * Builds one tab of a project settings preference page and keeps it in step with the shared
 * DoJaProjectSettingAction.projectSetting. The tab edits media header linking and a move value of
 * up to four digits, two move flags, a list of scheduled launch times, an invitation parameter and
 * response, and a font baseline. createTabFolderPage lays out the SWT controls and then calls
 * setTableValues, which fills them from the stored properties or from built-in defaults. Launch
 * times are kept in launchTimesStr as encoded strings, one per row of launch_time_list. A single
 * set of editor fields shows the row at previousIndex, and setLaunchTime writes those fields back
 * into that row before loading another. check and save both run checkAndSet; only save writes
 * values back, and both record the outcome in saveStatus.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaScheduleDate;
import com.ixvano.eclipse.env.DoJaSetting;

import java.util.Calendar;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * Each launch-time row is encoded as type@year/month/weekday/day/hour/minute/spanset, where type
 * is 1, 2, 4, 8 or 16 for ONETIME through YEARLY and month is 0-based. Empty parts mean unset, and
 * a slot with no schedule holds the literal string "null".
 */
public class AppPropApplicationSetupTab extends AppPropAbstractTab {
	
	/*********************************************
	 * Constants
	 *********************************************/
	private static final String[] strRepetition =
		{"ONETIME","DAILY","WEEKLY","MONTHLY","YEARLY"};
	/**
	 * These names fill the month combo, so its selection index is the 0-based Calendar month. They
	 * also label yearly span sets, which store that same 0-based index.
	 */
	private static final String[] strMonth =
		{"Jan","Feb","Mar","Apr","May","Jun","Jul",
		 "Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Serves as the yearly span-set list items and as the starting item set of spanSetList; a list
	 * index here is the 0-based month.
	 */
	private static final String[] strMonthFull =
		{"January","February","March","April","May","June","July",
		 "August","September","October","November","December"};
	/**
	 * Indexed by a 1-based weekday minus one, matching Calendar.DAY_OF_WEEK where Sunday is 1;
	 * used to label weekly span sets.
	 */
	private static final String[] strWeek =
		{"SUN","MON","TUE","WED","THU","FRI","SAT"};
	/**
	 * List items for a weekly span set, so list index 0 is Sunday and the stored value is that
	 * index plus one.
	 */
	private static final String[] strWeekFull =
		{"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	/**
	 * Caps the characters typed into paramField and is named in the error message; the byte-length
	 * check on save is separate.
	 */
	private static final int MAX_PARAM_LEN = 50;
	/**
	 * Items of the response combo; the selected string itself is what gets saved.
	 */
	private static final String[] strResponceItem = 
		{"true","false"};
	
	/**
	 * While checked, textXDcmMove is enabled; the state is stored as "true" or "false" under
	 * linkHttpHeader.
	 */
	private Button   linkHttpHeader;
	private Text     textXDcmMove;
	private Button   isMovedCheck;
	private Button   otherTermCheck;
	private Combo    launch_time_repetition;
	private Text     launch_time_year;
	private Combo    launch_time_month;
	private Text     launch_time_day;
	private Text     launch_time_hour;
	private Text     launch_time_minute;
	/**
	 * One row per slot of launchTimesStr, in the same order, showing the labels from
	 * dispLaunchTimesStr.
	 */
	private List     launch_time_list;
	/**
	 * Multi-select list whose items switch between weekday names, dayStr and month names as the
	 * repetition changes.
	 */
	private List     spanSetList;
	/**
	 * Day numbers "01" to "31", built in setTableValues before the MONTHLY span set can be shown.
	 */
	private String[] dayStr = null;
	/**
	 * Number of launch-time slots; getStringsFromProperty sizes its array from it, and loading
	 * clamps it to 4..999.
	 */
	private int LAUNCH_TIME_MAX = 4;
	/**
	 * Row of launchTimesStr that the editor fields currently represent, and the row setLaunchTime
	 * writes into.
	 */
	private int previousIndex = 0;
	/**
	 * Encoded launch-time slots, LAUNCH_TIME_MAX long, with "null" for empty slots.
	 */
	private String[] launchTimesStr;
	/**
	 * Display labels kept parallel to launchTimesStr and pushed into launch_time_list.
	 */
	private String[] dispLaunchTimesStr;
	private Text paramField;
	private Combo resCombo;
	private Text  font_base;
	/**
	 * Outcome of the last check or save, reported through getSaveStatus.
	 */
	private int saveStatus = IStatus.OK;
	/**
	 * Supplies the shell for message boxes and is cast in checkAndSet to bring this tab forward on
	 * error.
	 */
	private PreferencePage parent; // DoJaProjectSettingProject
	
	/*********************************************
	 * Public Methods
	 *********************************************/
	/**
	 * the Constructor.
	 */
	public AppPropApplicationSetupTab(PreferencePage parent) {
		this.parent = parent;
	}
	
	/**
	 * Every widget must exist before setTableValues runs at the end, because it writes to each
	 * one. The numeric text fields share one VerifyListener.
	 */
	@Override
	public Composite createTabFolderPage(Composite parent) {
		Composite composite = new Composite(parent,SWT.NONE);
		GridLayout gl;
		GridData gd;
		
		// For Area
		gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		gd = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|
						  GridData.GRAB_HORIZONTAL|GridData.GRAB_VERTICAL);
		composite.setLayoutData(gd);
		
		// 1st Part
		Composite composite_max = new Composite(composite,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 4;
		composite_max.setLayout(gl);
		gd = new GridData();
		composite_max.setLayoutData(gd);
		
		// For media information
		VerifyListener verifyListener = new VerifyListener() {
			// Digits always pass, as do backspace, delete and an empty replacement such as
			// deleting a selection. Any other insertion, such as pasted text or a programmatic
			// setText where the key character is not a digit, is kept only when the whole text
			// parses as a non-negative int. So "12" or "0000" passes, while "1a" or "-3" is
			// rejected.
			public void verifyText(VerifyEvent e) {
				char keychar = e.character;		
				String text = e.text;
				if((keychar == SWT.BS) || (keychar == 0x7F)) return;
				if((keychar < '0' || keychar > '9')) {
					if(text != null && text.equals("")) return;
					if(checkNumStr(text) == null) {
						e.doit = false;
						return;
 					}
				}
			}
		};
		
		Group grp_media = new Group(composite_max,SWT.NONE);
		grp_media.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.mediaGroup"));
		gl = new GridLayout();
		gl.numColumns = 4;
		grp_media.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		grp_media.setLayoutData(gd);
		
		linkHttpHeader = new Button(grp_media,SWT.CHECK);
		gd = new GridData();
		gd.horizontalSpan = 4;
		linkHttpHeader.setLayoutData(gd);
		linkHttpHeader.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.linkHttp"));
		linkHttpHeader.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean selected = linkHttpHeader.getSelection();
				setCompEnabled(textXDcmMove,selected);
			}
		});
		Label xDcmMoveLabel = new Label(grp_media,SWT.NONE);
		gd = new GridData();
		xDcmMoveLabel.setLayoutData(gd);
		xDcmMoveLabel.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.XDcomMove"));
		
		textXDcmMove = new Text(grp_media,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 40;
		textXDcmMove.setLayoutData(gd);
		textXDcmMove.setTextLimit(4);
		textXDcmMove.addVerifyListener(verifyListener);
		
		// Application movement info
		Group grp_moveInfo = new Group(composite_max,SWT.NONE);
		grp_moveInfo.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.moveInfoGruop"));
		gl = new GridLayout();
		gl.numColumns = 2;
		grp_moveInfo.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		grp_moveInfo.setLayoutData(gd);
		isMovedCheck = new Button(grp_moveInfo,SWT.CHECK);
		gd = new GridData();
		isMovedCheck.setLayoutData(gd);
		isMovedCheck.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.moveInfoFlag"));
		otherTermCheck = new Button(grp_moveInfo,SWT.CHECK);
		gd = new GridData();
		otherTermCheck.setLayoutData(gd);
		otherTermCheck.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.movedOtherTerm"));

		// Launch Time
		Group grp_launchTime = new Group(composite_max,SWT.NONE);
		grp_launchTime.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.launchTimeGroup"));
		gl = new GridLayout();
		gl.numColumns = 3;
		grp_launchTime.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 11;
		grp_launchTime.setLayoutData(gd);
		
		// Launch time's upper table
		Composite composite_launch_time = new Composite(grp_launchTime,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 11;
		composite_launch_time.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 11;
		composite_launch_time.setLayoutData(gd);
		
		launch_time_repetition = new Combo(composite_launch_time,SWT.SINGLE|SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 60;
		launch_time_repetition.setLayoutData(gd);
		// Item order gives repetition indices 0 to 4, which setLaunchTime maps to type codes 1, 2,
		// 4, 8 and 16.
		launch_time_repetition.setItems(strRepetition);
		launch_time_repetition.select(0);
		launch_time_repetition.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Changing the repetition swaps the span-set choices to weekdays, days of month or
				// months and clears any selection. ONETIME and DAILY take no span set, so the list
				// is disabled but keeps its old items. The MONTHLY case reads dayStr, which
				// setTableValues builds before the user can reach this combo.
				switch (launch_time_repetition.getSelectionIndex()) {
				case 0:
					spanSetList.setEnabled(false);
					spanSetList.setSelection(new int[0]); 
					break;
				case 1: // DAILY
					spanSetList.setEnabled(false);
					spanSetList.setSelection(new int[0]); 
					break;
				case 2: // WEEKLY
					spanSetList.setItems(strWeekFull);
					spanSetList.setEnabled(true);
					spanSetList.setSelection(new int[0]); 
					break;
				case 3: // MONTHLY
					spanSetList.setItems(dayStr);
					spanSetList.setEnabled(true);
					spanSetList.setSelection(new int[0]); 
					break;
				case 4: // YEARLY
					spanSetList.setItems(strMonthFull);
					spanSetList.setEnabled(true);
					spanSetList.setSelection(new int[0]); 
					break;
				default:
					break;
				}
			}
		});
		Label labelLaunchTimeYear = new Label(composite_launch_time,SWT.NONE);
		gd = new GridData();
		labelLaunchTimeYear.setLayoutData(gd);
		labelLaunchTimeYear.setText("YYYY:");
		
		launch_time_year = new Text(composite_launch_time,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 30;
		launch_time_year.setLayoutData(gd);
		launch_time_year.setTextLimit(4);
		launch_time_year.addVerifyListener(verifyListener);
		
		launch_time_month = new Combo(composite_launch_time,SWT.SINGLE|SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 30;
		launch_time_month.setLayoutData(gd);
		launch_time_month.setItems(strMonth);
		launch_time_month.select(0);
		Label labelLaunchTimeDay = new Label(composite_launch_time,SWT.NONE);
		gd = new GridData();
		labelLaunchTimeDay.setLayoutData(gd);
		labelLaunchTimeDay.setText("DD:");
		
		launch_time_day = new Text(composite_launch_time,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 25;
		launch_time_day.setLayoutData(gd);
		launch_time_day.setTextLimit(2);
		launch_time_day.addVerifyListener(verifyListener);
		
		Label labelLaunchTimeHour = new Label(composite_launch_time,SWT.NONE);
		gd = new GridData();
		labelLaunchTimeHour.setLayoutData(gd);
		labelLaunchTimeHour.setText("HH:");

		launch_time_hour = new Text(composite_launch_time,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 25;
		launch_time_hour.setLayoutData(gd);
		launch_time_hour.setTextLimit(2);
		launch_time_hour.addVerifyListener(verifyListener);
		
		Label labelLaunchTimeMinute = new Label(composite_launch_time,SWT.NONE);
		gd = new GridData();
		labelLaunchTimeMinute.setLayoutData(gd);
		labelLaunchTimeMinute.setText("MM:");
	
		launch_time_minute = new Text(composite_launch_time,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 25;
		launch_time_minute.setLayoutData(gd);
		launch_time_minute.setTextLimit(2);
		launch_time_minute.addVerifyListener(verifyListener);

		// For table(list)
		Composite composite_span_set = new Composite(grp_launchTime,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		composite_span_set.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 6;
		composite_span_set.setLayoutData(gd);
		Label labelSpanSet = new Label(composite_span_set,SWT.NONE);
		gd = new GridData();
		labelSpanSet.setLayoutData(gd);
		labelSpanSet.setText("SpanSet : ");
		spanSetList = new List(composite_span_set,SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		gd = new GridData();
		gd.widthHint = 125;
		gd.heightHint = 32;
		spanSetList.setLayoutData(gd);

		// For LaunchTime(s) table
		Composite composite_list = new Composite(grp_launchTime,SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 1;
		composite_list.setLayout(gl);
		gd = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|
						  GridData.GRAB_VERTICAL|GridData.GRAB_HORIZONTAL);
		gd.horizontalSpan = 6;
		composite_list.setLayoutData(gd);
		launch_time_list = new List(composite_list,SWT.SINGLE|SWT.H_SCROLL|SWT.V_SCROLL|SWT.BORDER);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL|GridData.HORIZONTAL_ALIGN_FILL|
									GridData.GRAB_VERTICAL|GridData.GRAB_HORIZONTAL);
		gridData.heightHint = 32;
		launch_time_list.setLayoutData(gridData);
		launch_time_list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = launch_time_list.getSelectionIndex();
				// Commits the editor fields into row previousIndex and then loads the clicked row.
				// The order matters: previousIndex must still name the old row during this call
				// and is moved only afterwards.
				setLaunchTime(index);
				// Select schedule data
				if(previousIndex >= launchTimesStr.length) {
					previousIndex = -1;
				} else {
					previousIndex = index;
				}
			}
		});
		
		Group grp_Invitation = new Group(composite_max,SWT.NONE);
		grp_Invitation.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.invitation"));
		gl = new GridLayout();
		gl.numColumns = 2;
		grp_Invitation.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		grp_Invitation.setLayoutData(gd);
		Label labelInvitationParam = new Label(grp_Invitation,SWT.NONE);
		gd = new GridData();
		labelInvitationParam.setLayoutData(gd);
		labelInvitationParam.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.inv.param"));
		paramField = new Text(grp_Invitation,SWT.BORDER|SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		// The character limit alone does not bound the byte length that checkInvitationParam
		// checks on save.
		paramField.setTextLimit(MAX_PARAM_LEN);
		paramField.setLayoutData(gd);
		Label labelInvitationRes = new Label(grp_Invitation,SWT.NONE);
		gd = new GridData();
		labelInvitationRes.setLayoutData(gd);
		labelInvitationRes.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.inv.res"));
		resCombo = new Combo(grp_Invitation,SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 30;
		resCombo.setLayoutData(gd);
		resCombo.setItems(strResponceItem);
		resCombo.select(0);
		
		// Display information
		Group grp_displayInfo = new Group(composite_max,SWT.NONE);
		grp_displayInfo.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.displayGroup"));
		gl = new GridLayout();
		gl.numColumns = 2;
		grp_displayInfo.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		grp_displayInfo.setLayoutData(gd);
		Label labelFontBase = new Label(grp_displayInfo,SWT.NONE);
		gd = new GridData();
		labelFontBase.setLayoutData(gd);
		labelFontBase.setText(IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.label.fontBaseline"));
		font_base = new Text(grp_displayInfo,SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 75;
		font_base.setLayoutData(gd);
		font_base.setTextLimit(10);
		font_base.addVerifyListener(verifyListener);

		
		
		// Read values
		setTableValues(false);
		
		/** control update **/
		if (linkHttpHeader.getSelection() != true) {
			// setTableValues sets the checkbox programmatically, which does not fire its selection
			// listener, so the text field's enabled state is synced here by hand.
			setCompEnabled(textXDcmMove, false);
		} else {
			setCompEnabled(textXDcmMove, true);
		}
		return composite;
	}
	
	/**
	 * Resets every control to its default and, unless init is true or no project setting exists,
	 * overlays the stored properties. The built-in default schedules survive only when the stored
	 * setting is not read. The list then shows one label per slot, row 0 is selected, and its
	 * values are loaded into the editor fields.
	 */
	@Override
	void setTableValues(boolean init) {
		DoJaSetting setting = DoJaProjectSettingAction.projectSetting;
		String tmp = "";
		font_base.setText("");
		
		// initialize LAUNCH_TIME_INFO
		launchTimesStr = getStringsFromProperty("1@1999/11//9/9/9;4@//2//2/2;8@///1/12/0;16@/6//1/15/30;");
		linkHttpHeader.setSelection(false);
		textXDcmMove.setText("0000");
		isMovedCheck.setSelection(false);
	    otherTermCheck.setSelection(false);
		launch_time_year.setText("");
		launch_time_day.setText("");
		launch_time_hour.setText("");
		launch_time_minute.setText("");
		paramField.setText("");
		launch_time_repetition.select(0);
	    launch_time_month.select(0);
	    resCombo.select(0);
		launch_time_list.setItems(new String[]{});
	    // Month names are the starting items, and the list starts disabled because ONETIME is
	    // selected.
	    spanSetList.setItems(strMonthFull);
		spanSetList.setEnabled(false); 
	    
		if(init == false && setting != null) {
			tmp = setting.getProperty("fontBaselinePos");
			if(tmp != null) font_base.setText(tmp);
		
			// For launch time management
			tmp  = setting.getProperty("launchTimeMax");
			// A missing launchTimeMax keeps the current slot count, and a value that does not
			// parse is dropped by the empty catch, leaving LAUNCH_TIME_MAX unchanged.
			if(tmp == null) {
				tmp = String.valueOf(LAUNCH_TIME_MAX);
			}
			try {
				LAUNCH_TIME_MAX = Integer.parseInt(tmp);
			} catch(Exception e) {
			}
			// Clamps the slot count to 4..999, so 2 becomes 4 and 1500 becomes 999.
			if(LAUNCH_TIME_MAX >= 1000) LAUNCH_TIME_MAX = 999;
			if(LAUNCH_TIME_MAX < 4) LAUNCH_TIME_MAX = 4;
			// This must come after the clamp because getStringsFromProperty sizes its array from
			// LAUNCH_TIME_MAX. A missing launchTime property gives all "null" slots.
			launchTimesStr = getStringsFromProperty(setting.getProperty("launchTime"));
			
			// Media information
			tmp = setting.getProperty("linkHttpHeader");
			if(tmp != null) {
				if(tmp.equals("true")) {
					linkHttpHeader.setSelection(true);
				} else {
					linkHttpHeader.setSelection(false);
				}
			}
			
			tmp = setting.getProperty("xDcmMove");
			if(tmp != null) textXDcmMove.setText(tmp);
			
			tmp = setting.getProperty("appMoveInfo");
			if(tmp != null) {
				if(tmp.equals("true")) {
					isMovedCheck.setSelection(true);
				} else {
					isMovedCheck.setSelection(false);
				}
			}

			tmp = setting.getProperty("moveFromOtherTerm");
			if(tmp != null) {
				if(tmp.equals("true")) {
					otherTermCheck.setSelection(true);
				} else {
					otherTermCheck.setSelection(false);
				}
			}
            tmp = setting.getProperty("invitationParameter");
			if(tmp != null) paramField.setText(tmp);
			tmp = setting.getProperty("invitationResponse");
			// The stored response is matched exactly against "true" and "false"; a missing or any
			// other value selects index 0.
			int index = 0;
            if(tmp != null){
            	for(int i = 0; i < strResponceItem.length; ++ i) {
            		if(tmp.compareTo(strResponceItem[i]) == 0) {
            			index = i;
            			break;
            		}
            	}
            }
			resCombo.select(index);
		}
		// Setup other fields
		dayStr = new String[31];
		for(int i = 0; i < dayStr.length; i++) {
			dayStr[i] = paddingZero((i+1),2);
		}
		dispLaunchTimesStr = this.getDispStringsFromProperties(launchTimesStr);
		launch_time_list.setItems(dispLaunchTimesStr);
		launch_time_list.select(0);
		previousIndex = 0;
		
		// Slots from getStringsFromProperty are never Java null, so row 0 is handed to
		// insertLaunchTime. A "null" slot fails to parse there, and its catch clears the fields.
		if(launchTimesStr != null && launchTimesStr[0] != null)
			this.insertLaunchTime(0);
		else {
			launch_time_year.setText("");
			launch_time_month.select(0);
			launch_time_day.setText("");
			launch_time_hour.setText("");
			launch_time_minute.setText("");
		}
	}
	
	/**
	 * Validates without writing to the setting; the outcome goes to saveStatus, which callers read
	 * through getSaveStatus.
	 */
	@Override
	IStatus check() {
		if(checkAndSet(false)) {
			saveStatus = IStatus.OK;
		} else {
			saveStatus = IStatus.ERROR;
		}
		return null;
	}
	
	/**
	 * Runs the same validation as check and, on success, writes all values to the shared project
	 * setting.
	 */
	@Override
	IStatus save() {
		if(checkAndSet(true)) {
			saveStatus = IStatus.OK;
		} else {
			saveStatus = IStatus.ERROR;
		}
		return null;
	}
	
	/**
	 * Reads every control into property strings, validates the invitation parameter, and writes
	 * the properties only when needSet is true and validation passed. Returns false only on an
	 * over-long parameter.
	 */
	private boolean checkAndSet(boolean needSet) {
		boolean result = true;
		String  linkHttpHeaderStr = null;
		String  xDcmMoveStr = null;
		String  moveFlagStr = null;
		String  otherTermChkStr = null;
		String  invitationParam = paramField.getText();
		// The read-only combo is set to index 0 on setup and on every reset, so this index is a
		// valid position in strResponceItem.
		String  invitationRes   = strResponceItem[resCombo.getSelectionIndex()];
		String  fontBaselineStr = font_base.getText();
		StringBuffer buf = null;
		int index = -1;
		
		if(linkHttpHeader.getSelection() == true) {
			linkHttpHeaderStr = "true";
		} else {
			linkHttpHeaderStr = "false";
		}
		xDcmMoveStr = textXDcmMove.getText();
		if(isMovedCheck.getSelection() == true) {
			moveFlagStr = "true";
		} else {
			moveFlagStr = "false";
		}
		if(otherTermCheck.getSelection() == true) {
			otherTermChkStr = "true";
		} else {
			otherTermChkStr = "false";
		}
		// For Launch time
		buf = new StringBuffer();
		// Commits the row being edited before serializing. With a row selected, setLaunchTime
		// writes the fields into previousIndex and reloads the selected row.
		index = launch_time_list.getSelectionIndex();
		if(index >= 0) setLaunchTime(index);
		// Each slot is followed by ";" and "null" slots become empty. Four slots with only the
		// first set give "1@1999/11//9/9/9/;;;;", which getStringsFromProperty reads back into the
		// same slots.
		for(int i = 0; i < launchTimesStr.length; i++) {
			if(!launchTimesStr[i].equals("null")) {
				buf.append(launchTimesStr[i]+";");
			} else {
				buf.append(";");
			}
		}
		// Check type
		fontBaselineStr = this.checkNumStr(fontBaselineStr);
		if(fontBaselineStr == null) fontBaselineStr = "";
		
		// Returns before any property is written, so one bad parameter blocks the whole save. The
		// page switches to this tab so the warning and the focus land on the offending field.
		if(!checkInvitationParam(invitationParam)) {
			String[] errorStrs = 
			{IAppliDevKitPlugin.getResourceString(
				"AppPropApplicationSetupTab.label.inv.param"),
			String.valueOf(MAX_PARAM_LEN)};
			((DoJaProjectSettingProject)parent).selectTab(this);
			openMessageBox(
				IAppliDevKitPlugin.format("DoJaProjectSetting.error.overElement",errorStrs),
				IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
				SWT.ICON_WARNING|SWT.OK);
			paramField.setFocus();
			return false;
		}
		
		// Only save passes needSet, and all nine properties are then written together.
		if(result && needSet) {
			// Set data
			DoJaProjectSettingAction.projectSetting.setProperty("linkHttpHeader",linkHttpHeaderStr);
			DoJaProjectSettingAction.projectSetting.setProperty("xDcmMove",xDcmMoveStr);
			DoJaProjectSettingAction.projectSetting.setProperty("appMoveInfo",moveFlagStr);
			DoJaProjectSettingAction.projectSetting.setProperty("moveFromOtherTerm",otherTermChkStr);
			DoJaProjectSettingAction.projectSetting.setProperty("launchTimeMax",String.valueOf(LAUNCH_TIME_MAX));
			DoJaProjectSettingAction.projectSetting.setProperty("launchTime",buf.toString());
			DoJaProjectSettingAction.projectSetting.setProperty("invitationParameter",invitationParam);
			DoJaProjectSettingAction.projectSetting.setProperty("invitationResponse",invitationRes);
			DoJaProjectSettingAction.projectSetting.setProperty("fontBaselinePos",fontBaselineStr);
		}
		return result;
	}

	@Override
	String getTabText() {
		return IAppliDevKitPlugin.getResourceString("AppPropApplicationSetupTab.tab.title");
	}	
	
	@Override
	int getSaveStatus() {
		return saveStatus;
	}
	
	/*********************************************
	 * Private Functions
	 *********************************************/
	/*
	 * check number(not hex) strings matching.
	 */
	private String checkNumStr(String num) {
		// Returns the canonical decimal form of a non-negative int, or null for negatives, blanks,
		// values past int range or anything Integer.parseInt rejects; "007" gives "7".
		int i;
		try {
			i = Integer.parseInt(num);
			if(i < 0) return null;
		} catch(Exception e) {
			return null;
		}
		return String.valueOf(i);
	}
	private void setCompEnabled(Text comp, boolean enabled) {
		if(enabled == true) {
			comp.setEnabled(true);
		} else {
			comp.setEnabled(false);
		}
	}
	/**
	 * Encodes the editor fields into row previousIndex of both arrays and the visible list, then
	 * loads row index into the fields through insertLaunchTime. A negative index does nothing.
	 * When a required field is blank or the day is 0, the row becomes "null" instead of an encoded
	 * schedule.
	 */
	private void setLaunchTime(int index) {
		StringBuffer buf = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		if(index < 0) return;
		boolean isCorrect = true;
		
		
		// Every repetition needs year, a nonzero day, hour and minute. WEEKLY also builds a
		// Calendar from them so its weekday can be stored. The day is parsed here; the shared
		// verify listener admits only digits into that field.
		switch (launch_time_repetition.getSelectionIndex()) {
		case 0: // Onetime
		case 1: // Everyday
		case 3: // Every month
		case 4: // Every year
			if(launch_time_year.getText().length() != 0 &&
			   launch_time_day.getText().length() != 0 &&
			   Integer.parseInt(launch_time_day.getText()) != 0 &&
			   launch_time_hour.getText().length() != 0 &&
			   launch_time_minute.getText().length() != 0) {
				isCorrect = true;
			} else {
				isCorrect = false;
			}
			break;
		case 2: // Every week
			if(launch_time_year.getText().length() == 0 ||
			   launch_time_day.getText().length() == 0 ||
			   Integer.parseInt(launch_time_day.getText()) == 0 ||
			   launch_time_hour.getText().length() == 0 ||
			   launch_time_minute.getText().length() == 0) {
				isCorrect = false;
			} else {
				cal.set(Calendar.YEAR,Integer.parseInt(launch_time_year.getText()));
				cal.set(Calendar.MONTH,launch_time_month.getSelectionIndex());
				cal.set(Calendar.DATE,Integer.parseInt(launch_time_day.getText()));
				cal.set(Calendar.HOUR_OF_DAY,Integer.parseInt(launch_time_hour.getText()));
				cal.set(Calendar.MINUTE,Integer.parseInt(launch_time_minute.getText()));
				isCorrect = true;
			}
			break;
		default:
			isCorrect = false;
			break;
		}
		if(isCorrect == false) {
			buf.append("null");
			if(previousIndex >= 0) {
				launchTimesStr[previousIndex] = buf.toString();
				dispLaunchTimesStr[previousIndex] = buf.toString();
			}
			// PreviousIndex
			launch_time_list.setItem(previousIndex,dispLaunchTimesStr[previousIndex]);
			this.insertLaunchTime(index);
			return;
		}
		// Schedule type prefix
		switch (launch_time_repetition.getSelectionIndex()) {
		case 0: // Onetime
			buf.append(String.valueOf(1)+"@");
			break;
		case 1: // Everyday
			buf.append(String.valueOf(2)+"@");
			break;
		case 2: // Every week
			buf.append(String.valueOf(4)+"@");
			break;
		case 3: // Every month
			buf.append(String.valueOf(8)+"@");
			break;
		case 4: // Every year
			buf.append(String.valueOf(16)+"@");
			break;
		default:
			buf.append("null");
			break;
		}
		// Month is stored as the 0-based combo index, so December is 11, and the weekday part
		// stays empty except for WEEKLY. For ONETIME with 1999, December, day 9, 09:09 and no span
		// set, the row is "1@1999/11//9/9/9/".
		switch (launch_time_repetition.getSelectionIndex()) {
		case 0: // Onetime
		case 1: // Everyday
		case 3: // Every month
		case 4: // Every year
			buf.append(launch_time_year.getText()+"/");
			buf.append(String.valueOf(launch_time_month.getSelectionIndex())+"/");
			buf.append("/");
			buf.append(launch_time_day.getText()+"/");
			buf.append(launch_time_hour.getText()+"/");
			buf.append(launch_time_minute.getText()+"/");
			if(spanSetList.getSelectionIndices() != null && spanSetList.getSelectionIndices().length > 0) {
				buf.append(this.getSpanSetString(launch_time_repetition.getSelectionIndex(),spanSetList.getSelectionIndices()));
			}
			break;
		case 2: // Every week
			buf.append(launch_time_year.getText()+"/");
			buf.append(String.valueOf(launch_time_month.getSelectionIndex())+"/");
			// Calendar.DAY_OF_WEEK of the entered date, from 1 for Sunday to 7 for Saturday.
			buf.append(String.valueOf(cal.get(Calendar.DAY_OF_WEEK))+"/");
			buf.append(launch_time_day.getText()+"/");
			buf.append(launch_time_hour.getText()+"/");
			buf.append(launch_time_minute.getText()+"/");
			if(spanSetList.getSelectionIndices() != null && spanSetList.getSelectionIndices().length > 0) {
				buf.append(this.getSpanSetString(launch_time_repetition.getSelectionIndex(),spanSetList.getSelectionIndices()));					
			}
			break;
		default:
			buf.append("null");
			break;
		}
		// The display label is rebuilt by reparsing the encoded string, so the list shows what was
		// actually stored.
		if(previousIndex >= 0) {
			launchTimesStr[previousIndex] = buf.toString();
			dispLaunchTimesStr[previousIndex] = this.getDispLaunchTimeStr(
				this.getScheduleDateFromProperty(buf.toString()));
		}
		// PreviousIndex
		launch_time_list.setItem(previousIndex,dispLaunchTimesStr[previousIndex]);
		this.insertLaunchTime(index);
	}
	/**
	 * Splits a ";"-terminated property into exactly LAUNCH_TIME_MAX slots. Empty segments, missing
	 * segments and a null input all yield the string "null", and segments beyond the limit are
	 * dropped. With max 4, "1@a;;4@b;" gives "1@a", "null", "4@b" and "null".
	 */
	private String[] getStringsFromProperty(String propertyStr) {
		String[] str = new String[LAUNCH_TIME_MAX];
		int end = -1;
		for(int i = 0; i < LAUNCH_TIME_MAX; i++) {
			if(propertyStr == null || (end = propertyStr.indexOf(';')) == -1) {
				str[i] = "null";
			} else {
				if(end == 0) {
					str[i] = "null";
				} else {
					str[i] = propertyStr.substring(0,end);
				}
				propertyStr = propertyStr.substring(end+1);
			}
		}
		return str;
	}
	/**
	 * Left-pads the decimal form with zeros to colmun characters and returns longer values
	 * unchanged, so (5,2) gives "05" and (123,2) gives "123".
	 */
	private String paddingZero(int num,int colmun) {
		String intStr   = String.valueOf(num);
		String returnStr = "";
		if(intStr.length() >= colmun) {
			return intStr;
		}
		for(int i = 0; i < colmun - intStr.length(); i++) returnStr = returnStr.concat("0");
		return returnStr.concat(intStr);
	}
	/**
	 * Builds one list label per slot in the same order; "null" or unparseable slots show as
	 * "null".
	 */
	private String[] getDispStringsFromProperties(String[] propertyStrs) {
		String[] dispStr = new String[propertyStrs.length];
		for(int i = 0; i < propertyStrs.length; i++) {
			dispStr[i] = getDispLaunchTimeStr(getScheduleDateFromProperty(propertyStrs[i]));
		}
		return dispStr;
	}
	/**
	 * Parses one encoded row into a DoJaScheduleDate. Each empty part stays -1, and for year,
	 * month, day and weekday it is filled from a Calendar started at the current time. For
	 * "4@//2//2/2", weekday 2 (Monday), hour 2 and minute 2 come from the row, and the rest comes
	 * from that calendar after its weekday is set. Any malformed input returns null.
	 */
	private DoJaScheduleDate getScheduleDateFromProperty(String date_str) {
		int y = -1, mo = -1, w = -1, d = -1, h = -1, mi = -1;
		Calendar cal = Calendar.getInstance();
		int scSpanSet[] = null;
		
		try {
			int type,begin,end;
			// The type is everything before "@". Without an "@", indexOf gives -1 and substring
			// throws, which is how "null" slots are rejected.
			end = date_str.indexOf('@');
			type = Integer.parseInt(date_str.substring(0,end));
			DoJaScheduleDate sd = new DoJaScheduleDate(type);
			begin = end + 1;
			end = date_str.indexOf('/',begin);
			if(begin != end) y = Integer.parseInt(date_str.substring(begin,end));
			begin = end + 1;
			end = date_str.indexOf('/',begin);
			if(begin != end) mo = Integer.parseInt(date_str.substring(begin,end));
			begin = end + 1;
			end = date_str.indexOf('/',begin);
			if(begin != end) w = Integer.parseInt(date_str.substring(begin,end));
			begin = end + 1;
			end = date_str.indexOf('/',begin);
			if(begin != end) d = Integer.parseInt(date_str.substring(begin,end));
			begin = end + 1;
			end = date_str.indexOf('/',begin);
			if(begin != end) h = Integer.parseInt(date_str.substring(begin,end));
			begin = end + 1;
			// Minute may end the string, as in the built-in defaults, or be followed by "/" and an
			// optional span set, as in rows written by setLaunchTime.
			end = date_str.indexOf('/',begin);
			if(end != -1 && begin != end) {
				mi = Integer.parseInt(date_str.substring(begin,end));
			} else {
				mi = Integer.parseInt(date_str.substring(begin));
			}
			// A trailing "/" with nothing after it means there is no span set.
			if(end != -1) {
				begin = end + 1;
				if(begin != date_str.length()) {
					scSpanSet = parseSpanSet(date_str.substring(begin));
				}
			}
			if(y != -1)  cal.set(Calendar.YEAR,y);
			if(mo != -1)  cal.set(Calendar.MONTH,mo);
			// When the day is past the end of the month, the month moves forward one before DATE
			// is set, so February with day 30 in a non-leap year becomes March 30. Leap years are
			// multiples of 4 that are not multiples of 100 unless also multiples of 400. Months
			// with 31 days are not adjusted.
			if(d != -1)  {
				int mon = cal.get(Calendar.MONTH);
				switch(mon) {
					case Calendar.FEBRUARY:
						int year = cal.get(Calendar.YEAR);
						if((year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0))) {
							if(d > 29) {
								cal.set(Calendar.MONTH,mon+1);
							}
						} else {
							if(d > 28) {
								cal.set(Calendar.MONTH,mon+1);
							}
						}
						break;
					case Calendar.APRIL:
					case Calendar.JUNE:
					case Calendar.SEPTEMBER:
					case Calendar.NOVEMBER:
						if(d > 30) {
							cal.set(Calendar.MONTH,mon+1);
						}
					break;
					default:
					break;
				}
				cal.set(Calendar.DATE,d);
			}
			if(h != -1) cal.set(Calendar.HOUR_OF_DAY,h);
			if(mi != -1) cal.set(Calendar.MINUTE,mi);
			if(w != -1)  cal.set(Calendar.DAY_OF_WEEK,w);
			
			// Unset year, month, day and weekday take the calendar's values, while hour and minute
			// are copied as parsed, without a fallback.
			if(y != -1) sd.set(Calendar.YEAR,y);
			else sd.set(Calendar.YEAR,cal.get(Calendar.YEAR));
			sd.set(Calendar.DATE,1);
			if(mo != -1) sd.set(Calendar.MONTH,mo);
			else sd.set(Calendar.MONTH,cal.get(Calendar.MONTH));
			if(d != -1) sd.set(Calendar.DATE,d);
			else sd.set(Calendar.DATE,cal.get(Calendar.DATE));
			sd.set(Calendar.MINUTE,mi);
			sd.set(Calendar.HOUR_OF_DAY,h);
			if(w != -1) sd.set(Calendar.DAY_OF_WEEK,w);
			else sd.set(Calendar.DAY_OF_WEEK,cal.get(Calendar.DAY_OF_WEEK));
			if(scSpanSet != null) {
				sd.setSpanSet(scSpanSet);
			}
			return sd;
		} catch(Exception e) {
			// Any parse failure, including a null input, yields null. Callers then show "null" in
			// the list or clear the editor fields.
			return null;
		}
	}
	/**
	 * Loads row index into the editor: it picks the repetition, swaps the span-set items for that
	 * type, fills the date and time fields and selects the stored span-set entries. A null or
	 * unparseable row throws inside the try, and the catch resets the editor to ONETIME with empty
	 * fields. An unknown type code returns and leaves the fields as they were.
	 */
	private void insertLaunchTime(int index) {
		try {
			DoJaScheduleDate date = getScheduleDateFromProperty(this.launchTimesStr[index]);
			switch(date.getType()) {
			case 1: // Onetime
				launch_time_repetition.select(0);
				// Doesn't have spanset
				spanSetList.setEnabled(false);
				spanSetList.setSelection(new int[0]);
				break;
			case 2: // Everyday
				launch_time_repetition.select(1);
				// Doesn't have spanset
				spanSetList.setEnabled(false);
				spanSetList.setSelection(new int[0]);
				break;
			case 4: // Every week
				launch_time_repetition.select(2);
				spanSetList.setItems(strWeekFull);
				spanSetList.setEnabled(true);
				spanSetList.setSelection(new int[0]);
				break;
			case 8: // Every month
				launch_time_repetition.select(3);
				spanSetList.setItems(this.dayStr);
				spanSetList.setEnabled(true);
				spanSetList.setSelection(new int[0]);
				break;
			case 16: // Every year
				launch_time_repetition.select(4);
				spanSetList.setItems(strMonthFull);
				spanSetList.setEnabled(true);
				spanSetList.setSelection(new int[0]);
				break;
			default:
				return;
			}
			// Month goes straight to the combo index because both are 0-based; day, hour and
			// minute are filled without zero padding.
			launch_time_year.setText(String.valueOf(date.get(Calendar.YEAR)));
			launch_time_month.select(date.get(Calendar.MONTH));
			launch_time_day.setText(String.valueOf(date.get(Calendar.DATE)));
			launch_time_hour.setText(String.valueOf(date.get(Calendar.HOUR_OF_DAY)));
			launch_time_minute.setText(String.valueOf(date.get(Calendar.MINUTE)));
			// For SpanSet
			if(date.getSpanSet() != null && date.getSpanSet().length > 0) {
				int[] spanIndices = date.getSpanSet();
				switch(date.getType()) {
				case 4: // Every week
				case 8: // Every month
					// stored as 1-based values
					for(int i = 0; i < spanIndices.length; i++) spanIndices[i] -= 1;
					break;
				// Yearly span sets already hold 0-based month indices that match positions in
				// strMonthFull.
				case 16: // Every year
					break;
				default: return;
				}
				spanSetList.setSelection(spanIndices);
			}
		} catch(Exception e) {
			launch_time_repetition.select(0);
			launch_time_year.setText("");
			launch_time_month.select(0);
			launch_time_day.setText("");
			launch_time_hour.setText("");
			launch_time_minute.setText("");
		}
	}
	/**
	 * Makes the list label for one schedule; the first built-in default gives "Onetime 1999
	 * December 09 09:09". WEEKLY, MONTHLY and YEARLY rows put either the span set or their own
	 * weekday, day or month after "Every", followed by the full date and time. A null date or
	 * unknown type gives "null".
	 */
	private String getDispLaunchTimeStr(DoJaScheduleDate date) {
		StringBuffer buf = new StringBuffer();
		if(date != null) {
			switch(date.getType()) {
			case 1: // Onetime
				buf.append("Onetime ");
				buf.append(date.get(Calendar.YEAR) + " ");
				buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				buf.append(paddingZero(date.get(Calendar.DAY_OF_MONTH),2) + " ");
				buf.append(paddingZero(date.get(Calendar.HOUR_OF_DAY),2) + ":");
				buf.append(paddingZero(date.get(Calendar.MINUTE),2));
				break;
			case 2: // Everyday
				buf.append("Everyday ");
				buf.append(date.get(Calendar.YEAR) + " ");
				buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				buf.append(paddingZero(date.get(Calendar.DAY_OF_MONTH),2) + " ");
				buf.append(paddingZero(date.get(Calendar.HOUR_OF_DAY),2) + ":");
				buf.append(paddingZero(date.get(Calendar.MINUTE),2));
				break;
			case 4: // Every week
				buf.append("Every ");
				if(date.getSpanSet() != null && date.getSpanSet().length > 0) {
					buf.append(getDispSpanSetStr(date.getType(),date.getSpanSet()) + " ");
				} else {
					buf.append(getWeekStr(date.get(Calendar.DAY_OF_WEEK)) + " ");
				}
				buf.append(date.get(Calendar.YEAR) + " ");
				buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				buf.append(paddingZero(date.get(Calendar.DATE),2) + " ");
				buf.append(paddingZero(date.get(Calendar.HOUR_OF_DAY),2) + ":");
				buf.append(paddingZero(date.get(Calendar.MINUTE),2));
				break;
			case 8: // Every month
				buf.append("Every ");
				if(date.getSpanSet() != null && date.getSpanSet().length > 0) {
					buf.append(getDispSpanSetStr(date.getType(),date.getSpanSet()) + " ");
				} else {
					buf.append(paddingZero(date.get(Calendar.DATE),2) + " ");
				}
				buf.append("of month ");
				buf.append(date.get(Calendar.YEAR) + " ");
				buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				buf.append(paddingZero(date.get(Calendar.DAY_OF_MONTH),2) + " ");
				buf.append(paddingZero(date.get(Calendar.HOUR_OF_DAY),2) + ":");
				buf.append(paddingZero(date.get(Calendar.MINUTE),2));
				break;
			case 16: // Every year
				buf.append("Every ");
				if(date.getSpanSet() != null && date.getSpanSet().length > 0) {
					buf.append(getDispSpanSetStr(date.getType(),date.getSpanSet()) + " ");
				} else {
					buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				}
				buf.append(date.get(Calendar.YEAR) + " ");
				buf.append(getMonthStr(date.get(Calendar.MONTH)) + " ");
				buf.append(paddingZero(date.get(Calendar.DAY_OF_MONTH),2) + " ");
				buf.append(paddingZero(date.get(Calendar.HOUR_OF_DAY),2) + ":");
				buf.append(paddingZero(date.get(Calendar.MINUTE),2));
				break;
			default:
				buf.append("null");
				break;
			}	
		} else {
			buf.append("null");
		}
		return buf.toString();
	}
	/**
	 * Encodes selected span-set list indices as a comma list. type is the repetition combo index,
	 * not the stored type code: 0 and 1 give an empty string, 4 (YEARLY) keeps 0-based month
	 * indices, and the rest add one. So WEEKLY with Monday and Friday selected (indices 1 and 5)
	 * gives "2,6".
	 */
	private String getSpanSetString(int type,int[] selectedItems) {
		String retStr = new String("");
		if(!(type == 0 || type == 1) && selectedItems != null && selectedItems.length != 0) {
			for(int i = 0; i < selectedItems.length; i++) {
				if(type == 4) retStr += String.valueOf(selectedItems[i]);
				else retStr += String.valueOf(selectedItems[i] + 1);
				if(i < selectedItems.length - 1) retStr += ",";
			}
			return retStr;
		}
		return new String("");
	}
	/**
	 * Reads a comma list into ints sorted in ascending order, so "6,2" gives 2 and 6. Empty input
	 * gives null, and a non-numeric token throws NumberFormatException to the caller.
	 */
	private int[] parseSpanSet(String spanValue) {
		if(spanValue == null || spanValue.length() == 0) return null;
		StringTokenizer st = new StringTokenizer(spanValue,",");
		int spanLength = st.countTokens();
		int[] retValue = new int[spanLength];
		for(int i = 0; i < spanLength; i++) {
			retValue[i] = Integer.parseInt(st.nextToken());
		}
		// Exchange sort: each pass leaves the smallest remaining value at position i, because temp
		// is reread from position i on every step.
		for(int i = 0; i < retValue.length - 1; i++) {
			for(int j = i; j < retValue.length - 1; j++) {
				int temp = retValue[i];
				if(retValue[j + 1] < temp) {
					retValue[i] = retValue[j + 1];
					retValue[j + 1] = temp;
				}
			}
		}
		return retValue;
	}
	/**
	 * Turns a sorted span set into a short label. WEEKLY values 1..7 become SUN..SAT, YEARLY
	 * values 0..11 become Jan..Dec, and MONTHLY days are grouped into runs; an unknown type
	 * returns what has been built so far.
	 */
	private String getDispSpanSetStr(int type,int[] spanSet) {
		String dispSpan = new String("");
		int spanStart = -1;
		int length    = 0;
		int no_separate = 0; // doesn't divide
		
		for(int i = 0; i < spanSet.length; i++) {
			switch(type) {
			case 4: // Every week
				dispSpan += strWeek[spanSet[i] - 1];
				break;
			case 8: // Every month
				// For MONTHLY, a run of consecutive days is written when it ends: one day as "05",
				// two as "05,06", three or more as "05-07". Tracing 1,2,3,5: the first three
				// extend one run, 5 breaks it and emits "01-03", and the last element adds "," and
				// "05", giving "01-03,05".
				if(spanStart == -1) {
					spanStart = spanSet[i];
					length    = 1;
					no_separate = 1;
				} else if(spanStart + length == spanSet[i]) {
					length++;
					no_separate = 1;
				} else {
					if(length == 1) {
						dispSpan += paddingZero(spanStart,2);
					} else if(length == 2) {
						dispSpan += paddingZero(spanStart,2) + "," + paddingZero(spanStart+1,2);
					} else {
						dispSpan += paddingZero(spanStart,2) + "-" + paddingZero(spanStart + length - 1,2);
					}
					spanStart = spanSet[i];
					length = 1;
					if(i == spanSet.length - 1) {
						dispSpan += ",";
					}
				}
				if(i == spanSet.length - 1) {
				if(length == 1) {
					dispSpan += paddingZero(spanStart,2);
				} else {
					if(length == 2) {
						dispSpan += paddingZero(spanStart,2) + "," + paddingZero(spanStart + 1,2);							
					} else {
						dispSpan += paddingZero(spanStart,2) + "-" + paddingZero(spanStart + length - 1,2);
					}
				}
				}
				break;
			case 16: // Every year
				dispSpan += strMonth[spanSet[i]];
				break;
			default:
				return dispSpan;
			}
			// no_separate suppresses the comma after an element that only started or extended a
			// run; otherwise a comma follows, so 1,3,4 gives "01,03,04".
			if(i < spanSet.length - 1) {
				if(no_separate == 1) {
					no_separate = 0;
				} else {
					dispSpan += ",";
				}
			}
		}		
		return dispSpan;
	}
	/**
	 * Maps a 0-based Calendar month to its full English name; any other value gives null.
	 */
	private String getMonthStr(int month) {
		switch(month) {
		case 0:
			return "January";
		case 1: 
			return "February";
		case 2:
			return "March";
		case 3:
			return "April";
		case 4:
			return "May";
		case 5:
			return "June";
		case 6:
			return "July";
		case 7: 
			return "August";
		case 8:
			return "September";
		case 9:
			return "October";
		case 10:
			return "November";
		case 11:
			return "December";
			default:
				return null;
		}
	}
	
	/**
	 * Maps Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, to a full name; any other value
	 * gives null.
	 */
	private String getWeekStr(int week) {
		switch (week) {
		case 1:
			return "Sunday";
		case 2:
			return "Monday";
		case 3:
			return "Tuesday";
		case 4:
			return "Wednesday";
		case 5:
			return "Thursday";
		case 6:
			return "Friday";
		case 7:
			return "Saturday";
		default:
			return null;
		}
	}
	
	/*
	 * Param length check
	 *
	 */
	private boolean checkInvitationParam(String str)
	{
		// Counts bytes in the platform default charset, not characters. A value within the
		// 50-character text limit can still fail: 20 characters of three bytes each make 60 bytes.
		final int CHECK_LENGTH_V50 = 50;
		
		boolean rtn = true;
		
		int chk = str.getBytes().length;
		
		if(chk > CHECK_LENGTH_V50)
		{
			rtn = false;
		}
		
		return rtn;
	}
	/**
	 * Opens a modal box on the preference page's shell and returns the id of the button pressed.
	 */
	private int openMessageBox(String msg,String title,int style) {
		MessageBox msgBox = new MessageBox(parent.getShell(),style|SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

}
