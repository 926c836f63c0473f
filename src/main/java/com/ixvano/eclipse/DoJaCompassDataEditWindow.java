/*
 * Edits the Y and X axis values of one CompassCsvRecord. The constructor creates two modify
 * listeners, and createContents builds the labelled text boxes. It then loads the record's values
 * and only afterwards attaches the listeners, so the initial fill does not fire them. performSet
 * runs checkInput, checkFormat, checkSize and checkLength in that order. Only after all of them
 * pass does it write both parsed values into the record; the first failure shows a warning and
 * leaves the record unchanged. Cancel nulls the record, which isCanceled reports.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.DoJaAbstractDialog2;
import com.ixvano.eclipse.swt.EditWindowInterface;
import com.ixvano.eclipse.swt.MessageBoxUtil;

import java.math.BigDecimal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * コンパスデータ編集ウィンドウ
 *
 */
public class DoJaCompassDataEditWindow extends DoJaAbstractDialog2 implements EditWindowInterface {

	/** 操作対象のCompassCsvRecord */
	private CompassCsvRecord record;

	/** 初期サイズ */
	private static final int widthHint = 130;

	/** Y軸データテキストボックスイベントリスナ */
	private ModifyListener yModifyer;
	/** X軸データテキストボックスイベントリスナ */
	private ModifyListener xModifyer;

	/** Y軸データテキストボックス */
	private Text txtYAxis;
	/** X軸データテキストボックス */
	private Text txtXAxis;

	/** 最大文字数 */
	private static final int maxLen = 10;
	/** 数値の最大値 */
	private static final int maxAngle = 360;

	/**
	 * コンストラクタ
	 * 
	 * @param parentShell 親シェル
	 * @param record 操作対象のCompassCsvRecord
	 */
	public DoJaCompassDataEditWindow(Shell parentShell, CompassCsvRecord record) {
		super(parentShell, false);

		// タイトルを変更する
		setTitle(IAppliDevKitPlugin.getResourceString("Compass.editWindow"));

		// performSet edits this record in place, so the caller sees the new values through its own
		// reference.
		this.record = record;

		// イベントリスナの生成
		createEventListener();
	}
	
	/**
	 * サイズを変更しない
	 */
	protected void setSize(){}

