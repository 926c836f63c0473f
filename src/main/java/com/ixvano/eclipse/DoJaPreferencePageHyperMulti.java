/*
 * Builds a preference page with one checkbox that switches hyper multi on or off and three radio
 * buttons choosing mode A, B or A_B. The values are read and saved through a
 * DoJaHyperMultiPropUtil. createContents creates the widgets and that object, then initStatus
 * copies the stored values into initEnable and initMode and onto the widgets through setMode. The
 * radios are enabled only while the checkbox is ticked, and a hidden fourth radio marks the state
 * with no mode chosen. performOk turns the widgets back into an enable flag and a mode and saves
 * them. On success that becomes the state performDefaults restores.
 */
package com.ixvano.eclipse;

import com.ixvano.eclipse.env.DoJaHyperMultiPropUtil;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * ハイパーマルチ設定画面を作成するクラス。<br>
 * 
 * <p> IWorkbenchPreferencePageを実装して抽象メソッドの実装を行う。</p>
 * <p> 画面を生成するために、下記メソッドをオーバーライドする。
 * <ul>
 * <li>protected Control createContents(Composite parent)</li>
 * <li>public void performDefaults()</li>
 * <li>public boolean performOk()</li>
 * </ul>
 * 
 */
public class DoJaPreferencePageHyperMulti
    extends PreferencePage implements IWorkbenchPreferencePage, SelectionListener {

	/**
	 * ラジオボタンのサイズ。 
	 */
  private static final int RADIO_WIDTH = 100;

  /**
   * ハイパーマルチ機能有効化チェックボックス。
   */
  private Button enabledChange;

  /**
   * Aモード選択ボタン。
   */
  private Button modeAButton;

  /** 
   * Bモード選択ボタン。
   */
  private Button modeBButton;

  /** 
   * ABモード選択ボタン。
   */
  private Button modeABButton;

  /** 
   * 非表示の未選択状態用ボタン。
   */
  private Button noneButton;

  /** 
   * 設定値:A_B設定(false:disabled, true:enabled)。
   */
  private boolean initEnable = false;

  /** 
   * 設定値:ABモード。
   */
  private int initMode = 0;

  /** 
   * モードなし。 {@value}
   */
  private static final int MODE_NONE = 0;

  /** 
   * モードA。 {@value}
   */
  private static final int MODE_A = 1;

  /** 
   * モードB。 {@value}
   */
  private static final int MODE_B = 2;

  /** 
   * モードA_B。 {@value}
   */
  private static final int MODE_A_B = 3;

  /** 
   * <div lang="ja"> ハイパーマルチ設定を読み書きするクラス。</div>
   */
  private DoJaHyperMultiPropUtil prop = null;

  /** 
   * <div lang="ja">
   * このプリファレンス・ページの現在ワークベンチのinitメソッド。<br>
   * この場は空実装です。
   * @param workbench this workbench
   * </div>
   */
  public void init(IWorkbench workbench) {
    // 空の実装。
  }

  /** 
   * <div lang="ja">
   * このプリファレンス・ページのSWTコントロールを作成する。<br>
   * これは、getControlが前に呼び出される前に、ワークベンチで一度だけ呼び出される。
   * @param parent 親のcomposite
   * @return Control
   * </div>
   */
  protected Control createContents(Composite parent) {
    // 親コンポジット作成
    Composite composite = new Composite(parent, SWT.NONE);
    // レイアウト
    composite.setLayout(new GridLayout());

    // 中央に表示するコンポジット
    Composite mainCmp = new Composite(composite, SWT.NONE);
    GridLayout gl = new GridLayout();
    mainCmp.setLayout(gl);

    Group border = new Group(mainCmp, SWT.NONE);
    border.setText(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.border.title"));
    gl = new GridLayout();
    gl.numColumns = 1;
    border.setLayout(gl);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    border.setLayoutData(gd);

    // Only this checkbox gets the page as its selection listener; radio choices are read back only
    // in performOk.
    enabledChange = new Button(border, SWT.CHECK);
    enabledChange.setText(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.function"));
    gd = new GridData();
    enabledChange.setLayoutData(gd);

    Composite radioComp = new Composite(border, SWT.NONE);
    gl = new GridLayout();
    // Four columns hold the three visible radios and the hidden one in a single row.
    gl.numColumns = 4;
    radioComp.setLayout(gl);

    modeAButton = new Button(radioComp, SWT.RADIO);
    modeAButton.setText(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.mode.A"));
    gd = new GridData();
    gd.widthHint = RADIO_WIDTH;
    modeAButton.setLayoutData(gd);

    modeBButton = new Button(radioComp, SWT.RADIO);
    modeBButton.setText(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.mode.B"));
    gd = new GridData();
    gd.widthHint = RADIO_WIDTH;
    modeBButton.setLayoutData(gd);

    modeABButton = new Button(radioComp, SWT.RADIO);
    modeABButton.setText(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.mode.A_B"));
    gd = new GridData();
    gd.widthHint = RADIO_WIDTH;
    modeABButton.setLayoutData(gd);

    // Never shown: it is selected, with the other three cleared, to show a disabled feature with
    // no mode, and widgetSelected checks it to choose A_B when the feature is switched on.
    noneButton = new Button(radioComp, SWT.RADIO);
    noneButton.setVisible(false);

    enabledChange.addSelectionListener(this);

    // prop must exist before initStatus, which reads the stored enable flag and mode from it.
    prop = new DoJaHyperMultiPropUtil();
    initStatus();

    return composite;
  }

  /**
   * ポップアップの初期表示状態設定。
   *
   */
  private void initStatus() {
    initEnable = prop.getEnabled();
    // When the feature is stored as disabled the stored mode is not read, so setMode selects the
    // hidden radio.
    if (initEnable == false) {
      initMode = MODE_NONE;
    } else {
      initMode = prop.getMode();
    }
    // setMode sets the checkbox first and setRadioButtonEnabled then reads it, so this order
    // matters.
    setMode(initEnable, initMode);
    setRadioButtonEnabled();
  }

  /** 
   * <div lang="ja">
   * このプリファレンス・ページのデフォルト値を復元する。<br>
   * ここでは画面表示時の設定値に戻す。
   *
   * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
   * </div>
   */
  @Override
  public void performDefaults() {
    // Restores the values captured at page open or at the last successful performOk; prop is not
    // read again.
    setMode(initEnable, initMode);
    setRadioButtonEnabled();
  }

  /** 
   * <div lang="ja">
   * このプリファレンスページが含まれているダイアログに、okボタンが押されたことを通知する。<br>
   * 選択状態を保存し、保存に失敗した場合はエラーを表示する。
   *
   * @see org.eclipse.jface.preference.IPreferencePage#performOk()
   * @return 保存に成功した場合true
   * </div>
   */
  @Override
  public boolean performOk() {

    // Both starting values are overwritten on every branch below.
    boolean _enable = false;
    int _mode = MODE_A_B;

    // Ticked with no radio selected still saves mode A_B.
    if (enabledChange.getSelection() != false) {
      _enable = true;
      if (modeAButton.getSelection() != false) {
        _mode = MODE_A;
      } else if (modeBButton.getSelection() != false) {
        _mode = MODE_B;
      } else if (modeABButton.getSelection() != false) {
        _mode = MODE_A_B;
      } else {
        _mode = MODE_A_B;
      }
    } else {
      // A disabled feature is always saved with mode A_B, whatever radio is shown.
      _enable = false;
      _mode = MODE_A_B;
    }

    prop.setEnabled(_enable);
    prop.setMode(_mode);

    // A nonzero result from save counts as failure: an error box is shown and false keeps the
    // dialog open, with initEnable and initMode left unchanged.
    if (prop.save() != 0) {
      openMessageBox(IAppliDevKitPlugin.getResourceString("DoJaHyperMulti.err.saved"),
          IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"),
          SWT.ICON_ERROR | SWT.OK);
      getContainer().updateButtons();
      return false;
    }
    // Only a successful save moves the state that performDefaults restores. initMode records the
    // radio actually shown, not the saved mode: e.g. disabled with the hidden radio selected saves
    // A_B but keeps MODE_NONE here.
    initEnable = _enable;
    if (modeAButton.getSelection() != false) {
      initMode = MODE_A;
    } else if (modeBButton.getSelection() != false) {
      initMode = MODE_B;
    } else if (modeABButton.getSelection() != false) {
      initMode = MODE_A_B;
    } else {
      initMode = MODE_NONE;
    }

    return true;
  }

  /**
   * モードをセットする。
   * @param enable ABモードのenable（true=enable）
   * @param mode モード
   */
  private void setMode(boolean enable, int mode) {
    // All four radios are cleared first so that exactly one is selected after the switch.
    enabledChange.setSelection(enable);
    modeAButton.setSelection(false);
    modeBButton.setSelection(false);
    modeABButton.setSelection(false);
    noneButton.setSelection(false);
    switch(mode) {
      // MODE_NONE selects A_B when enabled and the hidden radio when disabled.
      case MODE_NONE:
        if (enable != false) {
          modeABButton.setSelection(true);
        } else {
          noneButton.setSelection(true);
        }
        break;
      case MODE_A:
        modeAButton.setSelection(true);
        break;
      case MODE_B:
        modeBButton.setSelection(true);
        break;
      case MODE_A_B:
        modeABButton.setSelection(true);
        break;
      // Any other value, e.g. 7, falls back to A_B.
      default:
        modeABButton.setSelection(true);
        break;
    }
  }

  /**
   * ラジオボタンを操作。
   *
   */
  private void setRadioButtonEnabled() {
    // ラジオボタン制御
    boolean status = enabledChange.getSelection();
    // Only the visible radios follow the checkbox.
    modeAButton.setEnabled(status);
    modeBButton.setEnabled(status);
    modeABButton.setEnabled(status);
  }

  /**
   * チェックボックス選択リスナー。DefaultSelected。
   * <div lang="ja">{@inheritDoc}</div>
   * @param e SelectionEvent
   */
  public void widgetDefaultSelected(SelectionEvent e) {
    // 処理なし
  }

  /**
   * チェックボックス選択リスナー。
   * <div lang="ja">{@inheritDoc}</div>
   * @param e SelectionEvent
   */
  public void widgetSelected(SelectionEvent e) {
    // Only events from the checkbox are acted on, since it is the only widget this page listens
    // to.
    Object obj = e.getSource();
    // 無効→有効
    if (obj == enabledChange) {
      setRadioButtonEnabled();
      // チェックOFF→ON時、未選択ならABモード選択
      if ((enabledChange.getSelection() != false) && (noneButton.getSelection() != false)) {
        modeABButton.setSelection(true);
      }
    }
  }

  /**
   * メッセージボックスを表示します。<br>
   * 
   * @param String
   *            メッセージ文字列
   * @param String
   *            メッセージボックスのタイトル
   * @param int
   *            スタイル指定(SWT.dlgconstant)
   * @return 操作結果(SWT.dlgconstant)
   */
  private int openMessageBox(String msg, String title, int style) {
    // PRIMARY_MODAL is added to the caller's style; here the box is used only for the save error,
    // and its result is not read.
    MessageBox msgBox = new MessageBox(getShell(), style | SWT.PRIMARY_MODAL);
    msgBox.setMessage(msg);
    msgBox.setText(title);
    return msgBox.open();
  }
}
