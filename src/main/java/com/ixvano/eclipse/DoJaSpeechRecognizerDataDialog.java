/*
 * Lets the user view and edit a speech-recognizer entry: a title, a result status code, the
 * recognized text and a DDP option. createContents builds the widgets and fills them from the
 * entry. performSet checks the title, then writes the widget values back and saves both the
 * recognition result and the settings. The DDP radio buttons write their choice into the entry as
 * soon as they are clicked, not when performSet runs. The import button loads a chosen text file
 * into the result area.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSpeechRecognizerEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 音声認識結果データ画面用ダイアログ
 */
public class DoJaSpeechRecognizerDataDialog extends DoJaAbstractDialog {

	/**
	 * Shared by every handler here and by the DDP sub-dialog; the radio handlers change it
	 * directly, so those changes happen even if performSet is never reached.
	 */
	private DoJaSpeechRecognizerEntry entry = null;			// エントリインスタンス

	private Text		txtTitle;
	private Combo  	combStatus;
	private Text		txtResMsg;

	private Button		importButton;
	private Button		delButton;

	private Button		optSetButton;
	private Button		successDdpSelect;
	private Button		otherDdpSelect;

    /** コンボ ステータス */
    private static final String[] screenDirectionItems = {
		"SUCCESS",
		"WARNING",
		"WARNING_NOISE",
		"WARNING_LITTLE_VOICE",
		"WARNING_BIG_VOICE",
		"WARNING_FAST_SPEAKING",
		"WARNING_SLOW_SPEAKING",
		"ERROR",
		"ERROR_NOSOUND",
		"ERROR_NOISE",
		"ERROR_LITTLE_VOICE",
		"ERROR_BIG_VOICE",
		"ERROR_FAST_SPEAKING",
		"ERROR_SLOW_SPEAKING",
		"ERROR_TIMEOUT",
		"ERROR_NORESULT",
    };

    /**
     * Parallel to screenDirectionItems: the combo index picks the code at the same position, e.g.
     * index 8 (ERROR_NOSOUND) maps to "201". Both arrays must keep the same length and order, or
     * statuses would load and save as the wrong code.
     */
    private static final String[] screenDirectionItemsNo = {
		"0",
		"100",
		"101",
		"102",
		"103",
		"104",
		"105",
		"200",
		"201",
		"202",
		"203",
		"204",
		"205",
		"206",
		"280",
		"281",
    };

    /**
     * コントラクタ
     * @param parent 親シェル
     * @param entry エントリインスタンス
     */
    public DoJaSpeechRecognizerDataDialog(Shell parent, DoJaSpeechRecognizerEntry entry, boolean resOnly) {
	    // ボタン自動表示モードOFF
		super(parent, false);
		// The entry is read when createContents runs and is written by the handlers and by
		// performSet.
		this.entry = entry;
		setTitle(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.EDIR_S_R_DET")); //$NON-NLS-1$
    }

    /**
     * コンテンツエリア作成
     * @param parent 親エリア
     */
	protected Control createContents(Composite parent) {
		// 基礎コンポジット作成
		Composite composite = new Composite (parent, SWT.NONE);

		// レイアウト設定
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		{
			Composite  composite_group = new Composite (composite, SWT.NONE);
			gl = new GridLayout();
			gl.numColumns = 2;
			composite_group.setLayout(gl);
			gd = new GridData();
			gd.horizontalAlignment = 2;
			composite_group.setLayoutData(gd);

			Label   areaLabel = new Label( composite_group, SWT.NONE);
			gd = new GridData();
			gd.horizontalAlignment = 3;
			areaLabel.setLayoutData(gd);
			areaLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.title")); //$NON-NLS-1$

			txtTitle = new Text (composite_group, SWT.BORDER | SWT.SINGLE);
			gd = new GridData();
			gd.widthHint = 150;
			txtTitle.setLayoutData(gd);
		}

		{
			Group    border1 = new Group(composite, SWT.NONE);
			border1.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.SR_RES_PANEL")); //$NON-NLS-1$
			gl = new GridLayout();
			gl.numColumns = 1;
			gl.makeColumnsEqualWidth = true;
			border1.setLayout(gl);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			border1.setLayoutData(gd);

			Composite  composite_group2 = new Composite (border1, SWT.NONE);
			gl = new GridLayout();
			gl.numColumns = 2;
			composite_group2.setLayout(gl);
			gd = new GridData();
			gd.horizontalAlignment = 2;
			composite_group2.setLayoutData(gd);

			Label   statusLabel = new Label( composite_group2, SWT.NONE);
			gd = new GridData();
			statusLabel.setLayoutData(gd);
			statusLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.status")); //$NON-NLS-1$

			combStatus = new Combo(composite_group2, SWT.DROP_DOWN | SWT.READ_ONLY);
			gd = new GridData();
			gd.widthHint = 200;
			combStatus.setLayoutData(gd);
	  		combStatus.setItems(screenDirectionItems);
			// Default to index 0 (SUCCESS) so the combo has a selection even when the entry's
			// stored code matches none in screenDirectionItemsNo.
			combStatus.select(0);

			Composite  composite_group3 = new Composite (border1, SWT.NONE);
			gl = new GridLayout();
			gl.numColumns = 2;
			composite_group3.setLayout(gl);
			gd = new GridData();
			gd.verticalAlignment = 1;
			gd.horizontalAlignment = 1;
			composite_group3.setLayoutData(gd);

			Label   regLabel = new Label( composite_group3, SWT.NONE);
			gd = new GridData();
			gd.horizontalSpan = 3;
			gd.verticalAlignment = 3;
			regLabel.setLayoutData(gd);
			regLabel.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.reg")); //$NON-NLS-1$

			txtResMsg = new Text (composite_group3, SWT.BORDER	| SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
			gd = new GridData();
			gd.widthHint = 350;
			gd.heightHint = 60;
			txtResMsg.setLayoutData(gd);

			Composite  buttonCmp = new Composite (composite_group3, SWT.NONE);
			gl = new GridLayout();
			gl.numColumns = 1;
			buttonCmp.setLayout(gl);
			gd = new GridData();
			gd.verticalAlignment = 1;
			buttonCmp.setLayoutData(gd);

			importButton = new Button(buttonCmp, SWT.PUSH);
			gd = new GridData(GridData.FILL_BOTH);
			gd.verticalAlignment = 1;
			importButton.setLayoutData(gd);
			importButton.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.import")); //$NON-NLS-1$
			importButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						// Any exception from the import is dropped without a message, and the
						// result text stays as it was, because setText is only reached after the
						// whole file has been read.
						recogImp();
					} catch (Exception exp) {
					}
				}
			});

