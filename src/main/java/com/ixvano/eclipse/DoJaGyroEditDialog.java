/*
 * Lets the user enter one X, Y, Z gyro reading, which either replaces an existing row of a
 * DoJaGyroSensorDataEntry or is appended as a new one. rowSelect, fixed at construction, picks the
 * mode. When it is not -1, createContents prefills the fields from that row; performSet then
 * either updates that row or grows the entry's count and list. checkAngle requires each value to
 * lie within the entry's current range for its axis, and failures are shown in a warning box.
 * After the data is stored, save is called, and isSaved reports whether it succeeded.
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
 * ジャイロセンサ編集ダイアログ
 */
public final class DoJaGyroEditDialog extends DoJaAbstractDialog {
    
    private DoJaGyroSensorDataEntry entry = null;
    /**
     * Index into entry.getData() of the row being edited, or -1 when a new row is to be added; any
     * other value must be a valid index into that list.
     */
    private int rowSelect = -1;

    private Text angleXField;
    private Text angleYField;
    private Text angleZField;

    /**
     * Becomes true only when performSet passed validation and save returned normally.
     */
    private boolean isSaved = false;
    /**
     * Axis selectors passed to checkAngle; they choose the range to compare against and the axis
     * named in the error message.
     */
    private final int TXTFIELD_X = 1;
    private final int TXTFIELD_Y = 2;
    private final int TXTFIELD_Z = 3;
    
    /**
     * コンストラクタ.
     * @param parentShell {@inheritDoc}
     * @param entry 編集対象のエントリ
     * @param rowSelect 選択行（新規追加の場合は-1）
     */
    public DoJaGyroEditDialog(Shell parentShell, 
            DoJaGyroSensorDataEntry entry, int rowSelect) {
        super(parentShell, false);
        setTitle(IAppliDevKitPlugin.getResourceString("DoJaGyroEdit.dialog.title"));

        this.entry = entry;
        this.rowSelect = rowSelect;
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
        gl.marginWidth = 35;
        composite.setLayout(gl);
        GridData gd = new GridData(GridData.FILL_BOTH);
        composite.setLayoutData(gd);
        
        // 10進数バリデーション
        DoJaDecimalNumberVerifier decimalListener = new DoJaDecimalNumberVerifier();
        
        // Each axis takes one row of this three-column grid: axis label, value field, then a
        // trailing label. The widgets must therefore be created in that order.
        Composite angleComp = new Composite(composite, SWT.NONE);
        gl = new GridLayout();
        gl.numColumns = 3;
        gl.horizontalSpacing = 10;
        angleComp.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalAlignment = GridData.CENTER;
        angleComp.setLayoutData(gd);

        // 回転値X
        Label angleXLabel = new Label(angleComp, SWT.NONE);
        angleXLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataX"));

        angleXField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleXField.setLayoutData(gd);
        angleXField.addVerifyListener(decimalListener);
        // Five characters fit a signed four-digit value such as "-9999".
        angleXField.setTextLimit(5);

        Label signLabel = new Label(angleComp, SWT.NONE);
        signLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataSign"));

        // 回転値Y
        Label angleYLabel = new Label(angleComp, SWT.NONE);
        angleYLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataY"));

        angleYField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleYField.setLayoutData(gd);
        angleYField.addVerifyListener(decimalListener);
        angleYField.setTextLimit(5);

        signLabel = new Label(angleComp, SWT.NONE);
        signLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataSign"));

        // 回転値Z
        Label angleZLabel = new Label(angleComp, SWT.NONE);
        angleZLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataZ"));

        angleZField = new Text(angleComp, SWT.SINGLE | SWT.BORDER | SWT.LEFT);
        gd = new GridData();
        gd.widthHint = 60;
        angleZField.setLayoutData(gd);
        angleZField.addVerifyListener(decimalListener);
        angleZField.setTextLimit(5);

        signLabel = new Label(angleComp, SWT.NONE);
        signLabel.setText(
                IAppliDevKitPlugin.getResourceString("DoJaGyro.label.dataSign"));

        // 選択行の回転値をセット
        if (rowSelect != -1 ){
            ArrayList tableData = entry.getData();
            // Rows are Hashtables keyed VALUE_X, VALUE_Y and VALUE_Z, holding String values.
            Hashtable value = (Hashtable)tableData.get(rowSelect);
            String valueX = (String)value.get("VALUE_X");
            String valueY = (String)value.get("VALUE_Y");
            String valueZ = (String)value.get("VALUE_Z");

            angleXField.setText(valueX);
            angleYField.setText(valueY);
            angleZField.setText(valueZ);
        }

        return composite;
    }

