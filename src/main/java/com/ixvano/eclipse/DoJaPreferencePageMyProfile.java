/*
 * Builds a preference page for a personal profile in which every profile item has a text field for
 * its value and a check box. The page reads and writes these as a twenty-line, comma-separated
 * file in the emulator's lib folder. createContents lays out a title group, an entry group and a
 * check-box group, then calls loadMyProfileData to fill them. performDefaults calls the same
 * loader, and performOk writes the file back. Lines are matched to widgets only by position, so
 * the read order and the write order must stay identical.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHalfNumberTextVerifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The widget fields are assigned only in createContents, and both the loader and performOk read
 * them, so neither may run before the page's controls exist. Check boxes and text fields are
 * paired by the position of their line in the profile file.
 */
public class DoJaPreferencePageMyProfile extends PreferencePage implements IWorkbenchPreferencePage {
	/**
	 * Entry fields whose text is saved as the value part of a profile line. The three birth-date
	 * fields also take part in zero padding on save and zero clearing on load.
	 */
	private Text familyNameTxt;
	private Text givenNameTxt;
	private Text familyNameKanaTxt;
	private Text givenNameKanaTxt;
	private Text telephoneNumber1Txt;
	private Text telephoneNumber2Txt;
	private Text emailAddress1Txt;
	private Text emailAddress2Txt;
	private Text postalCodeTxt;
	private Text addressRegionTxt;
	private Text addressLocalityTxt;
	private Text addressStreetTxt;
	private Text addressExtendedTxt;
	private Text birthDateYearTxt;
	private Text birthDateMonthTxt;
	private Text birthDateDayTxt;
	/**
	 * One check box per profile line. nameChk, kanaChk, addressChk and birthDateChk have no text
	 * field of their own; their lines are saved with a combined value, but only their flag is read
	 * back.
	 */
	private Button nameChk;
	private Button familyNameChk;
	private Button givenNameChk;
	private Button kanaChk;
	private Button familyNameKanaChk;
	private Button givenNameKanaChk;
	private Button telephoneNumber1Chk;
	private Button telephoneNumber2Chk;
	private Button emailAddress1Chk;
	private Button emailAddress2Chk;
	private Button addressChk;
	private Button postalCodeChk;
	private Button addressRegionChk;
	private Button addressLocalityChk;
	private Button addressStreetChk;
	private Button addressExtendedChk;
	private Button birthDateChk;
	private Button birthDateYearChk;
	private Button birthDateMonthChk;
	private Button birthDateDayChk;

	/**
	 * Resolved once, when the class is initialised, from the plugin's emulator path. Both reading
	 * and writing use the platform default character encoding, because neither stream wrapper is
	 * given a charset.
	 */
	private static final String MYPROFILE_FILE_PATH = IAppliDevKitPlugin.getEmuPath() + File.separator + "lib" + File.separator + "myprofile.dat";
	/**
	 * Splits each line into flag and value. parseMyProfileLine keeps only the first two pieces of
	 * a split, so any text after a second separator inside a value is not restored on reload.
	 */
	private static final String MYPROFILE_FILE_SEPARATOR = ",";

	/**
	 * Nothing is prepared here. All widget creation and data loading happen in createContents.
	 */
	public void init(IWorkbench workbench) {
	}

