/*
 * Builds a settings tab with five numeric fields for maximum counts: sent mail, received mail,
 * phone book entries, groups and DTV schedule. It fills them from the shared project setting, then
 * validates them and writes them back. createTabFolderPage creates the widgets and then calls
 * setTableValues, so the Text fields exist before any other method touches them. check and save
 * both run checkAndSet, which writes to DoJaProjectSettingAction.projectSetting only when save
 * calls it, and both record the outcome in saveStatus for getSaveStatus. A shared verify listener
 * filters typing, and checkNumStr decides what counts as a valid value.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaSetting;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * プロジェクト設定画面のネイティブデータタブのクラスです。
 */
public class AppPropNativeDataSetupTab extends AppPropAbstractTab {

	/**
	 * Defaults shown whenever setTableValues runs and no stored value replaces them.
	 */
	private final int DEFAULT_SENT_MAIL_MAX = 50;
	private final int DEFAULT_RECEIVE_MAIL_MAX = 200;
	private final int DEFAULT_PHONEBOOK_MAX = 100;
	private final int DEFAULT_PHONEBOOK_GROUP_MAX = 10;
	private final int DEFAULT_DTV_SCHEDULE_MAX = 50;
	
    private Text max_sentMail;
    private Text max_receivedMail; 
    private Text max_phonebook_entry; 
    private Text max_group_entry;
    private Text max_DTVSchedule_entry;

    /**
     * Holds 0 after a passing check or save and 4 after a failing one; it starts at 0, so the tab
     * reads as passing before any check has run.
     */
    private int saveStatus = 0;
	/**
	 * Preference page hosting this tab; it owns the message box shell and is cast to
	 * DoJaProjectSettingProject on error, so it must be of that type.
	 */
	private PreferencePage parent;


	public AppPropNativeDataSetupTab(PreferencePage parent) {
		this.parent = parent;
	}

