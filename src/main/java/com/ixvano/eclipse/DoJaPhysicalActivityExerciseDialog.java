/*
 * Edits the two exercise values for one time row of the edit dialog's table. The constructor
 * receives the shared dispData, the row's time and its current values, which prefill two decimal
 * text fields. When set is pressed, inputCheaker validates both fields in turn. performSet then
 * writes them into the matching row of dispData's EXERCISE_DATA array, where the edit dialog reads
 * them when it rebuilds its table.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaPointNumberTextVerify;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 運動量編集画面から運動量登録ダイアログを構築するクラス。
 *
 */
public class DoJaPhysicalActivityExerciseDialog extends DoJaAbstractDialog {
	
	/** 運動量（最大） */
	private static final int EXERCISE_MAX = 100;
	
	/** 運動量（小数点） */
	private static final int EXERCISE_DEC_POINT = 5;
	
	/** 表示用データ */
	private Hashtable dispData = null;
	
	/** 時刻 */
	private String time = null;

	/** [運動量][有酸素運動量] */
	private String[] value = null;

	/** [運動量]の入力テキスト */
	private Text txtExercise = null;

	/** [有酸素運動量]の入力テキスト */
	private Text txtExercise2 = null;
	

	/**
	 * コンストラクタ。
	 * @param pCshell 親ウィンドウ
	 * @param pDispData 歩数データ
	 * @param pTime 時刻データ
	 * @param pValue time変数の時刻に紐づく運動量データ
	 */
	public DoJaPhysicalActivityExerciseDialog(Shell pCshell, Hashtable pDispData, String pTime, String[] pValue) {
		// dispData is the caller's own Hashtable, so changes made in performSet reach the edit
		// dialog directly.
		super(pCshell, false);
		super.setTitle(
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.title"));
		dispData = pDispData;
		time = pTime;
		value = pValue;
	}
	
	/**
	 * オーバーライド。<br />
	 */
	@Override
	protected void setSize() {
		// サイズはここでは設定しない
	}

	/**
	 * オーバーライド。<br />
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		gl.marginWidth = 30;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);
		
		createExercise(composite);
		
		return composite;
	}

	/**
	 * 運動量領域を生成。<br>
	 * @param composite 親コンポジット
	 */
	private void createExercise(Composite composite) {
		Composite exerciseCmp = new Composite(composite, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		exerciseCmp.setLayout(gl);
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		exerciseCmp.setLayoutData(gd);
		
		Label titleLbl = new Label(exerciseCmp, SWT.NONE);
		gd = new GridData();
		titleLbl.setLayoutData(gd);
		// The title labels span both columns, so each text field and its unit label share the next
		// row.
		gd.horizontalSpan = 2;
		titleLbl.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.exercise"));
		
		txtExercise = new Text(exerciseCmp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		gd = new GridData();
		gd.widthHint = 120;
		txtExercise.setLayoutData(gd);
		
		Label excerLblUnit = new Label(exerciseCmp, SWT.NONE);
		gd = new GridData();
		excerLblUnit.setLayoutData(gd);
		excerLblUnit.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.exercise.unit"));
		
		Label titleLbl2 = new Label(exerciseCmp, SWT.NONE);
		gd = new GridData();
		titleLbl2.setLayoutData(gd);
		gd.horizontalSpan = 2;
		titleLbl2.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.aerobics.exercise"));

		txtExercise2 = new Text(exerciseCmp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
		gd = new GridData();
		gd.widthHint = 120;
		txtExercise2.setLayoutData(gd);
		
		Label excerLblUnit2 = new Label(exerciseCmp, SWT.NONE);
		gd = new GridData();
		excerLblUnit2.setLayoutData(gd);
		excerLblUnit2.setText(IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.exercise.unit"));
		
		// 入力上限：整数2桁＋小数点＋小数5桁
		DoJaPointNumberTextVerify decimalListener = new DoJaPointNumberTextVerify();
		txtExercise.addVerifyListener(decimalListener);
		txtExercise.setTextLimit(8);
		// value must hold at least two entries, taken from columns 1 and 2 of the selected row.
		txtExercise.setText(value[0]);
		
		txtExercise2.addVerifyListener(decimalListener);
		txtExercise2.setTextLimit(8);
		txtExercise2.setText(value[1]);
	}

	/**
	 * メッセージボックスを表示。<br>
	 * @param msg メッセージ
	 * @param title ダイアログのタイトル
	 * @param style メッセージボックスのスタイル
	 * @return 選択されたボタン
	 */
	private int openMessageBox(final String msg, final String title, final int style) {
		MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		return msgBox.open();
	}

	/**
	 * 親クラスの抽象メソッドを実装。<br>
	 */
	@Override
	public boolean performSet() {
		if (!inputCheaker()) {
			return false;
		}
		String setData = txtExercise.getText();
		String setData2 = txtExercise2.getText();
		// time変数の時刻に一致する行の運動量を更新
		Object exeData = dispData.get("EXERCISE_DATA");
		String [][] exercise = (String[][])exeData;
		for (int i = 0; i < exercise.length; i++) {
			// Only the first row whose time matches exactly is updated, and its columns 1 and 2
			// are overwritten in place. If no row matches, the array is left as it was.
			if (time.compareTo(exercise[i][0]) == 0) {
				exercise[i][1] = setData;
				exercise[i][2] = setData2;
				break;
			}
		}
		// The same array object is put back under EXERCISE_DATA.
		dispData.put("EXERCISE_DATA", exercise);
		
		return true;
	}
	
	/**
	 * 入力チェック(設定押下時のみ使用)
	 * @return 可能->true 不可能->false
	 */
	private boolean inputCheaker() {
		String[] setData = new String[2];
		setData[0] = txtExercise.getText();
		setData[1] = txtExercise2.getText();
		String[] message = {
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.exercise"),
				IAppliDevKitPlugin.getResourceString("DoJaPhysicalExercise.label.aerobics.exercise")};
		// Fields are checked in order and checking stops at the first failure, so the second field
		// is not checked when the first one fails.
		for (int i = 0; i < setData.length; i++) {
			// 入力チェック
			if (setData == null || setData[i].length() == 0) {
				openMessageBox(
						IAppliDevKitPlugin.format("DoJaPhysical.val.notinput.wng", message[i]),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
						SWT.ICON_WARNING | SWT.OK);
				return false;
			}
			// 小数点以下の桁数チェック
			int position = setData[i].indexOf(".");
			// A leading point, at position 0, skips the digit count, so ".5" goes straight to the
			// range check and parses as 0.5. "1.234567" has six decimals and is rejected.
			if (0 < position) {
				if (setData[i].substring(position + 1).length() > EXERCISE_DEC_POINT) {
					openMessageBox(
							IAppliDevKitPlugin.format("DoJaPhysical.val.outside.wng", message[i]),
							IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
							SWT.ICON_WARNING | SWT.OK);
					return false;
				}
			}
			// 数値範囲チェック
			boolean err = false;
			try {
				Float data = Float.valueOf(setData[i]);
				// Accepted range is 0 up to but not including 100: "99.99999" passes, while "100"
				// and text that does not parse are rejected.
				if (data.floatValue() < 0 || data.floatValue() >= EXERCISE_MAX) {
					err = true;
				}
			} catch (NumberFormatException e) {
				err = true;
			}
			if (err) {
				openMessageBox(
						IAppliDevKitPlugin.format("DoJaPhysical.val.outside.wng", message[i]),
						IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), 
						SWT.ICON_WARNING | SWT.OK);
				return false;
			}
		}
		return true;
	}
}