	/**
	 * Builds the page's widget tree and returns its root, and ends by calling loadMyProfileData.
	 * The load must stay last, because it sets the text or selection of every Text and Button
	 * field, and those fields stay null until they are created above.
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());

		// A single listener instance is attached to all three birth-date fields.
		DoJaHalfNumberTextVerifier verifyListener = new DoJaHalfNumberTextVerifier();
		
		// The main area has two columns: the title group on the left and the entry group on the
		// right. The check-box group below spans both.
		Composite mainCmp = new Composite(composite, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		mainCmp.setLayout(gl);
		
			// Holds the row captions in three stacked composites, one for each block of entry rows
			// in textGrp.
			Group titleGrp = new Group(mainCmp, SWT.NULL);
			gl = new GridLayout();
			gl.numColumns = 1;
			titleGrp.setLayout(gl);
			GridData gd = new GridData(GridData.FILL_BOTH);
			titleGrp.setLayoutData(gd);
			
				Composite title1Cmp = new Composite(
						titleGrp,
						SWT.NULL);
				gl = new GridLayout();
				title1Cmp.setLayout(gl);
				
					Label nameLbl = new Label(title1Cmp, SWT.NULL);
					nameLbl.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.name"));
					gd = new GridData();
					// Every caption gets the same fixed height so that its row lines up beside a
					// row of entry fields in the neighbouring group. If this value is changed, it
					// should be changed consistently for all captions, including the blank ones.
					gd.heightHint = 19;
					nameLbl.setLayoutData(gd);
					
					Label nameKanaLbl = new Label(title1Cmp, SWT.NULL);
					nameKanaLbl.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.nameKana"));
					gd = new GridData();
					gd.heightHint = 19;
					nameKanaLbl.setLayoutData(gd);

					Label telephoneNumberLbl = new Label(title1Cmp, SWT.NULL);
					telephoneNumberLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.telNumber"));
					gd = new GridData();
					gd.heightHint = 19;
					telephoneNumberLbl.setLayoutData(gd);

					Label emailAddressLbl = new Label(title1Cmp, SWT.NULL);
					emailAddressLbl.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.mail"));
					gd = new GridData();
					gd.heightHint = 19;
					emailAddressLbl.setLayoutData(gd);
			
				Composite title2Cmp = new Composite(
						titleGrp,
						SWT.NULL);
				gl = new GridLayout();
				title2Cmp.setLayout(gl);
				
					Label addressLbl = new Label(title2Cmp, SWT.NULL);
					addressLbl.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.address"));
					gd = new GridData();
					gd.heightHint = 19;
					addressLbl.setLayoutData(gd);
					
					// The two blank labels give the address caption block three rows, matching the
					// three address rows in text2Cmp: postal code, region and locality, then
					// street and extended.
					Label blank1Lbl = new Label(title2Cmp, SWT.NULL);
					gd = new GridData();
					gd.heightHint = 19;
					blank1Lbl.setLayoutData(gd);

					Label blank2Lbl = new Label(title2Cmp, SWT.NULL);
					gd = new GridData();
					gd.heightHint = 19;
					blank2Lbl.setLayoutData(gd);

				Composite title3Cmp = new Composite(
						titleGrp,
						SWT.NULL);
				gl = new GridLayout();
				title3Cmp.setLayout(gl);
				
					Label birthDateLbl = new Label(title3Cmp, SWT.NULL);
					birthDateLbl.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.birth"));
					gd = new GridData();
					gd.heightHint = 19;
					birthDateLbl.setLayoutData(gd);
			
			// Entry fields sit in three composites whose row counts match the caption blocks in
			// titleGrp: four rows, three rows and one row.
			Group textGrp = new Group(mainCmp, SWT.NULL);
			gl = new GridLayout();
			gl.numColumns = 1;
			textGrp.setLayout(gl);
			gd = new GridData(GridData.FILL_BOTH);
			textGrp.setLayoutData(gd);
			
				Composite text1Cmp = new Composite(
						textGrp,
						SWT.NULL);
				gl = new GridLayout();
				// Four columns hold two label and field pairs per row. The name, kana, telephone
				// and e-mail blocks therefore each take one row.
				gl.numColumns = 4;
				text1Cmp.setLayout(gl);
				
					Label familyNameLbl = new Label(text1Cmp, SWT.NULL);
					familyNameLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.familyName"));

					familyNameTxt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					familyNameTxt.setLayoutData(gd);
					// The text limit here is only an input bound. For the birth-date fields
					// further down, the limit also sets the saved width.
					familyNameTxt.setTextLimit(255);

					Label givenNameLbl = new Label(text1Cmp, SWT.NULL);
					givenNameLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.givenName"));
					gd = new GridData();
					// The indent separates the second label and field pair from the first within
					// the same row.
					gd.horizontalIndent = 10;
					givenNameLbl.setLayoutData(gd);
					
					givenNameTxt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					givenNameTxt.setLayoutData(gd);
					givenNameTxt.setTextLimit(255);
					
					// The kana row reuses the family-name and given-name caption keys; the kana
					// caption itself appears in the title group.
					Label familyNameKanaLbl = new Label(text1Cmp, SWT.NULL);
					familyNameKanaLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.familyName"));

					familyNameKanaTxt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					familyNameKanaTxt.setLayoutData(gd);
					familyNameKanaTxt.setTextLimit(255);

					Label givenNameKanaLbl = new Label(text1Cmp, SWT.NULL);
					givenNameKanaLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.givenName"));
					gd = new GridData();
					gd.horizontalIndent = 10;
					givenNameKanaLbl.setLayoutData(gd);
					
					givenNameKanaTxt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					givenNameKanaTxt.setLayoutData(gd);
					givenNameKanaTxt.setTextLimit(255);
					
					Label telephoneNumber1Lbl = new Label(text1Cmp, SWT.NULL);
					telephoneNumber1Lbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.1"));

					telephoneNumber1Txt = new Text(text1Cmp, SWT.SINGLE
							| SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 80;
					telephoneNumber1Txt.setLayoutData(gd);
					// Telephone fields are limited to 13 characters and drawn narrower than the
					// name fields.
					telephoneNumber1Txt.setTextLimit(13);

					Label telephoneNumber2Lbl = new Label(text1Cmp, SWT.NULL);
					telephoneNumber2Lbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.2"));
					gd = new GridData();
					gd.horizontalIndent = 10;
					telephoneNumber2Lbl.setLayoutData(gd);
					
					telephoneNumber2Txt = new Text(text1Cmp, SWT.SINGLE
							| SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 80;
					telephoneNumber2Txt.setLayoutData(gd);
					telephoneNumber2Txt.setTextLimit(13);
					
					Label emailAddress1Lbl = new Label(text1Cmp, SWT.NULL);
					emailAddress1Lbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.1"));

					emailAddress1Txt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					emailAddress1Txt.setLayoutData(gd);
					emailAddress1Txt.setTextLimit(255);
					
					Label emailAddress2Lbl = new Label(text1Cmp, SWT.NULL);
					emailAddress2Lbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.2"));
					gd = new GridData();
					gd.horizontalIndent = 10;
					emailAddress2Lbl.setLayoutData(gd);
					
					emailAddress2Txt = new Text(text1Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 160;
					emailAddress2Txt.setLayoutData(gd);
					emailAddress2Txt.setTextLimit(255);

				Composite text2Cmp = new Composite(
						textGrp,
						SWT.NULL);
				gl = new GridLayout();
				gl.numColumns = 4;
				text2Cmp.setLayout(gl);
				
					Label postalCodeLbl = new Label(text2Cmp, SWT.NULL);
					postalCodeLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.postal"));

					postalCodeTxt = new Text(text2Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					// Spanning the remaining three columns puts the postal code alone on the first
					// address row, so region and locality start a fresh row.
					gd.horizontalSpan = 3;
					gd.widthHint = 60;
					postalCodeTxt.setLayoutData(gd);
					// Postal code input is limited to 8 characters.
					postalCodeTxt.setTextLimit(8);
					
					Label addressRegionLbl = new Label(text2Cmp, SWT.NULL);
					addressRegionLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.region"));

					addressRegionTxt = new Text(text2Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 80;
					addressRegionTxt.setLayoutData(gd);
					addressRegionTxt.setTextLimit(255);

					Label addressLocalityLbl = new Label(text2Cmp, SWT.NULL);
					addressLocalityLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.locality"));
					gd = new GridData();
					gd.horizontalIndent = 10;
					addressLocalityLbl.setLayoutData(gd);
					
					addressLocalityTxt = new Text(text2Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 140;
					addressLocalityTxt.setLayoutData(gd);
					addressLocalityTxt.setTextLimit(255);
					
					Label addressStreetLbl = new Label(text2Cmp, SWT.NULL);
					addressStreetLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.street"));

					addressStreetTxt = new Text(text2Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 140;
					addressStreetTxt.setLayoutData(gd);
					addressStreetTxt.setTextLimit(255);
					
					Label addressExtendedLbl = new Label(text2Cmp, SWT.NULL);
					addressExtendedLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.extended"));
					gd = new GridData();
					gd.horizontalIndent = 10;
					addressExtendedLbl.setLayoutData(gd);
					
					addressExtendedTxt = new Text(text2Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 140;
					addressExtendedTxt.setLayoutData(gd);
					addressExtendedTxt.setTextLimit(255);

				Composite text3Cmp = new Composite(
						textGrp,
						SWT.NULL);
				gl = new GridLayout();
				// Seven columns put the whole birth date on one row: an era caption, then a field
				// and unit caption each for year, month and day.
				gl.numColumns = 7;
				text3Cmp.setLayout(gl);
				
					Label birthDateADLbl = new Label(text3Cmp, SWT.NULL);
					birthDateADLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.ad"));

					birthDateYearTxt = new Text(text3Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 25;
					birthDateYearTxt.setLayoutData(gd);
					// This limit of 4 is read back by performOk as the padding width for the year.
					// An empty year is saved as "0000", and the loader turns that back into an
					// empty field.
					birthDateYearTxt.setTextLimit(4);
					// Only the three birth-date fields get the verify listener; the other fields
					// accept any text within their limit.
					birthDateYearTxt.addVerifyListener(verifyListener);
					
					Label birthDateYearLbl = new Label(text3Cmp, SWT.NULL);
					birthDateYearLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.year"));

					birthDateMonthTxt = new Text(text3Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 15;
					birthDateMonthTxt.setLayoutData(gd);
					// Limit 2 is also the saved width for month and day, so "7" is written as "07"
					// and an empty field as "00".
					birthDateMonthTxt.setTextLimit(2);
					birthDateMonthTxt.addVerifyListener(verifyListener);

					Label birthDateMonthLbl = new Label(text3Cmp, SWT.NULL);
					birthDateMonthLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.month"));

					birthDateDayTxt = new Text(text3Cmp, SWT.SINGLE | SWT.BORDER);
					gd = new GridData();
					gd.widthHint = 15;
					birthDateDayTxt.setLayoutData(gd);
					birthDateDayTxt.setTextLimit(2);
					birthDateDayTxt.addVerifyListener(verifyListener);

					Label birthDateDayLbl = new Label(text3Cmp, SWT.NULL);
					birthDateDayLbl
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.day"));

					
			// The selection group spans both columns of mainCmp and sits under the titles and
			// fields. Its boxes are ordered in the same grouping as the entry rows.
			Group chkGrp = new Group(mainCmp, SWT.NULL);
			chkGrp.setText(IAppliDevKitPlugin
					.getResourceString("DoJaMyProfile.label.selectItem"));
			gl = new GridLayout();
			chkGrp.setLayout(gl);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = 2;
			chkGrp.setLayoutData(gd);
			
				Composite chk1Cmp = new Composite(
						chkGrp,
						SWT.NULL);
				gl = new GridLayout();
				// Six columns keep the name check box, its two parts and the kana trio on a single
				// row.
				gl.numColumns = 6;
				gl.horizontalSpacing = 10;
				chk1Cmp.setLayout(gl);
				
					nameChk = new Button(chk1Cmp, SWT.CHECK);
					nameChk.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.name"));
					
					familyNameChk = new Button(chk1Cmp, SWT.CHECK);
					familyNameChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.familyName"));
					
					givenNameChk = new Button(chk1Cmp, SWT.CHECK);
					givenNameChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.givenName"));
					
					kanaChk = new Button(chk1Cmp, SWT.CHECK);
					kanaChk.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.nameKana"));
					
					familyNameKanaChk = new Button(chk1Cmp, SWT.CHECK);
					familyNameKanaChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.familyName"));
					
					givenNameKanaChk = new Button(chk1Cmp, SWT.CHECK);
					givenNameKanaChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.givenName"));
				
				Composite chk2Cmp = new Composite(
						chkGrp,
						SWT.NULL);
				gl = new GridLayout();
				gl.numColumns = 4;
				gl.horizontalSpacing = 10;
				chk2Cmp.setLayout(gl);

				telephoneNumber1Chk = new Button(chk2Cmp, SWT.CHECK);
				// Telephone and e-mail check boxes combine the category caption with the "1" or
				// "2" caption, since they have no separate group caption.
				telephoneNumber1Chk
					.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.telNumber")
							+ IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.1"));
				telephoneNumber2Chk = new Button(chk2Cmp, SWT.CHECK);
				telephoneNumber2Chk
					.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.telNumber")
							+ IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.2"));
				emailAddress1Chk = new Button(chk2Cmp, SWT.CHECK);
				emailAddress1Chk
					.setText(IAppliDevKitPlugin
					.getResourceString("DoJaMyProfile.label.mail")
					+ IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.1")
					);
				emailAddress2Chk = new Button(chk2Cmp, SWT.CHECK);
				emailAddress2Chk
					.setText(IAppliDevKitPlugin
					.getResourceString("DoJaMyProfile.label.mail")
					+ IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.2")
					);

				Composite chk3Cmp = new Composite(
						chkGrp,
						SWT.NULL);
				gl = new GridLayout();
				gl.numColumns = 6;
				gl.horizontalSpacing = 10;
				chk3Cmp.setLayout(gl);
				
					// addressChk leads the row as the group box; its five neighbours each map to
					// one address line in the file.
					addressChk = new Button(chk3Cmp, SWT.CHECK);
					addressChk.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.address"));
					
					postalCodeChk = new Button(chk3Cmp, SWT.CHECK);
					postalCodeChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.postal"));
					
					addressRegionChk = new Button(chk3Cmp, SWT.CHECK);
					addressRegionChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.region"));
					
					addressLocalityChk = new Button(chk3Cmp, SWT.CHECK);
					addressLocalityChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.locality"));
					
					addressStreetChk = new Button(chk3Cmp, SWT.CHECK);
					addressStreetChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.street"));
					
					addressExtendedChk = new Button(chk3Cmp, SWT.CHECK);
					addressExtendedChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.extended"));
				
				Composite chk4Cmp = new Composite(
						chkGrp,
						SWT.NULL);
				gl = new GridLayout();
				gl.numColumns = 4;
				gl.horizontalSpacing = 10;
				chk4Cmp.setLayout(gl);

					// birthDateChk is the group box, followed by year, month and day, each with
					// its own file line.
					birthDateChk = new Button(chk4Cmp, SWT.CHECK);
					birthDateChk.setText(IAppliDevKitPlugin
							.getResourceString("DoJaMyProfile.label.birth"));

					birthDateYearChk = new Button(chk4Cmp, SWT.CHECK);
					birthDateYearChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.year"));

					birthDateMonthChk = new Button(chk4Cmp, SWT.CHECK);
					birthDateMonthChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.month"));

					birthDateDayChk = new Button(chk4Cmp, SWT.CHECK);
					birthDateDayChk
							.setText(IAppliDevKitPlugin
									.getResourceString("DoJaMyProfile.label.day"));

		// load myprofile data
		loadMyProfileData();

		return composite;
	}

	/**
	 * Fills every widget from the profile file, consuming one line per check box in a fixed order
	 * of twenty. Lines that are missing or empty are treated as a checked box with an empty value,
	 * so a short file still loads. Any exception, such as the file being absent, discards what was
	 * set so far and applies the fallback: all text fields empty and all boxes checked.
	 */
	private void loadMyProfileData() {
		BufferedReader br = null;
		try {
			// If the file does not exist, this throws before anything is set, and the catch block
			// below supplies the fallback values.
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(MYPROFILE_FILE_PATH)));
			String[] strLine = null;

