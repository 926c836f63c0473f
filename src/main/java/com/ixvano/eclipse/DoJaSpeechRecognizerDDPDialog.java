/*
 * Builds a modal settings dialog that edits one DoJaSpeechRecognizerEntry: for each of five
 * request phases, it chooses either an OK status ("200") or one of two error codes. It also edits
 * a numeric send-time value. createContents lays out five bordered groups, each with an OK/NG
 * radio pair and an error-code combo, plus a pair of radios and a 3-character text field for the
 * send time. It then loads the entry's current strings into those widgets. The small selection
 * handlers at the end only enable or disable the matching combo or text field. performSet first
 * validates the time via checkSetVal, then writes every widget's state back into the entry.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSpeechRecognizerEntry;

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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for setting SpeechRecognizer for DDP.
 */
class DoJaSpeechRecognizerDDPDialog extends DoJaAbstractDialog {

	/**
	 * The settings object this dialog edits: read once in createContents to set up the widgets and
	 * written back in performSet; every status is a string where "200" means OK and anything else
	 * is an error code.
	 */
	private DoJaSpeechRecognizerEntry entry = null;

	/**
	 * Send time value
	 */
	private Text txtTime;

	/**
	 * One combo per phase (negotiation, send, result, cancel, end); each is enabled only while its
	 * phase's NG radio is selected, and its selection index maps to a code through
	 * screenDirectionItemsNo.
	 */
	private Combo cmbNego;
	private Combo cmbSend;
	private Combo cmbRes;
	private Combo cmbCanc;
	private Combo cmbEnd;

	private Button okNegoSelect;
	private Button ngNegoSelect;
	private Button okSendSelect;
	private Button ngSendSelect;
	private Button noSettingSelect;
	private Button settingSelect;
	private Button okResSelect;
	private Button ngResSelect;
	private Button okCancSelect;
	private Button ngCancSelect;
	private Button okEndSelect;
	private Button ngEndSelect;

	/**
	 * Display labels shared by all five combos; index i of this array pairs with index i of
	 * screenDirectionItemsNo, so both arrays must keep the same length and order, because
	 * createContents loops over this one while indexing the other.
	 */
	private static final String[] screenDirectionItems = {
		"400 NG                               ",
		"500 Server Error                     " };
	/**
	 * Codes actually stored in the entry; performSet turns a combo selection index into one of
	 * these, e.g. index 1 becomes "500".
	 */
	private static final String[] screenDirectionItemsNo = {
		"400",
		"500" };

	/**
	 * Constructor
	 */
	DoJaSpeechRecognizerDDPDialog(Shell parent,
								  DoJaSpeechRecognizerEntry entry) {

		super(parent, false);
		this.entry = entry;
		// The same resource key is reused as the title of the warning box in checkSetVal.
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.EDIR_SR_DDPW"));
	}