	/**
	 * ネイティブデータタブ上のオブジェクトの設定を行います。
	 * @param parent 親となるComposite
	 * @return Composite タブ部分にあたるオブジェクト
	 */
	@Override
	public Composite createTabFolderPage(Composite parent) {
		// ラッピング部分
		Composite wrapping = new Composite(parent, SWT.NULL);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        wrapping.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		wrapping.setLayoutData(gd);
        
        // ページ部分
        Composite composite_max = new Composite(wrapping, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 4;
        composite_max.setLayout(gl);
    	gd = new GridData();
        composite_max.setLayoutData(gd);
        
        // One listener serves all five fields. A typed digit, Backspace or Delete passes at once.
        // Any other edit, such as pasted text, is kept only if its text parses as a non-negative
        // int, so pasting "12" is accepted while "1a" or "-3" is cancelled.
        VerifyListener verifyListener = new VerifyListener() {
        	public void verifyText(VerifyEvent e) {
        		char keychar = e.character;
                String text = e.text;  
        		if ( keychar == SWT.BS || keychar == SWT.DEL || ('0' <= keychar && keychar <= '9')) {
        	   		// BS DEL 数値の場合はパス
        		} else {
        			// 入力された文字列が数字か確認．
        	        if(text != null){
        	        	// An empty replacement only removes text, so it is let through without
        	        	// parsing.
        	        	if(text.equals("")){
        	        		return;
        	        	}
        	        }
        	        
        			// For a typed non-digit key the text is that single character, which fails to
        			// parse and so cancels the edit.
        			if(checkNumStr(text) == null){
        				e.doit = false;
        			}
        		}
        	}
        };
        
		// 関連する項目
        Group grp_maxNum = new Group (composite_max, SWT.NONE);	// Groupは枠と文字列.
		grp_maxNum.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxGroup"));
        gl = new GridLayout();
        gl.numColumns = 4;
        grp_maxNum.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 4;
        grp_maxNum.setLayoutData(gd);  
        
        final Label labelSentMail = new Label(grp_maxNum, SWT.NONE);
        gd = new GridData();
        labelSentMail.setLayoutData(gd);
        labelSentMail.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxMailSend"));

        max_sentMail = new Text(grp_maxNum, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 50;
        max_sentMail.setLayoutData(gd);
        // A six-character limit keeps every value the listener admits at or below 999999, well
        // inside int range, so parsing never overflows.
        max_sentMail.setTextLimit(6);
        max_sentMail.addVerifyListener(verifyListener);

        final Label labelReceivedMail = new Label(grp_maxNum, SWT.NONE);
        gd = new GridData();
        labelReceivedMail.setLayoutData(gd);
        labelReceivedMail.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxMailReceived"));

        max_receivedMail = new Text(grp_maxNum, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 50;
        max_receivedMail.setLayoutData(gd);
        max_receivedMail.setTextLimit(6);
        max_receivedMail.addVerifyListener(verifyListener);
        
        final Label labelPhoneBook = new Label(grp_maxNum, SWT.NONE);
        gd = new GridData();
        labelPhoneBook.setLayoutData(gd);
        labelPhoneBook.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxPhonebook"));

        max_phonebook_entry = new Text(grp_maxNum, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 50;
        max_phonebook_entry.setLayoutData(gd);
        max_phonebook_entry.setTextLimit(6);
        max_phonebook_entry.addVerifyListener(verifyListener);
        
        final Label labelPhoneGroup = new Label(grp_maxNum, SWT.NONE);
        gd = new GridData();
        labelPhoneGroup.setLayoutData(gd);
        labelPhoneGroup.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxPhoneGroup"));

        max_group_entry = new Text(grp_maxNum, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 50;
        max_group_entry.setLayoutData(gd);
        max_group_entry.setTextLimit(6);
        max_group_entry.addVerifyListener(verifyListener);
        
        // DTVスケジューラの最大登録件数
        final Label labelDTVSchedule = new Label(grp_maxNum, SWT.NONE);
        gd = new GridData();
        labelDTVSchedule.setLayoutData(gd);
        labelDTVSchedule.setText(IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.label.maxDTVSchedule"));

        max_DTVSchedule_entry = new Text(grp_maxNum, SWT.BORDER | SWT.SINGLE);
        gd = new GridData();
        gd.widthHint = 50;
        max_DTVSchedule_entry.setLayoutData(gd);
        max_DTVSchedule_entry.setTextLimit(6);
        max_DTVSchedule_entry.addVerifyListener(verifyListener);
		
        // 設定値反映
        setTableValues(false);
		
        return wrapping;
	}


	/**
	 * プロジェクトの設定値を項目に反映します。
	 * @param init 初期設定値の適用先/設定値取り込み（true:初期設定値の適用先,false:設定値取り込み）
	 */
	@Override
	void setTableValues(boolean init) {
		// Shared static project setting; when it is null only the defaults are shown.
		DoJaSetting setting = DoJaProjectSettingAction.projectSetting;
		String tmp = "";

		// 初期値セット
        max_sentMail.setText(String.valueOf(DEFAULT_SENT_MAIL_MAX));
        max_receivedMail.setText(String.valueOf(DEFAULT_RECEIVE_MAIL_MAX));
        max_phonebook_entry.setText(String.valueOf(DEFAULT_PHONEBOOK_MAX));
        max_group_entry.setText(String.valueOf(DEFAULT_PHONEBOOK_GROUP_MAX));
        max_DTVSchedule_entry.setText(String.valueOf(DEFAULT_DTV_SCHEDULE_MAX));
		
		// 設定値が無い項目は初期値のまま.
		if (init != true && setting != null){
			tmp = setting.getProperty("sentMailMax") ;
			if(tmp != null) { max_sentMail.setText(tmp); }
			tmp = setting.getProperty("receivedMailMax") ;
			if(tmp != null) { max_receivedMail.setText(tmp); }
			tmp = setting.getProperty("phoneBookEntry") ;
			if(tmp != null) { max_phonebook_entry.setText(tmp); }
			tmp = setting.getProperty("groupEntry") ;
			if(tmp != null) { max_group_entry.setText(tmp); }
			tmp = setting.getProperty("dtvScheduleMax") ;
			if(tmp != null) { max_DTVSchedule_entry.setText(tmp); }
		}
	}

	/**
	 * 本データタブのエラーチェックを行います。
	 * @return IStatus ステータス
	 */
	@Override
	IStatus check(){
		// Validates only; nothing is written to the project setting here.
		if(checkAndSet(false)){
			saveStatus = 0;
		} else {
			saveStatus = 4;
		}

		return null;
	}
	
	/**
	 * 本データタブのエラーチェックを行い、エラーがなければ設定値を反映します。
	 * @return IStatus ステータス
	 */
	@Override
	IStatus save() {
		// Runs the same validation, and on success also writes all five values to the project
		// setting.
		if(checkAndSet(true)){
			saveStatus = 0;
		} else {
			saveStatus = 4;
		}

		return null;
	}
	
	/**
	 * ネイティブデータタブのタイトルを取得します。
	 * @return String ネイティブデータタブのタイトル
	 */
	@Override
	String getTabText(){
		return IAppliDevKitPlugin.getResourceString("AppPropNativeDataSetupTab.tab.title");
	}
	
	/**
	 * ネイティブデータタブの保存ステータスを取得します。
	 * @return int ネイティブデータタブの保存ステータス
	 */
	@Override
	int getSaveStatus(){
		return saveStatus;
	}
	
	/**
	 * 数字かどうかチェックします。
	 * @return String 0以上の数値ならその数値の文字列、それ以外はnull
	 */
	private String checkNumStr(String num){
		// Parses with Integer.parseInt and returns null for anything unparsable, including empty
		// text and null, and for negatives. The result is the re-formatted int, so "007" comes
		// back as "7", and that normalised form is what checkAndSet saves.
		int i = 0;
		try {
			i = Integer.parseInt(num);

			// 負の数字はエラー
			if(i < 0){
				return null;
			}
			
		} catch (Exception e) {
			return null;
		}

		return String.valueOf(i);
	}

	
	/**
	 * エラーチェックおよび情報保存を行います。
	 * @return boolean true:エラーチェックOK、false:エラーあり
	 */
	private boolean checkAndSet(boolean needSet) {
		boolean result = true;
		String mailSentMaxStr;
		String mailReceivedMaxStr;
		String maxPhoneBookStr;
		String maxGroupStr;
		String maxDTVScheduleStr;
		
		Text errorField = null;

		mailSentMaxStr = max_sentMail.getText();
		mailReceivedMaxStr = max_receivedMail.getText();
		maxPhoneBookStr = max_phonebook_entry.getText();
		maxGroupStr = max_group_entry.getText();
		maxDTVScheduleStr = max_DTVSchedule_entry.getText();
		
		// Fields are checked in order. The "&& result" conditions keep errorField on the first
		// invalid field, so with sent mail "" and group "x" the focus goes to sent mail. All five
		// are still parsed, so every saved string is normalised.
		mailSentMaxStr = checkNumStr(mailSentMaxStr);
		if(mailSentMaxStr == null){
			result = false;
			errorField = max_sentMail;
		} 
		mailReceivedMaxStr = checkNumStr(mailReceivedMaxStr);
		if(mailReceivedMaxStr == null && result){
			result = false;
			errorField = max_receivedMail;
		} 
		maxPhoneBookStr = checkNumStr(maxPhoneBookStr);
		if(maxPhoneBookStr == null && result){
			result = false;
			errorField = max_phonebook_entry;
		} 
		maxGroupStr = checkNumStr(maxGroupStr);
		if(maxGroupStr == null && result){
			result = false;
			errorField = max_group_entry;
		} 
		maxDTVScheduleStr = checkNumStr(maxDTVScheduleStr);
		if(maxDTVScheduleStr == null && result){
			result = false;
			errorField = max_DTVSchedule_entry;
		} 
		
		// On failure this tab is selected before the modal warning so that the focus call
		// afterwards lands on a visible field. Nothing is written to the setting.
		if(result == false){
			// 警告のダイアログを表示後、エラー項目にフォーカス移動.
			((DoJaProjectSettingProject)parent).selectTab(this);
			openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaProjectSettingProject.error.limit.wng"),
					IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.ICON_WARNING | SWT.OK);
			if(errorField != null){
				errorField.setFocus();
			}
			
			return result;
		}
		
		// 保存処理
		if(result && needSet){
			DoJaProjectSettingAction.projectSetting.setProperty("sentMailMax", mailSentMaxStr);
			DoJaProjectSettingAction.projectSetting.setProperty("receivedMailMax", mailReceivedMaxStr);
			DoJaProjectSettingAction.projectSetting.setProperty("phoneBookEntry", maxPhoneBookStr);
			DoJaProjectSettingAction.projectSetting.setProperty("groupEntry", maxGroupStr);
			DoJaProjectSettingAction.projectSetting.setProperty("dtvScheduleMax", maxDTVScheduleStr);	
		}
		
		return result;
	}
	
    /**
     * MessageBoxを表示します。
	 * @param msg 表示するメッセージ
	 * @param title ダイアログのタイトル
	 * @param style ダイアログのスタイル
     */
    private int openMessageBox(String msg, String title, int style){
		// PRIMARY_MODAL is added to the caller's style so the box blocks its parent shell. The
		// return value is the id of the pressed button, which checkAndSet ignores.
		MessageBox msgBox = new MessageBox(parent.getShell(), style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		
		return msgBox.open();
    }

}
