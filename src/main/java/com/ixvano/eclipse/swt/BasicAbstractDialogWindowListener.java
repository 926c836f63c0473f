package com.ixvano.eclipse.swt;

import org.eclipse.swt.events.ShellAdapter;

/**
 * Shell listener of the dialogs; subclasses override only the events they handle.
 */
public abstract class BasicAbstractDialogWindowListener extends ShellAdapter {
}