	/*
	 * Get the contents area.
	 * @see com.ixvano.eclipse.DoJaAbstractDialog#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {

		// Filters input to txtTime: setting e.doit to false rejects the edit, and any exception
		// thrown while checking (for example from parseInt) also rejects it.
		VerifyListener verifyListener = new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				try {
					char keychar = e.character;
					String text = e.text;
					// Single keystrokes take this path: backspace, delete and the characters '0'
					// through '9' are accepted at once without looking at e.text.
					if (keychar == SWT.BS || keychar == SWT.DEL ||
						keychar >= 0x30 && keychar <= 0x39) { // '0'-'9' check

						return;
					}
					// An empty replacement string is a deletion or clear, so it is accepted; this
					// also lets setText("") and similar programmatic clears through.
					if (text != null && text.equals("")) return;

					// Multi-character insertions such as a paste reach here: the text must have as
					// many bytes as characters in the platform default charset, and must parse as
					// a non-negative int. For example "12" passes, while "1a" makes parseInt
					// throw, so the catch rejects it.
					if (text.length() == text.getBytes().length && // single-byte characters only
						Integer.parseInt(text) >= 0) { // is int and over 0 ?
		
						return;
					}
					e.doit = false;
				} catch (Exception ex) {
					e.doit = false;
				}
			}
		};

		// Root container with a single column, so the five phase groups created below stack
		// vertically and each stretches horizontally.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);


		//////////////////// Border1
		//// Group
		Group border1 = new Group(composite, SWT.NONE);
		// Group 1 (negotiation) sets the pattern repeated for the other four groups: a two-column
		// grid with a right-aligned label on the left and a control on the right, first for the
		// OK/NG status and then for the error code.
		border1.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.NEGO_PANEL"));
		gl = new GridLayout();
		gl.numColumns = 2;
		border1.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		border1.setLayoutData(gd);

		//// Status
		//// Label
		Label negLabel = new Label(border1, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		negLabel.setLayoutData(gd);
		negLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.NEGO_PANEL_RADIO_TITLE"));
		//// Radio
		Composite buttonCmp = new Composite(border1, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		buttonCmp.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp.setLayoutData(gd);
		//// OK
		okNegoSelect = new Button(buttonCmp, SWT.RADIO);
		gd = new GridData();
		// Fixed 80-pixel width keeps the OK and NG radios aligned across all groups; the same hint
		// is repeated for every radio below.
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		okNegoSelect.setLayoutData(gd);
		okNegoSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.NEGO_PANEL_RADIO_OK"));
		okNegoSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okNegoSelect();
			}
		});
		//// NG
		ngNegoSelect = new Button(buttonCmp, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		ngNegoSelect.setLayoutData(gd);
		ngNegoSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.NEGO_PANEL_RADIO_NG"));
		ngNegoSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ngNegoSelect();
			}
		});

		//// Error Title
		//// Label
		Label negErrorLabel = new Label(border1, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		negErrorLabel.setLayoutData(gd);
		negErrorLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.NEGO_PANEL_ERR_TITLE"));
		//// Combo
		cmbNego = new Combo(border1, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 200;
		cmbNego.setLayoutData(gd);
		// Every combo starts on index 0 here; the loop after the widgets are built moves it to the
		// entry's stored code when that code matches one in screenDirectionItemsNo.
		cmbNego.setItems(screenDirectionItems);
		cmbNego.select(0);
														

		//////////////////// Border2
		//// Group
		Group border2 = new Group(composite, SWT.NONE);
		border2.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL"));
		gl = new GridLayout();
		gl.numColumns = 2;
		border2.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		border2.setLayoutData(gd);

		//// Status
		//// Label
		Label sendLabel = new Label(border2, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		sendLabel.setLayoutData(gd);
		sendLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RADIO_TITLE"));
		//// Radio
		Composite buttonCmp2 = new Composite(border2, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		buttonCmp2.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp2.setLayoutData(gd);
		//// OK
		okSendSelect = new Button(buttonCmp2, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		okSendSelect.setLayoutData(gd);
		okSendSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RADIO_OK"));
		okSendSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okSendSelect();
			}
		});
		//// NG
		ngSendSelect = new Button(buttonCmp2, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		ngSendSelect.setLayoutData(gd);
		ngSendSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RADIO_NG"));
		ngSendSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ngSendSelect();
			}
		});
		//// Error Title
		//// Label
		Label sendErrorLabel = new Label(border2, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		sendErrorLabel.setLayoutData(gd);
		sendErrorLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_ERR_TITLE"));
		//// Combo
		cmbSend = new Combo(border2, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 200;
		cmbSend.setLayoutData(gd);
		cmbSend.setItems(screenDirectionItems);
		cmbSend.select(0);

		//// No Setting Label
		Label sendNumLabel = new Label(border2, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		sendNumLabel.setLayoutData(gd);
		sendNumLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RE_RADIO_TITLE"));
		//// No Setting Radio
		Composite buttonCmp22 = new Composite(border2, SWT.NONE);
		gl = new GridLayout();
		// Four columns put the no-setting radio, setting radio, time field and trailing unit label
		// on one row.
		gl.numColumns = 4;
		buttonCmp22.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp22.setLayoutData(gd);
		//// No Setting Radio1
		noSettingSelect = new Button(buttonCmp22, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		noSettingSelect.setLayoutData(gd);
		noSettingSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RE_RADIO_NOSET"));
		noSettingSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				noSettingSelect();
			}
		});

		//// Setting Radio
		settingSelect = new Button(buttonCmp22, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		settingSelect.setLayoutData(gd);
		settingSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RE_RADIO_SET"));
		settingSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				settingSelect();
			}
		});
		//// Text
		txtTime = new Text(buttonCmp22, SWT.BORDER|SWT.SINGLE);
		gd = new GridData();
		gd.widthHint = 30;
		gd.horizontalAlignment = GridData.END;
		txtTime.setLayoutData(gd);
		// Caps the field at three characters, so together with the digit filter the user can type
		// at most 999.
		txtTime.setTextLimit(3);
		txtTime.addVerifyListener(verifyListener);
		//// No Setting Title2
		Label numLabel = new Label(buttonCmp22, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.BEGINNING;
		numLabel.setLayoutData(gd);
		numLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.SEND_PANEL_RE_TITLE"));

		//////////////////// Border3
		//// Group
		Group border3 = new Group(composite, SWT.NONE);
		border3.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.RES_PANEL"));
		gl = new GridLayout();
		gl.numColumns = 2;
		border3.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		border3.setLayoutData(gd);

		//// Status
		//// Label
		Label resLabel = new Label(border3, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		resLabel.setLayoutData(gd);
		resLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.RES_PANEL_RADIO_TITLE"));
		//// Radio
		Composite buttonCmp3 = new Composite(border3, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		buttonCmp3.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp3.setLayoutData(gd);
		//// OK
		okResSelect = new Button(buttonCmp3, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		okResSelect.setLayoutData(gd);
		okResSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.RES_PANEL_RADIO_OK"));
		okResSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okResSelect();
			}
		});
		//// NG
		ngResSelect = new Button(buttonCmp3, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		ngResSelect.setLayoutData(gd);
		ngResSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.RES_PANEL_RADIO_NG"));
		ngResSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ngResSelect();
			}
		});
		//// Error Title
		//// Label
		Label resErrorLabel = new Label(border3, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		resErrorLabel.setLayoutData(gd);
		resErrorLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.RES_PANEL_ERR_TITLE"));
		//// Combo
		cmbRes = new Combo(border3, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 200;
		cmbRes.setLayoutData(gd);
		cmbRes.setItems(screenDirectionItems);
		cmbRes.select(0);

		//////////////////// Border4
		//// Group
		Group border4 = new Group(composite, SWT.NONE);
		border4.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.CANC_PANEL"));
		gl = new GridLayout();
		gl.numColumns = 2;
		border4.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		border4.setLayoutData(gd);

		//// Status
		//// Label
		Label cancLabel = new Label(border4, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		cancLabel.setLayoutData(gd);
		cancLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.CANC_PANEL_RADIO_TITLE"));
		//// Radio
		Composite buttonCmp4 = new Composite(border4, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		buttonCmp4.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp4.setLayoutData(gd);
		//// OK
		okCancSelect = new Button(buttonCmp4, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		okCancSelect.setLayoutData(gd);
		okCancSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.CANC_PANEL_RADIO_OK"));
		okCancSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okCancSelect();
			}
		});
		//// NG
		ngCancSelect = new Button(buttonCmp4, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		ngCancSelect.setLayoutData(gd);
		ngCancSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.CANC_PANEL_RADIO_NG"));
		ngCancSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ngCancSelect();
			}
		});
		//// Error Title
		//// Label
		Label cancErrorLabel = new Label(border4, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		cancErrorLabel.setLayoutData(gd);
		cancErrorLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.CANC_PANEL_ERR_TITLE"));
		//// Combo
		cmbCanc = new Combo(border4, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 200;
		cmbCanc.setLayoutData(gd);
		cmbCanc.setItems(screenDirectionItems);
		cmbCanc.select(0);

		//////////////////// Border5
		//// Group
		Group border5 = new Group(composite, SWT.NONE);
		border5.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.END_PANEL"));
		gl = new GridLayout();
		gl.numColumns = 2;
		border5.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		border5.setLayoutData(gd);

		//// Status
		//// Label
		Label endLabel = new Label(border5, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		endLabel.setLayoutData(gd);
		endLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.END_PANEL_RADIO_TITLE"));
		//// Radio
		Composite buttonCmp5 = new Composite(border5, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		buttonCmp5.setLayout(gl);
		gd = new GridData();
		gd.verticalAlignment = GridData.BEGINNING;
		buttonCmp5.setLayoutData(gd);
		//// OK
		okEndSelect = new Button(buttonCmp5, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		okEndSelect.setLayoutData(gd);
		okEndSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.END_PANEL_RADIO_OK"));
		okEndSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				okEndSelect();
			}
		});
		//// NG
		ngEndSelect = new Button(buttonCmp5, SWT.RADIO);
		gd = new GridData();
		gd.widthHint = 80;
		gd.verticalAlignment = GridData.FILL_HORIZONTAL;
		ngEndSelect.setLayoutData(gd);
		ngEndSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.END_PANEL_RADIO_NG"));
		ngEndSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ngEndSelect();
			}
		});
		//// Error Title
		//// Label
		Label endErrorLabel = new Label(border5, SWT.NONE);
		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		endErrorLabel.setLayoutData(gd);
		endErrorLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.END_PANEL_ERR_TITLE"));
		//// Combo
		cmbEnd = new Combo(border5, SWT.DROP_DOWN | SWT.READ_ONLY);
		gd = new GridData();
		gd.widthHint = 200;
		cmbEnd.setLayoutData(gd);
		cmbEnd.setItems(screenDirectionItems);
		cmbEnd.select(0);

		// Radio state comes only from whether the stored code is exactly "200"; any other string,
		// even one not in screenDirectionItemsNo, selects NG and enables the combo.
		if (entry.getSettingNegoRes().equals("200")) {

			okNegoSelect.setSelection(true);
			cmbNego.setEnabled(false);
		} else {

			ngNegoSelect.setSelection(true);
			cmbNego.setEnabled(true);
		}

		if (entry.getSettingSendRes().equals("200")) {

			okSendSelect.setSelection(true);
			cmbSend.setEnabled(false);
		} else {

			ngSendSelect.setSelection(true);
			cmbSend.setEnabled(true);
		}

		if (entry.getSettingResultRes().equals("200")) {

			okResSelect.setSelection(true);
			cmbRes.setEnabled(false);
		} else {

			ngResSelect.setSelection(true);
			cmbRes.setEnabled(true);
		}

		if (entry.getSettingCancelRes().equals("200")) {

			okCancSelect.setSelection(true);
			cmbCanc.setEnabled(false);
		} else {

			ngCancSelect.setSelection(true);
			cmbCanc.setEnabled(true);
		}

		if (entry.getSettingEndRes().equals("200")) {

			okEndSelect.setSelection(true);
			cmbEnd.setEnabled(false);
		} else {

			ngEndSelect.setSelection(true);
			cmbEnd.setEnabled(true);
		}

		// Overrides the default index 0 chosen above. For example, a stored send code of "500"
		// matches at i = 1 and cmbSend shows the second label. A code of "200" matches nothing, so
		// that combo keeps index 0 but stays disabled.
		for (int i = 0; i < screenDirectionItems.length; i++) {
			if (entry.getSettingNegoRes().equals(screenDirectionItemsNo[i])) {

				cmbNego.select(i);
			}
			if (entry.getSettingSendRes().equals(screenDirectionItemsNo[i])) {

				cmbSend.select(i);
			}
			if (entry.getSettingResultRes().equals(screenDirectionItemsNo[i])) {

				cmbRes.select(i);
			}
			if (entry.getSettingCancelRes().equals(screenDirectionItemsNo[i])) {

				cmbCanc.select(i);
			}
			if (entry.getSettingEndRes().equals(screenDirectionItemsNo[i])) {

				cmbEnd.select(i);
			}
		}

		// The stored send time must be a decimal integer string, since parseInt throws
		// NumberFormatException otherwise. Values below 2 (e.g. "1") select the no-setting radio
		// and lock the field, while "5" selects the setting radio and leaves it editable.
		txtTime.setText(entry.getSettingSendTime());
		if (Integer.parseInt(entry.getSettingSendTime()) < 2) {

			noSettingSelect.setSelection(true);
			txtTime.setEnabled(false);
		} else {

			settingSelect.setSelection(true);
			txtTime.setEnabled(true);
		}

		// The widgets were all created under the new composite; the method hands back the parent
		// composite it was given.
		return parent;
	}

	/*
	 * Perform inputting the values when OK button is pressed.
	 * @see com.ixvano.eclipse.DoJaAbstractDialog#performSet()
	 */
	@Override
	public boolean performSet() {

		// checkSetVal returns true when the time is invalid and has already shown a warning, so
		// returning false here leaves the entry untouched.
		if (checkSetVal()) {
			return false;
		}

		// When NG is selected the chosen combo index is mapped through screenDirectionItemsNo;
		// otherwise "200" is stored regardless of what the disabled combo shows. The same rule is
		// applied to each of the five phases in turn.
		if (ngNegoSelect.getSelection()) {

			entry.setSettingNegoRes(screenDirectionItemsNo[cmbNego.getSelectionIndex()]);
		} else {

			entry.setSettingNegoRes("200");
		}

		if (ngSendSelect.getSelection()) {

			entry.setSettingSendRes(screenDirectionItemsNo[cmbSend.getSelectionIndex()]);
		} else {

			entry.setSettingSendRes("200");
		}

		if (ngResSelect.getSelection()) {

			entry.setSettingResultRes(screenDirectionItemsNo[cmbRes.getSelectionIndex()]);
		} else {

			entry.setSettingResultRes("200");
		}

		if (ngCancSelect.getSelection()) {

			entry.setSettingCancelRes(screenDirectionItemsNo[cmbCanc.getSelectionIndex()]);
		} else {

			entry.setSettingCancelRes("200");
		}

		if (ngEndSelect.getSelection()) {

			entry.setSettingEndRes(screenDirectionItemsNo[cmbEnd.getSelectionIndex()]);
		} else {

			entry.setSettingEndRes("200");
		}

		// Both branches store the field text. In the no-setting case that text is the "1" written
		// by noSettingSelect, or the sub-2 value loaded in createContents.
		if (settingSelect.getSelection()) {

			entry.setSettingSendTime(txtTime.getText());
		} else {

			entry.setSettingSendTime(txtTime.getText());
		}

		return true;

	}

