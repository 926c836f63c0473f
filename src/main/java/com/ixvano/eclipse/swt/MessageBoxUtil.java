/*
 * Static helpers that open a modal SWT message box with a localised title and a fixed button and
 * icon set for confirm, warning or error.
 */
package com.ixvano.eclipse.swt;

import com.ixvano.eclipse.IAppliDevKitPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * メッセージボックスのユーティリティ
 *
 */
public class MessageBoxUtil {

	private MessageBoxUtil() {
		
	}
	
	/**
	 * PRIMARY_MODAL is always added to the style, which blocks only the parent shell. The method
	 * returns the SWT constant of the button pressed.
	 */
	private static int openMessageBox(Shell shell, String msg, String title, int style) {
		MessageBox msgBox = new MessageBox(shell, style | SWT.PRIMARY_MODAL);
		msgBox.setMessage(msg);
		msgBox.setText(title);
		
		return msgBox.open();
	}

	/**
	 * Returns SWT.OK or SWT.CANCEL, so callers compare the result with those constants.
	 */
	public static int openConfirmOkCancel(Shell shell, String msg) {
		return openMessageBox(shell, msg, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.confirmation"), SWT.OK | SWT.CANCEL | SWT.ICON_QUESTION);
	}

	public static int openWarning(Shell shell, String msg) {
		return openMessageBox(shell, msg, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.warning"), SWT.OK | SWT.ICON_WARNING);
	}

	public static int openError(Shell shell, String msg) {
		return openMessageBox(shell, msg, IAppliDevKitPlugin.getResourceString("DoJaProjectSetting.title.error"), SWT.OK | SWT.ICON_ERROR);
	}
}