	/**
	 * イベントリスナを生成する
	 * 
	 */
	public void createEventListener() {
		// Y軸データテキストボックス
		yModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {

			}
		};
		// X軸データテキストボックス
		xModifyer = new ModifyListener() {
			public void modifyText(ModifyEvent e) {

			}
		};
	}

	/**
	 * コンテンツを生成する
	 * 
	 * @param parent ウィンドウ
	 * @return コントールオブジェクト
	 */
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);

		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);

		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		// 軸データ
		Composite axisComp = new Composite(composite, SWT.NONE);
		gl = new GridLayout();
		gl.numColumns = 2;
		gl.horizontalSpacing = 10;
		axisComp.setLayout(gl);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalAlignment = GridData.CENTER;
		axisComp.setLayoutData(gd);

		// Y軸データ
		Label yAxisLabel = new Label(axisComp, SWT.NONE);
		yAxisLabel.setText(IAppliDevKitPlugin.getResourceString("Compass.table.yAxis"));

		// Y軸テキスト
		txtYAxis = new Text(axisComp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = widthHint;
		txtYAxis.setLayoutData(gd);
		// The ten-character limit counts every character typed, including a sign or decimal point.
		txtYAxis.setTextLimit(maxLen);

		// X軸データ
		Label xAxisLabel = new Label(axisComp, SWT.NONE);
		xAxisLabel.setText(IAppliDevKitPlugin.getResourceString("Compass.table.xAxis"));

		// X軸テキスト
		txtXAxis = new Text(axisComp, SWT.SINGLE | SWT.BORDER);
		gd = new GridData();
		gd.widthHint = widthHint;
		txtXAxis.setLayoutData(gd);
		txtXAxis.setTextLimit(maxLen);

		// Loading must come before addEventListener, because setText raises modify events and the
		// listeners would otherwise see the initial fill.
		loadCompassData();
		addEventListener();

		return composite;
	}

	/**
	 * イベントを追加する
	 * 
	 */
	private void addEventListener() {
		// 各種データ
		txtYAxis.addModifyListener(yModifyer);
		txtXAxis.addModifyListener(xModifyer);
	}

	/**
	 * コンパスデータをテキストボックスに設定する
	 * 
	 * @return データ取得フラグ
	 */
	private boolean loadCompassData() {
		boolean bRet = true;

		try {
			// Y is filled before X, so if reading X throws, the Y box keeps its value and only X
			// stays empty; createContents ignores the returned flag.
			txtYAxis.setText(record.getYAxis().toString());
			txtXAxis.setText(record.getXAxis().toString());

		} catch (Exception e) {
			bRet = false;
		}

		return bRet;
	}

	/**
	 * 入力チェックを行う
	 * 
	 * @exception 未入力の場合
	 */
	public void checkInput() throws Exception {
		// Y is checked first, so when both boxes are empty only the Y message appears.
		if ("".equals(txtYAxis.getText())) {
			throw new Exception(IAppliDevKitPlugin.format("Compass.error.empty", 
					IAppliDevKitPlugin.getResourceString("Compass.label.yaxis")));
		}
		if ("".equals(txtXAxis.getText())) {
			throw new Exception(IAppliDevKitPlugin.format("Compass.error.empty", 
					IAppliDevKitPlugin.getResourceString("Compass.label.xaxis")));
		}
	}

	/**
	 * フォーマットチェックする
	 * 
	 * @exception   フォーマットエラーの場合
	 */
	public void checkFormat() throws Exception {
		// What counts as a valid number is decided by CompassDataUtil.isBigDecimal; failing text
		// never reaches the conversion in performSet.
		if (!CompassDataUtil.isBigDecimal(txtYAxis.getText())) {
			throw new Exception(IAppliDevKitPlugin.format("Compass.error.value", 
					IAppliDevKitPlugin.getResourceString("Compass.label.yaxis")));
		}
		if (!CompassDataUtil.isBigDecimal(txtXAxis.getText())) {
			throw new Exception(IAppliDevKitPlugin.format("Compass.error.value", 
					IAppliDevKitPlugin.getResourceString("Compass.label.xaxis")));
		}
	}

	/**
	 * 値チェックする
	 * 
	 * @exception   フォーマットエラーの場合
	 */
	public void checkSize() throws Exception {

		// Y軸
		if (CompassDataUtil.isBigDecimal(txtYAxis.getText())) {
			// Inside performSet checkFormat has already passed, so this guard only matters when
			// checkSize is called on its own.
			BigDecimal bdYVal = CompassDataUtil.toBigDecimal(txtYAxis.getText());
			// The whole value, fraction included, must lie within 0 to 360.
			if ((bdYVal.signum() < 0) || (bdYVal.compareTo(BigDecimal.valueOf(maxAngle)) > 0)) {
				throw new Exception(IAppliDevKitPlugin.format("Compass.error.value", 
						IAppliDevKitPlugin.getResourceString("Compass.label.yaxis")));
			}
		}

		// X軸
		if(CompassDataUtil.isBigDecimal(txtXAxis.getText()) ) {
			BigDecimal bdXVal = CompassDataUtil.toBigDecimal(txtXAxis.getText());
			// The X axis uses the same inclusive range as Y: 360 passes, while 360.5 and -0.1
			// fail; compareTo ignores scale, so "360.00" also passes.
			if ((bdXVal.signum() < 0) || (bdXVal.compareTo(BigDecimal.valueOf(maxAngle)) > 0)) {
				throw new Exception(IAppliDevKitPlugin.format("Compass.error.value", 
						IAppliDevKitPlugin.getResourceString("Compass.label.xaxis")));
			}
		}
	}

	/**
	 * 小数点を含む値の桁数をチェックする
	 * 
	 * @exception   フォーマットエラーの場合
	 */
	public void checkLength() throws Exception {

		// Y軸
		if (CompassDataUtil.checkPeriod(txtYAxis.getText())) {
			// The length rule is applied only when checkPeriod returns true for the text; the
			// permitted digits are defined in CompassDataUtil.checkLength.
			if (!CompassDataUtil.checkLength(txtYAxis.getText())) {
				throw new Exception(IAppliDevKitPlugin.format("Compass.error.value",
						IAppliDevKitPlugin.getResourceString("Compass.label.yaxis")));
			}
		}

		// X軸
		if (CompassDataUtil.checkPeriod(txtXAxis.getText())) {
			if (!CompassDataUtil.checkLength(txtXAxis.getText())) {
				throw new Exception(IAppliDevKitPlugin.format("Compass.error.value",
						IAppliDevKitPlugin.getResourceString("Compass.label.xaxis")));
			}
		}
	}

	/**
	 * コンパスデータを取得する
	 * 
	 * @return データ取得フラグ
	 */
	public boolean performSet() {
		try {
			// 入力チェックする
			checkInput();

			// フォーマットをチェックする
			checkFormat();

			// 値をチェックする
			checkSize();

			// The decimal-length check runs last, so a value that is out of range reports the
			// range failure first.
			checkLength();

			// Y軸データを取得する
			record.setYAxis(CompassDataUtil.toBigDecimal(txtYAxis.getText()));

			// X軸データを取得する
			record.setXAxis(CompassDataUtil.toBigDecimal(txtXAxis.getText()));
			
		} catch (Exception e) {
			// The setters run only after all four checks pass, so a warning here means the record
			// was not modified.
			MessageBoxUtil.openWarning(cshell, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * コンパスデータ取得をキャンセルする
	 *
	 */
	public void performCancel() {
		// Nulling the field marks cancellation; the caller's record object itself is left as it
		// was.
		record = null;
		cshell.dispose();
	}

	/**
	 * コンパスデータ取得がキャンセルされたかを返す
	 * 
	 * @return キャンセルされた場合はtrue、されなかった場合はfalse
	 */
	public boolean isCanceled() {
		if (record == null) {
			// recordがnullの場合はデータ取得にキャンセルされたとみなす。
			return true;
		}
		return false;
	}

}
