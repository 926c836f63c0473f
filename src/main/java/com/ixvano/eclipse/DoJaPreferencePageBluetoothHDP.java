/*
 * Preference page that shows only the HDP-capable devices from the shared BluetoothBean, obtained
 * through DoJaPreferencePageBluetooth, and lets the user add, edit or delete them. The table rows
 * are a filtered view of bluetoothDeviceBeanList, so edit and delete map a selected row back to a
 * list position by counting HDP beans in order. Each change is made on the in-memory list, and the
 * table is rebuilt afterwards. Nothing is written until performOk calls BluetoothManager.write.
 * Cancel and Defaults clear the shared static bean, as does OK after a successful write; OK and
 * Defaults then fetch it again and rebind the list.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.swt.DoJaWidthBean;
import com.ixvano.eclipse.swt.MessageBoxUtil;
import com.ixvano.eclipse.swt.TableUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class DoJaPreferencePageBluetoothHDP extends PreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Shared settings object, also handed to the setup windows; replaced whenever the static bean
     * is reset and fetched again.
     */
    private BluetoothBean bluetoothBean = null;
    /**
     * Taken from bluetoothBean.getBdbList() and holds every device, HDP or not; the table shows
     * only the HDP ones.
     */
    private List<BluetoothDeviceBean> bluetoothDeviceBeanList = null;

    private TableUtil tuBluetoothDevice;
    private Table tableBluetoothDevice;
    private Group groupBluetoothDevice;
    private Button buttonAdd;
    private Button buttonEdit;
    private Button buttonDeleteBluetoothDevice;

    /** カラム幅 */
    private static final int COLUMN_WIDTH = 200;

    /**
     * このインターフェースを実装したオブジェクトのコンストラクタおよびセッターを使用して、<BR>
     * コンテントを作成したとき、1回だけ呼び出されます。
     *
     * @param workbench コンテントを作成したとき1回だけ呼び出される
     */
    public void init(IWorkbench workbench)
    {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        composite.setLayout(gl);
 
        // メインのコンポジットの作成
        Composite compMain = new Composite(composite,SWT.NONE);
        gl = new GridLayout();
        compMain.setLayout(gl);

        GridData gd = new GridData();
        compMain.setLayoutData(gd);

        // Must be fetched before bluetoothDeviceBeanList is read and the table is built below.
        bluetoothBean = DoJaPreferencePageBluetooth.getBluetoothBeanStatic();

        groupBluetoothDevice = new Group(compMain, SWT.NULL);
        groupBluetoothDevice.setText(Resource.getString("BluetoothHDP.common.caption.deviceSetting"));
        gl = new GridLayout();
        // Two columns put the device table and the button column side by side.
        gl.numColumns = 2;
        groupBluetoothDevice.setLayout(gl);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        groupBluetoothDevice.setLayoutData(gd);
        // Must be set before createBluetoothDeviceTable, which filters this list into rows.
        bluetoothDeviceBeanList = bluetoothBean.getBdbList();
        // 「Bluetoothデバイス設定」テーブルの作成
        createBluetoothDeviceTable();
        // ボタンを表示するコンポジットの作成
        Composite compButton = new Composite(groupBluetoothDevice, SWT.NULL);
        gl = new GridLayout();
        gl.numColumns = 1;
        compButton.setLayout(gl);
        gd = new GridData();
        // BEGINNING keeps the buttons at the top beside the table rather than centered vertically.
        gd.verticalAlignment = GridData.BEGINNING;
        compButton.setLayoutData(gd);

        // 追加ボタンの作成
        buttonAdd = new Button(compButton, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        buttonAdd.setLayoutData(gd);
        buttonAdd.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.add"));
        buttonAdd.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                add();
            }
        });

        // 編集ボタンの作成
        buttonEdit = new Button(compButton, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        buttonEdit.setLayoutData(gd);
        buttonEdit.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.edit"));
        buttonEdit.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                edit();
            }
        });

        // 削除ボタンの作成
        buttonDeleteBluetoothDevice = new Button(compButton, SWT.PUSH);
        gd = new GridData();
        gd.widthHint = 50;
        buttonDeleteBluetoothDevice.setLayoutData(gd);
        buttonDeleteBluetoothDevice.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.del"));
        buttonDeleteBluetoothDevice.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                bluetoothDeviceDelete();
            }
        });

        return composite;
    }

    /**
     * BluetoothDeviceBeanListをHDPが有効なものでフィルタリング加工します。<br>
     *
     * @param bdbList BluetoothDeviceBeanList
     *
     * @return List<Vector<String>>
     */
    private List<Vector<String>> convertAndFilterData(List<BluetoothDeviceBean> bdbList)
    {
        List<Vector<String>> dataList = new ArrayList<Vector<String>>();

        // Only beans whose isHdp() is true become rows, and they keep their list order. For
        // example, the list [A (not HDP), B, C] gives row 0 for B and row 1 for C.
        for (int i = 0; i < bdbList.size(); i++)
        {
            if (bdbList.get(i).isHdp())
            {
                Vector<String> v = new Vector<String>();
                // Device name first and address second, matching the order of the column names.
                v.addElement(bdbList.get(i).getBluetoothDeviceData().getDeviceName());
                v.addElement(bdbList.get(i).getBluetoothDeviceData().getBluetoothAddress());
                dataList.add(v);
            }
        }
        return dataList;
    }

    /**
     * 概要設定の「Bluetoothデバイス設定」テーブルを作成します。<br>
     */
    private void createBluetoothDeviceTable()
    {
        String[] columnNames = {
                Resource.getString("Bluetooth.common.caption.deviceName"),
                Resource.getString("Bluetooth.common.caption.bluetoothAddress")};

        List<DoJaWidthBean> widthList = new ArrayList<DoJaWidthBean>();
        // One width entry per column, in the same order as columnNames.
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));
        widthList.add(new DoJaWidthBean(COLUMN_WIDTH));

        tuBluetoothDevice = new TableUtil();
        tableBluetoothDevice = tuBluetoothDevice.createBasicTable(groupBluetoothDevice, columnNames, widthList, convertAndFilterData(bluetoothDeviceBeanList), 80);
    }

    /**
     * 概要設定の「Bluetoothデバイス設定」テーブルを更新します。<br>
     */
    private void updateBluetoothDeviceTable()
    {
        // Rebuilds the rows from the current list; called after add, edit, delete and a defaults
        // reset.
        tableBluetoothDevice = tuBluetoothDevice.updateBasicTable(convertAndFilterData(bluetoothDeviceBeanList));
    }

    private void add()
    {
        // Opened with the shared bean only, whereas edit also passes the device being changed.
        DoJaBluetoothHDPSetupWindow hsw = new DoJaBluetoothHDPSetupWindow(getShell(), bluetoothBean);
        hsw.open();

        if(!hsw.isCanceled()){
            // If the new address already belongs to an SPP-only device, the old
            // bean is replaced. Its SPP flag, registration, last selection and project are carried
            // onto the new bean. remove(null) leaves the list unchanged when no duplicate is
            // found.
            if(!bluetoothBean.isDeviceAddressRepetitionSppOnly(hsw.getBluetoothDeviceBean().getBluetoothAddress())){
                BluetoothDeviceBean removeBdb = bluetoothBean.getDeviceAddressRepetition(hsw.getBluetoothDeviceBean().getBluetoothAddress());
                bluetoothBean.getBdbList().remove(removeBdb);
                if(removeBdb != null){
                    hsw.getBluetoothDeviceBean().setSpp(true);
                    hsw.getBluetoothDeviceBean().setRegistered(removeBdb.isRegistered());
                    hsw.getBluetoothDeviceBean().setLastSelected(removeBdb.getLastSelected());
                    hsw.getBluetoothDeviceBean().setProjectName(removeBdb.getProjectName());
                }
            }
            // The new or merged bean is appended at the end of the full list, so it becomes the
            // last HDP row.
            bluetoothDeviceBeanList.add(hsw.getBluetoothDeviceBean());
            updateBluetoothDeviceTable();
        }
    }
    
    private void edit()
    {
        // Acts only when exactly one row is selected; otherwise the button does nothing.
        if(tableBluetoothDevice.getSelectionCount() == 1){
            int index = 0;
            int count = 0;
            BluetoothDeviceBean bdb = null;
            // Walks the full list, counting only HDP beans, until the count reaches the selected
            // row. For example, with [A (not HDP), B, C] and row 1 selected: A moves index to 1; B
            // makes count 1 and index 2; C matches at index 2. The break right after remove ends
            // the loop before the changed list is iterated again, and it leaves index at the
            // removed position.
            for(BluetoothDeviceBean bean : bluetoothDeviceBeanList){
                if(bean.isHdp()){
                    if(count == tableBluetoothDevice.getSelectionIndex()){
                        bdb = bluetoothDeviceBeanList.remove(index);
                        break;
                    }
                    count++;
                }
                index++;
            }

            // While the window is open, the edited bean is out of the list; it is passed in as the
            // device being changed.
            DoJaBluetoothHDPSetupWindow hsw = new DoJaBluetoothHDPSetupWindow(getShell(), bdb, bluetoothBean);
            hsw.open();

            if(!hsw.isCanceled()){
                // The edited bean goes back at the same position, so its row keeps its place; on
                // cancel, the original bean is put back there instead.
                bluetoothDeviceBeanList.add(index, hsw.getBluetoothDeviceBean());
                updateBluetoothDeviceTable();
            }
            else{
                bluetoothDeviceBeanList.add(index, bdb);
            }
        }
    }
    
    private void bluetoothDeviceDelete()
    {
        if(tableBluetoothDevice.getSelectionCount() == 1){
            int count = 0;
            int index = 0;
            BluetoothDeviceBean bdb = null;
            // Same row-to-position walk as in edit, but here the bean is only looked up; it is
            // removed later, once the checks pass.
            for(BluetoothDeviceBean bean : bluetoothDeviceBeanList){
                if(bean.isHdp()){
                    if(count == tableBluetoothDevice.getSelectionIndex()){
                        bdb = bean;
                        break;
                    }
                    count++;
                }
                index++;
            }

            // Registered devices are refused with an error and stay in the list.
            if(bdb.isRegistered()){
                MessageBoxUtil.openError(getShell(), Resource.getString("BluetoothHDP.common.message.delete.error.registered"));
                return;
            }

            int result = MessageBoxUtil.openConfirmOkCancel(getShell(), IAppliDevKitPlugin.getResourceString("BluetoothHDP.common.message.delete.warn.bluetoothDevice"));
            if(SWT.OK == result){
                // The removed bean is dropped from the list and also handed to
                // bluetoothBean.addDeleteBdb.
                bluetoothBean.addDeleteBdb(bluetoothDeviceBeanList.remove(index));
                updateBluetoothDeviceTable();
            }
        }
    }
    /**
     * 「OK」ボタン押下時の処理
     * 
     * 読み込んでおいたBluetooth設定を保存する。
     * 
     * @return true : 成功
     */
    @Override
    public boolean performOk()
    {
        try
        {
            try
            {
                // Writes the shared bean, which carries the list as changed on this page and the
                // beans passed to addDeleteBdb.
                BluetoothManager.write(bluetoothBean);
            }
            catch (Exception e)
            {
                // On a write failure, the error text is shown and the dialog buttons are
                // refreshed. Returning false keeps the preference dialog open, and the static bean
                // is not reset, so the edits stay in memory.
                MessageBoxUtil.openError(getShell(), IAppliDevKitPlugin.format("DoJaProjectSetting.error.save", e.getMessage()));
                getContainer().updateButtons();
                return false;
            }
    
            // BlutoothBeanのインスタンスをnullにする。
            DoJaPreferencePageBluetooth.setBluetoothBeanStaticNull();
    
            // BlutoothBeanのインスタンスを再度生成する。
            bluetoothBean = DoJaPreferencePageBluetooth.getBluetoothBeanStatic();
            // Rebinds the list to the newly fetched bean, so later edits on this page go to the
            // new instance.
            bluetoothDeviceBeanList = bluetoothBean.getBdbList();
    
            return true;
        }
        catch(Exception e)
        {
            // Reached when the reset or re-fetch throws; shows the message as a warning and
            // returns false, as a failed write does.
            MessageBoxUtil.openWarning(getShell(), e.getMessage());
            getContainer().updateButtons();
            return false;
        }
    }

    /**
     * 「キャンセル」ボタン押下時の処理。
     * 
     * 保存せず、BluetoothBeanを破棄する
     * 
     * @return true : 成功
     */
    public boolean performCancel()
    {
        // BlutoothBeanのインスタンスをnullにする。
        DoJaPreferencePageBluetooth.setBluetoothBeanStaticNull();

        // Returning true lets the dialog close; the page's in-memory changes are left with the
        // cleared bean.
        return true;
    }

    /**
     * 初期値ボタン押下時の処理
     * 
     * 読み込んでおいたBluetooth設定を破棄し、元の状態に戻す
     */
    @Override
    public void performDefaults()
    {
        // BlutoothBeanのインスタンスをnullにする。
        DoJaPreferencePageBluetooth.setBluetoothBeanStaticNull();

        // BlutoothBeanのインスタンスを再度生成する。
        bluetoothBean = DoJaPreferencePageBluetooth.getBluetoothBeanStatic();
        // Rebinds the list before the table update, so the rows come from the newly fetched bean
        // rather than the edited one.
        bluetoothDeviceBeanList = bluetoothBean.getBdbList();
        // 「Bluetoothデバイス設定」テーブル更新
        updateBluetoothDeviceTable();
    }

}