	/**
	 * Checks whether the value of the time is invalid.
	 */
	private boolean checkSetVal() {

		// Only an empty field or the exact string "0" counts as invalid here; any other text the
		// verify listener let through passes, and the method returns false without showing
		// anything.
		String message = "";
		String chkStr = txtTime.getText();
		if (chkStr.equals("") ||
			chkStr.equals("0")) {

			message = IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.warn.send_time");
		} else {
			return false;
		}

		// Warns with a primary-modal box on the inherited cshell, and only after the box is
		// dismissed does the method report the failure to performSet.
		MessageBox msgBox = new MessageBox(cshell, SWT.ICON_WARNING | SWT.OK | SWT.PRIMARY_MODAL);
		msgBox.setMessage(message);
		msgBox.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDDPDialog.EDIR_SR_DDPW"));
		msgBox.open();
		return true;
	}

	/******* SelectionListener *******/
	void okNegoSelect() {

		// Toggling a radio only changes enablement; a disabled combo keeps its last selection, and
		// performSet ignores it while the OK radio is selected.
		cmbNego.setEnabled(false);
	}

	void ngNegoSelect() {

		cmbNego.setEnabled(true);
	}

	void okSendSelect() {

		cmbSend.setEnabled(false);
	}

	void ngSendSelect() {

		cmbSend.setEnabled(true);
	}

	void noSettingSelect() {

		// Writing "1" before disabling keeps the field at a value below 2, so reopening the dialog
		// re-selects the no-setting radio. "1" is also neither empty nor "0", so it passes
		// checkSetVal.
		txtTime.setText("1");
		txtTime.setEnabled(false);
	}

	void settingSelect() {

		// Leaves the current text in place, so after switching from no-setting the field still
		// reads "1" until the user edits it.
		txtTime.setEnabled(true);
	}

	void okResSelect() {

		cmbRes.setEnabled(false);
	}

	void ngResSelect() {

		cmbRes.setEnabled(true);
	}

	void okCancSelect() {

		cmbCanc.setEnabled(false);
	}

	void ngCancSelect() {

		cmbCanc.setEnabled(true);
	}

	void okEndSelect() {

		cmbEnd.setEnabled(false);
	}

	void ngEndSelect() {

		cmbEnd.setEnabled(true);
	}
}
