/*
 * A dialog that edits a location block kept in a phone-book file, made of the six lines that
 * follow the first twelve. The constructor fills locationHash with defaults and then overwrites
 * them with whatever of those six lines the file holds. createContents builds the widgets and
 * pushes the hash values into them. Only after that does it attach listeners that turn each widget
 * edit back into a file-format string in the hash. Set checks the widgets and Delete blanks the
 * hash; both then rewrite the file as the first twelve lines followed by the six hash values.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DoJaPhoneBookLocationDialog extends DoJaAbstractDialog
{
	/**
	 * Count of leading file lines that are skipped on load and copied unchanged on save; the
	 * location block begins on the thirteenth line.
	 */
	private static final short LOCATION_INFO_START = 12;
	/**
	 * Seven slash-separated fields in the same order as the seven date Text boxes. setDateTime
	 * formats a stored value through it, and the date listener parses the padded fields back
	 * through it.
	 */
	private static final String DATE_FORMAT = "yyyy/MM/dd/HH/mm/ss/SSS";

	/**
	 * Values written to the file for each level radio button, by index; index 0 is the default
	 * that initalizeHash and the setLocLvl fallback use.
	 */
	private static final String []LOCLVLITEMS = {"-1","2147483647","299","49"};
	private static final String []LOCLVLLABELS =
			{IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.none"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.first"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.two"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.locLevel.option.three")};
	/**
	 * Row DATA_FILE holds file values and row DATA_VIEW holds button labels at the same index. The
	 * level listener finds the clicked button's label in the label row and stores the value at
	 * that index.
	 */
	private static final String [][]LOCLVLITEM =
		{LOCLVLITEMS,
		 LOCLVLLABELS};
	/**
	 * Shown in the latitude combo in this order, so combo index i stands for NorItems[i]; index 2
	 * is the one checkLatitude negates.
	 */
	private static final String []NorLabels =
			{"",
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.north"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.latitude.south")};
	/**
	 * First character of a stored latitude string; the empty entry at index 0 means no direction
	 * letter is written.
	 */
	private static final String []NorItems =
			{"",
			 "N",
			 "S"};
	/**
	 * Used only by initalizeHash, which takes the empty label at index 0, so the default latitude
	 * string has no direction letter.
	 */
	private static final String [][]NorData =
			{NorItems,
			 NorLabels};
	private static final String []EWLabels =
			{"",
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.east"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.longitude.west")};
	private static final String []EWItems =
			{"",
			 "E",
			 "W"};
	/**
	 * Used only by initalizeHash in the same way as NorData.
	 */
	private static final String [][]EwData =
			{EWItems,
			 EWLabels};
	/**
	 * File values for the datum, parallel to DatumLabels; "-1" pairs with the empty label and is
	 * the default.
	 */
	private static final String []DatumItems = 
			{"-1",
			 "0",
			 "1"};
	private static final String []DatumLabels = 
			{"",
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo1"),
			 IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.datum.combo2")};
	private static final String [][]DATUM_DATA =
		{DatumItems, DatumLabels};
	/**
	 * Row indexes into the paired tables: DATA_FILE selects stored values, DATA_VIEW selects
	 * displayed labels.
	 */
	private static final int DATA_FILE = 0;
	private static final int DATA_VIEW = 1;
	private static final String HASH_KEY_DATE = "date";
	private static final String HASH_KEY_LEVEL = "dataLevel";
	private static final String HASH_KEY_LATITUDE = "dataLatitude";
	private static final String HASH_KEY_LONGITUDE = "dataLongitude";
	private static final String HASH_KEY_ALTITUDE = "dataAltitude";
	private static final String HASH_KEY_DATUM = "dataDatum";
	private static final String []FILE_PATTERN =
		{HASH_KEY_DATE, HASH_KEY_LEVEL, HASH_KEY_LATITUDE, HASH_KEY_LONGITUDE, HASH_KEY_ALTITUDE, HASH_KEY_DATUM};
	/**
	 * Used for both reading and writing, so the twelve copied lines are re-encoded the same way
	 * they were decoded.
	 */
	private static final String FILE_ENCORDING = "SJIS";
	// Location info
	Hashtable locationHash;
	
	// Date and Time 
	private Text dateText[];
	/**
	 * Each date field is also stored in dateText at its position in DATE_FORMAT; checkDateTime
	 * reads these named fields directly.
	 */
	private Text yearTxt;
	private Text monthTxt;
	private Text dayTxt;
	private Text hourTxt;
	private Text minuteTxt;
	private Text secondTxt;
	private Text milliSecondTxt;

	// Level
	private Button[] locLvlBtn;
	// Latitude
	private Combo latitudeCmb;
	/**
	 * Degrees, minutes, seconds and thousandths, in that order. This order must match the
	 * dot-separated parts of the stored string.
	 */
	private Text latitudeTxt[];
	private Text latitudeTxt1;
	private Text latitudeTxt2;
	private Text latitudeTxt3;
	private Text latitudeTxt4;

	// Longitude
	private Combo longitudeCmb;
	private Text longitudeTxt[];
	private Text longitudeTxt1;
	private Text longitudeTxt2;
	private Text longitudeTxt3;
	private Text longitudeTxt4;
	
	// Altitude
	private Text altitudeTxt;

	// Datum
	private Combo datumCmb;
	
	/**
	 * Read in the constructor and overwritten by Set and Delete.
	 */
	private File phoneFile;
	
	private int locLvl;
	
	/**
	 * The hash must be loaded here, before createContents runs, because createContents reads it to
	 * fill the widgets.
	 */
	public DoJaPhoneBookLocationDialog(Shell parentShell, File file) {
		super(parentShell, false);
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.dialog.title"));
		this.phoneFile = file;
		this.initLocationInfo(phoneFile);
		noSetCancelButton();
	}

	protected void setSize() {
	}	
	/**
	 * Builds a 13-column grid, fills the widgets from locationHash, and registers the listeners
	 * last.
	 */
	protected Control createContents(Composite parent) {
		int cnt = 0;
		new Vector();
		Composite composite = new Composite(parent, SWT.NULL);
		dateText = new Text[7];
		latitudeTxt = new Text[4];
		longitudeTxt = new Text[4];

		// Keystrokes for backspace, delete and digits pass at once, and so does an empty insert
		// such as a deletion. Any other insert, such as a paste, must be all single-byte and parse
		// as a non-negative int. For example, "42" passes, "-3" fails the sign check and "4a"
		// throws.
		VerifyListener verifyListener =  new VerifyListener(){
			public void verifyText(VerifyEvent e){
				try {
		 			char keychar = e.character;
		 			String text = e.text;
		 			if(keychar == SWT.BS || keychar == SWT.DEL ||
						 keychar >= '0' && keychar <= '9'){
						return;
		 			}
		 			// delete,backspaceチェック
		 			if(text != null && text.equals("")) {
		 				return;
		 			}
		 			// Character Check
		 			if(text.length() == text.getBytes().length) {
		 				// Integer check
		 				if(Integer.parseInt(text) >= 0) {
		 					return;
		 				}
		 			}
		 			// Anything else is rejected, including multi-byte text. A null text falls
		 			// through to text.length() and is rejected by the catch.
		 			e.doit = false;
				}catch(Exception ex) {
					e.doit = false;				
				}
			}
		};

		
		DoJaDecimalNumberVerifier decimalListener =  new DoJaDecimalNumberVerifier();

		GridLayout gridLayout = new GridLayout();

		// Thirteen columns fit the widest row: seven date fields plus the six separator labels
		// between them.
		gridLayout.numColumns = 13;
		composite.setLayout(gridLayout);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		composite.setLayoutData(gd);

		// This zero-height label is placed on parent, not on composite, and fills the width of the
		// dialog.
		Label lvlObj0 = new Label(parent, SWT.NONE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 0;
		lvlObj0.setLayoutData(gd);

		
		// An empty label spanning all 13 columns acts as a blank row; the same pattern is repeated
		// before each section.
		Label lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocationInfo.table.datumdate"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// [year]
		yearTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=40;
		yearTxt.setLayoutData(gd);
		yearTxt.addVerifyListener(verifyListener);  // character limitation
		// The text limit also sets the width of this part in the string the date listener parses,
		// because setPadding pads each field to getTextLimit(). For example, a month of "5"
		// becomes "05".
		yearTxt.setTextLimit(4);
		dateText[cnt++] = yearTxt;
		// "/"
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText("/");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [month]
		monthTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		monthTxt.setLayoutData(gd);
		monthTxt.addVerifyListener(verifyListener);
		monthTxt.setTextLimit(2);
		dateText[cnt++] = monthTxt;
		// "/"
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText("/");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [day]
		dayTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		dayTxt.setLayoutData(gd);
		dayTxt.addVerifyListener(verifyListener);
		dayTxt.setTextLimit(2);
		dateText[cnt++] = dayTxt;
		// " "
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(" ");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [hour]
		hourTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		hourTxt.setLayoutData(gd);
		hourTxt.addVerifyListener(verifyListener);
		hourTxt.setTextLimit(2);
		dateText[cnt++] = hourTxt;
		// ":"
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(":");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [minute]
		minuteTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		minuteTxt.setLayoutData(gd);
		minuteTxt.addVerifyListener(verifyListener);
		minuteTxt.setTextLimit(2);
		dateText[cnt++] = minuteTxt;
		// ":"
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(":");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [second]
		secondTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		secondTxt.setLayoutData(gd);
		secondTxt.addVerifyListener(verifyListener);
		secondTxt.setTextLimit(2);
		dateText[cnt++] = secondTxt;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		lvlObj.setLayoutData(gd);
		// [millisecond]
		milliSecondTxt = new Text(composite, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=30;
		milliSecondTxt.setLayoutData(gd);
		milliSecondTxt.addVerifyListener(verifyListener);
		milliSecondTxt.setTextLimit(3);
		// Three digits match the SSS field of DATE_FORMAT.
		dateText[cnt++] = milliSecondTxt;

		// LEVEL
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		String []item = LOCLVLLABELS;
		// One radio button per label. Button i corresponds to LOCLVLITEMS[i], which setLocLvl
		// relies on when it selects a button from a stored value.
		locLvlBtn = new Button[item.length];
		Group locLvlGrp = new Group(composite, SWT.SHADOW_IN);
		locLvlGrp.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.locLevel"));
		locLvlGrp.setLayout(gridLayout);
		for(int i = 0; i < locLvlBtn.length; i++) {
			locLvlBtn[i] = new Button(locLvlGrp, SWT.RADIO);
			locLvlBtn[i].setText(item[i]);
			locLvlBtn[i].setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}

		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 7;
		locLvlGrp.setLayoutData(gd);
		// A provisional choice that setLocLvl replaces during initial setup.
		locLvlBtn[0].setSelection(true);

		// LATITUDE
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.latitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		// [Combo]
		latitudeCmb = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		item = NorLabels;
		for (int idx = 0; idx < item.length; idx++) {
			latitudeCmb.add(item[idx]);
		}
		gd = new GridData();
		gd.widthHint=20;
		latitudeCmb.setLayoutData(gd);
		// [spcae]
		lvlObj = new Label(composite, SWT.NONE);
		// ddd
		cnt = 0;
		latitudeTxt1 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=30;
		latitudeTxt1.setLayoutData(gd);
		latitudeTxt1.addVerifyListener(verifyListener);
		// Latitude degrees allow two digits and longitude degrees allow three. The limit is also
		// the padded width in the stored string: 5 degrees is saved as "05" here and as "005" for
		// longitude.
		latitudeTxt1.setTextLimit(2);
		latitudeTxt[cnt++] = latitudeTxt1;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// mm
		latitudeTxt2 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		latitudeTxt2.setLayoutData(gd);
		latitudeTxt2.addVerifyListener(verifyListener);
		latitudeTxt2.setTextLimit(2);
		latitudeTxt[cnt++] = latitudeTxt2;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// ss
		latitudeTxt3 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		latitudeTxt3.setLayoutData(gd);
		latitudeTxt3.addVerifyListener(verifyListener);
		latitudeTxt3.setTextLimit(2);
		latitudeTxt[cnt++] = latitudeTxt3;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// SSS
		latitudeTxt4 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=30;
		latitudeTxt4.setLayoutData(gd);
		latitudeTxt4.addVerifyListener(verifyListener);
		latitudeTxt4.setTextLimit(3);
		latitudeTxt[cnt++] = latitudeTxt4;
				
		// LONGITUDE
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.longitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		// [Combo]
		longitudeCmb = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		item = EWLabels;
		for (int idx = 0; idx < item.length; idx++) {
			longitudeCmb.add(item[idx]);
		}
		gd = new GridData();
		gd.widthHint=20;
		longitudeCmb.setLayoutData(gd);
		// [spcae]
		lvlObj = new Label(composite, SWT.NONE);
		// ddd
		cnt = 0;
		longitudeTxt1 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=30;
		longitudeTxt1.setLayoutData(gd);
		longitudeTxt1.addVerifyListener(verifyListener);
		// The three-digit limit leaves room for 180; it is also the padded width of longitude
		// degrees in the stored string.
		longitudeTxt1.setTextLimit(3);
		longitudeTxt[cnt++] = longitudeTxt1;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// mm
		longitudeTxt2 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		longitudeTxt2.setLayoutData(gd);
		longitudeTxt2.addVerifyListener(verifyListener);
		longitudeTxt2.setTextLimit(2);
		longitudeTxt[cnt++] = longitudeTxt2;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// ss
		longitudeTxt3 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=20;
		longitudeTxt3.setLayoutData(gd);
		longitudeTxt3.addVerifyListener(verifyListener);
		longitudeTxt3.setTextLimit(2);
		longitudeTxt[cnt++] = longitudeTxt3;
		// "."
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(".");
		lvlObj.setLayoutData(new GridData());
		// SSS
		longitudeTxt4 = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint=30;
		longitudeTxt4.setLayoutData(gd);
		longitudeTxt4.addVerifyListener(verifyListener);
		longitudeTxt4.setTextLimit(3);
		longitudeTxt[cnt++] = longitudeTxt4;
		
		// ALTITUDE
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);
		// [data]
		altitudeTxt = new Text(composite, SWT.SINGLE | SWT.RIGHT | SWT.NONE | SWT.BORDER);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan=3;
		gd.widthHint = 70;
		altitudeTxt.setLayoutData(gd);
		altitudeTxt.addVerifyListener(decimalListener);
		// Altitude is stored exactly as typed, up to 11 characters, with no padding.
		altitudeTxt.setTextLimit(11);
		// unit
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJa.Location.label2.altitude"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		lvlObj.setLayoutData(gd);
		// [space]
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 13;
		lvlObj.setLayoutData(gd);

		// DATUM
		lvlObj = new Label(composite, SWT.NONE);
		lvlObj.setText(IAppliDevKitPlugin.getResourceString("DoJaPreferencePageLocation.label.datum"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		lvlObj.setLayoutData(gd);
		// [Combo]
		datumCmb = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
		item = DatumLabels;
		for (int idx = 0; idx < item.length; idx++) {
			datumCmb.add(item[idx]);
		}
		gd = new GridData();
		gd.horizontalSpan=3;
		gd.widthHint=50;
		datumCmb.setLayoutData(gd);
		// [space]
		lvlObj = new Label(composite, SWT.NONE);
		gd = new GridData();
		gd.horizontalSpan = 22;
		lvlObj.setLayoutData(gd);

		Composite composite_button = new Composite(parent, SWT.NULL);
		gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		composite_button.setLayout(gridLayout);
		gd = new GridData(GridData.VERTICAL_ALIGN_CENTER);
		gd.horizontalAlignment = GridData.CENTER;
		composite_button.setLayoutData(gd);
		cnt = 0;
		Button[] dlgBtn = new Button[3];
		// --------------------------------------
		// button [set]
		// --------------------------------------
		dlgBtn[cnt] = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint=50;
		dlgBtn[cnt].setLayoutData(gd);
		dlgBtn[cnt].setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
		dlgBtn[cnt].addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The dialog closes only when validation and the file write both succeed;
					// otherwise it stays open after the warning.
					if(performSet())
						performCancel();
				}
			}
		);
		// --------------------------------------
		// button [Delete]
		// --------------------------------------
		cnt++;
		dlgBtn[cnt] = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint=50;
		dlgBtn[cnt].setLayoutData(gd);
		dlgBtn[cnt].setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
		dlgBtn[cnt].addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// delete
					int ret = 0;
					// Delete Confirmation dialog
					ret = DoJaPhoneBookLocationDialog.this.openMessageBox(DoJaPhoneBookLocationDialog.this.cshell, 
							IAppliDevKitPlugin.getResourceString("DoJaPhonebook.wng.gps.delete"),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"),
								SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
					// Cancel-return
					if(ret == SWT.OK) {
						// initalize hash
						for(int i = 0; i < DoJaPhoneBookLocationDialog.FILE_PATTERN.length; i++) {
							// Every location value becomes empty, so the save writes six empty
							// lines after the twelve copied ones. On the next load, an empty
							// thirteenth line is treated as an empty block.
							locationHash.put(FILE_PATTERN[i], "");
						}
						// delete
						if(savePhoneFile(DoJaPhoneBookLocationDialog.this.phoneFile, locationHash)) {
							// The dialog closes only if the blanked block was written.
							DoJaPhoneBookLocationDialog.this.performCancel();
						}
					}else
						return;
				}
			}
		);		
		// --------------------------------------
		// button [Cancel]
		// --------------------------------------
		cnt++;
		dlgBtn[cnt] = new Button(composite_button, SWT.PUSH);
		gd = new GridData();
		gd.widthHint=50;
		dlgBtn[cnt].setLayoutData(gd);
		dlgBtn[cnt].setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
		dlgBtn[cnt].addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					performCancel();
				}
			}
		);
		// ------------------
		// initalize setting
		// ------------------
		// date
		if(!this.setDateTime((String)locationHash.get(HASH_KEY_DATE), dateText))
			locationHash.put(HASH_KEY_DATE, "");
		// location level
		if(!this.setLocLvl((String)locationHash.get(HASH_KEY_LEVEL), locLvlBtn, LOCLVLITEMS))
			locationHash.put(HASH_KEY_LEVEL, "");
		// latitude
		if(!this.setTudeData((String)locationHash.get(HASH_KEY_LATITUDE), latitudeCmb, latitudeTxt, NorItems))
			locationHash.put(HASH_KEY_LATITUDE, "");
		// longitude
		if(!this.setTudeData((String)locationHash.get(HASH_KEY_LONGITUDE), longitudeCmb, longitudeTxt, EWItems))
			locationHash.put(HASH_KEY_LONGITUDE, "");
		// altitude
		altitudeTxt.setText((String)locationHash.get(HASH_KEY_ALTITUDE));
		// datum
		if(!this.setDatumData((String)locationHash.get(HASH_KEY_DATUM), datumCmb, DATUM_DATA[DATA_FILE]))
			locationHash.put(HASH_KEY_DATUM, "");
		// ---------------
		// add event
		// ---------------
		this.setCngDateTimeEvent();
		// Listeners are attached only after the stored values have been pushed into the widgets.
		// Otherwise those setText and select calls would fire the handlers and rewrite the hash
		// with reformatted values.
		this.setCngLocLvlEvent();
		this.setCngLatitudeEvent();
		this.setCngLongitudeEvent();
		this.setCngAltitudeEvent();
		this.setCngDatumEvent();

		return composite;
	}
	/**
	 * Left-pads param with pad up to length; a param that is already long enough comes back
	 * unchanged. For example, setPadding("7", 3, '0') gives "007" and setPadding("", 2, ' ') gives
	 * two spaces. A null param ends in the catch and returns null.
	 */
	private String setPadding(String param, int length, char pad) {
		String data = "";		
		try {
			for(int i = param.length(); i < length; i++)
				data = data + pad;
			data = data + param;
		}catch(Exception e) {
			System.err.println(e.toString()); 
			data = null;
		}
		return data;
	}
	/**
	 * Every one of the seven fields must parse as an int, so an empty field fails. Milliseconds
	 * are parsed but not range-checked; their three-digit limit and the digit filter bound them.
	 * The day is checked only against 1..31, so day 31 of month 2 passes here, and the date
	 * listener's default lenient parse moves it into the following month.
	 */
	private boolean checkDateTime() {
		int yearPart = 0;
		int monthPart = 0;
		int dayPart = 0;
		int hourPart = 0;
		int minutePart = 0;
		int secondPart = 0;
		try {
			yearPart = Integer.parseInt(yearTxt.getText());
			monthPart = Integer.parseInt(monthTxt.getText());
			dayPart = Integer.parseInt(dayTxt.getText());
			hourPart = Integer.parseInt(hourTxt.getText());
			minutePart = Integer.parseInt(minuteTxt.getText());
			secondPart = Integer.parseInt(secondTxt.getText());
			Integer.parseInt(milliSecondTxt.getText());
		}catch(NumberFormatException e) {
			return false;
		}
		if ((yearPart < 1) || (yearPart > 9999)) return false;
		if ((monthPart < 1) || (monthPart > 12)) return false;
		if ((dayPart < 1) || (dayPart > 31)) return false;
		if ((hourPart < 0) || (hourPart > 23)) return false;
		if ((minutePart < 0) || (minutePart > 59)) return false;
		if ((secondPart < 0) || (secondPart > 59)) return false;
		return true;
	}
	private boolean checkLatitude() {
		int ddd = 0;
		int mm = 0;
		int ss = 0;
		int sss = 0;
		int idx = latitudeCmb.getSelectionIndex();
		boolean ret = true;
		
		if(latitudeTxt1.getText().length() != 0)
			ddd = Integer.parseInt(latitudeTxt1.getText());
		if(idx == 2)
			ddd = -ddd; 
		if(latitudeTxt2.getText().length() != 0)
			mm = Integer.parseInt(latitudeTxt2.getText());
		if(latitudeTxt3.getText().length() != 0)
			ss = Integer.parseInt(latitudeTxt3.getText());
		if(latitudeTxt4.getText().length() != 0)
			sss = Integer.parseInt(latitudeTxt4.getText());
		if ((ddd < -90) || (ddd > 90)) ret = false;
		if ((mm < 0) || (mm > 59)) ret =  false;
		if ((ss < 0) || (ss > 59)) ret =  false;
		if ((sss < 0) || (sss > 999)) ret =  false;
		if (Math.abs(ddd) == 90 && (mm != 0 || ss != 0 || sss != 0)) ret =  false;
		return ret;
	}

	private boolean checkLongitude() {
		int ddd = 0;
		int mm = 0;
		int ss = 0;
		int sss = 0;
		int idx = longitudeCmb.getSelectionIndex();
		boolean ret = true;

		if(longitudeTxt1.getText().length() != 0)
			ddd = Integer.parseInt(longitudeTxt1.getText());
		if(idx == 2)
			ddd = -ddd; 
		if(longitudeTxt2.getText().length() != 0)
			mm = Integer.parseInt(longitudeTxt2.getText());
		if(longitudeTxt3.getText().length() != 0)
			ss = Integer.parseInt(longitudeTxt3.getText());
		if(longitudeTxt4.getText().length() != 0)
			sss = Integer.parseInt(longitudeTxt4.getText());
		if ((ddd < -180) || (ddd >= 180)) ret = false;
		if ((mm < 0) || (mm > 59)) ret = false;
		if ((ss < 0) || (ss > 59)) ret = false;
		if ((sss < 0) || (sss > 999)) ret = false;
		if ((ddd == -180) && (mm != 0 || ss != 0 || sss != 0)) ret = false;
		return ret;
	}

	/**
	 * Altitude is optional: empty text passes. Otherwise the text must parse as an int, so "12.5"
	 * fails.
	 */
	private boolean checkAltitude() {
		boolean ret = true;
		try {
			String altitudeVal = altitudeTxt.getText();
			if(altitudeVal != null && altitudeVal.length() > 0)
				Integer.parseInt(altitudeVal);
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}

	/**
	 * Every date field gets the same handler. When the edited field is not empty, it joins all
	 * seven fields, each zero-padded to its limit, parses them in GMT and stores the milliseconds
	 * as a decimal string. Clearing a field, or any parse error, leaves the previous hash value in
	 * place.
	 */
	private boolean setCngDateTimeEvent() {
		boolean ret = false;
		try {
			for(int i=0; i < dateText.length; i++) {
				dateText[i].addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent e) {
						try {
							String dateString = "";
							if(((Text)e.widget).getText().length() != 0) {
								for(int i = 0; i < dateText.length-1; i++)
									dateString = dateString + setPadding(dateText[i].getText(),dateText[i].getTextLimit(),'0')+"/";

								dateString = dateString + setPadding(dateText[dateText.length-1].getText(), 
										dateText[dateText.length-1].getTextLimit(),'0');
								DateFormat df = new SimpleDateFormat(DATE_FORMAT);
								df.setTimeZone(TimeZone.getTimeZone("GMT"));
								// Storing GMT milliseconds lets setDateTime format them in GMT and
								// show the same field values again.
								locationHash.put(HASH_KEY_DATE, Long.toString(df.parse(dateString).getTime()));
							}
						}catch(Exception ex){
							System.err.println(ex.toString());
						}
					}
				});
			}
			ret = true;
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;
	}

	/**
	 * Maps the clicked button's label to its file value at the same index and stores it under the
	 * level key.
	 */
	private boolean setCngLocLvlEvent() {
		boolean ret = false;
		try {
			for(int i = 0; i < locLvlBtn.length; i++) {			
				locLvlBtn[i].addSelectionListener(new SelectionListener() {
					public void widgetSelected(SelectionEvent e){
						try {
							for(int idx = 0; idx < LOCLVLITEM[DATA_VIEW].length; idx++) {
								if(((Button)e.widget).getText().equals(LOCLVLITEM[DATA_VIEW][idx])) {
									locationHash.put(HASH_KEY_LEVEL, LOCLVLITEM[DATA_FILE][idx]);
									locLvl = idx;
									return;
								}
							}
						}catch(Exception ex){
							System.err.println(ex.toString());
						}
					}
					public void widgetDefaultSelected(SelectionEvent ex) {}
				});
			}
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;
	}

	/**
	 * Builds the stored string: the direction letter, or "" with no selection, then the four parts
	 * joined by dots. A non-blank part is zero-padded to its limit and a blank part becomes
	 * spaces. For example, N with 35, 4, blank and 7 gives "N35.04.  .007". The combo reference
	 * picks the letter table.
	 */
	private boolean setHashTudeData(Combo cmb, Text[] txt, String key) {
		boolean ret = false;
		try {
			String param;
			String[] items = (cmb == latitudeCmb) ? NorItems : EWItems;
			String data = cmb.getSelectionIndex() >= 0 ? items[cmb.getSelectionIndex()] : "";
			for(int i = 0; i < txt.length-1; i++) {
				if(txt[i].getText().trim().length() > 0)
					param = setPadding(txt[i].getText(), txt[i].getTextLimit(), '0');
				else
					param = setPadding(txt[i].getText(), txt[i].getTextLimit(), ' ');
				data = data + param + ".";
			}
			if(txt[txt.length-1].getText().trim().length() > 0)
				param = setPadding(txt[txt.length-1].getText(), txt[txt.length-1].getTextLimit(), '0');
			else
				param = setPadding(txt[txt.length-1].getText(), txt[txt.length-1].getTextLimit(), ' ');
			data = data +param;
			locationHash.put(key, data);
			ret = true;
		}catch(Exception ex) {
			System.err.println(ex.toString());
		}		
		return ret;
	}
	
	/**
	 * A combo change or an edit of any of the four parts rebuilds the whole latitude string.
	 */
	private boolean setCngLatitudeEvent() {
		boolean ret = false;
		try {
			latitudeCmb.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e){
					setHashTudeData(latitudeCmb, latitudeTxt, HASH_KEY_LATITUDE);									
				}
				public void widgetDefaultSelected(SelectionEvent ex) {}
			});			
			for(int i = 0; i < latitudeTxt.length; i++) {			
				latitudeTxt[i].addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent e){
						setHashTudeData(latitudeCmb, latitudeTxt, HASH_KEY_LATITUDE);
					}
				});
			}
			ret = true;
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;
	}
	private boolean setCngLongitudeEvent() {
		boolean ret = false;
		try {
			longitudeCmb.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e) {
					setHashTudeData(longitudeCmb, longitudeTxt, HASH_KEY_LONGITUDE);									
				}
				public void widgetDefaultSelected(SelectionEvent ex) {}
			});			
			for(int i = 0; i < longitudeTxt.length; i++) {			
				longitudeTxt[i].addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent e){
						setHashTudeData(longitudeCmb, longitudeTxt, HASH_KEY_LONGITUDE);
					}
				});
			}
			ret = true;
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;
	}

	/**
	 * The altitude is copied into the hash as typed, unvalidated; checkAltitude runs only on Set.
	 */
	private boolean setCngAltitudeEvent() {
		boolean ret = false;		
		try {
			altitudeTxt.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e){
					locationHash.put(HASH_KEY_ALTITUDE, altitudeTxt.getText());
				}
			});
			ret = true;
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;
	}

	/**
	 * Matches the displayed label back to its file value; the empty label at index 0 maps to "-1".
	 */
	private boolean setCngDatumEvent() {
		boolean ret = false;
		try {
			datumCmb.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent e){
					try {
						for(int i = 0; i < DATUM_DATA[DATA_VIEW].length; i++) {
							if(((Combo)e.widget).getText().equals(DATUM_DATA[DATA_VIEW][i])) {
								locationHash.put(HASH_KEY_DATUM, DATUM_DATA[DATA_FILE][i]);
								return;
							}
						}
					}catch(Exception ex){
						System.err.println(ex.toString());
					}
				}
				public void widgetDefaultSelected(SelectionEvent ex) {}
			});
			ret = true;
		}catch(Exception e){
			System.err.println(e.toString());
		}		
		return ret;
	}
	/**
	 * Runs the checks in order; the first one that fails shows its warning and returns false
	 * without writing. It saves the hash, which the listeners have kept current, not the widget
	 * text.
	 */
	public boolean performSet() {
		if(!this.checkDateTime()) {
			this.openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJa.Location.error.date"),
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
								SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		if(!this.checkLatitude()) {
			this.openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJa.Location.error.latitude"),
							    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
							    SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		if(!this.checkLongitude()) {
			this.openMessageBox(this.cshell, IAppliDevKitPlugin.getResourceString("DoJa.Location.error.longitude"),
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
								SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		if(!this.checkAltitude()) {
			this.openMessageBox(this.cshell,
								IAppliDevKitPlugin.getResourceString("DoJa.Location.error.altitude"),
								IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
								SWT.OK | SWT.ICON_WARNING);
			return false;
		}
		return this.savePhoneFile(this.phoneFile, this.locationHash);
	}
	
	/**
	 * Defaults go in first, so any key the file does not supply keeps its default value.
	 */
	private boolean initLocationInfo(File file) {
		boolean ret = false;
		try {
			this.initalizeHash();
			ret = this.loadLocationInfo(file, locationHash);
		}catch(Exception e){
			System.err.println(e.toString());
		}
		return ret;						
	}

	/**
	 * Adds the raw zone offset, without daylight saving, to the current time. When the value is
	 * later formatted in GMT, it shows local standard clock time. For example, at +9h, local 10:00
	 * is GMT 01:00; adding 9h makes GMT formatting show 10:00.
	 */
	private long getNowDateTimeGmt() {
		int offset = Calendar.getInstance().get(Calendar.ZONE_OFFSET);
		return System.currentTimeMillis() + offset;
	}
	/**
	 * The Hashtable is created only once, so a later reset refills the same map that the listeners
	 * use. Defaults: the current time, level "-1", blank latitude and longitude with no letter,
	 * empty altitude, and datum "-1".
	 */
	private void initalizeHash() {
		if(this.locationHash == null)
			this.locationHash = new Hashtable(FILE_PATTERN.length);
		this.locationHash.put(HASH_KEY_DATE, Long.toString(this.getNowDateTimeGmt()));
		this.locationHash.put(HASH_KEY_LEVEL, LOCLVLITEM[DATA_FILE][0]);
		this.locationHash.put(HASH_KEY_LATITUDE, NorData[DATA_VIEW][0]+"  .  .  .   ");
		this.locationHash.put(HASH_KEY_LONGITUDE, EwData[DATA_VIEW][0]+"   .  .  .   ");
		this.locationHash.put(HASH_KEY_ALTITUDE, "");
		this.locationHash.put(HASH_KEY_DATUM, DATUM_DATA[DATA_FILE][0]);
	}
	
	private boolean loadLocationInfo(File file, Hashtable info) {
		boolean ret = false;
		BufferedReader br = null;
		try {
			String line;
			short i = 0;
			br =  new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
			while((line = br.readLine()) != null) {
				// skip the phone book lines before the location info
				if(LOCATION_INFO_START > i++)
					continue;
				if(LOCATION_INFO_START != i - 1 || line.length() != 0) {
					info.put(FILE_PATTERN[(i - LOCATION_INFO_START) - 1], line);
				} else {
					// empty location block
					ret =  true;
					break;
				}
			}
			if(LOCATION_INFO_START + FILE_PATTERN.length == i)
				ret = true;
		}catch(Exception e) {
			System.err.println(e.toString());
			this.initalizeHash();
		}finally{
			try {
				br.close();
			}catch(Exception e){}
		}
		return ret;
	}
		
	/**
	 * Returns the first twelve lines, each followed by "\n", whatever line endings the file used.
	 */
	private String loadPhoneInfo(File file) {
		String buff = "";
		BufferedReader br = null;
		try {
			br =  new BufferedReader(new InputStreamReader(new FileInputStream(file), FILE_ENCORDING));
			for (int i = 0; i < LOCATION_INFO_START; i++) {
				buff = buff + br.readLine() + "\n";
			}
		}catch(Exception e) {
			System.err.println(e.toString());
		}finally{
			try {
				br.close();
			}catch(Exception e){}
		}
		return buff;				
	}	
	/**
	 * The header must be read before the FileOutputStream opens, because opening it truncates the
	 * file. Six values follow, each followed by "\n", in FILE_PATTERN order.
	 */
	private boolean savePhoneFile(File file, Hashtable info) {
		boolean ret = false;
		BufferedWriter bw = null;
		String line="";
		try {
			line = this.loadPhoneInfo(file);		
	
			for(int i=0; i < FILE_PATTERN.length-1; i++) {
				line = line + this.locationHash.get(FILE_PATTERN[i]) + "\n";				
			}
			line = line +this.locationHash.get(FILE_PATTERN[FILE_PATTERN.length-1]) + "\n";

			bw =  new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),FILE_ENCORDING));
			bw.write(line);
			bw.flush();
			ret = true;
		}catch(Exception e) {
			System.err.println(e.toString());
		}finally{
			try {
				bw.close();
			}catch(Exception e){}
		}
		return ret;				
	}
	/**
	 * Formats the stored milliseconds in GMT through DATE_FORMAT and splits the result on the
	 * slashes into the seven fields. An empty value clears the fields. A non-numeric value clears
	 * them and returns false, and the caller then blanks the stored date.
	 */
	private boolean setDateTime(String data, Text[] txt) {
		boolean ret = false;
		try {
			if(data.length() > 0) {
				DateFormat df = new SimpleDateFormat(DATE_FORMAT);
				df.setTimeZone(TimeZone.getTimeZone("GMT"));
				String[] param = IAppliDevKitPlugin.split(df.format(new Date(Long.parseLong(data))), "/");
				for(int i = 0; i < txt.length; i++)
					txt[i].setText(param[i]);
			}else {
				for(int i = 0; i < txt.length; i++)
					txt[i].setText("");				
			}
			ret = true;
		}catch(Exception e) {
			System.err.println(e.toString());
			for(int i = 0; i < txt.length; i++)
				txt[i].setText("");				
		}
		return ret;		
	}
	/**
	 * Selects the button whose file value equals data and clears the others. No match, or a null
	 * data, reaches the catch, which selects the first button and returns false; the caller then
	 * blanks the stored level.
	 */
	private boolean setLocLvl(String data, Button []locLvlBtn, String []array) {
		boolean ret = false;
		try{
			for(int i = 0; i < array.length; i++) {
				if (data.equals(array[i])) {
					locLvlBtn[i].setSelection(true);
					ret = true;
				}else
					locLvlBtn[i].setSelection(false);
			}
			if(!ret)
				throw new IllegalAccessException("Invalid Parameter");
		}catch(Exception e) {
			System.err.println(e.toString());
			locLvlBtn[0].setSelection(true);
			for(int i = 1; i < locLvlBtn.length; i++)
				locLvlBtn[i].setSelection(false);
		}
		return ret;				
	}
	/**
	 * Compares the first character with the letter table. Index 0 is "", so only empty data
	 * selects it; a leading space matches nothing and leaves the combo unselected. A matched
	 * letter is stripped before the split on dots, and each part is trimmed of padding. For
	 * example, "N35.04.  .007" selects 1 and fills 35, 04, empty and 007. Fewer than four parts
	 * fall to the catch.
	 */
	private boolean setTudeData(String data, Combo cmb, Text []txt, String []array) {
		boolean ret = false;
		try {
			boolean retCheckTude = false;
			String param = "";
			if(data.length() > 0)
				param = data.substring(0,1);
			for(int i = 0; i < array.length; i++) {
				if(param.equals(array[i])) {
					cmb.select(i);
					retCheckTude = true;
					break;
				}
			}
			if(data.length() > 0) {
				String []paramArray = IAppliDevKitPlugin.split(data.substring(retCheckTude ? 1 : 0), "\\.");
				for(int i = 0; i < txt.length; i++)
					txt[i].setText(paramArray[i].trim());
			}else {
				for(int i = 0; i < txt.length; i++)
					txt[i].setText("");
			}
			ret = true;
		}catch(Exception e) {
			cmb.select(0);
			for(int i = 0; i < txt.length; i++)
				txt[i].setText("");
			System.err.println(e.toString());
		}
		return ret;						
	}	
	/**
	 * An unknown value selects index 0 and still returns true; only an exception, such as null
	 * data, returns false.
	 */
	private boolean setDatumData(String data, Combo cmb, String []array) {
		boolean ret = false;
		try {			
			for(int i = 0; i < array.length; i++) {
				if(data.equals(array[i])) {
					cmb.select(i);
					ret = true;
					break;
				}
			}
			if(!ret){
				cmb.select(0);
				ret = true;
			}
		}catch(Exception e) {
			cmb.select(0);
			System.err.println(e.toString());			
		}
		return ret;
	}
	/**
	 * Primary-modal, and returns the id of the button pressed, such as SWT.OK, which the Delete
	 * handler compares.
	 */
	private int openMessageBox(Shell shell, String msg, String title, int style) {
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();	
	}
}
