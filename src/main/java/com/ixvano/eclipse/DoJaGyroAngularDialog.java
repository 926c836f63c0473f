/*
 * Lets the user edit the allowed minimum and maximum gyro angle for each of the X, Y and Z axes of
 * a DoJaGyroSensorDataEntry and writes the result back to it. createContents builds six numeric
 * fields and fills them from the entry's current ranges. performSet passes each axis pair through
 * checkRangeAngle, and only when all three pass does it store the ranges in the entry and call
 * save. checkRangeAngle reports every problem as an IllegalArgumentException carrying a localized
 * message, which performSet shows in a warning box. isSaved tells the caller whether the last
 * performSet ended with a successful save.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaDecimalNumberVerifier;
import com.ixvano.eclipse.env.DoJaGyroSensorDataEntry;

import java.io.IOException;
import java.util.ArrayList;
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
 * ジャイロセンサ値設定ダイアログ
 */
public final class DoJaGyroAngularDialog extends DoJaAbstractDialog {
    
    /**
     * The entry is shared with the caller by reference. createContents reads its ranges,
     * checkRangeAngle reads its registered rows, and performSet writes the new ranges into this
     * same object before saving it.
     */
    private DoJaGyroSensorDataEntry entry = null;

    /**
     * Min and max fields for each axis. They are created in createContents, so performSet can only
     * run after the contents have been built.
     */
    private Text angleMinXField;
    private Text angleMaxXField;
    private Text angleMinYField;
    private Text angleMaxYField;
    private Text angleMinZField;
    private Text angleMaxZField;

    /**
     * Becomes true only at the end of a performSet whose validation and save both succeeded.
     */
    private boolean isSaved = false;
    /**
     * Axis selectors passed to checkRangeAngle; they choose which data column is checked and which
     * axis the error message names.
     */
    private final int TXTFIELD_X = 1;
    private final int TXTFIELD_Y = 2;
    private final int TXTFIELD_Z = 3;
    
    /**
     * コンストラクタ
     * @param parentShell {@inheritDoc}
     * @param entry 編集対象のエントリ
     */
    public DoJaGyroAngularDialog(Shell parentShell, 
            DoJaGyroSensorDataEntry entry) {
        super(parentShell, false);
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaGyroAngular.dialog.title"));

        this.entry = entry;
    }
    
    /** {@inheritDoc} */
    @Override
    protected void setSize() {
    }

    /** {@inheritDoc} */
    @Override
    protected Control createContents(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.numColumns = 1;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        
        // 10進数バリデーション
        DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
        
        // Each axis takes one row of this five-column grid in the order axis label, min label, min
        // field, max label, max field, so the widgets below must be created in exactly that
        // sequence to line up.
        Composite angleComp = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 5;
        gl.horizontalSpacing = 10;
        angleComp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        angleComp.setLayoutData(gd);

        // 回転値X
        Label angleXLabel = new Label(angleComp, SWT.NONE);
        angleXLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeX"));

        Label angleMinDataXLabel = new Label(angleComp, SWT.NONE);
        angleMinDataXLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMin"));

        angleMinXField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMinXField.setLayoutData(gd);
        // All six fields share one verifier instance, and the five-character limit is enough for
        // the widest accepted value, "-9999".
        angleMinXField.addVerifyListener(decimalListener);
        angleMinXField.setTextLimit(5);

        Label angleMaxDataXLabel = new Label(angleComp, SWT.NONE);
        angleMaxDataXLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMax"));

        angleMaxXField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMaxXField.setLayoutData(gd);
        angleMaxXField.addVerifyListener(decimalListener);
        angleMaxXField.setTextLimit(5);

        // 回転値Y
        Label angleYLabel = new Label(angleComp, SWT.NONE);
        angleYLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeY"));

        Label angleMinDataYLabel = new Label(angleComp, SWT.NONE);
        angleMinDataYLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMin"));

        angleMinYField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMinYField.setLayoutData(gd);
        angleMinYField.addVerifyListener(decimalListener);
        angleMinYField.setTextLimit(5);

        Label angleMaxDataYLabel = new Label(angleComp, SWT.NONE);
        angleMaxDataYLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMax"));

        angleMaxYField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMaxYField.setLayoutData(gd);
        angleMaxYField.addVerifyListener(decimalListener);
        angleMaxYField.setTextLimit(5);

        // 回転値Z
        Label angleZLabel = new Label(angleComp, SWT.NONE);
        angleZLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeZ"));

        Label angleMinDataZLabel = new Label(angleComp, SWT.NONE);
        angleMinDataZLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMin"));

        angleMinZField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMinZField.setLayoutData(gd);
        angleMinZField.addVerifyListener(decimalListener);
        angleMinZField.setTextLimit(5);

        Label angleMaxDataZLabel = new Label(angleComp, SWT.NONE);
        angleMaxDataZLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.rangeDataMax"));

        angleMaxZField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleMaxZField.setLayoutData(gd);
        angleMaxZField.addVerifyListener(decimalListener);
        angleMaxZField.setTextLimit(5);

        // 回転値の現在の範囲をセット
        String[] values_X = entry.getAngleValuesX();
        String[] values_Y = entry.getAngleValuesY();
        String[] values_Z = entry.getAngleValuesZ();

        // Index 0 of each array is the minimum and index 1 the maximum, the same layout performSet
        // writes back; each array must have at least two elements.
        angleMinXField.setText(values_X[0]);
        angleMaxXField.setText(values_X[1]);
        angleMinYField.setText(values_Y[0]);
        angleMaxYField.setText(values_Y[1]);
        angleMinZField.setText(values_Z[0]);
        angleMaxZField.setText(values_Z[1]);

        return composite;
    }

