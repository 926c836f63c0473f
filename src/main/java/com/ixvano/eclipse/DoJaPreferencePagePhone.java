/*
 * Preference page holding phone book and group tabs in a TabFolder. createContents builds each tab
 * from its own title and page control. The page also listens for tab switches and flushes both
 * tabs' indexes on each one. Before sizing, computeSize asks the phone book tab to fill its table.
 * The casts in both listeners rely on tabs keeping the phone book at index 0 and the group tab at
 * index 1.
 */
package com.ixvano.eclipse;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * 電話帳とグループのタブを持つ設定画面を生成します。
 *
 */
public class DoJaPreferencePagePhone extends PreferencePage implements
		IWorkbenchPreferencePage, SelectionListener {

	private TabFolder tabFolder;
	
	/**
	 * Filled in createContents. Its order fixes both the tab order and the indexes that
	 * widgetSelected and computeSize cast.
	 */
	private DoJaAbstractTab[] tabs;

	/**
	 * 初期化を行います。
	 * 
	 * @param workbench
	 *            workbench
	 */
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		noDefaultAndApplyButton();

		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout gl = new GridLayout();
		gl.numColumns = 1;
		composite.setLayout(gl);
		GridData gd = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gd);

		tabFolder = new TabFolder(composite, SWT.NULL);
		gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		gd.verticalAlignment = GridData.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.grabExcessVerticalSpace = true;
		tabFolder.setLayoutData(gd);

		tabs = new DoJaAbstractTab[]{
			new DoJaPhoneBookTab(getShell()),
			new DoJaPhoneGroupTab(getShell()),
		};
		for (int idx = 0; idx < tabs.length; idx++) {
			TabItem item = new TabItem(tabFolder, SWT.NULL);
			item.setText(tabs[idx].getTabText());
			item.setControl(tabs[idx].createTabFolderPage(tabFolder));
		}

		// The page is its own listener, so widgetSelected below runs on every tab switch.
		tabFolder.addSelectionListener(this);

		return composite;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
	}

	/**
	 * Both tabs are flushed whichever tab was selected.
	 */
	public void widgetSelected(SelectionEvent event) {
		((DoJaPhoneBookTab) tabs[0]).flushIndex();
		((DoJaPhoneGroupTab) tabs[1]).flushIndex();
	}

	@Override
	public Point computeSize() {
		((DoJaPhoneBookTab) tabs[0]).setTableValues(false);
		// setTableValues(false) on the phone book tab runs before the superclass computes the
		// size.
		return super.computeSize();
	}
	
	

}
