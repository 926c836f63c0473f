/*
 * Gives the launch configuration dialog two tabs, a DoJaMainTab and a DoJaArgumentTab; the
 * argument tab is built with that same main tab instance, and defaults come from the superclass.
 */
package com.ixvano.eclipse;

import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

public class DoJaTabGroup extends AbstractLaunchConfigurationTabGroup {

	/**
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTabGroup#createTabs(org.eclipse.debug.ui.ILaunchConfigurationDialog, java.lang.String)
	 */
	public void createTabs(ILaunchConfigurationDialog dialog, String mode) {
		// This single instance is both displayed and handed to the argument tab.
		DoJaMainTab dmt = new DoJaMainTab();
		ILaunchConfigurationTab[] tabs = new ILaunchConfigurationTab[] {
			dmt,
			new DoJaArgumentTab(dmt)
		};
		setTabs(tabs);
	}
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		super.setDefaults(config);
	}

}