    /**
     * パラメータが有効範囲内であるか判定。
     * 有効範囲外の場合はエラーメッセージ付きの例外を送出
     * 
     * @return 有効な範囲ならtrue
     * @throws IllegalArgumentException 未入力または範囲外の場合
     */
    private boolean checkAngle(int txfType, String value) throws IllegalArgumentException {

        // Checked before parsing, so empty input gets the no-input message and not the
        // out-of-range one.
        if (value.equals("")) {
            throw new IllegalArgumentException(
                    IAppliDevKitPlugin.getResourceString("DoJaGyro.val.noinput.wng"));            
        }

        int intValue;
        // Every failure inside this block, including a range string that does not parse, surfaces
        // as a plain Exception and ends in the catch below as the axis's out-of-range message.
        try{
            try{
                intValue = Integer.parseInt(value);
            }catch(NumberFormatException e) {
                throw new Exception("");
            }
            
            // 取得値チェック
            if (txfType==TXTFIELD_X){
            	// Bounds come from the entry's current range for the axis, with index 0 the
            	// minimum and index 1 the maximum, both inclusive. For example, with an X range of
            	// -100 to 100, a value of 100 passes and 150 fails.
            	String[] rangeValues = entry.getAngleValuesX();
            	int intMin = Integer.parseInt(rangeValues[0]);
            	int intMax = Integer.parseInt(rangeValues[1]);
                if (intValue < intMin || intValue > intMax ){
                    throw new Exception("");
                }
            }else if(txfType==TXTFIELD_Y){
            	String[] rangeValues = entry.getAngleValuesY();
            	int intMin = Integer.parseInt(rangeValues[0]);
            	int intMax = Integer.parseInt(rangeValues[1]);
                if (intValue < intMin || intValue > intMax ){
                    throw new Exception("");
                }
            }else if(txfType==TXTFIELD_Z){
            	String[] rangeValues = entry.getAngleValuesZ();
            	int intMin = Integer.parseInt(rangeValues[0]);
            	int intMax = Integer.parseInt(rangeValues[1]);
                if (intValue < intMin || intValue > intMax ){
                    throw new Exception("");
                }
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
        // Never returns false. For the three axis selectors a bad value always throws, so
        // performSet's if tests only act as a gate for the exception.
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
        // PRIMARY_MODAL is always added to the given style; open blocks until the box is dismissed
        // and returns the ID of the button pressed.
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

        // Cleared first so that a failed attempt after an earlier success reports false.
        isSaved = false;
        
        String valueX = "";
        String valueY = "";
        String valueZ = "";
        
        try {
            // Axes are checked in the order X, Y, Z. The first failure throws, so nothing is
            // written to the entry for any axis.
            if (checkAngle(TXTFIELD_X, angleXField.getText())){
            	valueX = angleXField.getText();
            }

            if (checkAngle(TXTFIELD_Y, angleYField.getText())){
            	valueY = angleYField.getText();
            }

            if (checkAngle(TXTFIELD_Z, angleZField.getText())){
            	valueZ = angleZField.getText();
            }
            
            // The selected row's Hashtable is changed in place, and the list is then stored back
            // through setData.
            if (rowSelect != -1){
                ArrayList tableData = entry.getData();
                Hashtable value = (Hashtable)tableData.get(rowSelect);
                value.put("VALUE_X", valueX);
                value.put("VALUE_Y", valueY);
                value.put("VALUE_Z", valueZ);
                tableData.set(rowSelect, value);
                
                entry.setData(tableData);
            }else{
                // The count is raised and stored before the list is built. For example, a count of
                // 2 becomes 3, and the new row is appended at index 2.
                int cnt = entry.getCount();
                cnt ++;
                entry.setCount(cnt);

                ArrayList tableData = null;
                // When the new count is 1, the row goes into a fresh list instead of whatever
                // getData returns, so the list ends up with exactly one row.
                if(cnt == 1){
                	tableData = new ArrayList();
                }else{
                	tableData = entry.getData();                	
                }
                
                // Uses the same three keys that createContents reads and the range dialog checks
                // against.
                Hashtable value = new Hashtable();;
                value.put("VALUE_X", valueX);
                value.put("VALUE_Y", valueY);
                value.put("VALUE_Z", valueZ);
                tableData.add(value);
                
                entry.setData(tableData);
            }
            
            // The count and list have already been changed in memory, so if save throws
            // IOException the entry keeps the new row while isSaved stays false.
            entry.save();
            
        } catch (IllegalArgumentException iae) {
            // 入力チェックエラーのダイアログ表示
            openMessageBox(
                    iae.getMessage(),
                    IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"),
                    SWT.ICON_WARNING | SWT.OK);
            return false;
        } catch (IOException e) {
            // Write failures name the file gyrosensor.dat in the message.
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