			delButton = new Button(buttonCmp, SWT.PUSH);
			gd = new GridData(GridData.FILL_BOTH);
			gd.verticalAlignment = 1;
			delButton.setLayoutData(gd);
			delButton.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.delete")); //$NON-NLS-1$
			delButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Clears only the widget; the entry keeps its stored text until performSet
					// copies the widget back.
					recogDel();
				}
			});
		}

		{
			Group    border2 = new Group(composite, SWT.NONE);
			border2.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.SR_DDP_PANEL")); //$NON-NLS-1$
			gl = new GridLayout();
			gl.numColumns = 1;
			border2.setLayout(gl);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			border2.setLayoutData(gd);

			Composite  ddpCmp = new Composite (border2, SWT.NONE);
			gl = new GridLayout();
			gl.numColumns = 3;
			ddpCmp.setLayout(gl);
			gd = new GridData();
			gd.verticalAlignment = 2;
			ddpCmp.setLayoutData(gd);

			successDdpSelect = new Button(ddpCmp, SWT.RADIO);
			successDdpSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.SR_DDP_OPT_OK")); //$NON-NLS-1$
			gd = new GridData();
			gd.horizontalAlignment = 768;
			gd.widthHint = 80;
			successDdpSelect.setLayoutData(gd);
			successDdpSelect.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Writes the DDP choice and the reset response codes into the entry straight away.
				successDdpSelect();
			}
			});

			otherDdpSelect = new Button(ddpCmp, SWT.RADIO);
			otherDdpSelect.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.SR_DDP_OPT_OTHER")); //$NON-NLS-1$
			gd = new GridData();
			gd.widthHint = 80;
			otherDdpSelect.setLayoutData(gd);
			otherDdpSelect.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					otherDdpSelect();
				}
			});

			optSetButton = new Button(ddpCmp, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = 50;
			gd.verticalAlignment = 1;
			optSetButton.setLayoutData(gd);
			optSetButton.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.set")); //$NON-NLS-1$
			optSetButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					optSet();
				}
			});
		}

		//データロード
		txtTitle.setText(entry.getSettingTitle());
		try {
			// If loading fails, entry.init() resets the entry so that getRecogRes below still has
			// a value to show, and no warning is given.
			entry.loadRecogRes();
		} catch (Exception e) {
			// エラーは警告出さない
			entry.init();
		}
		txtResMsg.setText(entry.getRecogRes());

		// Finds the position whose code string equals the stored status, e.g. "202" selects index
		// 9 (ERROR_NOISE). If nothing matches, the default index 0 set earlier stays selected.
		for (int i = 0; i < screenDirectionItemsNo.length; i++) {
			if (screenDirectionItemsNo[i].equals(entry.getSettingResultStatus())) {
				combStatus.select(i);
				break;
			}
		}

		// Only "1" means the "other" option and enables the set button; any other value, such as
		// "0", selects the success option.
		if (entry.getSettingDDP().equals("1")) {
			otherDdpSelect.setSelection(true);
			optSetButton.setEnabled(true);
		} else {
			successDdpSelect.setSelection(true);
			optSetButton.setEnabled(false);
		}
	    return parent;
	}

	/**
	 * Okボタン処理
	 * 設定反映
	 * @return true 正常
	 */
	public boolean performSet(){
		try{
			//タイトルチェック
			String title = (txtTitle.getText()).trim();
			// The title is checked after trimming, so a title of only spaces is rejected too. A
			// false return with a warning tells the caller the values were not applied.
			if ((title.length() == 0)) {
				String message = IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.warn.title"); //$NON-NLS-1$
				MessageBox msgBox = new MessageBox(cshell, SWT.OK | SWT.ICON_WARNING | SWT.PRIMARY_MODAL);
				msgBox.setMessage(message);
				msgBox.setText(IAppliDevKitPlugin.getResourceString("DoJaSpeechRecognizerDataDialog.EDIR_S_R_DET")); //$NON-NLS-1$
				msgBox.open();
				return false;
			}
			// 設定保存
		    entry.setSettingTitle(title);
		    // Maps the combo position back to its numeric code through the parallel array.
		    entry.setSettingResultStatus(screenDirectionItemsNo[combStatus.getSelectionIndex()]);
		    entry.setRecogRes(txtResMsg.getText());
		    // The recognition text is saved before the settings; if that save throws, saveSetting
		    // is skipped and false is returned.
		    entry.saveRecogRes();
		    entry.saveSetting();
		}catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 変換結果クリア
	 */
	void recogDel() {
		txtResMsg.setText("");
	}

	/**
	 * DDP選択（成功ダイアログ）
	 */
	void successDdpSelect() {
		// entryに結果を設定する。
		entry.setSettingDDP("0");
		// Choosing success overwrites every response code with "200" and the send time with "1",
		// replacing any values set earlier through optSet's sub-dialog.
		entry.setSettingNegoRes("200");
		entry.setSettingSendRes("200");
		entry.setSettingSendTime("1");
		entry.setSettingResultRes("200");
		entry.setSettingCancelRes("200");
		entry.setSettingEndRes("200");

		optSetButton.setEnabled(false);
	}

	/**
	 * DDP選択（その他）
	 */
	void otherDdpSelect() {
		// entryに結果を設定する。
		entry.setSettingDDP("1");

		// Only the "other" option lets the user open the detailed DDP settings.
		optSetButton.setEnabled(true);
	}

	/**
	 * 設定ボタン処理（その他）
	 */
	void optSet() {
		try {
			// The sub-dialog gets the same entry object, so its edits land in the entry that
			// performSet later saves. Exceptions from it are ignored.
			DoJaSpeechRecognizerDDPDialog dlg = new DoJaSpeechRecognizerDDPDialog(cshell, entry);
			dlg.open();
		} catch(Exception e) {

		}
	}

	/**
	 * 変換結果インポート
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	void recogImp() throws FileNotFoundException, IOException {
	    FileDialog dig = new FileDialog (cshell, SWT.OPEN);
	    String[] extensions = {"*.*"}; //$NON-NLS-1$
		String[] filterNames = {"all(*.*)"}; //$NON-NLS-1$
		dig.setFilterExtensions(extensions);
	    dig.setFilterNames(filterNames);
	    // Starts browsing in the emulator's lib/recog folder; the filter accepts every file.
	    dig.setFilterPath(IAppliDevKitPlugin.getEmuPath()  + File.separator + "lib" + File.separator + "recog"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	    String path = dig.open();
        if( path != null ) {
    		BufferedReader br = null;
    		try {
    		    // No charset is given, so the file is decoded with the platform default encoding.
    		    br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
    		    String propLine;
                String data = "";
                while( (propLine = br.readLine()) != null ){
					// Lines are joined with "\n" and no trailing newline, e.g. a file with lines
					// "a" and "b" gives "a\nb". readLine drops the original line endings, so
					// "\r\n" files end up with plain "\n".
					if (data.length() != 0) {
                        data += "\n";
					}
                    data += propLine;
                }
    		    txtResMsg.setText(data);
    		} finally {
				// クローズ
				if (br != null) {
				    // Runs even when reading fails, so the stream is always closed; an IOException
				    // from close goes to the caller.
				    br.close();
				}
    		}
        }
	}
}
