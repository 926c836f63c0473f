/*
 * Template for modal SWT dialogs that add list entries to the favourites tab. It follows the same
 * sequence as DoJaAbstractDialog, with two differences. A null from createContents stops open
 * before the shell is shown. The subclass's setInitialPos decides the position instead of
 * centring. The constructor builds the application-modal shell and its one-column grid. open fills
 * the shell, adds the optional Set/Cancel row, sizes and places it, then blocks in an event loop
 * until the shell is disposed. cshell is public, so outside code can reach the shell directly.
 */
package com.ixvano.eclipse;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 *  共通ダイアログプロシージャの要素を決定するクラスです.
 *
 *  お気に入りタブへのリスト追加ダイアログ用
 *  テンプレートです。
 *
 *
 */
public abstract class DoJaAbstractFaverDialog {
	/** メイン画面のシェル. */
	private Shell parentShell;

	/** ダイアログシェル. */
	public Shell cshell;

	/** 設定・キャンセルボタンを表示するか. */
	private boolean buttonVisible = true;

	/**
	 *  コンストラクタ.
	 * @param parent メイン画面シェル
	 * @param isResize リサイズ可否
	 */
	public DoJaAbstractFaverDialog(Shell parent, boolean isResize) {
		parentShell = parent;

		// SHELL_TRIM makes the shell resizable. The other branch gives a fixed window with only a
		// close box, a title and a border.
		if (isResize) {
			cshell = new Shell(parentShell, SWT.SHELL_TRIM
					| SWT.APPLICATION_MODAL);
		} else {
			cshell = new Shell(parentShell, SWT.CLOSE | SWT.TITLE
					| SWT.BORDER | SWT.APPLICATION_MODAL);
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		cshell.setLayout(gridLayout);
		cshell.setImage(Window.getDefaultImage());

	}

	/**
	 * 開く.
	 *
	 * <p>
	 * シェルを開くテンプレートです。
	 *
	 */
	protected void open() {

		// On null, open returns at once: no buttons are added, the shell is never opened and no
		// event loop runs.
		if (createContents(cshell) == null) { // コントロールが作られなければ開かない
			return;
		}

		// 設定・キャンセルボタン作成(noSetCancelButtonで非表示)
		if (buttonVisible) {
			Composite composite_bottom = new Composite(cshell, SWT.NONE);
			GridLayout gl = new GridLayout();
			// Two columns place Set and Cancel side by side.
			gl.numColumns = 2;
			composite_bottom.setLayout(gl);
			GridData gd = new GridData(SWT.FILL);
			gd.horizontalAlignment = GridData.CENTER;
			composite_bottom.setLayoutData(gd);

			Button setButton = new Button(composite_bottom, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = 50;
			setButton.setLayoutData(gd);
			setButton.setText(IAppliDevKitPlugin
					.getResourceString("DoJaProjectSetting.label.set"));
			setButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(
						final org.eclipse.swt.events.SelectionEvent e) {
					// The dialog closes only when performSet returns true. On false it stays open.
					if (performSet()) {
						performCancel();
					}
				}
			});

			Button cancelButton = new Button(composite_bottom, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = 50;
			cancelButton.setLayoutData(gd);
			cancelButton.setText(IAppliDevKitPlugin
					.getResourceString("DoJaProjectSetting.label.cancel"));
			cancelButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(
						final org.eclipse.swt.events.SelectionEvent e) {
					performCancel();
				}
			});
		}

		cshell.pack();
		setSize();
		// 初期位置は継承クラスで決める
		setInitialPos();
		cshell.open();

		// Blocks until the shell is disposed by performCancel or the close box.
		while (!cshell.isDisposed()) {
			if (!cshell.getDisplay().readAndDispatch()) {
				cshell.getDisplay().sleep();
			}
		}

	}

    /**
     * サイズ変更.
     *
     * @see com.ixvano.eclipse.DoJaAbstractDialog#setSize()
     */
    protected void setSize() {
        // No-op by default. Subclasses override it to change the size after pack.
        return;
    }

    /**
     * 設定ボタン処理.
     *
     * <p>設定ボタンを押したときの処理
     *
     * @return 正常時 true
     */
	public boolean performSet() {

		// 設定
		return true;
	}

	/**
	 * キャンセルボタン処理.
	 *
	 * <p>キャンセルボタンを押したときの処理
	 *
	 */
	public void performCancel() {
		// Disposing the shell ends the event loop in open, which lets open return.
		cshell.dispose();
	}

    /**
     * ダイアログコントロール.
     *
     * <p>実装クラスでコントロール新規作成させるためのabstractメソッド
     *
     * @see com.ixvano.eclipse.DoJaAbstractDialog#createContents(Composite)
     *
     * @param cshell シェル
     * @return control コントロール(nullならダイアログを開かない)
     */
	protected abstract Control createContents(Composite cshell);


	/**
	 * 設定・キャンセルボタンを表示しないようにする.
	 */
	protected void noSetCancelButton() {
		// open reads this flag only once, so it must be set before open runs.
		buttonVisible = false;
	}


	/**
	 * 画面タイトルをセットします.
	 * @param title 画面タイトル
	 */
	public void setTitle(String title) {
		cshell.setText(title);
	}

    /**
     * 画面の初期位置設定メソッド.
     *
     * <p>継承クラスでウィンドウサイズが決まった後に
     * cshellの位置を決めるメソッド。
     */
    protected abstract void setInitialPos();
}
