/*
 * Base class for modal SWT dialogs. The constructor creates an application-modal shell with a
 * one-column, zero-margin grid. A subclass then calls open. open has createContents fill the
 * shell, optionally adds a Set/Cancel button row, packs the shell and lets setSize adjust it. It
 * then centres the shell over the parent and runs an event loop until the shell is disposed. Set
 * calls performSet and closes only on true, while Cancel disposes at once. noSetCancelButton must
 * be called before open.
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
 * 共通ダイアログプロシージャの要素を決定するクラス.
 *
 */
public abstract class DoJaAbstractDialog {
	/** メイン画面のシェル. */
	private Shell parentShell;

	/** ダイアログシェル. */
	protected Shell cshell;

	/** 設定・キャンセルボタンを表示するか. */
	private boolean buttonVisible = true;

	/**
	 *  コンストラクタです.
	 * @param parent メイン画面シェル
	 * @param isResize リサイズ可否
	 */
	public DoJaAbstractDialog(Shell parent, boolean isResize) {
		parentShell = parent;

		// SHELL_TRIM gives a resizable window. Otherwise the shell has only a close box, a title
		// and a border.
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
	 * シェル生成.
	 *
	 * <p>
	 * 共通部分だけ先に作り、その後コントロールを作る
	 * createContentsでコントロールを入れる所のためにcshellを継承クラス
	 * に渡す.
	 *
	 */
	protected void open() {
		// Contents are created first, so in the single-column layout they sit above the button
		// row. The returned Control is not used here.
		createContents(cshell);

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
					// The dialog closes only when performSet returns true, so a subclass can
					// return false to keep it open.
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

		// Packing before setSize lets an override start from the natural size. Centring runs after
		// both, so it uses the final size.
		cshell.pack();
		// 継承クラスでのサイズ調整
		setSize();
		// 画面中央ポップアップ
		cshell.setLocation((parentShell.getLocation().x)
				+ (parentShell.getSize().x - cshell.getSize().x) / 2, parentShell
				.getLocation().y
				+ (parentShell.getSize().y - cshell.getSize().y) / 2);
		cshell.open();

		// This nested loop blocks open until the shell is disposed, either by performCancel or by
		// the window's close box.
		while (!cshell.isDisposed()) {
			if (!cshell.getDisplay().readAndDispatch()) {
				cshell.getDisplay().sleep();
			}
		}

	}

	/**
	 * サイズ変更.
	 *
	 */
	protected void setSize() {

	}

	/**
	 * 設定ボタン.
	 * 設定ボタンを押したときの処理
	 * @return 正常時 true
	 */
	public boolean performSet() {

		// 設定
		return true;
	}

	/**
	 * キャンセルボタン.
	 * キャンセルボタンを押したときの処理
	 *
	 */
	public void performCancel() {
		cshell.dispose();
	}

	/**
	 * ダイアログコントロール.
	 *
	 * <p>
	 * 実装クラスでコントロール新規作成させるためのabstractメソッド.
	 *
	 * @param cshell シェル
	 * @return control コントロール
	 */
	protected abstract Control createContents(Composite cshell);


	/**
	 * 設定・キャンセルボタンを表示しないようにする.
	 */
	protected void noSetCancelButton() {
		// open reads this flag only once, so it has no effect after open has run.
		buttonVisible = false;
	}


	/**
	 * 画面タイトルをセットします.
	 * @param title 画面タイトル
	 */
	public void setTitle(String title) {
		cshell.setText(title);
	}
}