			// The first line is the name group. Its value part is ignored here, because only the
			// family-name and given-name lines fill text fields.
			strLine = parseMyProfileLine(br.readLine());
			// Boolean.valueOf yields true only for "true" in any letter case, so a malformed flag
			// turns the box off rather than failing.
			nameChk.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			strLine = parseMyProfileLine(br.readLine());
			familyNameChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			familyNameTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			givenNameChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			givenNameTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			// The kana group line is also read for its flag only.
			kanaChk.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			strLine = parseMyProfileLine(br.readLine());
			familyNameKanaChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			familyNameKanaTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			givenNameKanaChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			givenNameKanaTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			telephoneNumber1Chk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			telephoneNumber1Txt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			telephoneNumber2Chk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			telephoneNumber2Txt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			emailAddress1Chk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			emailAddress1Txt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			emailAddress2Chk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			emailAddress2Txt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			// The postal code line comes before the address group line in the file, even though it
			// is shown inside the address block.
			postalCodeChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			postalCodeTxt.setText(strLine[1]);
			
			// address
			strLine = parseMyProfileLine(br.readLine());
			// The address group line carries the four address texts joined together, and only its
			// flag is used here.
			addressChk.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			
			// region
			strLine = parseMyProfileLine(br.readLine());
			addressRegionChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			addressRegionTxt.setText(strLine[1]);
			
