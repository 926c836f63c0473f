/*
 * Base for modal SWT dialogs with an optional Set/Cancel button row. The constructor makes an
 * application-modal child shell with a one-column grid. open() asks the subclass for content, adds
 * the buttons, packs and centres the shell, then runs an event loop until the shell is disposed.
 * Subclasses change behaviour through performSet, performCancel and setSize.
 */
package com.ixvano.eclipse.swt;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 設定・キャンセルボタン付きのモーダルダイアログの基底クラス
 */
public abstract class DoJaAbstractDialog2 {
	
	/**
	 * Width hint in pixels applied to both the Set and Cancel buttons.
	 */
	private static final int WIDTH = 50;
	private Shell parentShell;
	protected Shell cshell;
	private boolean buttonVisible = true;

	/**
	 * When shellType is true, SHELL_TRIM is used and the dialog can be resized and maximised. When
	 * false, DIALOG_TRIM is used and the dialog has a fixed-style frame.
	 */
	public DoJaAbstractDialog2(Shell shell, boolean shellType) {
		this.parentShell = shell;
		if (shellType){
			// モーダルダイアログの種類指定
			cshell = new Shell(shell, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
		}else {
			cshell = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		}
		// レイアウトを決定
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
	 * Blocks the caller until the dialog closes. It must be called only once, because each call
	 * builds the content and buttons again on the same shell.
	 */
	public void open(){

		// Runs before the button row is added, so in the one-column layout the subclass content
		// sits above the buttons.
		createContents(cshell);
		
		if(buttonVisible){
			// 下部にボタン配置
			Composite compositeBottom = new Composite(cshell, SWT.NONE);
			GridLayout gl = new GridLayout();
			gl.numColumns = 2;
			compositeBottom.setLayout(gl);
			GridData gd = new GridData(SWT.FILL);
			gd.horizontalAlignment = GridData.CENTER;
			compositeBottom.setLayoutData(gd);

			Button setButton = new Button(compositeBottom, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = WIDTH;
			setButton.setLayoutData(gd);
			setButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.set"));
			setButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The shell is closed only when the subclass accepts the input. Returning
					// false keeps the dialog open so the user can correct it.
					if(performSet()){
						cshell.dispose();
					}
				}
			});

			Button cancelButton = new Button(compositeBottom, SWT.PUSH);
			gd = new GridData();
			gd.widthHint = WIDTH;
			cancelButton.setLayoutData(gd);
			cancelButton.setText(IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.label.cancel"));
			cancelButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					performCancel();
				}
			});
		}
		// setSize runs after pack, so an override can replace the packed size before the shell is
		// centred.
		cshell.pack();
		setSize();
		
		// 親ウィンドウ中央に表示
		cshell.setLocation(parentShell.getLocation().x + (parentShell.getSize().x - cshell.getSize().x) / 2,
	                       parentShell.getLocation().y + (parentShell.getSize().y - cshell.getSize().y) / 2);

		// Makes closing the window through its title bar go through performCancel, the same as the
		// Cancel button.
		cshell.addShellListener(new BasicAbstractDialogWindowListener() {
			@Override
			public void shellClosed(ShellEvent e) {
				performCancel();
			}
		});
		   
		cshell.open();

		// disposeされるまで無限ループ
		while (!cshell.isDisposed()) {
			if (!cshell.getDisplay().readAndDispatch()) {
				cshell.getDisplay().sleep();
			}
		}
	}

	/**
	 * 設定ボタンの動作
	 * @return true：cshell.dispose() , false：何もしない。
	 */
	public boolean performSet(){
		return true;
	}

	/**
	 * キャンセルボタンの動作
	 */
	public void performCancel(){
		cshell.dispose();
	}

	/**
	 * シェルのサイズ調整。
	 */
	protected void setSize(){
	}

	/**
	 * 設定ボタンやキャンセルボタンは表示されなくなる。
	 */
	public void noSetCancelButton(){
		// Takes effect only when called before open(), because the button row is built inside
		// open().
		buttonVisible = false;
	}

	/**
	 * Can be called at any time after construction, because cshell already exists.
	 */
	public void setTitle(String windowName){
		cshell.setText(windowName);
	}

	/**
	 * 各ウィンドウの内容を作る。
	 * @param parent 親Composite
	 * @return 作られるコントロール
	 */
	protected abstract Control createContents(Composite parent);
}