    /**
     * パラメータが有効範囲内であるか判定。
     * 有効範囲外の場合はエラーメッセージ付きの例外を送出
     * 
     * @return 有効な範囲ならtrue
     * @throws IllegalArgumentException 未入力または範囲外の場合
     */
    private boolean checkRangeAngle(int txfType, String min, String max) throws IllegalArgumentException {

        // Empty input is caught before parsing, so it gets the no-input message rather than the
        // out-of-range one.
        if (min.equals("") || max.equals("")) {
            throw new IllegalArgumentException(
                    IAppliDevKitPlugin.getResourceString("DoJaGyro.val.noinput.wng"));            
        }

        int intMin;
        int intMax;
        // Every failure inside this block, including parse errors, is raised as a plain Exception
        // so that the single catch below turns it into the out-of-range message for the axis.
        try{
            try{
                intMin = Integer.parseInt(min);
                intMax = Integer.parseInt(max);
            }catch(NumberFormatException e) {
                throw new Exception("");
            }
            
            // 取得値チェック
            if (intMin < -9999 || intMax > 9999 ){
                throw new Exception("");
            }
            
            // 大小チェック
            if (intMin>intMax){
            	throw new Exception("");
            }
            
            // Selects the column of each registered row that belongs to this axis.
            String dataKey = "";
            if (txfType==TXTFIELD_X){
            	dataKey = "VALUE_X";
            }else if(txfType==TXTFIELD_Y){
            	dataKey = "VALUE_Y";
            }else if(txfType==TXTFIELD_Z){
            	dataKey = "VALUE_Z";
            }
            
            // 登録済みデータが範囲内に収まるかチェック
            int count = entry.getCount();
            if (count > 0){
            	ArrayList tableData = entry.getData();
            	for(int i=0; i<count; i++){
            		Hashtable value = (Hashtable)tableData.get(i);
            		String data = (String)value.get(dataKey);
            		// A stored value that is not a number also ends in the catch below and is
            		// reported as out of range.
            		int intData = Integer.parseInt(data);
            		if (intMin > intData || intMax < intData){
            			throw new Exception("");
            		}
            	}
            	// The method never returns false: it returns true here or at the end, or it
            	// throws, so the callers' if tests only act as a gate for the exception.
            	return true;
            }
        } catch (Exception e) {
            // 範囲外
        	if (txfType==TXTFIELD_X){
        		throw new IllegalArgumentException(
                        IAppliDevKitPlugin.format("DoJaGyro.val.overRange.wng",
                                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columX")));        		
        	}else if(txfType==TXTFIELD_Y){
        		throw new IllegalArgumentException(
                        IAppliDevKitPlugin.format("DoJaGyro.val.overRange.wng",
                                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columY")));        		
        	}else if(txfType==TXTFIELD_Z){
        		throw new IllegalArgumentException(
                        IAppliDevKitPlugin.format("DoJaGyro.val.overRange.wng",
                                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.columZ")));        		
        	}
        }
        // Reached when there are no registered rows, because the try block then finishes without
        // returning and the catch is skipped.
        return true;
    }
 
    /**
     * メッセージボックスオープン。
     * @param msg メッセージ
     * @param title タイトル
     * @param style スタイル
     * @return 選択されたボタンのID
     */
    private int openMessageBox(String msg, String title, int style) {
        // PRIMARY_MODAL is added to whatever style is passed, and open blocks until the box is
        // dismissed, then returns the ID of the button pressed.
        MessageBox msgBox = new MessageBox(cshell, style | SWT.PRIMARY_MODAL);
        msgBox.setMessage(msg);
        msgBox.setText(title);
        return msgBox.open();
    }

    /**
     * データの保存結果を取得する。
     * データ入力エラー等があり保存されていない場合はfalse
     * @return true 正常に保存されている
     *         false ファイルが更新されていない（原因：入力ミス等）
     */
    public boolean isSaved() {
        return isSaved;
    }

    /** {@inheritDoc} */
    @Override
    public boolean performSet() {

        // Cleared first so that a failed attempt after an earlier success still reports false
        // through isSaved.
        isSaved = false;
        
        String[] valuesX = {"","",};
        String[] valuesY = {"","",};
        String[] valuesZ = {"","",};        
        
        try {
            // Axes are checked in the order X, Y, Z. The first failure throws, so the later axes
            // are not checked and the entry is left unchanged.
            if (checkRangeAngle(TXTFIELD_X, angleMinXField.getText(), angleMaxXField.getText())){
                valuesX[0] = angleMinXField.getText();
                valuesX[1] = angleMaxXField.getText();
            }

            if (checkRangeAngle(TXTFIELD_Y, angleMinYField.getText(), angleMaxYField.getText())){
                valuesY[0] = angleMinYField.getText();
                valuesY[1] = angleMaxYField.getText();
            }

            if (checkRangeAngle(TXTFIELD_Z, angleMinZField.getText(), angleMaxZField.getText())){
                valuesZ[0] = angleMinZField.getText();
                valuesZ[1] = angleMaxZField.getText();
            }
            
            // These setters run only after all three axes have passed. If save then throws
            // IOException, the entry already holds the new ranges in memory while isSaved stays
            // false.
            entry.setAngleValuesX(valuesX);
            entry.setAngleValuesY(valuesY);
            entry.setAngleValuesZ(valuesZ);
            entry.save();
            
        } catch (IllegalArgumentException iae) {
            // 入力チェックエラーのダイアログ表示
            openMessageBox(
                    iae.getMessage(),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        } catch (IOException e) {
            // The write-error message is formatted with the file name gyrosensor.dat.
            openMessageBox(
                    IAppliDevKitPlugin.format("DoJaProjectSetting.error.write", 
                            "gyrosensor.dat"),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        }
        
        // ファイル保存が正常終了
        isSaved = true;
        
        return true;
    }
}