			// locality
			strLine = parseMyProfileLine(br.readLine());
			addressLocalityChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			addressLocalityTxt.setText(strLine[1]);
			
			// street
			strLine = parseMyProfileLine(br.readLine());
			addressStreetChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			addressStreetTxt.setText(strLine[1]);
			
			// extended
			strLine = parseMyProfileLine(br.readLine());
			addressExtendedChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			addressExtendedTxt.setText(strLine[1]);
			
			// birthdate
			strLine = parseMyProfileLine(br.readLine());
			// The birth-date group line holds the padded year, month and day joined into one
			// value. That value is skipped, and the three lines that follow fill the fields.
			birthDateChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			strLine = parseMyProfileLine(br.readLine());
			birthDateYearChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			// performOk writes an empty year as four zeros. This turns it back into an empty
			// field, so a save followed by a load leaves a blank year blank.
			if (strLine[1].equals("0000")) {
				strLine[1] = "";
			}
			birthDateYearTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			birthDateMonthChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			// Month and day are handled in the same way, with a width of 2, so "00" becomes an
			// empty field.
			if (strLine[1].equals("00")) {
				strLine[1] = "";
			}
			birthDateMonthTxt.setText(strLine[1]);
			strLine = parseMyProfileLine(br.readLine());
			birthDateDayChk
					.setSelection(Boolean.valueOf(strLine[0]).booleanValue());
			if (strLine[1].equals("00")) {
				strLine[1] = "";
			}
			birthDateDayTxt.setText(strLine[1]);
		} catch (Exception e) {
			// Reached on any failure, including an exception partway through the file. Every field
			// is overwritten, so partial values from earlier lines never survive.
			familyNameTxt.setText("");
			givenNameTxt.setText("");
			familyNameKanaTxt.setText("");
			givenNameKanaTxt.setText("");
			telephoneNumber1Txt.setText("");
			telephoneNumber2Txt.setText("");
			emailAddress1Txt.setText("");
			emailAddress2Txt.setText("");
			postalCodeTxt.setText("");
			addressRegionTxt.setText("");
			addressLocalityTxt.setText("");
			addressStreetTxt.setText("");
			addressExtendedTxt.setText("");
			birthDateYearTxt.setText("");
			birthDateMonthTxt.setText("");
			birthDateDayTxt.setText("");
			// In the fallback, every item is selected.
			nameChk.setSelection(true);
			familyNameChk.setSelection(true);
			givenNameChk.setSelection(true);
			kanaChk.setSelection(true);
			familyNameKanaChk.setSelection(true);
			givenNameKanaChk.setSelection(true);
			telephoneNumber1Chk.setSelection(true);
			telephoneNumber2Chk.setSelection(true);
			emailAddress1Chk.setSelection(true);
			emailAddress2Chk.setSelection(true);
			addressChk.setSelection(true);
			postalCodeChk.setSelection(true);
			addressRegionChk.setSelection(true);
			addressLocalityChk.setSelection(true);
			addressStreetChk.setSelection(true);
			addressExtendedChk.setSelection(true);
			birthDateChk.setSelection(true);
			birthDateYearChk.setSelection(true);
			birthDateMonthChk.setSelection(true);
			birthDateDayChk.setSelection(true);
		} finally {
			try {
				// If the file never opened, br is still null here. The resulting exception is
				// caught and ignored, just like a failed close.
				br.close();
			} catch (Exception e) {
			}
		}	
	}

	/**
	 * Turns one file line into a two-element array of flag text and value. It never returns null
	 * and never returns fewer than two elements. A null or empty line gives {"true", ""}, which is
	 * the same default the fallback uses for boxes.
	 */
	private String[] parseMyProfileLine(String line) {
		String[] data = new String[2];
		
		// A null line means the file ended early. Both this case and a blank line produce a
		// checked box with no text.
		if (line == null || line.length() < 1) {
			data[0] = String.valueOf(true);
			data[1] = "";
		} else {
			String[] temp = IAppliDevKitPlugin.split(line, MYPROFILE_FILE_SEPARATOR);
			// For a line like "false,Tokyo", the split gives two pieces and both are kept. Any
			// third or later piece is dropped.
			if (temp.length > 1) {
				data[0] = temp[0];
				data[1] = temp[1];
			} else {
				// A line with no separator, such as "true", keeps the whole line as the flag and
				// uses an empty value.
				data[0] = temp[0];
				data[1] = "";
			}
		}
		
		return data;
	}
	
	/**
	 * Pads data with "0" characters up to length, on the right when beforeFlg is true and on the
	 * left otherwise. For example, "7" with length 2 gives "70" or "07", and "" with length 4
	 * gives "0000". Data already at or beyond length is returned unchanged, and null data returns
	 * null.
	 */
	private String paddingZero(String data, int length, boolean beforeFlg) {
		if (data == null) {
			return null;
		}

		String string = "";

		if (beforeFlg) {
			string += data;
		}
		
		// The loop starts at the current length, so it adds exactly length minus data.length()
		// zeros, or none when the data is long enough.
		for (int i = data.length(); i < length; i++) {
			string += "0";
		}
		
		if (!beforeFlg) {
			string += data;
		}
		
		return string;
	}

	/**
	 * Shows a modal message box on the page's shell and returns the identifier of the button that
	 * closed it. The PRIMARY_MODAL bit is added to whatever style the caller passes.
	 */
	private int openMessageBox(String msg, String title, int style) {
		MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performOk()
	 */
	public boolean performOk() {
		// This stays false unless every line has been written. The return value tells the
		// preference dialog whether OK was accepted.
		boolean rc = false;
		
		BufferedWriter bw = null;
		try {
			// Opening the stream truncates any existing file, so a failure partway through leaves
			// only the lines written up to that point.
			bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(MYPROFILE_FILE_PATH)));
			String strLine = "";
			// The name group value is family name and given name joined with no separator. On
			// reload, only the flag of this line is read.
			strLine = Boolean.toString(nameChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ familyNameTxt.getText()
						+ givenNameTxt.getText();
			bw.write(strLine + "\n");
			// Each line is the box state, the separator, then the field text. The order from here
			// down must match the read order in loadMyProfileData line for line.
			strLine = Boolean.toString(familyNameChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ familyNameTxt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(givenNameChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ givenNameTxt.getText();
			bw.write(strLine + "\n");
			// The kana group line joins the two kana fields, in the same way as the name line.
			strLine = Boolean.toString(kanaChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ familyNameKanaTxt.getText()
						+ givenNameKanaTxt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(familyNameKanaChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ familyNameKanaTxt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(givenNameKanaChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ givenNameKanaTxt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(telephoneNumber1Chk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ telephoneNumber1Txt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(telephoneNumber2Chk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ telephoneNumber2Txt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(emailAddress1Chk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ emailAddress1Txt.getText();
			bw.write(strLine + "\n");
			strLine = Boolean.toString(emailAddress2Chk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ emailAddress2Txt.getText();
			bw.write(strLine + "\n");
			// Postal code is written eleventh, before the address group line, to match the loader.
			strLine = Boolean.toString(postalCodeChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ postalCodeTxt.getText();
			bw.write(strLine + "\n");
			
			// address
			strLine = Boolean.toString(addressChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ addressRegionTxt.getText()
						+ addressLocalityTxt.getText()
						+ addressStreetTxt.getText()
						+ addressExtendedTxt.getText();
			bw.write(strLine + "\n");
			
			// region
			strLine = Boolean.toString(addressRegionChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ addressRegionTxt.getText();
			// Region, locality, street and extended each get their own line after the joined
			// address group line written above.
			bw.write(strLine + "\n");
			
			// locality
			strLine = Boolean.toString(addressLocalityChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ addressLocalityTxt.getText();
			bw.write(strLine + "\n");
			
			// street
			strLine = Boolean.toString(addressStreetChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ addressStreetTxt.getText();
			bw.write(strLine + "\n");
			
			// extended
			strLine = Boolean.toString(addressExtendedChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ addressExtendedTxt.getText();
			bw.write(strLine + "\n");
			
			// birthdate
			strLine = Boolean.toString(birthDateChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ paddingZero(birthDateYearTxt.getText(),birthDateYearTxt.getTextLimit(), false)
						+ paddingZero(birthDateMonthTxt.getText(),birthDateMonthTxt.getTextLimit(), false)
						+ paddingZero(birthDateDayTxt.getText(),birthDateDayTxt.getTextLimit(), false);
			// The birth-date group value joins year, month and day, each left-padded to its text
			// limit. For example, 1985, 3 and 7 produce "19850307".
			bw.write(strLine + "\n");
			strLine = Boolean.toString(birthDateYearChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ paddingZero(birthDateYearTxt.getText(),birthDateYearTxt.getTextLimit(), false);
			// The year is padded to its limit of 4, so an empty field is written as "0000"; the
			// loader maps this back to empty.
			bw.write(strLine + "\n");
			strLine = Boolean.toString(birthDateMonthChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ paddingZero(birthDateMonthTxt.getText(),birthDateMonthTxt.getTextLimit(), false);
			bw.write(strLine + "\n");
			strLine = Boolean.toString(birthDateDayChk.getSelection())
						+ MYPROFILE_FILE_SEPARATOR
						+ paddingZero(birthDateDayTxt.getText(),birthDateDayTxt.getTextLimit(), false);
			bw.write(strLine + "\n");
			
			// Reached only when all twenty lines have been handed to the writer. The file is not
			// flushed until the close call in the finally block.
			rc = true;
		} catch (Exception e) {
			// The error text is built from the file path, and the title comes from the
			// DoJaProjectSetting resource keys.
			openMessageBox(
					IAppliDevKitPlugin.format(
							"DoJaProjectSetting.error.save",
							MYPROFILE_FILE_PATH),
					IAppliDevKitPlugin
							.getResourceString("DoJaProjectSetting.title.error"),
					SWT.ICON_ERROR | SWT.OK);
			// Refreshes the dialog's button state after the error. The method then returns false,
			// so the OK action is not accepted.
			getContainer().updateButtons();
			rc = false;
		} finally {
			try {
				// Closing the writer flushes its buffer to disk. Exceptions from closing, or from
				// a writer that was never opened, are ignored.
				bw.close();
			} catch (Exception e) {
			}
		}
		
		// True only when writing completed without an exception.
		return rc; 
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 */
	public void performDefaults() {
		// Restoring defaults reloads the saved file instead of applying fixed values. Unsaved
		// edits are therefore discarded, and the fallback values (all empty and all checked)
		// appear only when the file cannot be read.
		loadMyProfileData();
	}
}
